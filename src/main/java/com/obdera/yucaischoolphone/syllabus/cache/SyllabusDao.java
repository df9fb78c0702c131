/*
 * Caches one user's syllabus data in the local SQLite database through the SyllabusDbManager
 * singleton: weeks, class periods, lesson entries, lesson alarms, per-date schedule flags and
 * per-course colors. Each save copies a model's getters into ContentValues under column names that
 * differ from the getter names. Each read copies the cursor columns back into the matching
 * setters, so a save and a read return every field to the field it came from. Lesson entries,
 * schedule flags and colors are upserted (update first, insert when no row matched), while weeks,
 * periods and alarms are always inserted. Every reader closes its cursor and returns an empty list
 * when nothing matches, except getClockById, which returns null.
 */
package com.obdera.yucaischoolphone.syllabus.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.LessonDetail;
import com.obdera.yucaischoolphone.syllabus.model.LessonUpdate;
import com.obdera.yucaischoolphone.syllabus.model.ScheduleDetail;
import com.obdera.yucaischoolphone.syllabus.model.StudyTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyllabusDao {
    /*****************
     * 课程表周次
     *****************/

    // 存储课程表周次
    public static void saveCourseWeek(String uid, ExerciseInfo courseWeek, int postion) {
        // There is no check for an existing row, so saving the same week twice leaves two rows; to
        // replace a user's weeks, call deleteCourseWeeks first. The position is stored as
        // weekOrder, which getCourseWeeks does not select.
        ContentValues cv = new ContentValues();
        cv.put("weekName", courseWeek.getExerciseId()); // 周次名称
        cv.put("startTime", courseWeek.getExerciseName()); // 开始时间
        cv.put("endTime", courseWeek.getExerciseStatus()); // 结束时间
        cv.put("uid", uid); // 用户id
        cv.put("updateTime", DateUtils.format(new Date())); // 当前日期
        cv.put("weekOrder", postion); // 周顺序
        SyllabusDbManager.getInstance().insert("courseWeek", null, cv);
    }

    // 查询课程表周次
    public static ArrayList<ExerciseInfo> getCourseWeeks(String uid) {
        // Rows come back in insertion order because _id autoincrements; for a uid with no rows the
        // cursor is empty and this empty list is returned.
        ArrayList<ExerciseInfo> courseWeeks = new ArrayList<ExerciseInfo>();
        String[] args = {uid};
        Cursor cursor = SyllabusDbManager
                .getInstance()
                .rawQuery("select weekName,startTime,endTime from courseWeek where uid = ? order by _id asc",
                        args);
        // 游标非空，移位第一条记录，将每条记录组合成对象，收集到集合中
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            courseWeeks = new ArrayList<ExerciseInfo>();
            do {
                ExerciseInfo courseWeek = new ExerciseInfo();
                // Columns weekName, startTime and endTime go back into exerciseId, exerciseName
                // and exerciseStatus, the same pairing saveCourseWeek used when writing.
                courseWeek.setExerciseId(cursor.getString(0));
                courseWeek.setExerciseName(cursor.getString(1));
                courseWeek.setExerciseStatus(cursor.getString(2));
                courseWeeks.add(courseWeek);
            } while (cursor.moveToNext());
        }
        // The cursor is closed on both paths, whether or not rows were found.
        cursor.close();
        return courseWeeks;
    }

    // 删除本地课程表周次
    public static void deleteCourseWeeks(String uid) {
        // A null or empty uid skips the delete entirely; SQL errors are printed and swallowed, so
        // the caller gets no sign of failure.
        if (StringUtils.isNotEmpty(uid)) {
            try {
                String[] args = {uid};
                SyllabusDbManager.getInstance().execSQL(
                        "delete from courseWeek where uid = ?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****************
     * 课程表作息时间
     *****************/

    // 存储课程表作息时间
    public static void saveCourseTime(String uid, StudyTask courseTime) {
        // Like saveCourseWeek this always inserts, so saving a period list again without
        // deleteCourseTimes first doubles the rows.
        ContentValues cv = new ContentValues();
        cv.put("lessonID", courseTime.getTaskId()); // 第几节课
        cv.put("lessonNo", courseTime.getTaskName()); // 节次名称
        cv.put("startTime", courseTime.getTaskStatus()); // 开始时间
        cv.put("endTime", courseTime.getTaskTime()); // 结束时间
        cv.put("uid", uid); // 用户id
        cv.put("updateTime", DateUtils.format(new Date())); // 当前日期
        SyllabusDbManager.getInstance().insert("courseTime", null, cv);
    }

    // 查询课程表作息时间
    public static ArrayList<StudyTask> getCourseTimes(String uid) {
        ArrayList<StudyTask> courseTimes = new ArrayList<StudyTask>();
        String[] args = {uid};
        Cursor cursor = SyllabusDbManager
                .getInstance()
                .rawQuery("select lessonID,lessonNo,startTime,endTime from courseTime where uid = ? order by _id asc",
                        args);
        // 游标非空，移位第一条记录，将每条记录组合成对象，收集到集合中
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            courseTimes = new ArrayList<StudyTask>();
            do {
                StudyTask courseTime = new StudyTask();
                // Read in the order they were written: lessonID, lessonNo, startTime and endTime
                // fill taskId, taskName, taskStatus and taskTime.
                courseTime.setTaskId(cursor.getString(0));
                courseTime.setTaskName(cursor.getString(1));
                courseTime.setTaskStatus(cursor.getString(2));
                courseTime.setTaskTime(cursor.getString(3));
                courseTimes.add(courseTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseTimes;
    }

    // 删除本地课程表作息时间
    public static void deleteCourseTimes(String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            try {
                String[] args = {uid};
                SyllabusDbManager.getInstance().execSQL(
                        "delete from courseTime where uid = ?", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****************
     * 课程表
     *****************/
    // 存储课程表
    public static void saveCourseData(String uid, ScheduleDetail courseData) {
        // The match key is uid plus the values stored in lessonID (from lessonName) and lessonDate
        // (from lessonId), so saving an entry again for the same pair overwrites its row instead
        // of adding one.
        String[] args = {uid, courseData.getLessonName(),
                courseData.getLessonId()};
        ContentValues cv = new ContentValues();
        cv.put("uid", uid); // 用户id
        cv.put("updateTime", DateUtils.format(new Date())); // 当前日期
        // Columns are filled from getters whose names do not match them (imageUrl takes
        // courseName, lessonDate takes lessonId, and so on); getCourseDataInRange reads each
        // column back into the same field, so a change here must be mirrored there.
        cv.put("imageUrl", courseData.getCourseName());
        cv.put("lessonDate", courseData.getLessonId());
        cv.put("lessonID", courseData.getLessonName());
        cv.put("lessonNo", courseData.getCourseId());
        cv.put("location", courseData.getClassId());
        cv.put("roomID", courseData.getClassName());
        cv.put("roomName", courseData.getRoomId());
        cv.put("schoolCourseName", courseData.getRoomName());
        cv.put("schoolCourseID", courseData.getWeek());
        cv.put("syllabusID", courseData.getTeacherId());
        cv.put("teachName", courseData.getPrepareId());
        cv.put("teachID", courseData.getTeacherName());
        cv.put("teachIconurl", courseData.getLessonIndex());
        cv.put("startTime", courseData.getStartTime());
        cv.put("endTime", courseData.getEndTime());
        cv.put("isPrepare", courseData.getIsOver());
        cv.put("prepareID", courseData.getLessonNum());
        cv.put("className", courseData.getIsPrepare());
        // update returns the number of rows changed; zero means no row exists yet for this uid,
        // lessonName and lessonId, so the same values are then inserted as a new row.
        int rows = SyllabusDbManager
                .getInstance()
                .update("courseData", cv,
                        "uid = ? and lessonID = ? and lessonDate = ?", args);
        // 若没有在该位置上添加过课程
        if (rows <= 0) {
            SyllabusDbManager.getInstance().insert("courseData", null, cv);
        }
    }


    // 查询课程表
    public static ArrayList<ScheduleDetail> getCourseDataInRange(String uid,
                                                                 String beginTime, String endTime) {
        ArrayList<ScheduleDetail> courseDatas = new ArrayList<ScheduleDetail>();
        // between is inclusive at both ends and compares the stored lessonDate values with the
        // bound strings, so beginTime and endTime must use the same format as the lessonId values
        // saved here; results are sorted by that column.
        String sql = "select imageUrl,lessonDate,lessonID,lessonNo,location,"
                + "roomID,roomName,schoolCourseName,syllabusID,teachName,teachID,startTime,endTime,schoolCourseID,teachIconurl,"
                + "isPrepare,prepareID,className from  courseData where uid = ? and lessonDate between ? and ? order by lessonDate asc";

        String[] args = {uid, beginTime, endTime};
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, args);
        // 游标非空，移位第一条记录，将每条记录组合成对象，收集到集合中
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            courseDatas = new ArrayList<ScheduleDetail>();
            do {
                // Indices follow this select list, not saveCourseData's put order; for example
                // schoolCourseID is read at 13, after endTime, so adding a column means updating
                // the select list and every later index together.
                ScheduleDetail data = new ScheduleDetail();
                data.setCourseName(cursor.getString(0));// 头像地址
                data.setLessonId(cursor.getString(1)); // 上课日期
                data.setLessonName(cursor.getString(2)); // 第几节课
                data.setCourseId(cursor.getString(3)); // 节次名称
                data.setClassId(cursor.getString(4)); // 上课地点
                data.setClassName(cursor.getString(5)); // 教室ID
                data.setRoomId(cursor.getString(6)); // 教室名称
                data.setRoomName(cursor.getString(7)); // 课程名称
                data.setTeacherId(cursor.getString(8)); // 课程表ID
                data.setPrepareId(cursor.getString(9)); // 教师姓名
                data.setTeacherName(cursor.getString(10)); // 教师ID
                data.setStartTime(cursor.getString(11));
                data.setEndTime(cursor.getString(12));
                data.setWeek(cursor.getString(13));
                data.setLessonIndex(cursor.getString(14)); // 教师头像
                data.setIsOver(cursor.getString(15)); // 是否备课
                data.setLessonNum(cursor.getString(16)); // prepareID
                data.setIsPrepare(cursor.getString(17)); // 班级名称
                courseDatas.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return courseDatas;
    }


    /*****************
     * 闹铃数据
     *****************/
    public static void deleteClock(LessonDetail clockInfoData) {
        try {
            // The row is found by _id, which getClocksForDay and getOpenClocks put into lessonNum;
            // getClockById does not fill lessonNum, so its result carries no _id for this call.
            Object[] args = new Object[]{clockInfoData.getLessonNum()};
            SyllabusDbManager.getInstance().execSQL("delete from clockData where _id = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int saveClock(String uid, LessonDetail clockData) {
        // Always inserts a new alarm row and returns insert's result cast to int. Mapping:
        // clockTime from lessonId, updateTime from chapterName, isopen from lessonIndex,
        // lessonDate from roomName, schoolCourseName from lessonDate, roomName from startTime,
        // teachName from endTime, time from lessonWeek, startTime from prepareId; the clock
        // readers reverse this mapping.
        ContentValues cv = new ContentValues();
        cv.put("clockTime", clockData.getLessonId());
        cv.put("updateTime", clockData.getChapterName());
        cv.put("uid", uid);
        cv.put("isopen", clockData.getLessonIndex());
        cv.put("lessonDate", clockData.getRoomName());
        cv.put("schoolCourseName", clockData.getLessonDate());
        cv.put("roomName", clockData.getStartTime());
        cv.put("teachName", clockData.getEndTime());
        cv.put("time", clockData.getLessonWeek());
        cv.put("startTime", clockData.getPrepareId());
        return (int) SyllabusDbManager.getInstance().insert("clockData", null, cv);
    }

    public static void updateClock(LessonDetail clockData) {
        // The argument order must follow the placeholders: clockTime from lessonId, time from
        // lessonWeek, isopen from lessonIndex, then lessonNum as the _id. Only these three columns
        // change.
        Object[] args = new Object[]{clockData.getLessonId(), clockData.getLessonWeek(), clockData.getLessonIndex(), clockData.getLessonNum()};
        try {
            // Errors are printed and swallowed; a _id that matches no row changes nothing and
            // raises no error.
            SyllabusDbManager.getInstance().execSQL("update clockData set clockTime = ?,time = ?,isopen= ? where _id = ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据日期查询该天的闹铃
     */
    public static ArrayList<LessonDetail> getClocksForDay(String uid, String time, String schoolCourseName, String roomName, String teachName) {
        // All five filters must match exactly, and they are compared with what saveClock stored:
        // time against lessonDate (the roomName field), then schoolCourseName, roomName and
        // teachName against the lessonDate, startTime and endTime fields. Results are sorted by
        // clockTime in descending order.
        ArrayList<LessonDetail> clocks = new ArrayList<LessonDetail>();
        String[] args = {uid, time, schoolCourseName, roomName, teachName};
        String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime from clockData where uid = ? and lessonDate = ? and schoolCourseName = ? and roomName = ? and teachName = ? order by clockTime desc";
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, args);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            clocks = new ArrayList<LessonDetail>();
            do {
                LessonDetail clockInfoData = new LessonDetail();
                clockInfoData.setLessonId(cursor.getString(0));
                clockInfoData.setChapterName(cursor.getString(1));
                // isopen is read as an int into lessonIndex, and _id at index 7 goes into
                // lessonNum, so the object can later be passed to updateClock or deleteClock.
                clockInfoData.setLessonIndex(cursor.getInt(2));
                clockInfoData.setRoomName(cursor.getString(3));
                clockInfoData.setLessonDate(cursor.getString(4));
                clockInfoData.setStartTime(cursor.getString(5));
                clockInfoData.setEndTime(cursor.getString(6));
                clockInfoData.setLessonNum(cursor.getInt(7));
                clockInfoData.setLessonWeek(cursor.getInt(8));
                clockInfoData.setPrepareId(cursor.getString(9));
                // courseName receives the uid, which the other clock readers leave unset.
                clockInfoData.setCourseName(uid);
                clocks.add(clockInfoData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return clocks;
    }

    /**
     * 查询开启的闹钟
     */
    public static List<LessonDetail> getOpenClocks() {
        List<LessonDetail> clocks = new ArrayList<LessonDetail>();
        // There is no uid filter, so open alarms of every user are returned. isopen holds the
        // lessonIndex that saveClock stored, so an alarm counts as open when that value was 1.
        // Results are sorted by clockTime in ascending order.
        String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,_id,time,startTime from clockData where isopen=1 order by clockTime";
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, null);
        // moveToNext from the cursor's start position visits every row, and the loop body never
        // runs when there are none.
        while (cursor.moveToNext()) {
            LessonDetail clockInfoData = new LessonDetail();
            clockInfoData.setLessonId(cursor.getString(0));
            clockInfoData.setChapterName(cursor.getString(1));
            clockInfoData.setLessonIndex(cursor.getInt(2));
            clockInfoData.setRoomName(cursor.getString(3));
            clockInfoData.setLessonDate(cursor.getString(4));
            clockInfoData.setStartTime(cursor.getString(5));
            clockInfoData.setEndTime(cursor.getString(6));
            clockInfoData.setLessonNum(cursor.getInt(7));
            clockInfoData.setLessonWeek(cursor.getInt(8));
            clockInfoData.setPrepareId(cursor.getString(9));
            clocks.add(clockInfoData);
        }
        cursor.close();
        return clocks;
    }

    /**
     * 根据id查询闹钟信息
     */
    public static LessonDetail getClockById(int id) {
        // _id is not selected, so indices 7 and 8 here are time and startTime, one lower than in
        // the other clock readers, and lessonNum stays unset.
        String sql = "select clockTime,updateTime,isopen,lessonDate,schoolCourseName,roomName,teachName,time,startTime from clockData where _id= ?";
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[]{String.valueOf(id)});
        LessonDetail clockInfoData = null;
        // _id is the primary key, so at most one row matches; with no match the loop does not run
        // and null is returned.
        while (cursor.moveToNext()) {
            clockInfoData = new LessonDetail();
            clockInfoData.setLessonId(cursor.getString(0));
            clockInfoData.setChapterName(cursor.getString(1));
            clockInfoData.setLessonIndex(cursor.getInt(2));
            clockInfoData.setRoomName(cursor.getString(3));
            clockInfoData.setLessonDate(cursor.getString(4));
            clockInfoData.setStartTime(cursor.getString(5));
            clockInfoData.setEndTime(cursor.getString(6));
            clockInfoData.setLessonWeek(cursor.getInt(7));
            clockInfoData.setPrepareId(cursor.getString(8));
        }
        cursor.close();
        return clockInfoData;
    }

    /**
     * *************
     * 日程状态
     * **************
     */
    // 存储日程状态
    public static void saveWeekStatus(String uid, String time) {
        // Upsert keyed on uid and date. status is always written as "1", so saving the same date
        // again only refreshes updateTime.
        String[] args = {uid, time};
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("updateTime", DateUtils.format(new Date())); // 当前日期
        cv.put("date", time);
        cv.put("status", "1");
        int rows = SyllabusDbManager
                .getInstance().update("weekStatus", cv, "uid = ? and date = ?", args);
        // 若没有添加过日程
        if (rows <= 0) {
            SyllabusDbManager.getInstance().insert("weekStatus", null, cv);
        }
    }

    //查询周日程状态
    public static ArrayList<String> getWeekStatusDates(String uid) {
        // Only dates whose status is "1" are returned; saveWeekStatus writes no other value, so
        // every saved date for the uid qualifies, in no specified order.
        String sql = "select date,status from weekStatus where uid=?";
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[]{uid});
        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if ("1".equals(cursor.getString(1)))
                list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }


    /**
     * *************
     * 周次颜色
     * **************
     */
    public static void saveWeekColor(String uid, String schoolCourseID, String textColor, String backColor) {
        // Upsert keyed on uid and schoolCourseID, so each course keeps one color pair per user and
        // a later save replaces both colors.
        String[] args = {uid, schoolCourseID};
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("updateTime", DateUtils.format(new Date())); // 当前日期
        cv.put("schoolCourseID", schoolCourseID);
        cv.put("textColor", textColor);
        cv.put("backColor", backColor);
        int rows = SyllabusDbManager.getInstance().update("weekColor", cv, "uid = ? and schoolCourseID = ?", args);
        if (rows <= 0) {
            SyllabusDbManager.getInstance().insert("weekColor", null, cv);
        }
    }

    public static List<LessonUpdate> getWeekColors(String uid) {
        String sql = "select schoolCourseID,textColor,backColor from weekColor where uid=?";
        Cursor cursor = SyllabusDbManager.getInstance().rawQuery(sql, new String[]{uid});
        List<LessonUpdate> list = new ArrayList<>();
        // The color pair travels in LessonUpdate fields: schoolCourseID in lessonId, textColor in
        // status and backColor in updateTime.
        while (cursor.moveToNext()) {
            LessonUpdate info = new LessonUpdate();
            info.setLessonId(cursor.getString(0));
            info.setStatus(cursor.getString(1));
            info.setUpdateTime(cursor.getString(2));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
