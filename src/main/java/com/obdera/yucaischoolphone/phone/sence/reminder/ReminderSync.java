/*
 * Pulls three kinds of data from the course server and stores them on the device: the class info
 * fetched by fetchProfile as a raw string in AppPreferences, and the after-class reminder list and
 * the timetable as rows written through SenceDao. The reminder and timetable requests build a
 * signed query string from BaseConfig properties, the current time, the app version and the user
 * token. They then go out as Volley StringRequests on the application queue, so their listeners
 * run later, after the calling method has returned. A private SharedPreferences file "Sence" holds
 * the last success time of each fetch. syncAll fetches reminders only when the stored reminder
 * stamp is at least 24 hours old, and requests the timetable on every call.
 */
package com.obdera.yucaischoolphone.phone.sence.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.entity.RemindRecord;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后提醒/课程表/学生信息
 *
 * 学生信息和课程表同步，课后提醒定时同步
 */
public class ReminderSync {
    private final String logTag = "sence";
    private Context context;
    /**
     * Opened on the "Sence" file in the constructor; syncRemindIfDue reads the "remind" stamp from
     * it, and fetchRemindList reassigns it to the same file before writing that stamp.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Filled in the timetable callback from SenceDao.getStartTimes just before the new timetable
     * is stored; whether it is empty decides if the old rows are cleared first.
     */
    private List<String> pendingIds;

    public ReminderSync(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Sence",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }

    /**
     * 获取学生信息
     */
    public void fetchProfile() {
        if (!NetworkUtil.isNetworkAvailable(ModelApplication.appContext)) {
            return;
        }
        // Teachers pass null as the class id, so their class info URL is built without a class.
        // The request times out after 10000 ms, and both success and error dismiss the loading
        // dialog on this context.
        HttpHelper.getWithTimeout(
                new ApiUrlBuilder().getCourseClassInfoUrl(PageExtra.getUid(), PageExtra.getSchoolId(),
                        PageExtra.isTeacher() ? null : PageExtra.getClassId()),
                new HttpHelper.ResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            LoadingDialog.dismiss(context);
                            // The raw response is cached unparsed with the user id as key, so each
                            // user keeps a separate copy and any reader must parse it.
                            AppPreferences.getInstance().saveString(
                                    PageExtra.getUid(), response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                        LoadingDialog.dismiss(context);
                    }
                }, 10000);
    }

    /**
     * 获取课后提醒列表
     */
    public void fetchRemindList(String uid) {

        // The endpoint is the courseapi base followed by the VISIT_CLASS_SCORE_REMID path, both
        // read from BaseConfig properties.
        String CTCTURL = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("VISIT_CLASS_SCORE_REMID");
        Map<String, String> paras = new HashMap<>();
        String personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String TIME = DateUtils.formatDateTime(new Date());
        String version = AppUtil2.getVersionName(context);// 当前的版本号
        String token = AppPreferences.getInstance().getPrivateKey();// 用户token
        String classID = PageExtra.getClassId();
        String ltime = AppPreferences.getInstance().getLongTime();
        String pkey;
        // The signature covers uid, time, personal key and token concatenated in that order. The
        // time must be the same string that is sent as the time parameter, so both come from the
        // single TIME value.
        pkey = SignUtils.sign(uid + TIME + personalKey
                + token);
        paras.put("pkey", pkey);
        paras.put("time", TIME);
        paras.put("userID", uid);
        paras.put("platformSource",
                "1");
        paras.put("version", version);
        paras.put("ltime", ltime);
        paras.put("classID", classID);
        // buildUrl turns the map into query parameters; the token and personal key are not sent
        // themselves, only the pkey derived from them.
        String url = StringUtils.buildUrl(CTCTURL, paras);

        Log.v(logTag, url);

        StringRequest mRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonBlock = new JSONObject(response);
                            // A missing or non-numeric code reads as 0, so only an explicit code 1
                            // changes anything. Any other code leaves the stored reminders and the
                            // remind stamp untouched, so syncRemindIfDue still finds the fetch
                            // due.
                            int code = jsonBlock.optInt("code", 0);
                            if (code == 1) {// 成功
                                JSONArray list = jsonBlock.optJSONArray("list");
                                // A success without a list returns before the table is cleared, so
                                // the old reminders stay and the stamp is not refreshed.
                                if (list == null) return;
                                // Clears the table selected by 5 before refilling it, so the
                                // stored reminders are replaced by the new list, not merged with
                                // it.
                                SenceDao.clearTable(context, 5);
                                for (int i = 0; i < list.length(); i++) {
                                    // Each item has its own try, so a malformed item is dropped
                                    // silently while the rest are still stored; for example a flag
                                    // of "x" makes Integer.valueOf throw and only that item is
                                    // lost.
                                    try {
                                        JSONObject oNext = list.getJSONObject(i);
                                        RemindRecord mRemindRecord = new RemindRecord();
                                        int flag = Integer.valueOf(oNext.optString("flag", "1"));// 默认值==1
                                        int style = Integer.valueOf(oNext.optString("style", "1"));// 默认值==1
                                        // Style 3 items skip the tag check. For other styles a
                                        // content field must itself be a JSON object string; if it
                                        // is not, the parse throws and the item is dropped.
                                        if (style != 3 && oNext.has("content")) {
                                            JSONObject contentJson = new JSONObject(oNext.optString("content"));
                                            // An item whose content tag is "A" or "a" is not
                                            // stored at all.
                                            if (contentJson.has("tag") && contentJson.optString("tag").equalsIgnoreCase("A"))
                                                continue;// 跳过tag为A的内容
                                        }
                                        mRemindRecord.setStyle(style);
                                        mRemindRecord.setFlag(flag);
                                        // The content is stored as the raw string, not as the
                                        // parsed object.
                                        mRemindRecord.setContent(oNext.optString("content", ""));
                                        SenceDao.insertRecord(context, mRemindRecord, 5);
                                    } catch (Exception e) {

                                    }
                                }
                                // 记录请求课后提醒列表成功的时间
                                prefs = context.getSharedPreferences("Sence",
                                        Context.MODE_PRIVATE);
                                // Written only after a code 1 response with a list, even if some
                                // items were dropped; syncRemindIfDue measures its 24 hours from
                                // this value, and commit writes synchronously.
                                SharedPreferences.Editor savePrefs = prefs.edit();
                                savePrefs.putLong("remind", System.currentTimeMillis());
                                savePrefs.commit();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // All calls share the application's request queue.
        BaseApplication.getInstance().addToRequestQueue(mRequest);
    }

    /**
     * 同步课程表：获取课程表并更新本地课程表
     */
    public void fetchSyllabusOnStart() {
        // Passing "start" means the timetable callback does not post the event bus message, which
        // fires only for "onClick".
        fetchSyllabus("start");
    }

    /**
     * The argument selects behaviour and is not a view. When it equals "onClick", the raw response
     * is posted through EventBusHelper after storing; any other value only stores.
     */
    public void fetchSyllabus(final String onClick) {
        String CTCTURL = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("SYLLABUS_TIME_SUBJECT");
        Map<String, String> paras = new HashMap<>();
        String personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String TIME = DateUtils.formatDateTime(new Date());
        String version = AppUtil2.getVersionName(context);// 当前的版本号
        String token = AppPreferences.getInstance().getPrivateKey();// 用户token
        String schoolID = PageExtra.getSchoolId();
        String classID = PageExtra.getClassId();
        String ltime = AppPreferences.getInstance().getLongTime();
        String currentDate = DateUtils.format(new Date());

        String pkey;
        // Signed over school id, user id, the literal "1", version, personal key, token and time,
        // in that order. The literal is the same "1" that is sent as platformSource.
        pkey = SignUtils.sign(schoolID + PageExtra.getUid() + "1" + version + personalKey
                + token + TIME);
        paras.put("pkey", pkey);
        paras.put("time", TIME);
        paras.put("platformSource",
                "1");
        paras.put("version", version);
        paras.put("schoolID", schoolID);
        paras.put("classID", classID);
        // flag is 2 for a teacher and 1 for anyone else.
        if (PageExtra.isTeacher())
            paras.put("flag", "2");
        else
            paras.put("flag", "1");
        paras.put("ltime", ltime);
        // startDate is today's date from DateUtils.format, while time carries the full date-time
        // that is also used in the signature.
        paras.put("startDate", currentDate);
        paras.put("userID", PageExtra.getUid());
        String url = StringUtils.buildUrl(CTCTURL, paras);
        Log.v(logTag, url);
        StringRequest mRequest = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        try {
                            JSONObject jsonBlock = new JSONObject(arg0);
                            int code = jsonBlock.optInt("code", 0);
                            if (code == 1) {// 成功
                                // 把json数据放到数据库
                                JSONArray list = jsonBlock
                                        .optJSONArray("classScheduleInfoList");
                                // 课程表更新之前，查询本地数据库记录的pending项
                                pendingIds = SenceDao.getStartTimes(context);
                                if (pendingIds != null && pendingIds.size() > 0) {
                                    SenceDao.clearTable(context, 0);
                                }
                                // If the list is absent nothing is inserted, the syllabus stamp is
                                // not saved and the loading dialog is not dismissed here.
                                if (list != null) {
                                    for (int i = 0; i < list.length(); i++) {
                                        // getJSONObject throws on an entry that is not an object.
                                        // The outer catch then ends the loop, which keeps the rows
                                        // already inserted and skips the stamp, the event and the
                                        // dialog dismissal.
                                        JSONObject oNext = list.getJSONObject(i);
                                        ClassSchedule mClassSchedule = new ClassSchedule();
                                        String startTime = oNext.optString(
                                                "startTime", "");
                                        String endDate = oNext.optString(
                                                "endTime", "");
                                        mClassSchedule.setSchoolCourseName(oNext.optString(
                                                "schoolCourseName", ""));
                                        mClassSchedule.setLessonDate(oNext.optString(
                                                "lessonDate", ""));
                                        // Start and end are stored as lessonDate, a space and the
                                        // normalized time, so a startTime of "9:30" is stored as
                                        // lessonDate followed by " 09:30".
                                        mClassSchedule.setStartTime(oNext.optString(
                                                "lessonDate", "")
                                                + " "
                                                + normalizeTime(startTime));
                                        mClassSchedule.setEndTime(oNext.optString(
                                                "lessonDate", "")
                                                + " " + normalizeTime(endDate));
                                        mClassSchedule.setSyllabusId(oNext.optString(
                                                "syllabusID", ""));
                                        mClassSchedule.setRoomId(oNext.optString(
                                                "roomID", ""));
                                        mClassSchedule.setRoomName(oNext.optString(
                                                "roomName", ""));
                                        mClassSchedule.setTeachName(oNext.optString(
                                                "teachName", ""));
                                        // courseID is set only when it is present; otherwise the
                                        // entity keeps its own default.
                                        if (oNext.has("courseID"))
                                            mClassSchedule.setCourseId(oNext
                                                    .optString("courseID"));
                                        String prepareID = oNext
                                                .optString("prepareID", "");
                                        // prepareID is saved per syllabus id outside the database,
                                        // as an empty string when absent, so it overwrites any
                                        // earlier value for that id.
                                        AppPreferences.getInstance().setPrepareId(
                                                mClassSchedule.getSyllabusId(), prepareID);
                                        SenceDao.insertRecord(context, mClassSchedule, 0);
                                    }
                                    // Reached only after every item was inserted without an
                                    // exception.
                                    saveSyllabusTime();
                                    if (onClick.equals("onClick")) {
                                        EventBusHelper.post(arg0, onClick);
                                    }
                                    LoadingDialog.dismiss(context);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest);

    }

    /**
     * 记录请求成功的时间
     */
    private void saveSyllabusTime() {

        // Uses the same "Sence" file as prefs. The "syllabus" stamp is written here, but no method
        // in this class reads it.
        SharedPreferences.Editor mEditor = context.getSharedPreferences("Sence",
                Context.MODE_PRIVATE).edit();
        mEditor.putLong("syllabus", System.currentTimeMillis());
        mEditor.commit();
    }

    /**
     * 同步课后提醒和课程表
     */
    public void syncAll() {
        // The reminder check runs first, then the timetable is always requested. Both requests are
        // asynchronous, so their responses may arrive in either order.
        syncRemindIfDue();
        fetchSyllabusOnStart();
    }

    /**
     * 上课时间，时间格式矫正：9:30 -> 09:30
     */
    public static String normalizeTime(String time) {
        try {
            // Input rejected by StringUtils.isNotEmpty, or input without a colon such as "930", is
            // returned unchanged.
            if (!StringUtils.isNotEmpty(time) || !time.contains(":")) {
                return time;
            }
            String[] hms = time.split(":");
            // Only hour:minute pairs are padded, so "9:5" becomes "09:05". "9:30:00" splits into
            // three parts and is returned as given.
            if (hms.length == 2) {
                if (hms[0].length() < 2) {
                    hms[0] = "0" + hms[0];
                }
                if (hms[1].length() < 2) {
                    hms[1] = "0" + hms[1];
                }
                time = hms[0] + ":" + hms[1];
            }
            return time;
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 提醒接口调用超过一天，再次调用
     */
    private void syncRemindIfDue() {
        // A missing stamp reads as 0, so on first use the difference is huge and the fetch
        // happens.
        long lastRemindTime = prefs.getLong("remind", 0);
        // Counts whole hours since the last success, truncated: 23 h 59 min gives 23, so there is
        // no fetch until the 24th hour has fully passed. A clock set backwards gives a negative
        // value, which also skips the fetch.
        long remindDiffTime = (System.currentTimeMillis() - lastRemindTime) / (60 * 60 * 1000);
        if (remindDiffTime >= 24) {
            fetchRemindList(PageExtra.getUid());
            Log.i(logTag, "课后提醒更新时间;每24小时请求一次：remindDiffTime=" + remindDiffTime + "小时");
        }
    }
}
