/*
 * Reads and writes the classroom-scene tables through the content provider at authority
 * com.obdera.yucaischoolphone.SenceProvider, using only a ContentResolver and never the database
 * itself. Writes go insertRecord, then insertIntoTable, then toContentValues: the object's runtime
 * type picks the columns and the integer code picks the table path, so callers must pass a
 * matching pair. The syllabus lookups compare today's date and the current time, formatted by
 * DateUtil, against stored text; the current- and next-lesson lookups read only the first matching
 * row. clearTable empties whole tables, except for reminders, where only week-old or already shown
 * rows are removed.
 */
package com.obdera.yucaischoolphone.phone.sence.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.frame.log.LogUtil;
import com.obdera.framework.utils.DateUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassroomInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.NoticeMessage;
import com.obdera.yucaischoolphone.phone.sence.entity.RemindRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 现场教室操作数据库类
 */
public class SenceDao {
	/**
	 * 将记录添加到ContentProvider中
	 */
	public static void insertRecord(Context context, Object object, int value) {
		// A null context or object drops the record silently; nothing is logged or thrown.
		if (context == null || object == null) {
			return;
		}
		insertIntoTable(context, object, value);
	}

	/**
	 * 将记录添加到ContentProvider中
	 * 0:课表 1:班级通 3:通知 5:提醒 6:随堂测试
	 */
	private static void insertIntoTable(Context context, Object object, int value) {
		ContentResolver resolver = context.getContentResolver();
		// Columns come from the object's runtime type alone, so the caller must keep the pairing:
		// ClassSchedule with 0, ClassInfo with 1, NoticeMessage with 3, RemindRecord with 5,
		// ClassroomInfo with 6.
		ContentValues contentValues = toContentValues(context, object);
		// Codes other than 0, 1, 3, 5 and 6 match no case and insert nothing, with no log.
		switch (value) {
		case 0:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/syllabus")) {
				// The returned row URI is discarded; when the underlying insert reports failure
				// the provider throws IllegalArgumentException, and that propagates out of
				// insertRecord.
				resolver.insert(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), contentValues);
				Log.e("sence", "插入数据库syllabusUri =content://com.obdera.yucaischoolphone.SenceProvider/syllabus");
			}
			break;

		case 5:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/remind")) {
				resolver.insert(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/remind"), contentValues);
				Log.e("sence", "插入数据库remindUri =content://com.obdera.yucaischoolphone.SenceProvider/remind");
			}
			break;
		case 6:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/subject")) {
				resolver.insert(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/subject"), contentValues);
				Log.e("sence", "插入数据库subjectUri =content://com.obdera.yucaischoolphone.SenceProvider/subject");
			}
			break;
		case 1:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/urge")) {
				resolver.insert(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/urge"), contentValues);
				Log.e("sence", "插入数据库urgeUri =content://com.obdera.yucaischoolphone.SenceProvider/urge");
			}
			break;
		case 3:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/notice")) {
				resolver.insert(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/notice"), contentValues);
				Log.e("sence", "插入数据库noticeUri =content://com.obdera.yucaischoolphone.SenceProvider/notice");
			}
			break;
		}
	}

	/**
	 * 把object转成ContentValues对象
	 */
	private static ContentValues toContentValues(Context context, Object object) {
		// An object that is none of the five handled types leaves these values empty.
		ContentValues values = new ContentValues();

		// 课表信息对象
		if (object instanceof ClassSchedule) {

			ClassSchedule classSchedule = (ClassSchedule) object;
			// 课表编号
			values.put(SenceDbHelper.SENCE_SYLLABUS_AID, classSchedule.getSyllabusId());
			// 科目名称
			values.put(SenceDbHelper.SENCE_SYLLABUS_SCHOOLCOURSENAME, classSchedule.getSchoolCourseName());
			// 上课日期
			values.put(SenceDbHelper.SENCE_SYLLABUS_LESSONDATE, classSchedule.getLessonDate());
			// 开始时间
			values.put(SenceDbHelper.SENCE_SYLLABUS_STARTTIME, classSchedule.getStartTime());
			// 结束时间
			values.put(SenceDbHelper.SENCE_SYLLABUS_ENDTIME, classSchedule.getEndTime());
			// 教师名称
			values.put(SenceDbHelper.SENCE_SYLLABUS_TEATHERNAME, classSchedule.getTeachName());
			// 教室名称
			values.put(SenceDbHelper.SENCE_SYLLABUS_ROOMNAME, classSchedule.getRoomName());
			// 教室ID
			values.put(SenceDbHelper.SENCE_SYLLABUS_ROOMID, classSchedule.getRoomId());
			// 科目ID
			values.put(SenceDbHelper.SENCE_SYLLABUS_COURSEID, classSchedule.getCourseId());

			// 课程提醒对象
		} else if (object instanceof RemindRecord) {

			// The stored currentDate is the moment of insertion from DateUtil.getCurrentDate, not
			// a value taken from the record; clearTable ages reminders out by this column and
			// getPendingRemind orders by it.
			RemindRecord remindRecord = (RemindRecord) object;
			// 样式
			values.put(SenceDbHelper.SENCE_REMIND_STYLE, remindRecord.getStyle());
			// 类型
			values.put(SenceDbHelper.SENCE_REMIND_FLAG, remindRecord.getFlag());
			// 内容
			values.put(SenceDbHelper.SENCE_CONTENT, remindRecord.getContent());
			// 时间
			values.put(SenceDbHelper.SENCE_REMIND_CURRENTDATE, DateUtil.getCurrentDate());
			// 状态
			if (remindRecord.isState()) {
				// The boolean is stored as 1 or 0 because clearTable and getPendingRemind match
				// the remind state against the strings "1" and "0".
				values.put(SenceDbHelper.SENCE_REMIND_STATE, 1);
			} else {
				values.put(SenceDbHelper.SENCE_REMIND_STATE, 0);
			}
			// 最后更新时间
			values.put(SenceDbHelper.SENCE_REMIND_UPDATEDATE, remindRecord.getUpdateDate());

			// 随堂测试对象
		} else if (object instanceof ClassroomInfo) {

			// These rows go to the subject table; time fills its time column, and that table's
			// currentDate column is left unset.
			ClassroomInfo classroomInfo = (ClassroomInfo) object;
			// 操作
			values.put(SenceDbHelper.SENCE_CLASSROOM_ACTION, classroomInfo.getAction());
			// 随堂测试ID
			values.put(SenceDbHelper.SENCE_CLASSROOM_SCENETEACID, classroomInfo.getSceneTeachId());
			// 排课编号
			values.put(SenceDbHelper.SENCE_CLASSROOM_SITECOURSEID, classroomInfo.getSiteCourseId());
			// 内容
			values.put(SenceDbHelper.SENCE_CONTENT, classroomInfo.getContent());
			// 时间
			values.put(SenceDbHelper.SENCE_CLASSROOM_TIME, classroomInfo.getTime());

			// 提醒对象
		} else if (object instanceof NoticeMessage) {

			// Notice rows keep the notice's own currentDate, unlike reminders, which are stamped
			// with the insertion time.
			NoticeMessage noticeMessage = (NoticeMessage) object;
			// 提醒编号
			values.put(SenceDbHelper.SENCE_NOTICE_NOTICEID, noticeMessage.getNoticeId());
			// 操作
			values.put(SenceDbHelper.SENCE_NOTICE_ACTION, noticeMessage.getAction());
			// 内容
			values.put(SenceDbHelper.SENCE_NOTICE_CONTENT, noticeMessage.getContent());
			// 时间
			values.put(SenceDbHelper.SENCE_NOTICE_CURRENTDATE, noticeMessage.getCurrentDate());
			// 状态
			if (noticeMessage.isState()) {
				values.put(SenceDbHelper.SENCE_NOTICE_STATE, 1);
			} else {
				values.put(SenceDbHelper.SENCE_NOTICE_STATE, 0);
			}

			// 班级通对象
		} else if (object instanceof ClassInfo) {

			ClassInfo classInfo = (ClassInfo) object;
			// 课件编号
			values.put(SenceDbHelper.SENCE_URGE_COURSEWAREID, classInfo.getCwareId());
			// 教件编号
			values.put(SenceDbHelper.SENCE_URGE_COURSEWID, classInfo.getCwId());
			// 链接Url
			values.put(SenceDbHelper.SENCE_URGE_COURSEWAREURL, classInfo.getCwUrl());
			// 老师名字
			values.put(SenceDbHelper.SENCE_URGE_TEACHERNAME, classInfo.getTeacherName());
			// 教件名字
			values.put(SenceDbHelper.SENCE_URGE_COURSEWARESHOWNAME, classInfo.getCwShowName());
			// 操作
			values.put(SenceDbHelper.SENCE_URGE_ACTION, classInfo.getAction());
			// 内容
			values.put(SenceDbHelper.SENCE_CONTENT, classInfo.getContent());
			// 接收推送时间
			values.put(SenceDbHelper.SENCE_URGE_CURRENTDATE, classInfo.getCurrentDate());
			// 状态
			if (classInfo.isState()) {
				// As for reminders, the urge state is written as 1 or 0 into the table's bit
				// column.
				values.put(SenceDbHelper.SENCE_URGE_STATE, 1);
			} else {
				values.put(SenceDbHelper.SENCE_URGE_STATE, 0);
			}
		}
		return values;
	}

	/**
	 * 清除表中的数据
	 * 0:课表 1:班级通 3:通知 5:提醒(一周前或已显示的) 6:随堂测试
	 */
	public static void clearTable(Context context, int value) {

		// With a null context nothing is deleted. Codes 0, 1, 3 and 6 pass a null selection and so
		// empty their table completely; unknown codes do nothing.
		if (context == null) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		switch (value) {

		// 清除课表数据库
		case 0:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/syllabus")) {
				// Only the syllabus delete swallows exceptions; in the other cases a failure
				// propagates to the caller.
				try {
					resolver.delete(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null, null);
				} catch (Exception e) {
				}
			} else {
				LogUtil.d("sence", "can not find SENCE_SYLLABUS_URI at property");
			}
			break;

		case 1:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/urge")) {
				resolver.delete(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/urge"), null, null);
			} else {
				LogUtil.d("sence", "can not find SENCE_URGE_URI at property");
			}
			break;
		case 5:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/remind")) {
				// 当前时间
				long nowDate = new Date().getTime();
				// 一周前的时间
				long WeekAgo = nowDate - 7 * 24 * 60 * 60 * 1000L;
				// The cutoff is one week back: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. Rows
				// whose currentDate is before it, or whose state is 1, are removed. The cutoff
				// comes from DateUtil.format while stored values come from DateUtil.getNowTime, so
				// both must use the same format for the text comparison to hold.
				Date lastDate = new Date(WeekAgo);
				String updateDate = DateUtil.format(lastDate);
				// For example, a reminder inserted two days ago with state 0 survives, while the
				// same row with state 1, or any row older than seven days, is removed.
				resolver.delete(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/remind"), "currentDate <? or state = ?", new String[] {
						updateDate, "1" });
			} else {
				LogUtil.d("sence", "can not find SENCE_REMIND_URI at property");
			}
			break;
		case 6:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/subject")) {
				resolver.delete(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/subject"), null, null);
			} else {
				LogUtil.d("sence", "can not find SENCE_SUBJECT_URI at property");
			}
			break;
		case 3:
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/notice")) {
				resolver.delete(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/notice"), null, null);
			} else {
				LogUtil.d("sence", "can not find SENCE_NOTICE_URI at property");
			}
			break;
		}
	}

	/**
	 * 判断今天是否已没有未结束的课程
	 */
	public static boolean hasNoUpcomingLesson(Context context) {
		// Starts true, so a null cursor or a query exception, which the empty catch swallows, both
		// report that no lesson is left.
		boolean isSchedule = true;

		Cursor cursor = null;
		// context must not be null here; unlike insertRecord and clearTable there is no guard.
		ContentResolver resolver = context.getContentResolver();
		String date = DateUtil.formatDate(new Date());
		String time = DateUtil.formatTime(new Date());

		try {
			// Matches any of today's lessons whose endTime is still after now, including one in
			// progress: at 10:00 a lesson ending 10:40 counts, one ending 09:45 does not.
			cursor =
					resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null, "lessonDate=? and endTime>?",
							new String[] { date, time }, null);
			// Only existence matters, so a single moveToNext decides and no column is read.
			if (null == cursor || !cursor.moveToNext()) {
				isSchedule = true;
			} else {
				isSchedule = false;
			}
		} catch (Exception e) {

		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return isSchedule;
	}

	/**
	 * 是否是上课时间
	 */
	public static ClassSchedule getCurrentLesson(Context context) {
		Cursor cursor = null;
		ClassSchedule classSchedule = null;
		ContentResolver resolver = context.getContentResolver();

		String date = DateUtil.formatDate(new Date());
		String time = DateUtil.formatTime(new Date());
		try {
			// A lesson is current when startTime <= now < endTime on today's date: for an
			// 08:00–08:45 lesson, 08:00 and 08:44 match, but 08:45 does not, because endTime must
			// be strictly greater.
			cursor =
					resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null,
							"lessonDate = ? and startTime <= ? and endTime > ?", new String[] { date, time, time },
							null);
			// If several rows overlap now, only the first one returned is used; the provider
			// applies no sort order.
			if (cursor != null && cursor.moveToNext()) {
				classSchedule = new ClassSchedule();
				classSchedule.setSyllabusId(cursor.getString(cursor.getColumnIndex("syllabusID")));
				classSchedule.setSchoolCourseName(cursor.getString(cursor.getColumnIndex("schoolCourseName")));
				classSchedule.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				classSchedule.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				classSchedule.setTeachName(cursor.getString(cursor.getColumnIndex("teachName")));
				classSchedule.setLessonDate(cursor.getString(cursor.getColumnIndex("lessonDate")));
				classSchedule.setRoomId(cursor.getString(cursor.getColumnIndex("roomID")));
				classSchedule.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
				classSchedule.setCourseId(cursor.getString(cursor.getColumnIndex("courseID")));
				// Each time a current lesson is found, its name and syllabus ID overwrite the
				// values saved in AppPreferences under extra-last-course_name and
				// extra-last-course.
				AppPreferences.getInstance().saveString("extra-last-course_name",
						cursor.getString(cursor.getColumnIndex("schoolCourseName")));
				AppPreferences.getInstance().saveString("extra-last-course",
						cursor.getString(cursor.getColumnIndex("syllabusID")));
			} else {
				classSchedule = null;
			}

		} catch (Exception e) {
			// Exceptions are only logged, not rethrown.
			LogUtil.w("sence", e.toString());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return classSchedule;
	}

	/**
	 * 查找课表表中指定时间范围内的课程
	 */
	public static ClassSchedule getNextLesson(Context context) {
		Cursor cursor = null;
		ClassSchedule classSchedule = null;
		ContentResolver resolver = context.getContentResolver();

		String date = DateUtil.formatDate(new Date());
		String time = DateUtil.formatTime(new Date());
		long nowTime = System.currentTimeMillis();
		// 十分钟之后的时间
		Date times = new Date(nowTime + 10 * 60 * 1000L);
		String time2 = DateUtil.formatTime(times);

		try {
			// time2 is now plus 600,000 ms and both bounds are inclusive: at 08:25 the window
			// spans 08:25 to 08:35, so a lesson starting 08:30 matches.
			cursor =
					resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null,
							"lessonDate = ? and startTime >= ? and startTime <= ?", new String[] { date, time, time2 },
							null);
			if (cursor != null && cursor.moveToNext()) {
				// Unlike getCurrentLesson, only the ID, name, start, end and teacher are filled;
				// date, room and course stay unset, and nothing is saved to AppPreferences.
				classSchedule = new ClassSchedule();
				classSchedule.setSyllabusId(cursor.getString(cursor.getColumnIndex("syllabusID")));
				classSchedule.setSchoolCourseName(cursor.getString(cursor.getColumnIndex("schoolCourseName")));
				classSchedule.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
				classSchedule.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				classSchedule.setTeachName(cursor.getString(cursor.getColumnIndex("teachName")));
			} else {
				classSchedule = null;
			}
		} catch (Exception e) {
			LogUtil.w("sence", e.toString());
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return classSchedule;
	}

	/**
	 * 通过开始时间和结束时间查询当前上课
	 */
	public static String getCurrentSyllabusId(Context context) {
		String syllabusId = null;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();

		String date = DateUtil.formatDate(new Date());
		String time = DateUtil.formatTime(new Date());
		long nowTime = System.currentTimeMillis();

		// 十分钟之后的时间
		Date times = new Date(nowTime + 10 * 60 * 1000L);
		String time2 = DateUtil.formatTime(times);

		try {
			// The bounds startTime < now+10 min and endTime > now cover a lesson already running
			// or one starting within ten minutes: at 08:25 a lesson from 08:30 to 09:15 qualifies,
			// one starting 08:35 does not because of the strict <.
			cursor =
					resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null,
							"lessonDate = ? and startTime <? and endTime > ?", new String[] { date, time2, time }, null);
			// The result stays null when nothing matches or when the query throws, since the catch
			// is empty.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				syllabusId = cursor.getString(cursor.getColumnIndex("syllabusID"));
			}

		} catch (Exception e) {

		} finally {

			if (null != cursor) {
				cursor.close();
			}
		}
		return syllabusId;
	}

	/**
	 * 查找课表表中的开始时间
	 */
	public static List<String> getStartTimes(Context context) {
		List<String> times = null;
		// A null context gives null; any other context gives a list, which is empty when the query
		// finds nothing or throws.
		if (context == null) {
			return times;
		}
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		times = new ArrayList<String>();
		if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/syllabus")) {
			try {
				// There is no selection, so start times of every stored date are returned, not
				// just today's, in the provider's order.
				cursor = resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/syllabus"), null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						times.add(cursor.getString(cursor.getColumnIndex("startTime")));
					}
				}
			} catch (Exception e) {

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return times;
	}

	/**
	 * 查找提醒表中还未显示在通知中的记录
	 */
	public static RemindRecord getPendingRemind(Context context) {
		if (null == context) {
			return null;
		}

		RemindRecord record = null;
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();

		try {
			if (!TextUtils.isEmpty("content://com.obdera.yucaischoolphone.SenceProvider/remind")) {
				// The provider's query passes no orderBy, so the ordering is written into the
				// selection text; it lands after the WHERE condition, giving unshown reminders
				// (state 0) sorted by flag and then by currentDate, earliest first.
				cursor =
						resolver.query(Uri.parse("content://com.obdera.yucaischoolphone.SenceProvider/remind"), null,
								"state =?  order by flag asc , currentDate", new String[] { "0" }, null);
				if (cursor != null && cursor.moveToNext()) {
					// Only the first such row is returned, including its _id; style, flag, content
					// and currentDate are copied, while updateDate and state are not read.
					record = new RemindRecord();
					record.setContent(cursor.getString(cursor.getColumnIndex("content")));
					record.setStyle(cursor.getInt(cursor.getColumnIndex("style")));
					record.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					record.setCurrentDate(cursor.getString(cursor.getColumnIndex("currentDate")));
					record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				} else {
					record = null;
				}
			}

		} catch (Exception e) {
			LogUtil.w("sence", e.toString());

		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return record;
	}
}
