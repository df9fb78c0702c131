/*
 * Shows one exam paper to a student, question by question, in a swipeable pager for reading
 * answers and analysis. initParams reads the paper, cwareID and title from the intent and attaches
 * the action bar callback. initData sends a signed paper-info request, and the handler turns a
 * message 14 result into the info map, the flattened question list, the id map and the id list
 * before building the pager. The adapter pulls each question through adapterCallback and
 * fragmentCallback. Every page change refreshes the info bar, the collect state and answer
 * visibility, and action bar clicks go to actionBarCallback.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.api.FavoriteManager;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.exam.newexam.mode.ExamModeUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;
import com.obdera.yucaischoolphone.exam.request.PaperRequest;
import com.obdera.yucaischoolphone.exam.ui.CalcActivity;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.fetch.QuestionUtils;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Views are filled by the generated binding class, so the three bound fields must stay non-private
 * and keep their names.
 */
public class StuExamDetailActivity extends MBaseActivity {
    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;
    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;
    /** 当前展示页面类型 */
    public int displayMode = 257;

    /** 适配器 */
    private QuestionPagerAdapter adapter;
    /** 作业cwId */
    private String cwId;
    /** 题目id集合 */
    private ArrayList<String> questionIds;
    /** 作业question集合 */
    private ArrayList<HomeworkQuestion> questions;
    /** top bar */
    private HashMap<String, QuestionInfo> answerInfoMap;
    /**
     * Taken from the "taskQuestion" entry of the response and prepared on arrival; null when the
     * response has none.
     */
    private TaskQuestion taskQuestion;
    /** 题目map */
    private HashMap<String, HomeworkQuestion> questionMap;
    /** 请求返回的数据 */
    private HashMap<String, Object> resultData;
    private boolean taskEnabled = true;
    /** 页面类型 */
    private int examType;
    /**
     * Must come in the intent as "paper"; initData reads its paper id, cw id and view id without a
     * null check.
     */
    public Paper paper = null;

    /**
     * Read from the intent extra "cwareID" and sent unchanged as the cwareID request parameter.
     */
    private String cwareId;

    /**
     * 处理获取数据、 组装数据
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 14 is processed; it carries the response map with "questions" and
            // "taskQuestion". Message 12, sent on a request error, falls through untouched.
            if (msg.what == 14) {
                Logger2.logDebug(">] 获取题目");
                resultData = (HashMap<String, Object>) msg.obj;
                questions = (ArrayList<HomeworkQuestion>) resultData.get("questions");// 题目信息
                // The info map is built from the list as returned, before child questions are
                // expanded into it.
                answerInfoMap = ExamUtils.buildQuestionInfoMap(questions);// 根据questions封装一份questionInfo
                questions = ExamUtils.expandChildQuestions(questions);
                // Replaces questionMap, which loadQuestion reads when a fragment asks for its
                // question.
                buildQuestionMap(questions);
                taskQuestion = (TaskQuestion) resultData.get("taskQuestion");// 作业信息
                if (taskQuestion != null) {
                    taskQuestion.prepare();
                    // The cw id and show-answer flag are taken from the task only for exam type 2.
                    if (examType == 2) {
                        cwId = taskQuestion.getCwId();
                        taskEnabled = taskQuestion.isShowAnswer();
                    }
                }
                // With no questions, questionIds stays unset and bindLeftButton creates no pager.
                if (questions != null && questions.size() > 0) {// ids
                    questionIds = ExamUtils.distinctQuestionIds(questions);
                }
                bindLeftButton();
            }
            // Returning false lets Handler.handleMessage run after this callback as well.
            return false;
        }
    });

    /**
     * Ids map to questions; when two share an id, the later one wins.
     */
    private HashMap<String, HomeworkQuestion> buildQuestionMap(ArrayList<HomeworkQuestion> questions) {
        questionMap = new HashMap<>();
        for (HomeworkQuestion question : questions) {
            questionMap.put(question.getQuestionId(), question);
        }
        return questionMap;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_stu_exam_detail;
    }

    /**
     * The bar starts in analysis mode before any data arrives.
     */
    @Override
    protected void initParams() {
        super.initParams();
        cwareId = getIntent().getStringExtra("cwareID");
        paper = (Paper) getIntent().getSerializableExtra("paper");
            setTitle(getIntent().getStringExtra("title"));
            question_action_bar.showAnalysisMode();
            question_action_bar.setQuestionActionBarCallback(actionBarCallback);
    }

    @Override
    protected void initData() {
        super.initData();
        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        String time = DateUtils.format(new Date());
        // The signed string joins the user id, the platform source "1", the version name, the time
        // string, a configured key and the stored private key, in that order. The same uid,
        // source, version and time also go out as plain parameters below.
        String pkey = SignUtils.sign(PageExtra.getUid() + "1" + AppUtil2.getVersionName(BaseApplication.appContext) + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
        params.put("pkey", pkey);
        params.put("ltime", AppPreferences.getInstance().getLongTime());

        params.put("platformSource", "1");
        params.put("time", time);
        params.put("version", AppUtil2.getVersionName(BaseApplication.appContext));
        params.put("userID", PageExtra.getUid());
        params.put("paperID", paper.getPaperID());
        params.put("cwID", paper.getCwID());
        params.put("cwareID", cwareId);
        params.put("isSet", "2");
        // The base exam API address and the endpoint path both come from config properties; the
        // parameters are appended by buildUrl.
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"), params);
        Logger2.logDebug(">] 考试请求题url=" + url);
        // The request receives the handler; on failure this listener shows a toast and sends
        // message 12 to it.
        BaseApplication.getRequestQueue().add(new PaperRequest(handler, this, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showToast(StuExamDetailActivity.this, "出现一个未知错误，请重试下");

                handler.sendEmptyMessage(12);
            }
        }, paper.getPaperViewID()));
    }


    /**
     * Builds the pager only when at least one question id was loaded.
     */
    private void bindLeftButton() {
            if (questionIds != null && questionIds.size() > 0) {
                createPager(questionIds);
            }
    }
    /**
     * 创建一个考试主页
     *
     * @param questionIds
     */

    private void createPager(ArrayList<String> questionIds) {
        // The adapter is made once, so a later response does not rebuild the pager.
        if (adapter == null) {

            adapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds, displayMode, adapterCallback, examType);

            questionViewPager.setAdapter(adapter);

            int position = questionViewPager.getCurrentItem();
            // Keeps the start page inside the list: with 5 ids and current item 7, position
            // becomes 4.
            if (position >= questionIds.size()) {
                position = questionIds.size() - 1;
            }
            adapter.updateQuestions(questionIds);
            adapter.setPosition(position);
            adapter.notifyDataSetChanged();
            // The first page is refreshed by hand because the change listener is only attached
            // below.
            onPageChanged(position);

            questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    onPageChanged(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }


    /**
     * Refresh order is info bar, collect state, then answer visibility; all three look up the
     * question by the adapter's id for this position.
     */
    private void onPageChanged(int position) {
        String questionId = adapter.getQuestionId(position);
        updateInfoBar(position, questionId);
        updateCollectState(questionId);
        applyAnswerState();
    }

    /**
     * 收藏按钮状态
     *
     * @param questionId
     */
    private void updateCollectState(String questionId) {
        // Store mode always marks the question collected and error mode leaves the button as it
        // is; otherwise the stored state is read from the local database for the current user.
        if (ExamModeUtil.isStoreMode(examType)) {
            question_action_bar.setCollected(true);
        } else if(ExamModeUtil.isErrorMode(examType)){
        }else{
            question_action_bar.setCollected(ExamQueries.isQuestionStored(questionId, PageExtra.getUid()));
        }
    }


    /**
     * 更新信息栏数据
     *
     * @param currentIndex
     * @param questionId
     */
    private void updateInfoBar(int currentIndex, String questionId) {
        // Returns silently when the info map or this question's entry is missing.
        if (answerInfoMap == null || answerInfoMap.get(questionId) == null)
            return;
        String questionType = QuestionTypeUtil.getTypeName(answerInfoMap.get(questionId).getPartIndex());
        String title = answerInfoMap.get(questionId).getPartName();
        String questionInfo = questionType + "、" + title;
        // The counter is 1-based: index 2 of 10 questions shows "3/10".
        questionInfoBar.setQuestionTypeAndCount(questionInfo, (currentIndex + 1) + "/" + adapter.getQuestions().size());
    }

    /**
     * 是否显示当前答案
     */
    private void applyAnswerState() {
        // Acts only when the current question's show flag is 1, and only ever makes content
        // visible; it never hides it.
        if (answerInfoMap == null ||
                answerInfoMap.get(getCurrentQuestionId()) == null ||
                answerInfoMap.get(getCurrentQuestionId()).getShowFlag() != 1)
            return;
        QuestionFragment frag = getCurrentFragment();

        if (frag != null)
            frag.setContentVisible(true);
    }


    /**
     * 题目显示主要通过此方法实现
     */
    private QuestionFragment.QuestionFragmentCallback fragmentCallback = new QuestionFragment.QuestionFragmentCallback() {

        @Override
        public void onQuestionShown(String questionId) {

        }

        @Override
        public void onFragmentReady() {
            ExamHelper.showScoringTipDialog(BaseApplication.appContext);
        }

        @Override
        public void onQuestionHidden(String questionId) {

        }

        // Returns null for an id not in questionMap.
        @Override
        public HomeworkQuestion loadQuestion(String questionId) {
            HomeworkQuestion question = questionMap.get(questionId);
            return question;
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {
            // This screen keeps no user answers, so none are supplied.
            return null;
        }

        @Override
        public QuestionInfo loadChapterInfo(String questionId) {
            // Gives an empty QuestionInfo before the data loads, but null for an id missing from a
            // loaded map.
            return answerInfoMap == null ? new QuestionInfo() : answerInfoMap.get(questionId);
        }

        @Override
        public boolean hasUnfinished() {
            return false;
        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean correct) {
        }
    };

    /**
     * 题目显示具体方法回调
     */
    private QuestionPagerAdapter.QuestionDataSource adapterCallback = new QuestionPagerAdapter.QuestionDataSource() {
        @Override
        public QuestionFragment.QuestionFragmentCallback getFragmentConfig() {
            return fragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return null;
        }

        @Override
        public int getCurrentIndex() {
            // Returns the display mode (257 by default), not a pager position.
            return displayMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return null;
        }
    };

    /**
     * 获取当前问题id
     */
    private String getCurrentQuestionId() {
        // Needs the adapter, which exists only after the first successful load.
        return adapter.getQuestionId(questionViewPager.getCurrentItem());
    }

    /**
     * 获取当前题目页面
     */
    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) adapter.fragmentAt(questionViewPager.getCurrentItem());
    }

    /**
     * 获取当前问题
     */
    private HomeworkQuestion getCurrentQuestion() {
        LogUtil.i("item" + questionViewPager.getCurrentItem());
        return adapter.getQuestion(questionViewPager.getCurrentItem());
    }

    private void showNoNetwork() {
        ToastUtil.show(this, R.string.global_no_internet);
    }


    /**
     * ActionBar上的按钮（收藏、答案、提问、修改）被点击时的处理
     */
    QuestionActionBar.ActionBarListener actionBarCallback = new QuestionActionBar.ActionBarListener() {
        /** 收藏按钮 */
        @Override
        public void onCollectClick() {
            if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
                try {
                    String locationDesc = getIntent().getStringExtra("locationDesc");
                    // Overwrites cwId with the intent extra "cwID" on every collect click.
                    cwId =getIntent().getStringExtra("cwID");
                    // The button is flipped from the stored state before the toggle runs. Any
                    // exception is only printed, so the button can end up out of step with the
                    // stored state.
                    question_action_bar.setCollected(!ExamQueries.isQuestionStored(getCurrentQuestionId(), PageExtra.getUid()));
                    new FavoriteManager(BaseApplication.appContext).toggleFavorite(getCurrentQuestionId(), cwId, locationDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showNoNetwork();
            }
        }

        @Override
        public void onShowAnalysisClick() {
            // Ignores the click until data has loaded and the adapter exists.
            if (adapter == null)
                return;
            QuestionFragment frag = getCurrentFragment();
            if (frag != null)
                frag.toggleAnalysis();
        }
        @Override
        public void onAnswerCardClick() {

        }
        @Override
        public void onAskClick() {
            // Exam type 6 opens a new question to ask; every other type opens the related
            // questions using the intent's "recordBean" extra and the question's view type name.
            if (examType == 0x6) {
                QuestionUtils.openFaqAsk(BaseApplication.appContext, getCurrentQuestion(), null);
            } else {
                Intent intent = getIntent();
                RecordBean recordBean = (RecordBean) intent.getSerializableExtra("recordBean");
                String questionId = getCurrentQuestion().getQuestionId();
                QuestionUtils.openRelatedFaq(BaseApplication.appContext, recordBean, ModelApplication.avatarUrl, questionId, null, fragmentCallback.loadQuestion(questionId).getViewTypeName());
            }
        }

        @Override
        public void onCalcClick() {
            StuExamDetailActivity.this.startActivity(new Intent(BaseApplication.appContext, CalcActivity.class));
        }
        @Override
        public void onModeChangeClick() {

        }

        @Override
        public void onDeleteClick() {

        }

    };



}
