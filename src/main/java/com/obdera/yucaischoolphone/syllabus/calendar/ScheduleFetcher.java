/*
 * Fetches term and course data from the school schedule web service, caches it and hands it to
 * listeners. Each method signs its request by hashing a concatenation of request fields, a
 * configured gateway key, the stored private key and a formatted time, then sends the fields and
 * the hash as query parameters. Successful responses are parsed on a new background thread. The
 * parsed data is written through SyllabusDao or CacheUtils and posted through EventBusHelper under
 * the caller's tag. fetchTermInfo posts only when the response code is 1, while
 * fetchCoursesAndClasses always posts, even after a parse failure. Transport errors only show a
 * Toast.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.simplelib.util.CacheUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.syllabus.cache.SyllabusDao;
import com.obdera.yucaischoolphone.syllabus.model.ExerciseInfo;
import com.obdera.yucaischoolphone.syllabus.model.StudyGroup;
import com.obdera.yucaischoolphone.syllabus.model.StudyTask;
import com.obdera.yucaischoolphone.syllabus.model.SyllabusInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课表数据获取入口
 */
public class ScheduleFetcher {

    /**
     * 学期信息列表
     *
     * @param uid
     * @param schoolId
     * @param classId
     * @param tag
     */
    public static void fetchTermInfo(final String uid, final String schoolId, final String classId,
            final String tag) {
        String gatewayKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String platformKey = AppPreferences.getInstance().getPrivateKey();
        String version = AppUtil2.getVersionName(ModelApplication.appContext);
        String time = DateUtils.format(new Date());
        String ltime = AppPreferences.getInstance().getLongTime();
        // The signed input is schoolId, classId, the platform source "1", version, gatewayKey,
        // platformKey and time joined in that order. Neither key is sent; only the resulting pkey
        // travels beside the plain fields.
        String pkey = SignUtils.sign(schoolId + classId + "1" + version + gatewayKey + platformKey + time);
        Map<String, String> params = new HashMap<>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("schoolID", schoolId);
        params.put("classID", classId);
        params.put("ltime", ltime);
        // A fresh random long on each call makes every request URL distinct.
        params.put("random", String.valueOf(new Random().nextLong()));

        // The params come from a HashMap, so their order in the URL is unspecified.
        String uri = UiUrlUtils.appendQueryParams("http://api.school.example/mobile/classSchedule/getTermInfo.shtm", params);
        Logger2.logDebug(">] 课表列表");
        // DefaultRetryPolicy(10000, 0, 1f) gives a 10-second timeout with no retries.
        HttpHelper.getWithPolicy(uri, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing and every DAO write run on this new thread, so the EventBusHelper post
                // at the end also comes from it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject parent = new JSONObject(response);
                            int code = parent.optInt("code");
                            if (1 == code) {
                                // Drops this user's cached weeks-and-times entry before the term
                                // is rebuilt.
                                CacheUtils.remove("MainActivity" + uid + "WeeksAndTimes");
                                StudyGroup group = new StudyGroup();
                                // The term start time is stored as the group name and the end time
                                // as the group id, so readers of the StudyGroup must use that
                                // mapping.
                                String chapter = parent.optString("schoolTermStartTime");
                                group.setGroupName(chapter);
                                String exerciseId = parent.optString("schoolTermEndTime");
                                group.setGroupId(exerciseId);
                                int weekCount = parent.optInt("weekCount");
                                String beginTime = "";
                                // With an empty start time, beginTime stays "" and is passed on as
                                // is to the WeekDateUtils calls below.
                                if (!TextUtils.isEmpty(group.getGroupName())) {
                                    beginTime = WeekDateUtils.getWeekStart(group.getGroupName());
                                }
                                // Old week rows are deleted first so that a shorter term leaves no
                                // stale weeks; a weekCount of 0 leaves none at all.
                                SyllabusDao.deleteCourseWeeks(uid);
                                for (int i = 0; i < weekCount; i++) {
                                    ExerciseInfo info = new ExerciseInfo();
                                    int j = i;
                                    // Week labels are 1-based, so for example i = 0 gives "第1学周".
                                    String elementId = "第" + (j + 1) + "学周"; // 第N学周
                                    info.setExerciseId(elementId); // 周次
                                    info.setExerciseName(beginTime); // 开始日期
                                    info.setExerciseStatus(WeekDateUtils.getWeekStatus(beginTime));
                                    SyllabusDao.saveCourseWeek(uid, info, i);

                                    group.getExercises().add(info);
                                    // Advances the start date, so that each week i + 1 begins
                                    // where WeekDateUtils says the week after week i starts.
                                    beginTime = WeekDateUtils.getNextWeekStart(beginTime);
                                }
                                // 课程颜色
                                JSONArray jsons = parent.optJSONArray("schoolCourseList");
                                // Colors are picked by list position: the i-th course gets
                                // LIGHT_COLORS[i] as background and DARK_COLORS[i] as text.
                                if (null != jsons && jsons.length() > 0) {
                                    for (int i = 0; i < jsons.length(); i++) {
                                        JSONObject item = (JSONObject) jsons.getJSONObject(i);
                                        // A course without an id is saved under "".
                                        String id = item.optString("schoolCourseID", "");
                                        String color = CourseColors.LIGHT_COLORS[i];
                                        String textColor = CourseColors.DARK_COLORS[i];
                                        SyllabusDao.saveWeekColor(uid, id, textColor, color);
                                    }
                                }
                                // 获取上下课时间
                                JSONArray jsons2 = parent.optJSONArray("lessonTimeList");
                                // Lesson times are cleared even when lessonTimeList is absent,
                                // which leaves the user with no stored times.
                                SyllabusDao.deleteCourseTimes(uid);
                                if (null != jsons2 && jsons2.length() > 0) {
                                    for (int i = 0; i < jsons2.length(); i++) {
                                        JSONObject job = (JSONObject) jsons2.getJSONObject(i);
                                        StudyTask task = new StudyTask();
                                        // StudyTask fields are reused: status holds startTime, id
                                        // holds lessonID, time holds endTime and name holds
                                        // lessonNo.
                                        task.setTaskStatus(job.optString("startTime", ""));
                                        task.setTaskId(job.optString("lessonID", ""));
                                        task.setTaskTime(job.optString("endTime", ""));
                                        task.setTaskName(job.optString("lessonNo"));
                                        SyllabusDao.saveCourseTime(uid, task);
                                        group.getTasks().add(task);
                                    }
                                }

                                // This is reached only for code 1, so for any other code
                                // subscribers on this tag get no event.
                                EventBusHelper.post(group, tag);
                            }
                        } catch (Exception e) {
                            // A JSON error stops processing part-way, but any weeks, colors or
                            // times already saved stay in the DAO.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError() {
                // On a transport failure no event is posted; the user only sees a Toast.
                Toast.makeText(ModelApplication.appContext, "获取课表数据失败", Toast.LENGTH_SHORT).show();
            }
        }, new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * 课表科目列表
     *
     * @param uid
     * @param schoolID
     * @param classID
     * @param isAll
     * @param tag
     */
    public static void fetchCoursesAndClasses(final String uid, String schoolID, String classID,
            boolean isAll, final String tag) {
        String gatewayKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String platformKey = AppPreferences.getInstance().getPrivateKey();
        String version = AppUtil2.getVersionName(ModelApplication.appContext);
        String time = DateUtils.format(new Date());
        String ltime = AppPreferences.getInstance().getLongTime();
        // This signature covers uid rather than school or class, so schoolID and classID are sent
        // unsigned.
        String pkey = SignUtils.sign(uid + "1" + version + gatewayKey + platformKey + time);
        Map<String, String> params = new HashMap<>();
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        params.put("platformSource", "1");
        params.put("schoolID", schoolID);
        params.put("time", time);
        params.put("userID", uid);
        params.put("version", version);
        // When isAll is set, classID is sent as an empty string.
        if (isAll) {
            params.put("classID", "");
        } else {
            params.put("classID", classID);
        }
        String uri = UiUrlUtils.appendQueryParams("http://api.school.example/mobile/classSchedule/getCourseAndClass.shtm",
                params);
        HttpHelper.getWithPolicy(uri, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Created before the try block, so a SyllabusInfo is posted even when the
                        // code is not 1 or parsing throws.
                        SyllabusInfo syllabusInfo = new SyllabusInfo();
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            if (1 == code) {
                                // The raw response is cached under the bare uid as the key.
                                CacheUtils.save(uid, response);
                                syllabusInfo.setCourseList(CourseParser.parseCourseList(json));
                            }
                            // The weekNum field receives the response code for every code, not a
                            // week count.
                            syllabusInfo.setWeekNum(code);
                            if (json.has("msg")) {
                                // When present, the server's msg is carried in startDate.
                                syllabusInfo.setStartDate(json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Always posted, including the empty SyllabusInfo left after an exception.
                        EventBusHelper.post(syllabusInfo, tag);
                    }

                }).start();
            }

            @Override
            public void onError() {
                Toast.makeText(ModelApplication.appContext, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT).show();
            }
        }, new DefaultRetryPolicy(10000, 0, 1f));
    }
}
