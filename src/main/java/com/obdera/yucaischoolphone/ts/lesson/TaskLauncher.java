/*
 * Opens the right screen for a task entry based on its task type, detail type, status, the
 * caller's type tag and the user's role. For task type "2", detail types "1" to "4" route to the
 * vote, brainstorm, group and in-class test screens. With type "AttendClassAdapter" those screens
 * open directly in mode 3; otherwise a dispatch method chooses by status and role. Other task
 * types send teachers to a result screen and students to the task detail. Students' openings are
 * also reported to a statistics endpoint through submitRecord, and any exception thrown while
 * routing ends in a "task open failed" toast.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.content.Context;
import android.content.Intent;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.TaskGroupTaskAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ApiRequestBuilder;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList.TaskListEntity;
import com.obdera.yucaischoolphone.prepare.ui.OtherTaskResultActivity;
import com.obdera.yucaischoolphone.prepare.ui.TaskDetailActivity;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.sign.StatisticsActivity;

public class TaskLauncher {
    public static void openTask(Context context, TaskListEntity data, String source) {
        // The null type never matches "AttendClassAdapter", so this overload always goes through
        // the status-based dispatch methods.
        openTask(context, data, null, source);
    }

    public static void openTask(Context context, TaskListEntity data, String type, String source) {
        String detailId = data.getDetailID();
        try {
            // A null task type ID throws here and is caught by the outer handler, which shows the
            // failure toast.
            if (data.getTaskTypeID().equals("2")) {
                String detailType = data.getType();
                String currStatus = data.getCurStatus();
                int currentStatus = 0;
                try {
                    // A null or non-numeric status makes parseInt throw NumberFormatException, so
                    // currentStatus stays 0 and routing continues with that value.
                    currentStatus = Integer.parseInt(currStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if ("1".equals(detailType)) {
                    //投票任务
                    submitRecord(data.getDailyTaskID(), "1_" + data.getDetailID(), source);
                    if ("AttendClassAdapter".equals(type)) {
                        VoteAskMainAct.startFromTask(context, detailId, 3, "", data.getDailyTaskID());
                    } else {
                        dispatchVoteTask(context, data, currentStatus, source);
                    }
                } else if ("2".equals(detailType)) {
                    //风暴任务
                    submitRecord(data.getDailyTaskID(), "2_" + data.getDetailID(), source);
                    if ("AttendClassAdapter".equals(type)) {
                        BrainStormAct.startMarked(context, detailId, 3, data.getDailyTaskID(), data.getCourseID(),
                                "1".equals(data.getIsScore()));
                    } else {
                        dispatchBrainStormTask(context, data, currentStatus, source);
                    }
                } else if ("3".equals(detailType)) {
                    //小组任务
                    submitRecord(data.getDailyTaskID(), "3_" + data.getDetailID(), source);
                    if ("AttendClassAdapter".equals(type)) {
                        TaskGroupTaskAct.start(context, detailId, 3, data.getDailyTaskID(),
                                "1".equals(data.getIsScore()), data.getCourseID(), "");
                    } else {
                        dispatchGroupTask(context, data, currentStatus, source);
                    }
                } else if ("4".equals(detailType)) {
                    //当堂测
                    if ("AttendClassAdapter".equals(type)) {
                        // The cached answer-state key for this test is removed before the question
                        // screen opens. Unlike the other detail types, this branch sends no
                        // record.
                        AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailId);
                        openDoQuestion(context, currentStatus, detailId, data.getDailyTaskID(),
                                data.getBoardID(), data.getCwID());
                    } else {
                        // Outside the attend-class list, the test is recorded first and then
                        // routed by status.
                        submitRecord(data.getDailyTaskID(), "4_" + data.getDetailID(), source);
                        dispatchTestTask(context, data, currentStatus, source);
                    }
                }
            } else {
                if (PageExtra.isTeacher()) {
                    OtherTaskResultActivity.start(context, data);
                } else {
                    // Tasks of other types are recorded with an empty record key.
                    submitRecord(data.getDailyTaskID(), "", source);
                    openTaskDetail(context, data, source);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "任务打开失败");
        }
    }

    private static void openTaskDetail(Context context, TaskListEntity entity, String source) {
        TaskDetailActivity.start(context, entity, source);
    }

    /**
     * The status checks run in the order one, two, zero, and the first match wins. A status
     * matching none of them opens nothing. In states one and two, students get the task detail. In
     * state two, teachers get the participant list with action type "1". State zero opens the vote
     * screen in mode 3 for both roles.
     */
    private static void dispatchVoteTask(Context context, TaskListEntity data, int currentStatus, String source) {
        String detailId = data.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateOne(currentStatus)) {
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateTwo(currentStatus)) {
            if (isTeacher) {
                LessonActionPartakeStudentAct.startWithTask(context, detailId, "1", "1", 1, data.getDailyTaskID(), "");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateZero(currentStatus)) {
            LogUtil.log("---" + detailId + "-3-" + data.getDailyTaskID());
            VoteAskMainAct.startFromTask(context, detailId, 3, "", data.getDailyTaskID());
        }
    }

    /**
     * Follows the same status order as the vote dispatch, but a teacher in state two opens the
     * brainstorm screen in mode 1. State zero opens it in mode 3 for both roles, passing whether
     * isScore is "1".
     */
    private static void dispatchBrainStormTask(Context context, TaskListEntity data, int currentStatus, String source) {
        String detailId = data.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateOne(currentStatus)) {
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateTwo(currentStatus)) {
            if (isTeacher) {
                BrainStormAct.startMarked(context, detailId, 1, data.getDailyTaskID(), data.getCourseID(),
                        "1".equals(data.getIsScore()));
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateZero(currentStatus)) {
            BrainStormAct.startMarked(context, detailId, 3, data.getDailyTaskID(), data.getCourseID(),
                    "1".equals(data.getIsScore()));
        }
    }

    /**
     * Follows the same status order as the vote dispatch. Teachers in state two open the group
     * task in mode 1, and state zero opens it in mode 3 for both roles.
     */
    private static void dispatchGroupTask(Context context, TaskListEntity data, int currentStatus, String source) {
        String detailId = data.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateOne(currentStatus)) {
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateTwo(currentStatus)) {
            if (isTeacher) {
                TaskGroupTaskAct.start(context, detailId, 1, data.getDailyTaskID(),
                        "1".equals(data.getIsScore()), data.getCourseID(), "");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateZero(currentStatus)) {
            LogUtil.log("---" + detailId + "--3" +
                    data.getDailyTaskID() + "--" + "1".equals(data.getIsScore()) + "--" + data.getCourseID());
            TaskGroupTaskAct.start(context, detailId, 3, data.getDailyTaskID(),
                    "1".equals(data.getIsScore()), data.getCourseID(), "");
        }
    }

    /**
     * Follows the same status order as the other dispatches. In state two, teachers get the
     * participant list with action type "4". In state zero, teachers get the result statistics
     * page, while students have the cached answer key removed and then open the question screen.
     */
    public static void dispatchTestTask(Context context, TaskListEntity data, int currentStatus, String source) {
        String detailId = data.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        if (ActivityStateUtil.isStateOne(currentStatus)) {
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateTwo(currentStatus)) {
            if (isTeacher) {
                LessonActionPartakeStudentAct.startWithTask(context, detailId, "4", "1", 1, data.getDailyTaskID(), "");
            } else {
                openTaskDetail(context, data, source);
            }
        } else if (ActivityStateUtil.isStateZero(currentStatus)) {
            if (isTeacher) {
                openStatistics(context, detailId, data.getTheme(), data.getDailyTaskID());
            } else {
                AppPreferences.getInstance().removeKey("action_lesson_test_4_" + detailId);
                openDoQuestion(context, currentStatus, detailId, data.getDailyTaskID(), data.getBoardID(), data.getCwID());
            }
        }
    }

    public static void openStatistics(Context context, String detailId, String theme, String dailyTaskId) {
        // The intent is built from the application context but started through the caller's
        // context.
        Intent it = new Intent(BaseApplication.appContext, StatisticsActivity.class);
        it.putExtra("title", "随堂测结果");
        it.putExtra("url", new LessonRequestBuilder().getLessonTestResultTaskUrl(detailId, theme, dailyTaskId));
        it.putExtra("actionId", detailId);
        context.startActivity(it);
    }

    /**
     * 打开答题界面
     */
    public static void openDoQuestion(Context context, int status, String detailId, String dailyTaskId, String boardID, String cwID) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        // The NEW_TASK flag lets a caller whose context is not an activity start the question
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", detailId);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", status);
        intent.putExtra("taskId", dailyTaskId);
        intent.putExtra("cwID", cwID);
        RecordBean recordBean = new RecordBean();
        recordBean.setBoardId(boardID);
        // The record bean carries only the board ID.
        intent.putExtra("recordBean", recordBean);
        context.startActivity(intent);
    }

    /**
     * Sends a statistics report only for non-teachers, built by reportStatistics with code 11, the
     * daily task ID, the record key and the source. The request has a 20 000 ms timeout, and its
     * outcome does not change what the callers open.
     */
    public static void submitRecord(String dailyTaskId, String recordKey, String source) {
        if (!PageExtra.isTeacher()) {
            ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder();
            String temp = apiRequestBuilder.reportStatistics(11, dailyTaskId, recordKey, source);
            HttpHelper.getWithTimeout(temp, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();
                }

                @Override
                public void onError() {

                }
            }, 20000);
        }
    }
}
