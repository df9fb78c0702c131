/*
 * A screen that runs a group-task action through its stages: before start, grouping, scoring and
 * ended, kept as the int field status with values 0 to 3. The static start methods pass the action
 * id, prepare id and initial status as intent extras, which initViews reads, and initExtras then
 * sends the first request. Each group-list reply is parsed off the main thread and posted through
 * EventBusHelper. A @Subscriber method handles it by rebuilding the submitted and unsubmitted
 * group lists, their item views and the title button. The title button moves the stage on after
 * confirm dialogs and posts the new state through WebSocketHelper, while GroupMsg socket messages
 * change the stage or schedule a reload.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonActionStatusChange;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTMarkScoreMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGTStuSubmitAnswerMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.view.GroupTaskItemView;
import com.obdera.yucaischoolphone.golessons.widget.ActionRefreshView;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class GroupTaskAct extends BaseUIActivity {

    private static final String KEY_ACTION_PREPARE_ID = "prepareID";
    private static final String KEY_SERVER_CURRENT_TIME = "serverCurrentTime";
    private static final String KEY_IS_PREPARE = "isPrepare";
    private static final String KEY_ACTIVITY_ID = "actionId";
    private static final String KEY_STATUS = "status";
    /**
     * None of the three start methods puts this extra, so taskId is usually null, isTaskIdEmpty
     * holds, and requestGroupInfo builds its URL from prepareId.
     */
    private static final String KEY_TASK_ID = "taskId";
    /**
     * limitTime and beginTime are copied from each successful group-list reply and stay null until
     * the first one arrives; resumeCountdown reads them both after a reply and in onRestart.
     */
    private String limitTime;
    /**
     * Comes from the intent on startWithServerTime, and is overwritten by parseResult or
     * updateStartTimeFromMsg; each new value is handed to TimeUtils.saveServerGap.
     */
    private String serverCurrentTime;
    private String beginTime;
    private ExpandTextView expandTextView;
    private LinearLayout markProgressLayout;
    private TextView submitStudentNumberView;
    private TextView submitGroupNumberView;
    private LinearLayout hasSubmitLayout;
    private LinearLayout dontSubmitLayout;
    private SupportAntiChronometer antiChronometer;
    private String actionId;
    private ActionRefreshView refreshView;
    /**
     * Created lazily, both by the refresh click and by requestGroupInfoDelayed, so the two share
     * one message queue; onDestroy clears it so no queued reload runs after the screen is gone.
     */
    private Handler handler;
    private String prepareId;
    // 默认是0
    private int status = 0;
    private boolean isLoaded = false;
    //已提交小组标记[groupId:true]
    private HashMap<String, Boolean> submittedGroupMap = new HashMap<>();
    //未提交小组列表
    private ArrayList<GroupTaskBean> unsubmittedBeans = new ArrayList<>();
    //已提交小组列表
    private ArrayList<GroupTaskBean> submittedBeans = new ArrayList<>();
    //所有的小组信息
    private ArrayList<GroupTaskBean> allGroupBeans = new ArrayList<>();

    /**
     * Kept as the String form of the reply's teacher score percent; isScoreAllowed parses it with
     * a fallback of 50, and it is also forwarded to GroupAnswerContentAct.
     */
    private String teacherScorePercent;
    /**
     * Only meaningful inside fillSubmittedViews, where it is recomputed for each submitted group
     * just before that item's setData call.
     */
    private boolean isAnswerEnabled = false;
    /**
     * The student's own group, taken from the move-student reply; in the scoring stage a student's
     * own group is rendered with answering disabled.
     */
    private String targetGroupId;

    // 把已提交小组和对应的视图索引关联
    private HashMap<String, Integer> groupViewIndexMap = new HashMap<>();

    /**
     * Set by startLesson and cleared by the first successful group-list reply, which then shows
     * the "活动开始" toast once; requestActionStatus's error path also clears it.
     */
    private boolean isFirstLoad = false;
    /**
     * When true, initViews hides the title bar's right button, so none of the stage changes in
     * onRightClick can be reached.
     */
    private boolean isPrepare;

    private String taskId;
    /**
     * Becomes true when a cached answer key for this user exists or the group-answer reply has a
     * non-empty user answer; nothing in this class sets it back to false.
     */
    private boolean hasSubmittedAnswer = false;
    /**
     * Makes the group-answer subscriber act only on the first reply it receives, so it triggers at
     * most one follow-up group-list request.
     */
    private boolean isAnswerRequested = false;

    /**
     * isPrepare is not put, so initViews reads it as false and shows the right button;
     * serverCurrentTime is left null.
     */
    public static void start(Context context, String actionId, int status, String prepareID) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra(KEY_ACTIVITY_ID, actionId);
        intent.putExtra(KEY_ACTION_PREPARE_ID, prepareID);
        intent.putExtra(KEY_STATUS, status);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus isPrepare; true hides the stage-control button.
     */
    public static void startWithPrepare(Context context, String actionId, int status, String prepareID, boolean isPrepare) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra(KEY_IS_PREPARE, isPrepare);
        intent.putExtra(KEY_ACTIVITY_ID, actionId);
        intent.putExtra(KEY_ACTION_PREPARE_ID, prepareID);
        intent.putExtra(KEY_STATUS, status);
        context.startActivity(intent);
    }


    /**
     * Also hands over the server time, though initViews only stores it; saveServerGap is called
     * only when parseResult or updateStartTimeFromMsg obtains a time.
     */
    public static void startWithServerTime(Context context, String actionId, int status, String prepareID, String serverCurrentTime) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra(KEY_ACTIVITY_ID, actionId);
        intent.putExtra(KEY_ACTION_PREPARE_ID, prepareID);
        intent.putExtra(KEY_SERVER_CURRENT_TIME, serverCurrentTime);
        intent.putExtra(KEY_STATUS, status);
        context.startActivity(intent);
    }


    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_group_task, null);
    }

    @Override
    protected void initViews() {
        Logger2.logDebug(">] 分组任务");
        // All intent extras are read here; status defaults to 0 when the caller passed none.
        actionId = getIntent().getStringExtra(KEY_ACTIVITY_ID);
        status = getIntent().getIntExtra(KEY_STATUS, 0);
        prepareId = getIntent().getStringExtra(KEY_ACTION_PREPARE_ID);
        serverCurrentTime = getIntent().getStringExtra(KEY_SERVER_CURRENT_TIME);
        isPrepare = getIntent().getBooleanExtra(KEY_IS_PREPARE, false);
        taskId = getIntent().getStringExtra(KEY_TASK_ID);
        if (isPrepare) {
            // 预习状态
            titleBar.getRightView().setVisibility(View.GONE);
        } else {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }
        titleBar.setTitle("分组任务");
        // The button text is set to "开始" whatever the status; the first successful group-list
        // reply replaces it through updateActionButton in updateGroupViews.
        titleBar.getRightView().setText("开始");
    }

    @Override
    protected void initData() {
        super.initData();
        antiChronometer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
        expandTextView = findViewById(R.id.view_expand_textview);
        markProgressLayout = (LinearLayout) findViewById(R.id.ll_mark_progress);
        submitStudentNumberView = (TextView) findViewById(R.id.tv_submit_student_number);
        submitGroupNumberView = (TextView) findViewById(R.id.tv_submit_group_number);
        hasSubmitLayout = findViewById(R.id.ll_has_submit);
        dontSubmitLayout = findViewById(R.id.ll_dont_submit);
        refreshView = findViewById(R.id.ll_refresh);
    }

    @Override
    protected void initListeners() {
        // The layout is made visible for the scoring stage and hidden when the action ends, so
        // this click is reachable mainly while scoring.
        markProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonActionPartakeStudentAct.startBrainStorm(
                        GroupTaskAct.this,
                        actionId,
                        "7",
                        status,
                        prepareId,
                        false);
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh works only while grouping or scoring. The loading dialog is hidden when
                // a successful group-list reply arrives or the request fails.
                if (status == 1 || status == 2) {
                    LoadingDialog.show(activity, "刷新中...");
                    // The same handler is used by requestGroupInfoDelayed, whose
                    // removeCallbacksAndMessages(null) also cancels a refresh posted here.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // The request is sent 500 ms later. If a socket message arrives in that
                    // window, the debounced reload replaces it, and the success reply of that
                    // later request still dismisses the dialog.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                        }
                    }, 500);
                }
            }
        });
        // The countdown ending only shows a toast: status is unchanged, so the teacher still has
        // to end the stage with the title button.
        antiChronometer.setOnTimeCompleteListener(new SupportAntiChronometer.ClockListener() {
            @Override
            public void onTimeComplete() {
                // 倒计时结束也需要手动结束活动
                Toast.makeText(activity, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeUpdate(long countDownTime) {
            }
        });
    }

    @Override
    protected void initExtras() {
        // Only a teacher in the grouping stage sees the countdown; updateStatusViews hides it
        // again when the teacher enters scoring.
        if (status == 1 && PageExtra.isTeacher()) {
            antiChronometer.setVisibility(View.VISIBLE);
        } else if (status == 2 && !PageExtra.isTeacher()) {
            // A student opening the scoring stage first asks for their own group, passing their
            // uid as both userId and answerUid and null for the group ids. The group list is
            // requested only after that request ends, so targetGroupId and hasSubmittedAnswer are set
            // from a successful reply before fillSubmittedViews uses them. The early return avoids a second group-list
            // request.
            requestMoveStudent(null, PageExtra.getUid(), actionId, null, PageExtra.getUid(), prepareId, null);
            return;
        }
        // For status 2 this leaves the refresh view as the layout defines it, since
        // updateRefreshVisibility has no case for 2.
        updateRefreshVisibility(status);
        // When ActivityStateUtil.isStateTwoActive accepts the status, the progress layout is
        // shown, but only to a teacher.
        if (ActivityStateUtil.isStateTwoActive(status)) {
            showMarkProgressIfTeacher();
        }
        // 请求数据
        requestGroupInfo(prepareId, actionId, PageExtra.getUid());
    }

    /**
     * Status 2 falls into the default case and keeps the current visibility. So going from
     * grouping (visible) into scoring keeps refresh visible, while 0 and 3 hide it.
     */
    private void updateRefreshVisibility(int newStatus) {
        switch (newStatus) {
            case 0:
                refreshView.setVisibility(View.GONE);
                break;
            case 1:
                refreshView.setVisibility(View.VISIBLE);
                break;
            case 3:
                refreshView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed group-list requests are dropped here; otherwise they could run
        // requestGroupInfo after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // The list is reloaded on every return to the screen; the reply is handled asynchronously
        // by the subscriber, after the cached state check below has had a chance to change status.
        super.onRestart();
        // 重新获取小组回答人数列表
        requestGroupInfo(prepareId, actionId, PageExtra.getUid());
        // An ended action is never rolled back by cached state; only statuses 0 to 2 are checked
        // against the saved value.
        if (status != 3) {
            //判断再次进入是否分组操作结束
            String activityStateRest = AppPreferences.getInstance().getString(ActivityStateUtil.activityStateKey("3", actionId));
            // The saved state string is converted by WebSocketHelper.toStateCode; if it is not
            // numeric the NumberFormatException is caught and status stays as it was.
            try {
                if (StringUtils.isNotEmpty(activityStateRest)) {
                    int code = WebSocketHelper.toStateCode(activityStateRest);
                    if (status != code) {
                        status = code;
                        updateStatusViews(status);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // 恢复倒计时
        TimeUtils.resumeCountdown(beginTime, limitTime, status, antiChronometer, null);
    }


    /**
     * 清除所有列表
     */
    private void clearGroupLists() {
        // All four collections are appended to during a rebuild, so skipping this step would show
        // every group twice after the second reply.
        submittedGroupMap.clear();
        unsubmittedBeans.clear();
        submittedBeans.clear();
        allGroupBeans.clear();
    }

    /**
     * 更新小组提交情况
     */
    private void updateGroupViews() {
        // The order matters: collectSubmittedGroups fills submittedGroupMap, which classifyGroups
        // reads to split the remaining groups, and both fill methods read the finished lists.
        collectSubmittedGroups();
        //处理数据
        classifyGroups();
        fillUnsubmittedViews();
        fillSubmittedViews();
        updateActionButton(status);
    }

    /**
     * 把已经提交的小组作为标记
     */
    private void collectSubmittedGroups() {
        // The submitted beans are added here as the same instances held in allGroupBeans, so the
        // contains check in classifyGroups finds them and does not add them twice.
        for (final GroupTaskBean bean : allGroupBeans) {
            if (bean.isSubmited()) {
                submittedGroupMap.put(bean.getGroupId(), true);
                submittedBeans.add(bean);
            }
        }
    }

    /**
     * Rebuilds the submitted section from scratch and records each group's position in
     * groupViewIndexMap, matching its order in submittedBeans.
     */
    private void fillSubmittedViews() {
        hasSubmitLayout.removeAllViews();
        if (ListUtils.isNotEmpty(submittedBeans)) {
            int index = 0;
            for (final GroupTaskBean groupBean : submittedBeans) {
                GroupTaskItemView itemView = new GroupTaskItemView(this);
                // Outside scoring every submitted group is enabled. In scoring, with percent "0" a
                // teacher gets false, and with "60" true. A student gets false for their own group
                // or with percent "100", and with "60" they get true only if hasSubmittedAnswer is
                // set.
                if (status == 2) {
                    // 评分活动
                    if (PageExtra.isTeacher()) {
                        // 老师
                        isAnswerEnabled = isScoreAllowed(teacherScorePercent);
                    } else {
                        // 学生
                        if (groupBean.getGroupId().equals(targetGroupId)) {
                            isAnswerEnabled = false;
                        } else {
                            if (isScoreAllowed(teacherScorePercent)) {
                                if (hasSubmittedAnswer) {
                                    isAnswerEnabled = true;
                                } else {
                                    isAnswerEnabled = false;
                                }
                            } else {
                                isAnswerEnabled = false;
                            }
                        }

                    }
                } else {
                    // 分组活动
                    isAnswerEnabled = true;
                }
                itemView.setData(
                        groupBean,
                        status,
                        isAnswerEnabled,
                        actionId);
                // The listener reads status, teacherScorePercent, targetGroupId and
                // hasSubmittedAnswer when it is clicked, not when it is built, so later replies
                // change what is passed on.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入查看某个组提交的内容
                        GroupAnswerContentAct.start(GroupTaskAct.this,
                                actionId,
                                groupBean.getGroupId(),
                                groupBean.getGroupStudentNumber(),
                                status,
                                teacherScorePercent,
                                targetGroupId,
                                prepareId,
                                hasSubmittedAnswer);
                    }
                });
                // The index matches the group's position in submittedBeans, because the layout was
                // emptied before the loop.
                hasSubmitLayout.addView(itemView, index);
                groupViewIndexMap.put(groupBean.getGroupId(), index);
                index++;
            }
        }
    }

    /**
     * Unsubmitted groups are always rendered with answering disabled, whatever the stage.
     */
    private void fillUnsubmittedViews() {
        dontSubmitLayout.removeAllViews();
        if (ListUtils.isNotEmpty(unsubmittedBeans)) {
            for (final GroupTaskBean groupBean : unsubmittedBeans) {
                GroupTaskItemView itemView = new GroupTaskItemView(this);
                itemView.setData(
                        groupBean,
                        status,
                        false,
                        actionId);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // status is read at click time, so after the stage moves to scoring these
                        // items stop opening the member-change screen even before the list is
                        // redrawn.
                        if (status == 1) {
                            // 只有分组活动中才可以切换组员
                            GroupStudentListAct.startCanChangeGroup(activity, actionId, groupBean.getGroupId(), true);
                        }
                    }
                });
                dontSubmitLayout.addView(itemView);
            }
        }
    }

    /**
     * 根据是否已经回答对列表进行分类
     */
    private void classifyGroups() {
        // Any group missing from submittedGroupMap goes to unsubmittedBeans; the contains checks
        // prevent duplicates if the lists were not cleared first.
        for (GroupTaskBean groupBean : allGroupBeans) {
            if (submittedGroupMap.containsKey(groupBean.getGroupId())) {
                if (!submittedBeans.contains(groupBean)) {
                    submittedBeans.add(groupBean);
                }
            } else {
                if (!unsubmittedBeans.contains(groupBean)) {
                    unsubmittedBeans.add(groupBean);
                }
            }
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The button's behaviour depends only on status; updateActionButton keeps its text in step
        // with the same value.
        switch (status) {
            // status becomes 1 locally before the server answers; requestActionStatus puts it back
            // to 0 if the request fails.
            case 0:
                //开始分组
                startLesson();
                requestActionStatus();
                break;
            // When unsubmittedBeans is non-empty, the teacher must confirm twice: first the
            // unsubmitted warning, then the enter-scoring dialog.
            case 1:
                //结束分组
                // 看是否包含未回答的小组
                if (ListUtils.isNotEmpty(unsubmittedBeans)) {
                    // 还有小组未提交
                    confirmEndWithUnsubmitted();
                } else {
                    confirmEnterScoreStage();
                }
                break;
            case 2:
                //结束评分
                confirmEndAction();
                break;
            // Nothing happens at status 3; updateActionButton has already disabled the button
            // there.
            case 3:
                break;
            // Reached only for a status outside 0 to 3, for example one passed in the intent; it
            // resets the text and shows a toast but does not change status.
            default:
                titleBar.getRightView().setText("开始");
                Toast.makeText(this, "活动开始", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 请求开始活动状态
     */
    private void requestActionStatus() {
        // When this succeeds, the loading dialog opened by startLesson is closed by the group-list
        // subscriber, not here.
        WebSocketHelper.postActivityStateWithCallback(
                actionId,
                "1",
                prepareId,
                "3",
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The server time is stored before the list is requested, so the countdown
                        // resumed by the reply can use the new server gap.
                        parseResult(response);
                        requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                    }

                    @Override
                    public void onError() {
                        // This undoes startLesson: status goes back to 0, isFirstLoad is cleared,
                        // and the refresh view is hidden again.
                        status = 0;
                        isFirstLoad = false;
                        updateRefreshVisibility(status);
                        LoadingDialog.dismiss(activity);
                        Toast.makeText(activity, "开始活动失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 解析开始活动返回结果
     */
    private void parseResult(String response) {
        // Any exception, including malformed JSON or a null link in the getter chain, is
        // swallowed, and then serverCurrentTime and the saved gap keep their old values.
        GsonUtils gsonUtils = new GsonUtils();
        try {
            serverCurrentTime = gsonUtils.fromJson(response, GsonActionStatusChange.class).getMessageBody().getStartActivity().getCurrentTime();
            TimeUtils.saveServerGap(serverCurrentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLesson() {
        // Called both by the start button and by a teacher's start-state socket message; the
        // dialog stays up until a successful group-list reply or a failed request.
        LoadingDialog.show(this, "加载中。。。");
        status = 1;
        // 数据返回后提示活动开始
        isFirstLoad = true;
        updateRefreshVisibility(status);
    }

    /**
     * The parameter shadows the field. No branch ever calls setEnabled(true), so once a student
     * reaches scoring, or anyone reaches the ended stage, the button stays disabled on this
     * screen.
     */
    private void updateActionButton(int status) {
        switch (status) {
            case 0:
                titleBar.getRightView().setText("开始");
                break;
            case 1:
                titleBar.getRightView().setText("结束活动");
                break;
            case 2:
                if (PageExtra.isTeacher()) {
                    titleBar.getRightView().setText("结束评分");
                } else {
                    titleBar.getRightView().setText("评分阶段");
                    titleBar.getRightView().setEnabled(false);
                }
                break;
            case 3:
                if (PageExtra.isTeacher()) {
                    titleBar.getRightView().setText("已结束");
                    titleBar.getRightView().setEnabled(false);
                } else {
                    titleBar.getRightView().setText("已结束");
                    titleBar.getRightView().setEnabled(false);
                }
                break;
            default:
                titleBar.getRightView().setText("开始");
                break;
        }
    }

    /**
     * Besides the button, stage 2 shows the score progress and hides the teacher's countdown, and
     * stage 3 hides the progress.
     */
    private void updateStatusViews(int status) {
        updateActionButton(status);
        switch (status) {
            case 2:
                markProgressLayout.setVisibility(View.VISIBLE);
                if (PageExtra.isTeacher()) {
                    antiChronometer.setVisibility(View.GONE);
                }
                break;
            case 3:
                // 评分结束
                markProgressLayout.setVisibility(View.GONE);
                // 清除活动缓存信息
                final AppPreferences appPreferences = AppPreferences.getInstance();
                // Removing the cached state means a later onRestart finds nothing to reapply for
                // this action.
                appPreferences.removeKey(ActivityStateUtil.activityStateKey("3", actionId));
                break;
            default:
                break;
        }
    }


    /**
     * 结束小组分组
     */
    public void confirmEnterScoreStage() {
        // Also reached from confirmEndWithUnsubmitted. The stage changes only when the exit button
        // is pressed, and cancelling leaves status at 1.
        final ExitDialog exitDialog = new ExitDialog(this.activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("结束活动后进入评分阶段， 学生将不能继续作答？");
        contentView.exitButton.setText("进入评分");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local stage changes first and the state is then posted without a callback.
                // The list reload that follows is handled under status 2, so the submitted items
                // are rebuilt with scoring-stage enabling.
                enterScoreStage();
                //发送评分状态
                WebSocketHelper.postActivityState(actionId, "2", prepareId, "3");
                // 刷新数据
                requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

    /**
     * The refresh view keeps its current visibility, because updateRefreshVisibility ignores
     * status 2.
     */
    private void enterScoreStage() {
        //进入评分阶段
        status = 2;
        updateStatusViews(status);
        updateRefreshVisibility(status);
    }

    /**
     * 确认结束所有活动
     */
    public void confirmEndAction() {
        // The "0" state posted here is the same value that the GroupMsg subscriber treats as the
        // end of the action.
        final ExitDialog exitDialog = new ExitDialog(this.activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("确定结束评分？");
        contentView.exitButton.setText("确定");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is set to 3 locally before the state is posted, and no reload is
                // requested here.
                endAction();
                // 发送结束评分消息
                WebSocketHelper.postActivityState(actionId, "0", prepareId, "3");
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

    /**
     * Sets stage 3, which hides the progress layout and the refresh view and clears the cached
     * state.
     */
    private void endAction() {
        status = 3;
        updateStatusViews(status);
        updateRefreshVisibility(status);
    }


    /**
     * Each delayed call cancels everything pending on the handler and schedules a new request 2 s
     * later. Socket messages at 0 s, 1 s and 1.5 s therefore produce one request at about 3.5 s.
     */
    private void requestGroupInfoDelayed(final String prepareId, final String actionId, final String userId, boolean isDelay) {
        if (handler == null) {
            handler = new Handler();
        }
        if (isDelay) {
            // This clears every callback on the shared handler, including a refresh-button request
            // posted within the last 500 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestGroupInfo(prepareId, actionId, userId);
                }
            }, 2000);
        } else {
            requestGroupInfo(prepareId, actionId, userId);
        }
    }

    /**
     * 获取分组信息（包括组别，组数，组员等信息)
     */
    private void requestGroupInfo(final String prepareId, final String actionId, final String userId) {
        String url;
        // With a taskId the URL uses taskId and an empty prepare id; otherwise it uses prepareId.
        if (isTaskIdEmpty()) {
            url = new LessonRequestBuilder().getGroupInfoUrl(prepareId, actionId, userId);
        } else {
            url = new LessonRequestBuilder().getGroupInfoUrl("", actionId, userId, taskId);
        }
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // The JSON is parsed on a new thread, and the result is delivered through
                // EventBusHelper to the GsonGTGroupInfoList subscriber.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonUtils gsonUtils = new GsonUtils();
                        GsonGTGroupInfoList gsonGroupList = gsonUtils.fromJson(response, GsonGTGroupInfoList.class);
                        EventBusHelper.post(gsonGroupList);
                    }
                }).start();
            }

            @Override
            public void onError() {
                // A failed request keeps the screen open with its old lists; only a reply whose
                // code is not accepted finishes the activity.
                LoadingDialog.dismiss(activity);
                Toast.makeText(activity, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList gsonGTGroupInfoList) {
        // The reply is used only when ActivityStateUtil.isFlagSet accepts its code; otherwise the
        // screen shows a toast and closes.
        if (ActivityStateUtil.isFlagSet(gsonGTGroupInfoList.getCode())) {
            LoadingDialog.dismiss(activity);
            //状态正常
            // 获取老师的评分占比
            teacherScorePercent = String.valueOf(gsonGTGroupInfoList.getTeacherScorePercent());
            // Only the lists are cleared below; teacherScorePercent is already replaced, so the
            // item views built next see the new percent.
            LogUtil.i("---" + gsonGTGroupInfoList.toString());
            //更新页面展示
            // 先清空列表和集合
            clearGroupLists();
            // 保存开始结束时间
            beginTime = gsonGTGroupInfoList.getBeginTime();
            // These two values feed resumeCountdown here and in onRestart.
            limitTime = gsonGTGroupInfoList.getLimitTime();
            expandTextView.setTitle(gsonGTGroupInfoList.getTheme());
            expandTextView.setContent(gsonGTGroupInfoList.getInstructions());
            // The attachment row is shown only when both the file path and the suffix are
            // non-empty.
            if (StringUtils.isNotEmpty(gsonGTGroupInfoList.filePath)
                    && StringUtils.isNotEmpty(gsonGTGroupInfoList.suffix)) {
                expandTextView.setLocationVisibility(true);
                expandTextView.setAccessory(this, gsonGTGroupInfoList.suffix, gsonGTGroupInfoList.filePath, gsonGTGroupInfoList.fileName, taskId, "", "");
            } else {
                expandTextView.setLocationVisibility(false);
            }
            // 构建小组列表
            allGroupBeans = buildGroupBeans(gsonGTGroupInfoList);
            // allGroupBeans was just replaced by a new list, so updateGroupViews classifies only
            // the groups from this reply.
            updateGroupViews();
            updateSubmitCount(gsonGTGroupInfoList.getGroupScoreNum(),
                    gsonGTGroupInfoList.getGroupUserNum());

            // True only after startLesson, so the start toast and the button update happen once
            // per start.
            if (isFirstLoad) {
                LoadingDialog.dismiss(this);
                isFirstLoad = false;
                updateActionButton(status);
                Toast.makeText(this, "活动开始", Toast.LENGTH_SHORT).show();
            }
            // 恢复倒计时
            TimeUtils.resumeCountdown(beginTime, limitTime, status, antiChronometer, null);
        } else {
            // 解析出现问题
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            // Closing the screen on an unaccepted code also ends the waiting chain begun in
            // initExtras.
            finish();
        }
    }


    /**
     * The progress layout is shown only for a teacher; a student's visibility is left as it was.
     */
    private void showMarkProgressIfTeacher() {
        if (PageExtra.isTeacher()) {
            markProgressLayout.setVisibility(View.VISIBLE);
        }
    }


    private void updateSubmitCount(String commitedNum, String groupNum) {
        // The count is shown only to a teacher in scoring, for example "已评分人数 3/12" for a score
        // count of 3 and a user count of 12.
        if (PageExtra.isTeacher() && status == 2) {
            showMarkProgressIfTeacher();
            submitStudentNumberView.setText("已评分人数 " + commitedNum + "/" + groupNum);
        }
    }

    /**
     * Static and independent of screen state; it turns each result entry into a GroupTaskBean and
     * keeps the order of the reply.
     */
    public static ArrayList<GroupTaskBean> buildGroupBeans(GsonGTGroupInfoList gsonGroupList) {
        ArrayList<GroupTaskBean> groupBeans = new ArrayList<>();
        if (ListUtils.isNotEmpty(gsonGroupList.getResultList())) {
            for (GsonGTGroupInfoList.ResultListEntity resultListEntity : gsonGroupList.getResultList()) {
                GroupTaskBean groupBean = new GroupTaskBean();
                // Groups whose groupStudent value is "0" or empty are left out, so they show in
                // neither section.
                if ("0".equals(resultListEntity.getGroupStudent()) || TextUtils.isEmpty(resultListEntity.getGroupStudent())) {
                    // 跳过没有组员人数的小组
                    continue;
                }
                groupBean.setGroupMaxStudentNumber(resultListEntity.getGroupStudent());
                groupBean.setGroupId(resultListEntity.getGroupNo());
                // The display name is the group number followed by "组", for example "2" becomes
                // "2组".
                groupBean.setGroupName(resultListEntity.getGroupNo() + "组");
                groupBean.setGroupStudentNumber(resultListEntity.getUserNum());
                // Only the exact string "1" marks a group as submitted; any other value leaves the
                // bean's default.
                if ("1".equals(resultListEntity.getIsAnswer())) {
                    // 已经回答了
                    groupBean.setSubmited(true);
                }
                // 设置小组得分
                try {
                    // A null or non-numeric score throws NumberFormatException, which is caught,
                    // so setMarkScore is skipped and the bean keeps its default score.
                    groupBean.setMarkScore(Integer.valueOf(resultListEntity.getGroupScore()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                groupBean.setGetCoins(resultListEntity.getSetCoins());
                groupBeans.add(groupBean);
            }
        }
        return groupBeans;
    }

    /**
     * 请求学生所在的小组信息
     */
    private void requestMoveStudent(String stuId, String userId, String actionId, String fromGroupId, String answerUid, String prepareId, String toGroupId) {
        // Called only from initExtras, for a student entering scoring, with null for stuId and
        // both group ids; the reply tells which group the student is in.
        Map<String, String> paramsMap = new LessonRequestBuilder()
                .buildMoveStudentParams(stuId, userId, actionId, fromGroupId, answerUid, prepareId, toGroupId);
        HttpHelper.postWithoutTag(new LessonRequestBuilder().getMoveStudentToNewGroupUrl(), paramsMap, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new GsonUtils().fromJson(response, GsonGTMoveStuToOtherGroup.class));
                    }
                }).start();
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "获取小组信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                // The fields are used because the parameters shadow them. Even on failure the list
                // is still loaded, and then targetGroupId and hasSubmittedAnswer keep their
                // defaults.
                requestGroupInfo(GroupTaskAct.this.prepareId, GroupTaskAct.this.actionId, PageExtra.getUid());
            }
        });
    }

    /**
     * 接收最新小组信息，判断是否提交了作答
     */
    @Subscriber
    private void onReponseEventBus(GsonGTMoveStuToOtherGroup gsonGTMoveStuToOtherGroup) {
        // An accepted code continues the chain started in initExtras; any other code means the
        // student is not in a group, and the screen closes.
        if (ActivityStateUtil.isFlagSet(gsonGTMoveStuToOtherGroup.getCode())) {
            // 获取到所在小组，走评分流程
            targetGroupId = gsonGTMoveStuToOtherGroup.getMessageBody().getToGroup();
            // 取是否提交作答
            if (StringUtils.isNotEmpty(AppPreferences.getInstance().getString(
                    ActionCacheUtil.buildKey(
                            "3",
                            PageExtra.getCurrentLessonPrepareID(),
                            actionId,
                            PageExtra.getUid())))) {
                // 已经提交
                hasSubmittedAnswer = true;

                // A cached answer is taken as proof enough, so the group-answer request is
                // skipped.
                requestGroupInfo(prepareId, actionId, PageExtra.getUid());
            } else {
                // 没有提交
                requestGroupAnswer(targetGroupId, actionId, PageExtra.getUid(), prepareId);
            }
        } else {
            Toast.makeText(activity, "您未参加分组任务活动", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Either outcome ends in a group-list request: the subscriber sends it after a success, and
     * onError sends it directly.
     */
    private void requestGroupAnswer(String groupId, String actionId, String userId, String prepareId) {
        HttpHelper.get(new LessonRequestBuilder()
                        .getGroupSubmitContentByPrepareUrl(groupId, actionId, userId, prepareId),
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EventBusHelper.post(new GsonUtils().fromJson(response, GsonGTGetGroupAnswerContent.class));
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        requestGroupInfo(GroupTaskAct.this.prepareId, GroupTaskAct.this.actionId, PageExtra.getUid());
                    }
                });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent gsonGTGetGroupAnswerContent) {
        // Only the first reply is processed; later ones neither change hasSubmittedAnswer nor
        // request the list again.
        if (!isAnswerRequested) {
            isAnswerRequested = true;
            // hasSubmittedAnswer is set only when the code is accepted and the user answer is
            // non-empty; in every other case the list is still requested.
            if (ActivityStateUtil.isFlagSet(gsonGTGetGroupAnswerContent.getCode())) {
                // 有回答,只需要判断是否有内容
                if (StringUtils.isNotEmpty(gsonGTGetGroupAnswerContent.getUserAnswer())) {
                    hasSubmittedAnswer = true;
                }
            }

            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
        }
    }

    /**
     * An unparseable percent falls back to 50. A teacher is blocked only at exactly 0, and a
     * student only at exactly 100: "30" allows both, "100.0" blocks the student, and "abc" allows
     * both.
     */
    private boolean isScoreAllowed(String teacherScorePercent) {
        float scorePercent = 50;
        try {
            scorePercent = Float.parseFloat(teacherScorePercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The comparisons use exact float equality, so for a student a value such as "99.9" still
        // allows scoring.
        if (PageExtra.isTeacher()) {
            if (scorePercent == 0) {
                return false;
            }
        } else {
            if (scorePercent == 100) {
                return false;
            }
        }
        return true;
    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg groupMsg) {
        //判断长连接消息，接收活动状态改变消息
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        // A state message for this action with state "0" ends the action here; the branches after
        // it are tried only when that does not match.
        SocketActionStateMsg gttActionStateMsg = SocketActionStateMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
        // The list is requested before status becomes 3, but its reply is handled later, so the
        // rebuild runs under status 3.
        if (gttActionStateMsg != null && "0".equals(gttActionStateMsg.getState())) {
            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
            status = 3;
            updateActionButton(status);
            //结束分组,评分状态
            markProgressLayout.setVisibility(View.GONE);
            // 学生
            if (!PageExtra.isTeacher()) {
                // Removing the student's cached answer key means a later visit no longer finds a
                // stored answer in the move-student subscriber.
                AppPreferences.getInstance().removeKey(
                        ActionCacheUtil.buildKey(
                                "3",
                                PageExtra.getCurrentLessonPrepareID(),
                                actionId,
                                PageExtra.getUid()));
            }
        } else if (WebSocketHelper.isMessageType("fz_changeGroup", groupMsg.getContent())) {
            // 学生更换组
            SocketGTStuJoinGroupMsg socketGTStuJoinGroupMsg = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
            // Each of the change, submit and score messages, when it belongs to this action,
            // schedules the debounced 2 s reload instead of requesting at once.
            if (socketGTStuJoinGroupMsg != null) {
                requestGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }
        } else if (WebSocketHelper.isMessageType("fz_content_change", groupMsg.getContent())) {
            // 组提交了作答
            SocketGTStuSubmitAnswerMsg socketGTStuSubmitAnswerMsg = SocketGTStuSubmitAnswerMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
            if (socketGTStuSubmitAnswerMsg != null) {
                requestGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }
        } else if (WebSocketHelper.isMessageType("fz_score", groupMsg.getContent())) {
            // 组评分改变
            SocketGTMarkScoreMsg socketGTMarkScoreMsg = SocketGTMarkScoreMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
            if (socketGTMarkScoreMsg != null) {
                requestGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }
        }
        // handleActionStateMsg runs for every message, so an end-state message is handled both
        // above and there, where a student also gets endAction.
        if (handleActionStateMsg(groupMsg)) {

        }
    }


    /**
     * 接收到活动状态改变的消息
     */
    private boolean handleActionStateMsg(GroupMsg msg) {
        // Returns true for any state message belonging to this action, including states that no
        // branch below acts on.
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (stateMsg != null) {
            // A teacher reacts to start ("1") and scoring ("2") messages, and a student only to
            // the end ("0") message.
            if (PageExtra.isTeacher()) {
                if ("1".equals(stateMsg.getState())) {
                    startLesson();
                    updateStartTimeFromMsg(msg);
                    // 更新列表
                    requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                } else if ("2".equals(stateMsg.getState())) {
                    // 分组结束，评分阶段
                    enterScoreStage();
                }
            } else {
                // 学生
                if ("0".equals(stateMsg.getState())) {
                    endAction();
                }
            }
            // Entering scoring from a message requests no reload, so the items keep their
            // grouping-stage settings until the next list reply.
            return true;
        }
        return false;
    }

    /**
     * 更新服务器时间
     */
    private void updateStartTimeFromMsg(GroupMsg msg) {
        // The message content is parsed directly as MessageBodyEntity, one level lower than in
        // parseResult; any failure leaves the previous server time and gap.
        GsonUtils gsonUtils = new GsonUtils();
        try {
            serverCurrentTime = gsonUtils.fromJson(msg.getContent(), GsonActionStatusChange.MessageBodyEntity.class).getStartActivity().getCurrentTime();
            TimeUtils.saveServerGap(serverCurrentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTaskIdEmpty() {
        // TextUtils.isEmpty is true for both null and "", so either one selects the prepareId URL.
        return TextUtils.isEmpty(taskId);
    }


    /**
     * Confirming here opens the enter-scoring dialog rather than changing status, so scoring
     * starts only after that second confirmation.
     */
    public void confirmEndWithUnsubmitted() {
        final ExitDialog exitDialog = new ExitDialog(this.activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("还有小组未提交作答，确定要结束作答进入评分阶段吗？");
        contentView.exitButton.setText("确定");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is shown before this one is dismissed; cancelling the second
                // dialog still leaves status at 1.
                confirmEnterScoreStage();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(true);
    }

}
