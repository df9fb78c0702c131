/*
 * Turns a JPush notification bundle into a record and later opens the screen that fits it.
 * parseMessage reads the alert text and the JSON extra and builds a ClassroomInfo, ClassInfo,
 * NoticeMessage or PushMessageInfo. It stores the first three through SenceDao and forwards them
 * to a registered Handler. The action of the latest parse is kept in a static field, so openTarget
 * must run after the parseMessage call for the same notification: it chooses its target from that
 * field, not from the object it gets. resumeApp brings the app forward when no specific target
 * applies.
 */
package com.obdera.yucaischoolphone.phone.jpush.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.jpush.util.PushUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.faq.ui.FaqTeaActivity;
import com.obdera.yucaischoolphone.golessons.ui.randomask.AnswerResultDialogActivity;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.entity.PushMessageInfo;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassroomInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.NoticeMessage;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.RecordListActivity;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.ts.activity.MessageActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <推送信息解析类><br>
 */
public class PushHandler {
    /**
     * Receiver set through setHandler; while it is null, parsed records are only stored and never
     * forwarded.
     */
    private static Handler handler;
    /**
     * Action of the last parsed notification, shared by parseBundle and openTarget. It is
     * overwritten on every parse, including one that later returns null, so a second notification
     * parsed before openTarget runs changes where the first one leads.
     */
    private static String currentAction = null;

    /**
     * Returns null when either argument is null. Otherwise it returns the parsed record, or null
     * when the payload fails to parse or matches no known action; the action argument is only
     * null-checked.
     */
    public static Object parseMessage(Context context, Bundle bundle, String action) {
        if (bundle == null || action == null) {
            return null;
        }
        return parseBundle(context, bundle, action);
    }

    /**
     * 解析JPush发送过来的信息
     */
    private static Object parseBundle(Context context, Bundle bundle, String action) {
        ClassroomInfo classroomInfo = null;
        ClassInfo classInfo = null;
        NoticeMessage noticeMessage = null;
        Object object = null;

        // The alert text becomes each record's alert, while the extra holds the JSON with the
        // action and its data.
        String aps = bundle.getString("cn.jpush.android.ALERT");
        String data = bundle.getString("cn.jpush.android.EXTRA");

        try {
            JSONObject jsonObject = new JSONObject(data);
            // Set before any check below, so even an early return leaves the new action in place.
            currentAction = jsonObject.optString("action", "");

            // optString returns the text form of the value, so data may arrive as a nested object
            // or as a JSON string. A missing data gives "", which fails to parse and ends in the
            // catch with a null result.
            String d = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(d);
            String id;
            // A notification without alert text is dropped here, before anything is stored or
            // sent.
            if (dataObj == null || aps == null) {
                return object;
            }

            // Homework records keep the time sent in the payload; the other branches stamp the
            // current time instead.
            if ("command_action_homeWork".equals(currentAction)) {
                classroomInfo = new ClassroomInfo();
                classroomInfo.setAction(currentAction);
                id = dataObj.optString("sceneTeachID", "");
                classroomInfo.setSceneTeachId(id);
                String siteid = dataObj.optString("siteCourseID", "");
                classroomInfo.setSiteCourseId(siteid);
                classroomInfo.setAlert(aps);
                String time = dataObj.optString("time", "");
                classroomInfo.setTime(time);
                // Stored with record code 6; urge and ACT_UR_HW share code 1 and notices use 3.
                SenceDao.insertRecord(context, classroomInfo, 6);
                object = classroomInfo;

            } else if ("command_action_urge".equals(currentAction)) {
                classInfo = new ClassInfo();
                classInfo.setAction(currentAction);
                id = dataObj.optString("CwareID", "");
                classInfo.setCwareId(id);
                String cwId = dataObj.optString("CwID", "");
                classInfo.setCwId(cwId);
                String cwName = dataObj.optString("CwShowName", "");
                classInfo.setCwName(cwName);
                String cwUrl = dataObj.optString("CwUrl", "");
                classInfo.setCwUrl(cwUrl);
                String teacherName = dataObj.optString("teacherName", "");
                classInfo.setTeacherName(teacherName);
                classInfo.setAlert(aps);
                classInfo.setTime(DateUtils.getCurrentTime());
                SenceDao.insertRecord(context, classInfo, 1);
                object = classInfo;

            } else if ("ACT_UR_HW".equalsIgnoreCase(currentAction)) {
                classInfo = new ClassInfo();
                classInfo.setAction(currentAction);
                id = dataObj.optString("CwareID", "");
                classInfo.setCwareId(id);
                String teacherName = dataObj.optString("teacherName", "");
                classInfo.setTeacherName(teacherName);
                String cwId = dataObj.optString("cwID", "");
                classInfo.setCwId(cwId);
                String cwName = dataObj.optString("cwName", "");
                classInfo.setCwName(cwName);
                classInfo.setAlert(aps);
                classInfo.setTime(DateUtils.getCurrentTime());
                SenceDao.insertRecord(context, classInfo, 1);
                object = classInfo;

            } else if ("command_action_notice".equals(currentAction)) {
                noticeMessage = new NoticeMessage();
                noticeMessage.setAction(currentAction);
                String noticeId = dataObj.optString("noticeID", "");
                noticeMessage.setNoticeId(noticeId);
                noticeMessage.setAlert(aps);
                noticeMessage.setTime(DateUtils.getCurrentTime());
                SenceDao.insertRecord(context, noticeMessage, 3);
                object = noticeMessage;

            } else if ("zygj".equals(currentAction)) {
                String action1 = dataObj.optString("action");
                if ("zygj".equals(action1)) {
                    PushMessageInfo info = new PushMessageInfo();
                    String id2 = dataObj.optString("type", "");
                    info.setAction("zygj");
                    currentAction = "zygj";
                    info.setType(id2);
                    // type decides which ids are copied; for example type jpush_action_exam with
                    // cwID 7 gives a record holding only type jpush_action_exam and cwId 7.
                    switch (id2) {
                        case "jpush_action_homework":
                            id2 = dataObj.optString("cwID", "");
                            info.setCwId(id2);
                            id2 = dataObj.optString("chapterID", "");
                            info.setChapterId(id2);
                            break;
                        case "jpush_action_exam":
                            id2 = dataObj.optString("cwID", "");
                            info.setCwId(id2);
                            break;
                        case "jpush_action_faq": // 问答单推
                            id2 = dataObj.optString("courseID", "");
                            info.setCourseId(id2);
                            break;
                        case "jpush_action_shakeCoins": // 摇币推送信息
                            String coins = dataObj.optString("userCoins", "");
                            info.setCoins(coins);
                            break;
                        // Any other type, including task, notice and preView handled in
                        // openCourseTarget, reads only courseID.
                        default:
                            id2 = dataObj.optString("courseID", "");
                            info.setCourseId(id2);
                            break;
                    }
                    object = info;
                }
            }

            // Runs for every action that got this far. For zygj or an unknown action all three are
            // null, and a message with what 2 and no obj is still sent.
            sendToHandler(classroomInfo, classInfo, noticeMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Posts one message with what 2 carrying the first non-null record. instanceof is false for
     * null, so each check also acts as a null check, and parseBundle fills at most one of the
     * three.
     */
    private static void sendToHandler(ClassroomInfo classroomInfo, ClassInfo classInfo,
                                      NoticeMessage noticeMessage) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            if (classroomInfo instanceof ClassroomInfo) {
                msg.obj = classroomInfo;
            } else if (classInfo instanceof ClassInfo) {
                msg.obj = classInfo;
            } else if (noticeMessage instanceof NoticeMessage) {
                msg.obj = noticeMessage;
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * 恢复APP
     */
    public static void resumeApp(Context context) {
        // Scans up to 100 running tasks for the first one whose top activity belongs to this app
        // and relaunches that activity class. NEW_TASK lets a non-activity context start it, and
        // SINGLE_TOP reuses the instance already on top instead of stacking a copy.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTask) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                try {
                    Intent appIntent = new Intent(context, Class.forName(task.topActivity.getClassName()));
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(appIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Returns after the first matching task even if its class failed to load, so the
                // default page opens only when no task of this app is found.
                return;
            }
        }
        openDefaultPage(context);
    }

    /**
     * 打开目标页面
     *
     * @param obj 参考{@link #parseMessage(Context, Bundle, String)}
     */
    public static boolean openTarget(Context context, Object obj) {
        // Returns true for any non-null context and object even when nothing is opened, as with
        // homework pushes or unknown actions.
        if (context == null || obj == null) {
            return false;
        }
        // The choice rests on currentAction, so obj matters only for course pushes. Urge, notice
        // and ACT_UR_HW pushes all open the message list, and CLEAR_TOP closes screens above an
        // existing one.
        if (!TextUtils.isEmpty(currentAction) && !currentAction.equals("command_action_homeWork")) {
            if (currentAction.equals("command_action_urge")) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            } else if (currentAction.equals("command_action_notice")) {
                // 消息页面
                Intent intent = new Intent(context, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            } else if (currentAction.equalsIgnoreCase("ACT_UR_HW")) {
                //消息页面
                Intent intent = new Intent(context, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            } else if (currentAction.equals("zygj")) {
                openCourseTarget(context, obj);
            }
        }

        return true;
    }

    private static void openCourseTarget(Context context, Object obj) {
        // Anything other than a PushMessageInfo is ignored.
        if (obj instanceof PushMessageInfo) {

            // Students handle every course type, but teachers only get the FAQ case; any other
            // type opens nothing for them.
            if ("jpush_action_faq".equals(((PushMessageInfo) obj).getType())
                    // 问答推送 老师端学生端均需跳转
                    || !PageExtra.isTeacher()) {

                // This intent is built before the switch. Only homework, task, exam and the
                // student FAQ branch start it, with columnId 2, 3, 4 or 5, and courseID or cwID is
                // null when that type did not fill it.
                Intent intent = new Intent(context, StudentCourseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("courseID", ((PushMessageInfo) obj).getCourseId());
                intent.putExtra("cwID", ((PushMessageInfo) obj).getCwId());

                // Records from parseBundle always have a type, defaulting to "", which falls to
                // the default case here.
                switch (((PushMessageInfo) obj).getType()) {
                    case "jpush_action_homework":
                        // 作业推送
                        intent.putExtra("columnId", 2);
                        context.startActivity(intent);
                        break;
                    case "jpush_action_task":
                        // 任务推送
                        intent.putExtra("columnId", 3);
                        context.startActivity(intent);
                        break;
                    case "jpush_action_exam":
                        // 考试推送
                        intent.putExtra("columnId", 4);
                        context.startActivity(intent);
                        break;
                    case "jpush_action_notice":
                        // 消息页面
                        Intent intent1 = new Intent(context, MessageActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent1);
                        break;
                    case "jpush_action_faq":
                        // Teachers fetch their courseware list and open the teacher FAQ screen for
                        // the pushed course; students get the course screen with columnId 5.
                        if (PageExtra.isTeacher()) {

                            // final so the anonymous callback can capture it.
                            final String courseId = ((PushMessageInfo) obj).getCourseId();
                            String tmp = DateUtils.format(new Date());
                            Map<String, Object> map = new HashMap<>();
                            String sesssionID = PageExtra.getSid();
                            map.put("role", "1");
                            map.put("sid", sesssionID);
                            map.put("uid", PageExtra.getUid());
                            map.put("schoolID", PageExtra.getSchoolId());
                            map.put("flag", "1");

                            // The signature covers the session id, the same time string sent as
                            // the time parameter, the personal key and the current token, so tmp
                            // is reused rather than formatted again.
                            String pkey = SignUtils.sign(sesssionID + tmp + HttpManager.personalKey + HttpManager.getInstance().getToken());
                            map.put("pkey", pkey);
                            map.put("time", tmp);

                            HttpManager.getInstance()
                                    .getWithUserParams(ApiUrls.userWareUrl,
                                            map, new HttpCallback() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    super.onSuccess(s);

                                                    // Only a reply with code "1" is searched. The first
                                                    // courseware whose courseID equals the pushed id is
                                                    // cached in CourseDetailStore, and its board id and
                                                    // class list go to preferences before the screen
                                                    // opens.
                                                    LessonListBean bean = new Gson().fromJson(s, LessonListBean.class);
                                                    LessonListBean.LessonDetail lessonDetail = null;
                                                    if (bean != null && "1".equals(bean.code)) {
                                                        if (bean.cwList != null) {

                                                            for (int i = 0; i < bean.cwList.size(); i++) {
                                                                LessonListBean.LessonDetail item = bean.cwList.get(i);
                                                                if (courseId.equals(item.courseID)) {
                                                                    lessonDetail = item;
                                                                    CourseDetailStore.setCourseDetail(new Gson().toJson(lessonDetail));

                                                                    AppPreferences.getInstance().saveString("boardID", "" + lessonDetail.getBoardID());
                                                                    AppPreferences.getInstance().saveString("classList", CommonUtils.toDebugString(lessonDetail.teaClassList));
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // When no courseware matches, nothing opens and no
                                                        // toast is shown.
                                                        if (lessonDetail != null) {

                                                            Intent intent1 = new Intent();
                                                            ModelApplication.token = "dayiban";
                                                            intent1.putExtra("cwName", lessonDetail.cwName);
                                                            intent1.putExtra("cwID", lessonDetail.cwId);
                                                            intent1.putExtra("cwareID", "" + lessonDetail.cwareId);
                                                            // Uses the application context, so NEW_TASK is
                                                            // required to start the activity.
                                                            intent1.setClass(ModelApplication.context, FaqTeaActivity.class);
                                                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            ModelApplication.context.startActivity(intent1);
                                                        }
                                                    } else {
                                                        // Shown when the reply is missing or its code is not
                                                        // "1"; onFailure shows the same course-info message.
                                                        ToastUtil.show(BaseApplication.context, "暂未获取到课程信息");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String error) {
                                                    super.onFailure(error);
                                                    ToastUtil.show(BaseApplication.context, "暂未获取到课程信息");
                                                }
                                            });

                        } else {
                            // 问题推送
                            intent.putExtra("columnId", 5);
                            context.startActivity(intent);
                        }
                        break;
                    case "jpush_action_shakeCoins":
                        // 摇币推送
                        Intent intent2 = new Intent(context, AnswerResultDialogActivity.class);
                        intent2.putExtra("coinsNum", ((PushMessageInfo) obj).getCoins());
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent2);
                        break;
                    case "jpush_action_preView":
                        // 课外预习
                        Intent intent3 = new Intent(context, RecordListActivity.class);
                        intent3.putExtra("OUT_CourseID", ((PushMessageInfo) obj).getCourseId());
                        intent3.putExtra("OUT_CourseName", ((PushMessageInfo) obj).getCourseName());
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Delegates to PushUtils; this is the fallback when no task of this app is running.
     */
    public static void openDefaultPage(Context context) {
        PushUtils.openDefaultPage(context);
    }

    /**
     * Static, so one receiver serves every parse; passing null stops forwarding.
     */
    public static void setHandler(Handler handler) {
        PushHandler.handler = handler;
    }
}
