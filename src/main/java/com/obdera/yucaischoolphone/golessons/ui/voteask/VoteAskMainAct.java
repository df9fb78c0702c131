/*
 * Shows a survey for one lesson action as a pager with one SimpleQuestionView per question, for
 * both teachers and students. The starters put the action, prepare and task ids into the intent,
 * and initViews reads them back; for students it also restores cached answers. initExtras then
 * requests the detail over HTTP, and the parsed reply returns through the event bus, where
 * showQuestions builds the pages. Student answers collect in userAnswers through the question
 * listener, are sent as a JSON array on submit, and the reply rebuilds the pages in submitted
 * mode. Socket group messages end the survey for students or start it for teachers, and onDestroy
 * writes submitted answers back to the cache.
 */
package com.obdera.yucaischoolphone.golessons.ui.voteask;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.entity.Option;
import com.obdera.yucaischoolphone.golessons.entity.Question;
import com.obdera.yucaischoolphone.golessons.entity.VoteOptionResult;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskDetail;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.view.SimpleQuestionView;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 功   能：答疑问卷页面
 */
public class VoteAskMainAct extends BaseUIActivity {


  private String actionId;
  /**
   * Set only by startFromTask; when it is non-empty, openPartakeStatus takes the task variant.
   */
  private String taskId;
  private String prepareId;
  private boolean isPrepare;
  /**
   * Raw status from the intent; it is set to 3 when a socket message reports state "0", which puts
   * the page into its result branch.
   */
  private int actionStatus = 0;
  /**
   * True once answers came from the cache in initViews or a submit succeeded; it chooses the
   * submitted branch in showQuestions and gates the cache write in onDestroy.
   */
  private boolean hasSubmitted = false;

  private boolean isTeacher;
  /**
   * "0" from start and startWithPrepare, "1" from startFromTask; it picks the URL and parameter
   * builders and whether a successful submit is broadcast.
   */
  private String actionFromWhereGo;

  private ExpandTextView themeView;
  private ViewPager questionPager;
  private TextView submitNumberView;
  private LinearLayout endResultLayout;

  private ArrayList<View> pageViews;
  private ArrayList<Question> questions;
  private QuesPageAdapter pageAdapter;
  /**
   * Passed to every SimpleQuestionView in showQuestions; both start false, so a student who has
   * not submitted gets false, false.
   */
  private boolean showAnswers = false, enabled = false;
  private GsonVoteAskDetail voteAskDetail;

  /**
   * 存储各题做题结果     key：questionID   value：答题结果
   */
  private HashMap<String, String> userAnswers = new HashMap<>();


  /**
   * Sets actionFromWhereGo to "0" and, unlike the other starters, carries isPrepare, which
   * initViews uses to hide the right title button.
   */
  public static void start(Context context, String actionId, int actionStatus, String prepareID, boolean isPrepare) {
    Intent intent = new Intent(context, VoteAskMainAct.class);
    intent.putExtra("actionId", actionId);
    intent.putExtra("prepareID", prepareID);
    intent.putExtra("isPrepare", isPrepare);
    intent.putExtra("actionStatus", actionStatus);
    intent.putExtra("actionFromWhereGo", "0");
    context.startActivity(intent);
  }

  /**
   * Same extras as start without isPrepare, so initViews reads false and shows the right button.
   */
  public static void startWithPrepare(Context context, String actionId, int actionStatus, String prepareID) {
    Intent intent = new Intent(context, VoteAskMainAct.class);
    intent.putExtra("actionId", actionId);
    intent.putExtra("prepareID", prepareID);
    intent.putExtra("actionStatus", actionStatus);
    intent.putExtra("actionFromWhereGo", "0");
    context.startActivity(intent);
  }

  /**
   * Sets actionFromWhereGo to "1" and adds taskId, so the detail and submit requests use the task
   * builders with an empty prepareId.
   */
  public static void startFromTask(Context context, String actionId, int actionStatus, String prepareID, String taskID) {
    Intent intent = new Intent(context, VoteAskMainAct.class);
    intent.putExtra("actionId", actionId);
    intent.putExtra("prepareID", prepareID);
    intent.putExtra("taskId", taskID);
    intent.putExtra("actionFromWhereGo", "1");
    intent.putExtra("actionStatus", actionStatus);
    context.startActivity(intent);
  }

  @Override
  protected View createContentView() {
    return View.inflate(this, R.layout.act_vote_ask_start, null);
  }

  @Override
  protected void initViews() {

    actionFromWhereGo = getIntent().getStringExtra("actionFromWhereGo");
    isPrepare = getIntent().getBooleanExtra("isPrepare", false);
    actionId = getIntent().getStringExtra("actionId");
    taskId = getIntent().getStringExtra("taskId");
    prepareId = getIntent().getStringExtra("prepareID");
    actionStatus = getIntent().getIntExtra("actionStatus", 0);

    // Only start sets isPrepare. The other starters leave it false, so the right button is
    // shown.
    if (isPrepare) {
      titleBar.getRightView().setVisibility(View.GONE);
    } else {
      titleBar.getRightView().setVisibility(View.VISIBLE);
    }

    isTeacher = PageExtra.isTeacher();

    // Students in state one or three reuse answers cached under a key built from the lesson,
    // action, user and task; a non-null map is taken as proof of an earlier submit, while a
    // missing one leaves an empty map.
    if (!PageExtra.isTeacher() && (ActivityStateUtil.isStateOneActive(actionStatus)
        || ActivityStateUtil.isStateThree(actionStatus))) {
      userAnswers = ActionCacheUtil.readMap(ModelApplication.context, ActionCacheUtil.buildKey("1", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid(), taskId));
      if (userAnswers == null) {
        userAnswers = new HashMap<>();
      } else {
        hasSubmitted = true;
      }
    }
  }

  @Override
  protected void initData() {
    super.initData();

    themeView = (ExpandTextView) findViewById(R.id.view_expand_textview);
    questionPager = (ViewPager) findViewById(R.id.vp_question);
    endResultLayout = (LinearLayout) findViewById(R.id.ll_end_result);
    submitNumberView = (TextView) findViewById(R.id.tv_submit_student_number);
  }

  @Override
  protected void initListeners() {
    // This relies on submitNumberView having been bound in initData.
    submitNumberView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openPartakeStatus();
      }
    });

  }

  /**
   * 查看参与情况页面
   */
  private void openPartakeStatus() {
    // An empty or null taskId opens the plain partake page; otherwise the task variant also gets
    // actionFromWhereGo and taskId.
    if (TextUtils.isEmpty(taskId)) {
      LessonActionPartakeStudentAct.startPartake(this, actionId, "1", actionStatus, prepareId);
    } else {
      LessonActionPartakeStudentAct.startWithTask(this, actionId, "1", actionFromWhereGo,
          actionStatus, taskId, prepareId);
    }
  }

  @Override
  protected void initExtras() {
    // isStateThree selects review mode, which asks the server for the detail with its result
    // figures.
    requestDetail(actionId, ActivityStateUtil.isStateThree(actionStatus), prepareId, PageExtra.getUid());
  }

  private void showQuestions() {
    // The label "参与情况" set here is what onRightClick compares against, so this text and that check
    // must stay the same.
    if (ActivityStateUtil.isStateThree(actionStatus)) {
      titleBar.setTitle("问卷结果");
      showAnswers = true;
      enabled = true;
      titleBar.getRightView().setText("参与情况");
      titleBar.getRightView().setEnabled(true);
      endResultLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(voteAskDetail.getSubmitNumber())) {
        submitNumberView.setText(voteAskDetail.getSubmitNumber());
      }

    } else {
      titleBar.setTitle("问卷");
      // This branch changes neither showAnswers nor endResultLayout, so both keep the values they
      // already had.
      if (hasSubmitted) {// 1.已参与，直接显示已提交状态
        enabled = true;
        titleBar.getRightView().setText("已提交");
        titleBar.getRightView().setEnabled(false);
      } else if (isTeacher) {// 2.教师，显示开启状态
        showAnswers = true;
        enabled = true;
        titleBar.getRightView().setText("开始");
        endResultLayout.setVisibility(View.GONE);
      } else {// 3.学生未提交
        showAnswers = false;
        enabled = false;
        titleBar.getRightView().setText("提交");
        endResultLayout.setVisibility(View.GONE);
      }
    }

    themeView.setTitle(voteAskDetail.getTheme());
    themeView.setContent(voteAskDetail.getInstructions());
    // The pages and adapter are rebuilt from scratch on every call, including the second call
    // after a successful submit.
    pageViews = new ArrayList<>();
    questions = convertToQuestions(voteAskDetail);
    int index = 0;
    int total = questions.size();
    for (Question question : questions) {
      SimpleQuestionView simpleQuestionView = new SimpleQuestionView(this);
      // Known answers are copied into each question before it is shown, so cached or
      // just-submitted choices appear selected.
      if (userAnswers != null && userAnswers.containsKey(question.getQuestionID())) {
        question.setUserAnswer(userAnswers.get(question.getQuestionID()));
      }
      // The label is one-based; for example, the second of five questions reads "2/5".
      simpleQuestionView.showQuestion(question, (index + 1) + "/" + total, false, showAnswers, enabled);
      simpleQuestionView.setSimpleQuestionListener(questionListener);
      pageViews.add(simpleQuestionView);
      index++;
    }
    pageAdapter = new QuesPageAdapter(pageViews);
    questionPager.setAdapter(pageAdapter);
  }

  /**
   * 记录各题答案，需要时切换至下一题
   */
  SimpleQuestionView.SimpleQuestionListener questionListener = new SimpleQuestionView.SimpleQuestionListener() {
    @Override
    public void onAnswer(String questionId, String userAnswer, boolean isResetAnswer) {
      // A true reset flag advances the pager before the answer is recorded; recording does not
      // depend on the page change.
      if (isResetAnswer) {
        goToNextQuestion();
      }
      // An empty answer removes the entry, so the size check in onRightClick counts only questions
      // that still hold an answer.
      if (TextUtils.isEmpty(userAnswer)) {
        if (userAnswers.containsKey(questionId)) {
          userAnswers.remove(questionId);
        }
      } else {
        userAnswers.put(questionId, userAnswer);
      }
    }
  };

  private void goToNextQuestion() {
    // From index 1 of 3 pages, nextIndex is 2 and the pager moves on; from index 2, nextIndex is
    // 3, which is not below 3, so nothing happens.
    final int nextIndex = questionPager.getCurrentItem() + 1;

    if (nextIndex < pageAdapter.getCount()) {
      // The page change is posted, so it runs after the current answer event has finished.
      questionPager.post(new Runnable() {
        @Override
        public void run() {
          questionPager.setCurrentItem(nextIndex, true);
        }
      });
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
    // The label check comes first, so in state three even a teacher opens the partake page instead
    // of starting the survey.
    if ("参与情况".equals(titleBar.getRightView().getText().toString())) {
      openPartakeStatus();
    } else if (isTeacher) {
      // A teacher announces state "1" over the websocket, then leaves for ActionDoingAct with the
      // detail's time limit.
      WebSocketHelper.postActivityState(actionId, "1", prepareId, "1");
      Toast.makeText(this, "问卷开始", Toast.LENGTH_SHORT).show();
      ActionDoingAct.launch(this, actionId, "1", voteAskDetail.getLimitTime(), "调查/问卷");
      finish();
    } else {
      // A student needs at least one non-empty answer before the confirm dialog opens.
      if (userAnswers != null && userAnswers.size() > 0) {//开始提交
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        ExitDialog.ContentView cView = exitDialog.getContentView();
        cView.messageView.setText("确认提交?");
        cView.exitButton.setText("确认");
        exitDialog.setExitClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            exitDialog.dismiss();
            // This loading dialog is dismissed by both the submit error callback and the submit
            // reply subscriber.
            LoadingDialog.show(activity, "提交中...");
            submitAnswers(actionId, prepareId, PageExtra.getUid(), userAnswers);
          }
        });
        exitDialog.setCancelable(false);
      } else {
        Toast.makeText(this, "请先进行题目作答", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The pages are kept in the list for the life of the adapter; destroyItem only detaches a view,
   * so instantiateItem can attach the same instance again.
   */
  public class QuesPageAdapter extends PagerAdapter {
    private List<View> pages;

    public QuesPageAdapter(List<View> pages) {
      this.pages = pages;
    }

    @Override
    public int getCount() {
      return this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so identity is enough to match a view to its
      // key.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pages.get(position));
      return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(this.pages.get(position));
    }
  }

  /**
   * Copies the server entities into Question and Option objects; the type, sequence and question
   * id strings go through Integer.valueOf, so any non-numeric value throws NumberFormatException.
   */
  private ArrayList<Question> convertToQuestions(GsonVoteAskDetail detail) {
    ArrayList<Question> data = new ArrayList<>();
    for (GsonVoteAskDetail.QuestionsEntity question : detail.getQuestions()) {
      Question q = new Question();
      q.setContent(question.getContent());
      q.setQuesTypeID(Integer.valueOf(question.getQuesTypeID()));
      q.setViewTypeName(question.getQuesTypeName());
      q.setQuestionID(question.getQuestionID());
      q.setSequence(Integer.valueOf(question.getSequence()));
      ArrayList<Option> options = new ArrayList<>();
      for (GsonVoteAskDetail.QuestionsEntity.OptionsEntity option : question.getOptions()) {
        Option opt = new Option();
        // Every option of a question gets that question's numeric id as its own id.
        opt.setId(Integer.valueOf(q.getQuestionID()));
        opt.setOption(option.getQuesOption());
        opt.setValue(option.getQuesValue());
        opt.setSequence(Integer.valueOf(option.getSequence()));
        // Each option carries the server's selection count and percentage for display in result
        // mode.
        VoteOptionResult optionResult = new VoteOptionResult();
        optionResult.setQuesOption(option.getQuesOption());
        optionResult.setNumberSelect(option.getNumberSelect());
        optionResult.setPercentSelect(option.getPercentSelect());
        opt.setOptionResult(optionResult);
        options.add(opt);
      }
      q.setOptions(options);
      data.add(q);
    }
    return data;
  }


  private void requestDetail(String actionId, boolean isReviewMode, String prepareId, String uid) {
    String url;
    // With flag "1" (task launch) the URL gets an empty prepareId plus taskId; otherwise it gets
    // prepareId and no task.
    if (ActivityStateUtil.isFlagOne(actionFromWhereGo)) {
      url = new LessonRequestBuilder().getVoteAskDetailUrl(actionId, isReviewMode, "", uid, taskId);
    } else {
      url = new LessonRequestBuilder().getVoteAskDetailUrl(actionId, isReviewMode, prepareId, uid);
    }
    HttpHelper.get(url, new HttpHelper.ResponseCallback() {
      @Override
      public void onSuccess(final String response) {

        // Parsing runs on a new thread, and the result is handed to onReponseEventBus through the
        // event bus.
        new Thread(new Runnable() {
          @Override
          public void run() {
            GsonVoteAskDetail detail = new GsonUtils().fromJson(response, GsonVoteAskDetail.class);
            EventBusHelper.post(detail);
          }
        }).start();
      }

      @Override
      public void onError() {
        LogUtil.i(tag, "onErrorResponse: ");
        // A failed request closes the page, since nothing can be shown without the detail.
        Toast.makeText(VoteAskMainAct.this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  @Subscriber
  private void onReponseEventBus(GsonVoteAskDetail detail) {
    // Only a reply whose code passes isFlagSet is kept and shown; any other code closes the page.
    if (ActivityStateUtil.isFlagSet(detail.getCode())) {
      voteAskDetail = detail;
      showQuestions();
    } else {
      Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  /**
   * 提交答案
   */
  private void submitAnswers(String actionId, String prepareId, String uid, HashMap<String, String> userAnswers) {

    Map<String, String> params;
    // Mirrors requestDetail: a task launch sends an empty prepareId plus taskId, and a class
    // launch sends prepareId.
    if (ActivityStateUtil.isFlagOne(actionFromWhereGo)) {
      params = new LessonRequestBuilder().buildDailyVoteAnswerParams(actionId, "", uid, answersToJson(userAnswers), taskId);
    } else {
      params = new LessonRequestBuilder().buildVoteAskAnswerParams(actionId, prepareId, uid,
          answersToJson(userAnswers));
    }

    HttpHelper.postWithoutTag(new LessonRequestBuilder().getVoteAskSubmitUrl(), params, new HttpHelper
        .ResponseCallback
        () {
      @Override
      public void onSuccess(final String response) {
        // As with the detail request, the reply is parsed on a new thread and delivered to the
        // subscriber tagged "submitUserAnswer".
        new Thread(new Runnable() {
          @Override
          public void run() {
            GsonCommonRes res = GsonCommonRes.fromJson(response);
            EventBusHelper.post(res, "submitUserAnswer");
          }
        }).start();
      }

      @Override
      public void onError() {
        LogUtil.i(tag, "onErrorResponse: ");
        LoadingDialog.dismiss(VoteAskMainAct.this.activity);
        Toast.makeText(VoteAskMainAct.this, "提交失败，请稍后重试.", Toast.LENGTH_LONG).show();
      }
    });
  }

  @Subscriber(tag = "submitUserAnswer")
  private void onReponseEventBus(GsonCommonRes res) {
    // The loading dialog is dismissed first, so it closes whether or not the submit succeeded.
    LoadingDialog.dismiss(VoteAskMainAct.this.activity);
    if (ActivityStateUtil.isFlagSet(res.getCode())) {

      // Only class launches (flag "0") broadcast the server's message body to the group and tell
      // the student to wait for the teacher.
      if (ActivityStateUtil.isFlagZero(actionFromWhereGo)) {
        WebSocketHelper.broadcastMessage(res.getMessageBody());
        Toast.makeText(VoteAskMainAct.this, "已提交，请等待老师结束活动", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(VoteAskMainAct.this, "提交成功", Toast.LENGTH_LONG).show();
      }

      titleBar.getRightView().setText("已提交");
      titleBar.getRightView().setEnabled(false);
      // Setting hasSubmitted before showQuestions makes the rebuild take the submitted branch, and
      // it also lets onDestroy cache these answers.
      hasSubmitted = true;
      showQuestions();

    } else {
      // The server's msg is shown when present; otherwise a generic failure text is used.
      if (TextUtils.isEmpty(res.getMsg())) {
        Toast.makeText(VoteAskMainAct.this, "提交失败，请稍后重试.", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(VoteAskMainAct.this, res.getMsg(), Toast.LENGTH_LONG).show();
      }

    }
  }

  /**
   * Produces one object per entry; for example, {"12":"A"} becomes
   * [{"questionID":"12","answer":"A"}]. Order follows HashMap iteration rather than question
   * order.
   */
  private String answersToJson(HashMap<String, String> userAnswers) {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject;
    try {
      Set<String> keys = userAnswers.keySet();
      for (String key : keys) {
        jsonObject = new JSONObject();
        jsonObject.put("questionID", key);
        jsonObject.put("answer", userAnswers.get(key));
        jsonArray.put(jsonObject);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonArray.toString();
  }

  /**
   * 监听长连接发来的信息
   */
  @Subscriber()
  public void onReceiveEventBus(GroupMsg socketMsg) {
    DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);

    LogUtil.i(tag, "onReceiveEventBus: socketMsg = " + socketMsg.getContent());
    // 学生端
    if (!PageExtra.isTeacher()) {
      // A student reacts only to state messages for this actionId; state "0" switches to the
      // result view by refetching in review mode and dropping the cached answers.
      SocketActionStateMsg socketActionStateMsg = SocketActionStateMsg
          .checkMsgTypeIsThis(socketMsg.getContent(), actionId);
      if (socketActionStateMsg != null
          && "0".equals(socketActionStateMsg.getState())) {
        actionStatus = 3;
        requestDetail(actionId, ActivityStateUtil.isStateThree(actionStatus), prepareId, PageExtra.getUid());
        ActionCacheUtil.clearMap(ModelApplication.context, ActionCacheUtil.buildKey("1", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid(), taskId));
      }
    }
    //教师端
    checkTeacherStateMsg(socketMsg);
  }

  /**
   * 教师端长连接处理
   */
  private boolean checkTeacherStateMsg(GroupMsg socketMsg) {
    // Returns true whenever a state message for this action arrives on the teacher side, whatever
    // its state; only state "1" leaves the page.
    boolean result = false;
    if (PageExtra.isTeacher()) {
      SocketActionStateMsg socketActionStateMsg = SocketActionStateMsg
          .checkMsgTypeIsThis(socketMsg.getContent(), actionId);
      if (socketActionStateMsg != null) {
        if ("1".equals(socketActionStateMsg.getState())) {
          Toast.makeText(VoteAskMainAct.this, "问卷开始", Toast.LENGTH_SHORT)
              .show();
          ActionDoingAct.launch(VoteAskMainAct.this, actionId, "1",
              voteAskDetail.getLimitTime(), "调查/问卷");
          finish();
        }
        result = true;
      }
    }
    return result;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Answers are cached only after a submit, and only for a student while the action is still in
    // state one, so initViews can restore them on the next visit.
    if (hasSubmitted) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (!PageExtra.isTeacher() && ActivityStateUtil.isStateOneActive(actionStatus)) {
            ActionCacheUtil.writeMap(ModelApplication.context, ActionCacheUtil.buildKey("1", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid(), taskId), userAnswers);
          }
        }
      }).start();
    }
  }
}
