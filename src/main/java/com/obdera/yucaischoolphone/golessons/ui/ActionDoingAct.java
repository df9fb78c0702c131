/*
 * Runs the teacher's screen for a classroom activity that is in progress: type "1" is titled as a
 * survey or questionnaire, and type "4" as an in-class test. The launch helpers put the ids and
 * the time limit into the Intent, initViews reads them back, and initExtras sets the title and
 * loads the state. In resume mode the state comes over HTTP: the JSON is parsed on a background
 * thread and posted to the event bus, where the @Subscriber method for that type updates the
 * countdown and the submitted/total counter. Socket GroupMsg events raise the counter or trigger a
 * refetch, and an action-state message with state "0" opens the result screen. Without resume mode
 * the countdown simply runs from limitTime minutes.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonLessonTestGoing;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskGoing;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketLTStuSubmitMsg;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketVoteAskStuSubmitAnswerMsg;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.widget.ActionRefreshView;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import org.simple.eventbus.Subscriber;

/**
 * 课堂活动的默认进行界面
 */
public class ActionDoingAct extends BaseUIActivity {

    /**
     * Only "1" and "4" are handled anywhere in this class; any other value gets no title, no state
     * load and no socket handling.
     */
    private String actionType;
    private String actionId;
    private String actionName;
    private String limitTime;
    /**
     * Stays true unless the launching Intent says otherwise. When true, state is fetched from the
     * server; when false, a local countdown runs from limitTime.
     */
    private boolean needResumeGoing = true;
    private String prepareId;
    /**
     * Starts at 1. resumeCountdown only starts the clock when this is 1, and onRestart replaces it
     * with the code read from the stored activity state.
     */
    private int actionStatus = 1;
    private String startTime;
    private String currentDate;
    private SupportAntiChronometer chronometer;
    private TextView submitNumText;
    private int joinNum = 0;
    private int totalNum = 0;
    /**
     * Set after the teacher ends the activity through the dialog. A later socket or restart
     * trigger then makes openActionResult(true) return at once, so the result is not opened a
     * second time.
     */
    private boolean actionEnded = false;
    private ActionRefreshView refreshView;
    /**
     * Created lazily and shared by the refresh delay and the delayed test request, so clearing its
     * callbacks cancels both.
     */
    private Handler handler;
    private static final String TAG = ActionDoingAct.class.getSimpleName();
    LinearLayout partakeLayout;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_action_doing, null);
    }

    /**
     * Sets no isNeedResumeGoing extra, so the screen runs in resume mode. It also sets no
     * prepareID, which leaves prepareId null for openActionResult.
     */
    public static void launch(Context context, String actionId, String actionType, String limitTime, String actionName) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        context.startActivity(intent);
    }

    public static void launchResume(Context context, String actionId, String actionType,
                                    String limitTime, boolean isNeedResumeGoing, String actionName) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        intent.putExtra("isNeedResumeGoing", isNeedResumeGoing);
        context.startActivity(intent);
    }

    /**
     * The only launcher that passes prepareID, which openActionResult forwards in the websocket
     * state post and to the vote result screen.
     */
    public static void launchWithPrepare(Context context, String actionId, String actionType,
                                         String limitTime, boolean isNeedResumeGoing, String actionName, String prepareID) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        intent.putExtra("isNeedResumeGoing", isNeedResumeGoing);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        actionType = getIntent().getStringExtra("actionType");
        prepareId = getIntent().getStringExtra("prepareID");
        actionId = getIntent().getStringExtra("actionId");
        actionName = getIntent().getStringExtra("actionName");
        limitTime = getIntent().getStringExtra("limitTime");
        // The default is true, so launches without this extra fetch their state from the server.
        needResumeGoing = getIntent().getBooleanExtra("isNeedResumeGoing", true);
    }


    @Override
    protected void initData() {
        super.initData();

        chronometer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
        submitNumText = (TextView) findViewById(R.id.tv_submit_student_number);
        partakeLayout = (LinearLayout) findViewById(R.id.abc);
        // The student-list screen gets the current actionStatus and the lesson prepare id from
        // PageExtra, not the prepareId taken from the Intent.
        partakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonActionPartakeStudentAct.startPartake(ActionDoingAct.this, actionId,
                        actionType, actionStatus, PageExtra.getCurrentLessonPrepareID());
            }
        });
        refreshView = (ActionRefreshView) findViewById(R.id.ll_refresh);

    }

    @Override
    protected void initListeners() {
        // Shows a loading dialog and reloads after 500 ms. In local mode there is nothing to
        // fetch, so it only dismisses the dialog. In resume mode the dialog is dismissed by the
        // response subscriber or by onError.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(activity, "刷新中...");
                if (handler == null) {
                    handler = new android.os.Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (needResumeGoing) {
                            loadActionState(false);
                        } else {
                            LoadingDialog.dismiss(activity);
                        }
                    }
                }, 500);
            }
        });
        // Reaching zero only shows a toast. Nothing ends the activity automatically; the teacher
        // still has to press the right title button.
        chronometer.setOnTimeCompleteListener(new SupportAntiChronometer.ClockListener() {
            @Override
            public void onTimeComplete() {
                Toast.makeText(activity, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeUpdate(long milliU) {

            }
        });
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right view carries the text "结束" (end), set in updateActionHeader, and asks for
        // confirmation before ending.
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {// end the task
            @Override
            public void onClick(View v) {
                final ExitDialog dialog = new ExitDialog(activity);
                dialog.show();
                ExitDialog.ContentView contentView = dialog.getContentView();
                contentView.messageView.setText("确定结束活动并查看活动结果？");
                contentView.exitButton.setText("确定");
                dialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // openActionResult(false) runs first so it posts state "0" and opens the
                        // result. actionEnded is then set so that the echoed state-"0" socket
                        // message is ignored.
                        openActionResult(false);
                        actionEnded = true;
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
            }
        });
    }

    /**
     * fromUICtrlEvt is true when the end comes from a socket message or a state change found on
     * restart. In that case the state has already changed elsewhere, so nothing is posted. Type
     * "1" opens the vote-ask result screen and type "4" just finishes; both remove the stored
     * state key for this action.
     */
    private void openActionResult(boolean fromUICtrlEvt){

        if (fromUICtrlEvt && actionEnded) return;
        if ("1".equals(actionType)) {
            if (!fromUICtrlEvt) {
                WebSocketHelper.postActivityState(actionId,
                        "0", prepareId, "1");
            }
            VoteAskMainAct.startWithPrepare(this, actionId, 3, prepareId);
            AppPreferences.getInstance().removeKey(ActivityStateUtil.activityStateKey("1", actionId));
        } else if ("4".equals(actionType)) {
            if (!fromUICtrlEvt) {
                WebSocketHelper.postActivityState(actionId, "0", prepareId, "4");
            }
            closeActivity(this, actionId);
            AppPreferences.getInstance().removeKey(ActivityStateUtil.activityStateKey("4", actionId));
        }
    }

    private void closeActivity(Context context, String activityId) {
        finish();
    }

    @Override
    protected void initExtras() {
        updateActionHeader();
        loadActionState(false);
    }

    /**
     * isDelay only affects type "4"; survey state is always requested at once.
     */
    private void loadActionState(boolean isDelay){
        if (needResumeGoing) {
            if ("1".equals(actionType)) {
                requestVoteAskState(PageExtra.getCurrentLessonPrepareID(), actionId);
            } else if ("4".equals(actionType)) {
                requestLessonTestDelayed(PageExtra.getCurrentLessonPrepareID(), actionId, isDelay);
            }
        } else {
            // Local mode: a limitTime of "5" gives 5 × 60 = 300 seconds. A null or non-numeric
            // value throws NumberFormatException, which is caught, so no countdown starts.
            chronometer.setMMSS("mm : ss");
            try {
                Integer t = Integer.valueOf(limitTime);
                chronometer.setBaseSeconds(t * 60);
                chronometer.start();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateActionHeader() {

        if ("1".equals(actionType)) {
            titleBar.setTitle("调查/问卷");
        } else if ("4".equals(actionType)) {
            titleBar.setTitle("随堂测");
        }
        titleBar.getRightView().setText("结束");
    }

    /**
     * With delay, removeCallbacksAndMessages(null) first drops every pending runnable, including a
     * pending refresh. A burst of submit messages therefore produces one request, 2000 ms after
     * the last one.
     */
    private void requestLessonTestDelayed(final String prepareId, final String actionId, boolean delay) {
        if (handler == null) handler = new Handler();
        if (delay) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLessonTest(prepareId, actionId);
                }
            }, 2000);
        } else {
            requestLessonTest(prepareId, actionId);
        }
    }

    /**
     * Parsing runs on a new thread and the result reaches the screen through the event bus. On
     * error the loading dialog is closed and the previous numbers stay.
     */
    private void requestLessonTest(String prepareId, String actionId) {
        HttpHelper.get(new LessonRequestBuilder().getLessonTestGoingInfoUrl(prepareId, actionId),
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GsonLessonTestGoing content = (GsonLessonTestGoing) new GsonUtils().fromJson(response, GsonLessonTestGoing.class);
                                EventBusHelper.post(content);
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        LoadingDialog.dismiss(activity);
                    }
                }
        );
    }

    /**
     * Handles the in-class test response. A limitTime that came in the Intent is kept, and
     * startTime is filled only by the first response. When the response has no current date, the
     * begin time is used in its place.
     */
    @Subscriber
    private void onReponseEventBus(GsonLessonTestGoing as) {
        currentDate = as.getCurrentDate();
        if (TextUtils.isEmpty(limitTime)) limitTime = as.getLimitMinute();
        if (TextUtils.isEmpty(startTime)) startTime = as.getBeginTime();
        if (TextUtils.isEmpty(currentDate)) currentDate = as.getBeginTime();
        resumeCountdown(startTime, limitTime, actionStatus, chronometer, currentDate);

        // If either number fails to parse, the fields keep their earlier values, which
        // increaseJoinNum relies on. The label below shows the raw response strings either way.
        try {
            joinNum = Integer.parseInt(as.getJoinNum());
            totalNum = Integer.parseInt(as.getTotalNum());
        }catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        submitNumText.setText(as.getJoinNum() + "/" + as.getTotalNum());
        LoadingDialog.dismiss(activity);
    }

    private void requestVoteAskState(String prepareId, String actionId) {
        HttpHelper.get(new LessonRequestBuilder().getVoteAskGoingInfoUrl(prepareId, actionId),
                new HttpHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GsonVoteAskGoing content = (GsonVoteAskGoing) new GsonUtils().fromJson(response, GsonVoteAskGoing.class);
                                EventBusHelper.post(content);
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        LoadingDialog.dismiss(activity);
                    }
                });
    }

    /**
     * Unlike the test handler, the survey response overwrites startTime, limitTime and currentDate
     * every time, and the label uses the parsed counts.
     */
    @Subscriber
    private void onReponseEventBus(GsonVoteAskGoing as) {
        Logger2.logDebug(">]onReponseEventBus GsonVoteAskGoing");
        startTime = as.getStartTime();
        limitTime = as.getLimitMinute();
        currentDate = as.getCurrentTime();
        resumeCountdown(startTime, limitTime, actionStatus, chronometer, currentDate);

        try {
            joinNum = Integer.parseInt(as.getSubmitNum());
            totalNum = Integer.parseInt(as.getStudentTotal());
        }catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        submitNumText.setText(joinNum + "/" + totalNum);
        LoadingDialog.dismiss(activity);
    }
    /**
     * Type "1" counts a matching student submission locally. Type "4" refetches the test state
     * after the 2000 ms debounce. Both types then check whether the message ends the activity.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg socketMsg) {
        Logger2.logDebug(">]onReceiveEventBus");
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);

        LogUtil.i(TAG, "onReceiveEventBus: socketMsg = " + socketMsg.getContent());
        if("1".equals(actionType)) {
            if (null != SocketVoteAskStuSubmitAnswerMsg.checkMsgTypeIsThis(socketMsg.getContent(), actionId)) {
                increaseJoinNum();
            }
            handleSocketState(socketMsg);
        } else if ("4".equals(actionType)) {
            if (null != SocketLTStuSubmitMsg.checkMsgTypeIsThis(socketMsg.getContent(), actionId)) {
                requestLessonTestDelayed(PageExtra.getCurrentLessonPrepareID(), actionId, true);
            }
            handleSocketState(socketMsg);
        }
    }

    /**
     * Only a state-"0" message for this actionId ends the screen. It opens the result without
     * posting, because the state change already arrived over the socket.
     */
    private void handleSocketState(GroupMsg msg) {
        SocketActionStateMsg ret = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (null != ret && "0".equals(ret.getState())) {
            openActionResult(true);
            finish();
        }
    }
    /**
     * Capped at totalNum, so 30/30 stays 30/30 on another submit. A totalNum of 0 (not yet loaded)
     * leaves the count unchanged.
     */
    private void increaseJoinNum() {
        if (joinNum < totalNum) joinNum += 1;

        submitNumText.setText(joinNum + "/" + totalNum);
    }


    /**
     * Checks for a state change stored while the screen was hidden. If the stored code differs
     * from actionStatus, it is adopted and the result path runs without posting. The screen is
     * then refreshed by refetching in resume mode, or by recomputing the countdown in local mode.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String activityStatus = AppPreferences.getInstance().getString(ActivityStateUtil.activityStateKey(actionType, actionId));
        try {
            if (StringUtils.isNotEmpty(activityStatus)) {
                int newState = WebSocketHelper.toStateCode(activityStatus);
                if (actionStatus != newState) {
                    actionStatus = newState;
                    openActionResult(true);
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        if (needResumeGoing) {
            loadActionState(false);
        } else {
            resumeCountdown(startTime, limitTime, actionStatus, chronometer, currentDate);
        }

    }

    /**
     * Removes pending delayed runnables so none of them touch the views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only teachers see the clock, and only while actionStatus is 1. If the seconds left are 0 or
     * fewer, a toast asks to end manually instead of starting the countdown. The parameters hide
     * the fields of the same names.
     */
    private void resumeCountdown(String startTime, String limitTime, int actionStatus,
                                 SupportAntiChronometer chronometer, String currentDate) {
        if (PageExtra.isTeacher() && actionStatus == 1) {
            chronometer.setVisibility(View.VISIBLE);
            try {
                int calcTime = TimeUtils.getCountdownSeconds(startTime, limitTime, currentDate);
                if (calcTime <= 0) {
                    Toast.makeText(activity, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.i(TAG, "actionCountTimeResume: " + calcTime);
                    chronometer.setMMSS("mm : ss");
                    chronometer.setBaseSeconds(calcTime);
                    chronometer.start();
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
    }
}
