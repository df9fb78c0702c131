/*
 * Drives a scene panel inside a LinearLayout from one Handler. The constructor registers that
 * handler with PushHandler and TimeReceiver, syncs reminders when online, and posts message 7.
 * Message 7 re-posts itself every tickInterval ms while the activity is alive. Each tick asks
 * SenceDao for the current and next lesson, picks state 3, 4, 6 or 0, broadcasts the lesson data
 * and calls changeState. changeState rebuilds the holder for the teacher or student side and swaps
 * its view into the container. Other messages carry pushed data (2), a delay mode (8), a forced
 * state 4 (17), a remind check (1589) and a return to the previous state (16).
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.handler.PushHandler;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassroomInfo;
import com.obdera.yucaischoolphone.phone.sence.entity.NoticeMessage;
import com.obdera.yucaischoolphone.phone.sence.entity.RemindRecord;
import com.obdera.yucaischoolphone.phone.sence.receiver.TimeReceiver;
import com.obdera.yucaischoolphone.phone.sence.reminder.ReminderSync;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ClassBeforeHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ClassDefaultHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ClassIngHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.TeacherHomeDefaultHolder;
import com.obdera.yucaischoolphone.ts.tealesson.TeaGoLessonActivity;

/**
 * 课程提醒控制类
 */
public class ClassSceneController {

    /**
     * Copied into the tDiff extra of every lesson broadcast that is sent.
     */
    public static int       timeDiff     = 0;
    private static int      currentDelay = 10000;
    /**
     * Holds the initial 10000 of currentDelay, so a "close" message restores that value even after
     * an "open" message has changed it.
     */
    private static int      closeDelay   = currentDelay;
    private static int      openDelay    = 3000;
    /**
     * Period in milliseconds between the self-posted message 7 ticks.
     */
    private static long     tickInterval = 1000;
    public static boolean   firstLaunch  = true;
    /**
     * A static Bundle shared by both broadcast methods. Each send clears and refills it. It is
     * reset to null whenever no lesson is active, so the next send allocates a new one.
     */
    public static Bundle    extras       = null;


    private Activity        activity;
    private Handler         callbackHandler;
    private LinearLayout    container;
    private BaseHolder      currentHolder;
    private LinearLayout.LayoutParams layoutParams;
    private ReminderSync    reminderSync;

    private boolean         clickable;
    private ClassroomInfo   classroomInfo;
    private ClassInfo       classInfo;
    private NoticeMessage   noticeMessage;
    private RemindRecord    remindRecord;

    private String          delayMode   = null;

    /**
     * currentSchedule is the lesson found current on the last tick. activeSchedule is the lesson
     * shown by the holders and reported in broadcasts.
     */
    private ClassSchedule   currentSchedule, activeSchedule = null;
    private int             state       = 0;
    private int             previousState = 0;

    public ClassSceneController(Activity activity, LinearLayout container, int state,
            Handler handler) {
        this.state = state;
        this.activity = activity;
        this.container = container;
        this.callbackHandler = handler;
        // clickListener and handler are field initializers, so they are already set when this
        // constructor body runs.
        this.container.setOnClickListener(clickListener);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        reminderSync = new ReminderSync(this.activity);
        // handler is non-null at this point, so the registration in registerHandlers always
        // happens from the constructor.
        registerHandlers();
        LoadingDialog.show(this.activity, "正在加载数据...");
        // 是否有网络
        syncIfOnline();
        // 开始定时检查课程状态
        scheduleCheck(activity);
    }

    private void scheduleCheck(Context context) {
        // Starts the repeating tick. Each message 7 schedules the next one.
        handler.sendEmptyMessage(7);

    }

    /**
     * 切换场景
     */
    private void changeState(int state) {
        // Compares the states of the previous transition, not the new one. Example: previousState
        // 0 and state 3, then changeState(3) reloads the lessons of a visible TeaGoLessonActivity.
        // previousState then becomes 3.
        if (this.previousState != this.state) {
            Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
            if (currentActivity instanceof TeaGoLessonActivity) {
                ((TeaGoLessonActivity)currentActivity).getLessonFragment().loadLessons(false);
            }
        }

        // The state is shifted before updateHolder, because updateHolder reads this.state.
        this.previousState = this.state;
        this.state = state;
        updateHolder();
        attachHolder();
    }

    /**
     * 更新holder
     */
    public void updateHolder() {
        // The teacher side assigns a holder in every state except 4 with no current lesson. In
        // that case it shows a toast and keeps the old holder. The student side assigns one only
        // for 0, and for 3 or 4 when activeSchedule is set. Any other state re-attaches the
        // previous holder. A new holder is built on every tick that calls changeState.
        if (PageExtra.isTeacher()) {
            // 此处处理教师端
            switch (state) {
                case 3:
                    currentHolder = new ClassBeforeHolder(activity, activeSchedule);
                    break;
                case 4:
                    if (SenceDao.getCurrentLesson(activity) == null) {
                        ToastUtil.show(activity,"无正在上的课，等待界面刷新！");
                    } else {
                        currentHolder = new ClassIngHolder(activity);
                    }
                    break;
                default:
                    currentHolder = new ClassDefaultHolder(activity);
                    break;
            }
        } else {
            // 此处处理学生端
            switch (state) {
                case 0:
                    currentHolder = new TeacherHomeDefaultHolder(activity);
                    break;
                case 3:
                    if (activeSchedule != null) {
                        currentHolder = new ClassBeforeHolder(activity, activeSchedule);
                    }
                    break;
                case 4:
                    if (activeSchedule != null) {
                        currentHolder = new ClassIngHolder(activity);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 更新屏幕内容
     */
    public void attachHolder() {
        // Replaces whatever the container holds, so only one holder view is ever shown. Nothing
        // changes if no holder was ever built.
        if (currentHolder != null) {
            container.removeAllViews();
            container.addView(currentHolder.getRootView(), layoutParams);
        }
    }


    /**
     * 点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_lin_sence:
                    if (clickable) {
                    }
                    break;
            }

        }
    };


    /**
     * 有网络时同步数据
     */
    private void syncIfOnline() {
        // Without a network nothing is synced, and the tick still relies on local SenceDao data.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            reminderSync.syncAll();
        }
    }

    /**
     * 注册handler监听
     */
    private void registerHandlers() {
        // Push and time events are sent to this same handler, so they go through handleMessage
        // below.
        if (handler != null) {
            PushHandler.setHandler(handler);
            TimeReceiver.setHandler(handler);
        }
    }


    /**
     * 处理数据
     */
    private void handleData(Object obj) {

        // ClassInfo and NoticeMessage are ignored while in state 3 or 4, so they never replace a
        // lesson scene. Objects of any other type are ignored.
        if (obj instanceof ClassInfo) {// 班级
            if (state != 3 && state != 4) {
                classInfo = (ClassInfo)obj;
                changeState(2);
            }

        } else if (obj instanceof ClassroomInfo) {// 教室
            classroomInfo = (ClassroomInfo)obj;
            // 判断是否在上课时间
            ClassSchedule currentLesson = SenceDao.getCurrentLesson(activity);
            // A ClassroomInfo is applied only during a current lesson. Without one it returns
            // early and firstLaunch stays true.
            if (currentLesson == null) {
                return;
            } else {
                classroomInfo.setTeacher(currentLesson.getTeachName());
                // State 5 stops the tick from switching to 4 while the lesson is current. A next
                // lesson found on a later tick still switches to 3.
                changeState(5);
                // Sends only if activeSchedule was set by an earlier tick.
                sendClassroomBroadcast(5);
            }

            firstLaunch = false;
        } else if (obj instanceof NoticeMessage) {// 通知
            if (state != 3 && state != 4) {
                noticeMessage = (NoticeMessage)obj;
                changeState(1);
            }
        }


    }

    /**
     * Runs on the thread whose Looper the Handler() constructor captured, so every state change
     * and view swap happens there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1589:
                    // Switches to state 6 only when a pending remind exists. Otherwise the state
                    // is left as it is.
                    remindRecord = SenceDao.getPendingRemind(activity);
                    if (remindRecord != null) {
                        changeState(6);
                    }
                    break;
                case 7: {
                    // Once the activity is finishing or destroyed, no further 7 is posted and the
                    // loop ends.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        break;
                    }
                    // 安排下一次检查
                    handler.sendEmptyMessageDelayed(7, tickInterval);
                    // No lesson ahead: broadcast 0 and clear the active lesson. Only from state 4
                    // or 0 does it move to 6 (remind pending) or 0. Other scenes are kept.
                    if (SenceDao.hasNoUpcomingLesson(activity)) {
                        // Runs before activeSchedule is cleared. The first tick after a lesson
                        // sends type 0 with that lesson's details. Later ticks send nothing,
                        // because sendClassBroadcast needs activeSchedule.
                        sendClassBroadcast(0);
                        activeSchedule = null;
                        extras = null;
                        if ((state == 4) || (state == 0)) {
                            remindRecord = SenceDao.getPendingRemind(activity);
                            if (remindRecord != null) {
                                changeState(6);
                            } else {
                                changeState(0);
                            }
                        }
                    } else {
                        // A current lesson takes priority over the next one. It is re-applied on
                        // every tick, and state 5 blocks it.
                        currentSchedule = SenceDao.getCurrentLesson(activity);
                        if (currentSchedule != null) {
                            if (state != 5) {
                                activeSchedule = currentSchedule;
                                changeState(4);
                                sendClassBroadcast(4);
                            }
                        } else {
                            // With no current lesson, the next lesson is shown as state 3 and
                            // re-applied on each tick.
                            ClassSchedule nextLesson = SenceDao.getNextLesson(activity);
                            if (nextLesson != null) {
                                activeSchedule = nextLesson;
                                changeState(3);
                                sendClassBroadcast(3);
                            } else {
                                sendClassBroadcast(0);
                                activeSchedule = null;
                                extras = null;
                                if ((state == 4) || (state == 0)) {
                                    remindRecord = SenceDao.getPendingRemind(activity);
                                    if (remindRecord != null) {
                                        changeState(6);
                                    } else {
                                        changeState(0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                // Uses currentSchedule from the last tick but leaves activeSchedule unchanged, so
                // the broadcast reports whatever activeSchedule holds.
                case 17: {
                    if (currentSchedule != null) {
                        changeState(4);
                        sendClassBroadcast(4);
                    }
                }
                break;
                case 2:
                    handleData(msg.obj);
                    break;
                case 8:
                    // msg.obj must be a String or null. Any value other than "open" or "close"
                    // leaves currentDelay unchanged.
                    delayMode = (String)(msg.obj);
                    if ("open".equals(delayMode)) {
                        currentDelay = openDelay;
                    } else if ("close".equals(delayMode)) {
                        currentDelay = closeDelay;
                    }
                    break;

                case 16:
                    // Previous states 1 and 2 map to 0. Example: previousState 2 leads to
                    // changeState(0), so those scenes are never restored.
                    if (previousState == 2) {
                        previousState = 0;
                    }
                    if (previousState == 1) {
                        previousState = 0;
                    }
                    changeState(previousState);

                    break;
            }


        }


    };

    /**
     * 发送课程广播
     */
    private void sendClassBroadcast(int stateIndex) {
        // packageName is always added. "type" is added only for 0 or when a lesson is active, but
        // the intent is sent only when activeSchedule is non-null. The "action" extra is set only
        // for 3 and 4.
        Intent intent = new Intent();
        intent.setAction("com.obdera.yucaischoolphone.action.DATA");
        if (extras == null) {
            extras = new Bundle();
        } else {
            extras.clear();
        }

        extras.putString("packageName", activity.getPackageName());
        if (stateIndex == 0) {
            extras.putInt("type", stateIndex);
        }
        if (activeSchedule != null) {
            extras.putInt("type", stateIndex);
            extras.putInt("tDiff", timeDiff);
            extras.putString("startTime", activeSchedule.getStartTime());
            extras.putString("endTime", activeSchedule.getEndTime());
            extras.putString("course", activeSchedule.getSchoolCourseName());
            extras.putString("teacher", activeSchedule.getTeachName());
            if (stateIndex == 4) {
                extras.putString("action", "com.obdera.yucaischoolphone.action.IN_CLASS_DATA");
            } else if (stateIndex == 3) {
                extras.putString("action", "com.obdera.yucaischoolphone.action.BEFORE_CLASS_DATA");
            }

            intent.putExtras(extras);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * 发送教室广播
     */
    private void sendClassroomBroadcast(int stateIndex) {
        // Requires activeSchedule but reads classroomInfo, which handleData assigns just before
        // calling this method.
        if (activeSchedule != null) {
            Intent intent = new Intent();
            intent.setAction("com.obdera.yucaischoolphone.action.CLASSROOM");
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras.clear();
            }
            extras.putInt("type", stateIndex);
            extras.putString("teacher", classroomInfo.getTeacher());
            extras.putString("teacherId", classroomInfo.getTeacherId());
            extras.putString("siteCourseId", classroomInfo.getSiteCourseId());
            extras.putString("content", classroomInfo.getContent());
            extras.putString("action", "com.obdera.yucaischoolphone.action.CLASSROOM");
            extras.putString("packageName", activity.getPackageName());
            intent.putExtras(extras);
            activity.sendBroadcast(intent);
        }
    }

}
