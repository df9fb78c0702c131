/*
 * Drives one question-answering session: it reads the launch intent to pick a mode from the "cmd"
 * extra, loads questions on a background thread, and shows them one per page in a ViewPager.
 * Loaders report back through messageHandler, and its cases build questionIds, questionDetails,
 * homeworkQuestions and answers before calling showQuestions. Fragments read and write that shared
 * state through pagerCallback, questionCallback and the two card callbacks. The session starts in
 * answering mode 0x100 and moves to analysis mode 0x101 through switchMode, usually after
 * submitCurrent uploads answers on a worker thread. SubmitResultReceiver reports the upload
 * result, and showExitDialog can save progress so a later launch resumes.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.course.data.ExamExitDialog;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.api.AnswerSubmitter;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.api.ExamSceneLoader;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.api.FavoriteManager;
import com.obdera.yucaischoolphone.exam.api.SubmitExamUtil;
import com.obdera.yucaischoolphone.exam.dao.ErrorQuestionDao;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.QuestionStore;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.LessonTestExamScene;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.ExamResultBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.exam.newexam.fragment.SolutionAnswerCardFragment;
import com.obdera.yucaischoolphone.exam.newexam.mode.ExamModeUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.yucaischoolphone.exam.request.QuestionLoader;
import com.obdera.yucaischoolphone.exam.ui.CalcActivity;
import com.obdera.yucaischoolphone.exam.widget.ExamPreferences;
import com.obdera.yucaischoolphone.exam.widget.RemoveSuccessDialog;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.homework.entity.Homework;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.request.PaperDetailRequest;
import com.obdera.yucaischoolphone.homework.util.HomeworkRequestBuilder;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.yucaischoolphone.phone.util.GuideUtil;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.sign.view.SignErrorView;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.net.ResultCallback;
import com.obdera.yucaischoolphone.store.request.StoreRequestSender;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 题目解答 容器
 */
public class DoQuestionCompoundActivity extends MyBaseActivity {

    /**
     * Message code for the saved-progress path of homework loading; loadTask posts it when a
     * RecordHistoryBean exists, and handleMessage then takes its questions from examProgress
     * instead of msg.obj.
     */
    public static int LOAD_CACHE_WHAT = 200;
    //分页数量
    public static int PAGE_SIZE = 20;
    private String sourceType;
    protected String cwId;
    protected String recordType;
    public int defaultPage = 1;
    /**
     * Lets showQuestions retry a paper request once when types 0 or 9 first get an empty ID list;
     * it is cleared after that retry so a second empty result ends the screen.
     */
    private boolean firstLoad = true;
    /**
     * Set by message 203; once true, every later showQuestions call switches to analysis mode and
     * opens the solution card after the pages are built.
     */
    private boolean pendingReview = false;
    //是否已经进行缓存
    private boolean isCache;
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.qib_show_item)
    QuestionInfoBar mShowItem;
    @BindView(R.id.tv_submit)
    TextView mSubmit;
    /**
     * Current screen mode: 0x100 is answering with the clock running, 0x101 is analysis. Only
     * switchMode, the handler's record cases and a failed submit change it.
     */
    public int mode = 0x100;
    private String title;
    private String siteCwName;
    protected String cwareId;
    protected Paper paper;
    /**
     * Answers keyed by question ID. Blank answers are removed rather than stored, so size() counts
     * answered questions and feeds the done/undo counts, the empty-answer checks and the saved
     * progress.
     */
    protected HashMap<String, UserAnswer> answers = new HashMap<>();
    /**
     * Clock reading at the moment each question was shown, keyed by question ID; onQuestionShown
     * overwrites the entry every time a page is shown again.
     */
    private HashMap<String, Integer> questionTimes = new HashMap<>();
    protected String eduSubjectName;

    protected String courseId;
    protected String siteCourseId;
    /**
     * Session type read from the "cmd" intent extra; -1 only until readIntentExtras runs. Nearly
     * every branch in the class switches on it, and message 203 changes it to 2 at run time.
     */
    protected int examType = -1;
    private String from;
    private LessonTestExamScene lessonExamScene;
    private String classId;
    protected String sceneTeachId;//场景ID
    private boolean showAnswer;
    /**
     * In-class activity state, read from the intent or derived from the socket message and stored
     * preferences; 1 marks the still-running state checked together with recordType "4", and the
     * code sets it to 3 when the activity ends.
     */
    private int actionStatus;
    protected String taskId;
    /**
     * Returned to fragments through hasUnfinished(); submitCurrent sets it false for type 2
     * without a taskId, and handler case 1/202 sets it false for a running in-class record, so
     * answers are locked from then on.
     */
    protected boolean answerable = true;
    /**
     * True once a type-2 submit has gone out or an in-class record is already submitted; it hides
     * the answer card's submit action and lets back press or the socket end message skip another
     * submit.
     */
    protected boolean submitted = false;
    protected RecordBean recordBean;
    private boolean isOldWorkRecord;
    protected PointTestInfo pointTest;

    @BindView(R.id.qab_bottom_set)
    QuestionActionBar mBottomSet;

    @BindView(R.id.sac_clock)
    SupportAntiChronometer mClock;

    @BindView(R.id.question_viewpager)
    FilterableViewPager mViewpager;

    @BindView(R.id.question_root)
    LinearLayout mLayout;

    protected String quesFlag;
    protected Activity activity;
    private SignErrorView emptyView;//错题为空
    // 数据
    protected ArrayList<String> questionIds = null;
    /**
     * Per-question position and part information keyed by ID; it drives the card arrays, the
     * header text and the per-question show flag, so questions missing here get no header update.
     */
    protected HashMap<String, QuestionInfo> questionDetails;
    /**
     * Question bodies keyed by ID for the types whose questions come from a server result rather
     * than the local database; see findQuestion for which types read from here.
     */
    protected HashMap<String, HomeworkQuestion> homeworkQuestions;
    /**
     * Error-question entries keyed by ID, filled by loadCachedQuestions and handed to fragments
     * through pagerCallback; removeQuestionAt drops entries as questions are deleted.
     */
    public HashMap<String, ErrorQuestion> errorQuestions;
    // 结束测试弹窗
    private ExitDialog exitDialog;
    /**
     * Created once by the first non-empty showQuestions call; later calls only swap its ID list,
     * so most page-level helpers assume it is non-null.
     */
    private QuestionPagerAdapter pagerAdapter;
    protected Homework homework;
    /**
     * Saved progress from a previous unfinished session. loadSavedProgress fills it and clears the
     * saved copy; it restores answers, the page index and the elapsed time.
     */
    protected RecordHistoryBean examProgress;
    protected TaskQuestion taskQuestion;
    private ArrayList<HomeworkQuestion> questions;
    /**
     * Raw homework result map kept so saveProgressWithHomework can store it; handler case 200
     * reads it back from examProgress to rebuild the homework questions when resuming.
     */
    private HashMap<String, Object> resultData;
    /**
     * Overlay shown below the title bar while non-record types load; hideLoadingView nulls it, and
     * onBackPressed finishes directly while either overlay field is still set.
     */
    private LoadingLayout loadingView;
    /**
     * Full-screen overlay used only for type 1; it is removed one second after the solution card
     * appears, through a delayed runnable on messageHandler.
     */
    private LoadingLayout loadingViewAlt;
    private RemoveSuccessDialog progressDialog;
    protected ExamRequestBuilder examApi;
    /**
     * Kept so onDestroy can unregister the receiver that initParams registered.
     */
    private SubmitResultReceiver submitReceiver;

    /**
     * Data source the pager adapter passes to each question page; every method returns live fields
     * of this activity, so pages always see the current maps.
     */
    public QuestionPagerAdapter.QuestionDataSource pagerCallback = new QuestionPagerAdapter
            .QuestionDataSource() {

        @Override
        public QuestionFragment.QuestionFragmentCallback getFragmentConfig() {
            return questionCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return answers;
        }

        @Override
        public int getCurrentIndex() {
            // Returns the mode value, 0x100 or 0x101, not a page index.
            return mode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return errorQuestions;
        }
    };

    /**
     * Callbacks through which each QuestionFragment reports answers and fetches question data;
     * answers, mode and the clock are shared with the rest of the activity through it.
     */
    public QuestionFragment.QuestionFragmentCallback questionCallback = new QuestionFragment
            .QuestionFragmentCallback() {

        @Override
        public void onAnswerChanged(final UserAnswer answer, boolean jump) {
            if (answer != null) {
                // Clearing an answer removes the key, so the done count drops back instead of
                // counting an empty entry.
                if (QuestionTypeUtil.isBlank(answer)) {
                    answers.remove(answer.getQuestionId());
                } else {

                    // 解析模式（0x101）下沿用原有的作答结果
                    if (mode == 0x101) {
                        UserAnswer origAnswer = answers.get(answer.getQuestionId());
                        if (origAnswer != null) {
                            answer.setAnswerResult(origAnswer.getAnswerResult());
                        }
                    }
                    // Stores the fragment's object as-is, replacing any earlier answer for the
                    // same question ID.
                    answers.put(answer.getQuestionId(), answer);
                }

                // Fragments request the auto-advance; on the last page goToNextQuestion opens the
                // answer card instead.
                if (jump) {
                    goToNextQuestion();
                }
            }
        }

        @Override
        public void onQuestionShown(String data) {
            // Records the clock's current reading, not a duration; for a question shown twice only
            // the latest reading survives.
            questionTimes.put(data, (int) mClock.getNowTime());
        }

        @Override
        public void onQuestionHidden(String qid) {

        }

        @Override
        public HomeworkQuestion loadQuestion(String data) {
            return findQuestion(data);
        }

        @Override
        public UserAnswer loadUserAnswer(String qid) {
            if (answers == null) {
                return null;
            } else {
                return answers.get(qid);
            }
        }

        @Override
        public void onFragmentReady() {

            ExamHelper.showScoringTipDialog(activity);
        }

        @Override
        public QuestionInfo loadChapterInfo(String qid) {
            // With no detail map an empty QuestionInfo is returned; with a map, an unknown ID
            // still yields null.
            return questionDetails == null ? new QuestionInfo() : questionDetails.get(qid);
        }

        @Override
        public boolean hasUnfinished() {
            // Fragments read answerable here, so setting it false after a submit or for a running
            // in-class record stops further edits.
            return answerable;
        }

    };
    //答题卡
    private QuestionAnswerCardFragment.AnswerCardQuestionSource
            answerCardCallback = new QuestionAnswerCardFragment
            .AnswerCardQuestionSource() {
        // Dismisses the card before jumping so the chosen page is visible once the pager moves.
        @Override
        public void onItemClick(int position) {
            dismiss();
            mViewpager.setCurrentItem(position);
        }

        @Override
        public boolean dismiss() {
            hideAnswerFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void onCardShown() {
        }

        @Override
        public AnswerItemView.AnswerItemData getAnswer(int position) {
            return getAnswerItemForAnswer(position);
        }

        @Override
        public void submit() {
            dismiss();
            submitExam(DoQuestionCompoundActivity.this);
        }

        @Override
        public QuesPart[] getAnswers() {
            return getAnswerCardData();
        }

        @Override
        public int getDoneCount() {
            // Counts answered questions only, because blank answers are never kept in the map.
            return answers.size();
        }

        @Override
        public int getUndoCount() {
            // Derived from the same map: with 20 question IDs and 7 stored answers the card shows
            // 13 undone.
            return questionIds.size() - answers.size();
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        @Override
        public boolean isActionVisible() {
            // Hides the card actions for in-class tests (type 2) and for type-1 records whose
            // record type is "4"; every other type shows them.
            return examType != 0x002 && !(examType == 1 && "4".equals(recordBean.getRecordType()));
        }

    };
    //解析卡片
    private SolutionAnswerCardFragment.SolutionCallback solutionCardCallback
            = new SolutionAnswerCardFragment.SolutionCallback() {
        // Taps on the solution card only navigate when answers may be shown; the adapter position
        // is set first so the filtered pager opens at the tapped question.
        @Override
        public void onItemClick(final int position) {
            if (showAnswer) {
                dismiss();
                pagerAdapter.setPosition(position);
                filterQuestions("ALL_QUES", position);
            }
        }

        @Override
        public boolean dismiss() {
            hideSolutionFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void onCardShown() {
        }

        @Override
        public AnswerItemView.AnswerItemData getAnswer(int position) {
            return getAnswerItemForReview(position);
        }

        @Override
        public QuesPart[] getQuestions() {
            return getAnswerCardData();
        }

        @Override
        public void openMistakeAnalysis() {
            dismiss();
            filterQuestions("MIS_QUES", 0);
        }

        @Override
        public void openAllAnalysis() {
            dismiss();
            filterQuestions("ALL_QUES", 0);
        }

        @Override
        public ExamResultBean getResultBean() {
            return buildExamResult();
        }

        @Override
        public boolean isShowTopDesc() {
            // The summary header appears for paper exams and for records of type "2" or "5", the
            // record types that findQuestion also serves from the local database.
            return examType == 0
                    || (examType == 1 && "2".equals(recordType))
                    || (examType == 1 && "5".equals(recordType));
        }

        @Override
        public void finishExam() {
            finish();
        }

        @Override
        public boolean isBottomVisible() {
            return showAnswer;
        }

        @Override
        public boolean isActionButtonVisible() {
            return examType != 0x002 && !(examType == 1 && "4".equals(recordBean.getRecordType()));
        }
    };
    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so every case runs on the UI thread even when a background loader sends the message.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes are shared with the loaders and with requestPaperQuestions, which
            // sends examType itself (0 or 9) as the code when it falls back to local data.
            switch (msg.what) {
                // Local-paper path: IDs already come from the database, so it only restores saved
                // answers and shows the pages.
                case 0:
                case 9:
                case 12:
                    warmImageCache(activity, questionIds);
                    syncQuestionsFromProgress();
                    showQuestions(questionIds);
                    break;
                // Record results: loadRecordResult reads the local store, then the screen enters
                // answering mode for a running in-class record and analysis mode for everything
                // else.
                case 1:
                case 202:
                    loadRecordResult();
                    // Only a live in-class record (no taskId, record type "4", actionStatus 1)
                    // opens in answering mode, yet answerable is cleared so nothing can be
                    // changed.
                    if (TextUtils.isEmpty(taskId) && examType == 0x001 && "4".equals(recordType) && 1 == actionStatus) {
                        mode = 0x100;
                        answerable = false;
                        switchMode(0x100);
                        ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                    } else {
                        mode = 0x101;
                        switchMode(0x101);
                        ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                    }
                    showQuestions(questionIds);
                    break;
                // Question-list results from the network, the in-class scene event (201) or saved
                // homework progress (200) are unpacked here into the question maps.
                case 6:
                case 200:
                case 201:
                    // For code 200 with the cache flag set and progress present, questions come
                    // from the saved homework map and msg.obj is ignored.
                    if (msg.what == LOAD_CACHE_WHAT && isCache && examProgress != null) //考试模式进行断点作答读取数据
                        resultData = examProgress.getHomeWorkQues();
                    else
                        resultData = (HashMap<String, Object>) msg.obj;
                    // An empty result ends the screen; type 5 says its knowledge points were
                    // already mastered elsewhere, others say there is no question.
                    if (resultData == null || resultData.size() == 0) {
                        if (examType == 0x005) {
                            Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        return;
                    }
                    questions = (ArrayList<HomeworkQuestion>) resultData.get("questions");
                    if (questions == null || questions.size() == 0) {

                        if (examType == 0x005) {
                            Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        return;
                    }
                    // Details are built from the list before child questions are expanded, then
                    // the flattened list is indexed by ID, so child questions are reachable
                    // through homeworkQuestions.
                    questionDetails = ExamUtils.buildQuestionInfoMap(questions);
                    questions = ExamUtils.expandChildQuestions(questions);
                    homeworkQuestions = indexQuestionsById(questions);
                    // The task info supplies the site course ID; for in-class tests (type 2) it
                    // also overrides cwId and whether answers may be shown.
                    taskQuestion = (TaskQuestion) resultData.get("taskQuestion");
                    if (null != taskQuestion) {
                        siteCourseId = taskQuestion.getSiteCourseId();
                        if (examType == 0x002) {
                            cwId = taskQuestion.getCwId();
                            showAnswer = taskQuestion.isShowAnswer();
                        }
                    }

                    // Must run after the maps are built so restored answers line up with the
                    // loaded question IDs.
                    syncQuestionsFromProgress();

                    // Duplicate IDs from the expanded list are merged so each question gets one
                    // page.
                    if (questions != null && questions.size() > 0) {
                        questionIds = ExamUtils.distinctQuestionIds(questions);
                    }
                    showQuestions(questionIds);
                    break;
                case 7:
                case 8:
                    showQuestions(questionIds);
                    break;
                // Records the old paper URL with CacheManager and reruns the whole load; the _NEW
                // variant in case 14 does the same for the review endpoint.
                case 11:
                    String extraUrl = ExamRequestBuilder.concatenatedProperty("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                            + paper.getPaperViewID();
                    CacheManager.add(extraUrl);
                    startLoading();
                    break;
                // arg1 101 carries a message to show before closing; any other arg1 simply
                // restarts loading.
                case 13:
                    if (msg.arg1 == 101) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    startLoading();
                    break;
                case 14:
                    String extraUrl2 = ExamRequestBuilder.concatenatedProperty("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW")
                            + paper.getPaperViewID();
                    CacheManager.add(extraUrl2);
                    startLoading();
                    break;
                // Switches to in-class test loading and marks the next showQuestions call to open
                // analysis with the solution card.
                case 203:
                    pendingReview = true;
                    examType = 0x002;
                    startLoading();
                    break;
                case 933: {
                    // 错题分页加载
                    Bundle data = msg.getData();
                    int endRow = data.getInt("endRow");
                    // Paging continues while a full page comes back: a page of 20 with endRow 20
                    // requests again from "20", while a page of 7 stops and reads the cached list
                    // from the local database.
                    if (data.getInt("arraylenth") >= PAGE_SIZE) {
                        ExamUtils.requestErrorQuestions(activity, courseId, String.valueOf(endRow), messageHandler);
                        break;
                    }
                    loadCachedQuestions(courseId);
                    showQuestions(questionIds);
                    break;
                }
                case 935: {
                    // 收藏分页加载
                    Bundle dataLoad = msg.getData();
                    // No bundle means no paging info, so the favourite list is read straight from
                    // the local store.
                    if (dataLoad == null) {
                        loadCachedQuestions(courseId);
                        showQuestions(questionIds);
                        break;
                    }
                    int endRow = dataLoad.getInt("endRow");
                    if (dataLoad.getInt("arraylenth") >= PAGE_SIZE) {
                        ExamUtils.requestStoreList(activity, courseId, String.valueOf(endRow), messageHandler);
                        break;
                    }
                    loadCachedQuestions(courseId);
                    showQuestions(questionIds);
                    break;
                }
                // Reads the locally stored error or favourite list without any further paging.
                case 936:
                    loadCachedQuestions(courseId);
                    showQuestions(questionIds);
                    break;
                // Load failure: the server text is shown when present, otherwise a generic
                // no-question message, and the screen closes.
                case 10000:
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(BaseApplication.appContext, TextUtils.isEmpty(errorMsg) ? "暂无题目信息" : errorMsg, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the in-class scene data, keeps it for the test time limit used in showQuestions,
     * and posts its question list as message 201 so the handler builds the pages.
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene lessonTestExamScene) {
        this.lessonExamScene = lessonTestExamScene;
        this.cwId = lessonTestExamScene.getCwID();
        HashMap<String, Object> resultData = new HashMap<>();
        resultData.put("questions", lessonTestExamScene.getQuestionList());

        if (resultData != null && !resultData.isEmpty()) {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = resultData;
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * Socket messages are filtered by sceneTeachId; only a state of "0", which the code treats as
     * ending the activity, triggers changes here.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);

        SocketActionStateMsg socketActionStateMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), sceneTeachId);
        if (socketActionStateMsg != null) {
            // The answer card is closed first so the solution card opened below is not covered.
            if ("0".equals(socketActionStateMsg.getState())) {
                // 结束答题
                if (isAnswerCardVisible()) {
                    answerCardCallback.dismiss();
                }
                if (examType == 0x001) {
                    // A type-1 record only changes while it is a running in-class record; it is
                    // marked ended (3) and moved to analysis.
                    if (examType == 0x001 && "4".equals(recordType) && 1 == actionStatus) {
                        actionStatus = 3;
                        switchMode(0x101);
                        ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                        showAnswerCard();
                    }
                } else if ("4".equals(recordType) || examType == 0x002) {
                    // For in-class tests the activity is marked ended and, while still answering,
                    // the cached action entry for this scene (and task, when present) is removed.
                    actionStatus = 3;
                    if (mode == 0x100) {

                        if (TextUtils.isEmpty(taskId)) {
                            ActionCacheUtil.removeAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                        } else {
                            ActionCacheUtil.removeAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                        }
                        // Already submitted: only the mode and bar change. Otherwise the mode is
                        // switched first and submitCurrent then uploads whatever is answered; with
                        // no answers it only shows a prompt.
                        if (submitted) {
                            switchMode(0x101);
                            ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                            showAnswerCard();
                        } else {

                            switchMode(0x101);
                            submitCurrent();
                            showAnswerCard();
                        }

                    } else if (mode == 0x101) {
                        Toast.makeText(this, "随堂测活动已结束", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Receives "ACTION_SUBMIT_SUCCESS" broadcasts carrying a boolean "result" and an optional
     * serialized RecordBean; it also closes the loading dialog that uploadAnswers opened.
     */
    class SubmitResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "result" extra counts as failure.
            boolean status = intent.getBooleanExtra("result", false);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                recordBean = (RecordBean) bundle.getSerializable("recordBean");
            }
            // Types 9 and 5 close the screen on success; finish() does not return early, so the
            // card check below still runs for them.
            if (status) {
                if (examType == 9) {
                    ToastUtil.showSuccess(activity, "交卷成功");
                    finish();
                }
                if (examType == 5) {
                    ToastUtil.showSuccess(activity, "提交作业成功");
                    finish();
                }

                // In-class tests show the solution card only when tied to a task; other types
                // always show it.
                if (examType != 2 || StringUtils.isNotNull(taskId)) {
                    showAnswerCard();
                }

            } else {

                // On failure the submit button comes back and mode returns to answering, so the
                // user can submit again.
                if (examType == 2) {
                    String errorMsg = intent.getStringExtra("msg");
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "交卷失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                mSubmit.setVisibility(View.VISIBLE);
                mode = 0x100;
            }
            LoadingDialog.dismiss(activity);
        }
    }

    /**
     * Runs on a plain background thread from startLoading; each branch starts the load for its
     * type, and results come back through messageHandler or runOnUiThread.
     */
    private Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            switch (examType) {

                // Saved progress is consumed before loading so showQuestions can restore answers,
                // page index and remaining time.
                case 0:
                    if (examProgress == null) {
                        examProgress = loadSavedProgress();
                    }
                    startPaperExam();
                    break;
                case 1:
                    loadRecordQuestions();
                    break;
                case 2:
                    loadSceneQuestions();//加载学生随堂测信息
                    break;
                case 3:

                    ExamUtils.requestErrorQuestions(activity, courseId, "0", messageHandler);
                    break;
                case 4:

                    ExamUtils.requestStoreList(activity, courseId, "0", messageHandler);
                    break;
                // Homework needs a network unless it was launched from cache; saved progress is
                // preferred, then questions already in memory, then a server request.
                case 5:
                    if (!NetworkUtils.isNetworkAvailable(activity) && !isCache) {
                        ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                        finish();
                        return;
                    }
                    if (examProgress == null) {
                        examProgress = loadSavedProgress();
                    }

                    // Posts code 200 so the handler rebuilds the homework from the saved map.
                    if (examProgress != null) {
                        messageHandler.sendEmptyMessage(LOAD_CACHE_WHAT);
                    } else if (questions != null && questions.size() > 0 && taskQuestion != null) {

                        // showQuestions touches views, so this branch hops to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                questionIds = ExamUtils.distinctQuestionIds(questions);
                                showQuestions(questionIds);
                            }
                        });

                    } else {
                        loadHomeworkFromServer();
                    }

                    break;
                case 6:
                    QuestionLoader questionLoader = new QuestionLoader(activity, messageHandler);
                    questionLoader.loadQuestions(pointTest);
                    break;
                // Same as the paper exam but loads through the review endpoint in
                // startPaperReview.
                case 9:

                    if (examProgress == null) {
                        examProgress = loadSavedProgress();
                    }
                    startPaperReview();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a new thread each call; handler cases 11, 13, 14 and 203 call it again to reload
     * after changing state.
     */
    protected void startLoading() {
        new Thread(loadTask).start();
    }

    /**
     * 从服务器加载随堂测题目
     */
    private void loadSceneQuestions() {
        // Offline the screen closes at once, since scene questions come only from the server.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ExamSceneLoader examSceneLoader = new ExamSceneLoader();
            examSceneLoader.loadScene(this, sceneTeachId);
        } else {
            ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
            finish();
        }
    }

    /**
     * 智能学习、作业、同步练习、答疑评测等加载题目信息
     */
    private void loadRecordQuestions() {
        // Does nothing when IDs are already loaded. Offline with a still-valid timestamp stored
        // under recordType plus record ID, message 1 reads the local store; otherwise the record
        // is requested from the server.
        if (questionIds == null || questionIds.size() == 0) {
            if (!NetworkUtils.isNetworkAvailable(activity)
                    && DateUtils.isValid(AppPreferences.getInstance().getLongValue(recordType + recordBean.getRecordId()))) {
                messageHandler.sendEmptyMessage(1);
            } else {
                String url;
                // Old homework records use the user-answer request, record type "5" uses the paper
                // ID saved on ModelApplication, and other types use the generic record request.
                if (isOldWorkRecord) {
                    url = new HomeworkRequestBuilder(activity).buildUserAnswerRequest(
                            recordBean, recordType, true);
                } else {
                    if (recordType.equals("5"))
                        url = new HomeworkRequestBuilder(activity).buildMakedPaperRecordRequest(ModelApplication.recordPaperId);
                    else
                        url = new HomeworkRequestBuilder(activity).buildRecordRequest(recordBean, recordType);
                }
                AnswerSubmitter.submit(activity, url, recordBean, recordType, messageHandler);
            }
        }

    }

    /**
     * 开始考试，从服务器加载题目
     */
    private void startPaperExam() {
        // Remembers this paper as the last exam, reads local IDs and positions, then requests or
        // falls back to local questions.
        saveLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestions();
    }

    /**
     * Differs from startPaperExam only in calling requestPaperQuestionsNew, which also passes
     * cwareId.
     */
    private void startPaperReview() {
        saveLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestionsNew();
    }

    /**
     * 保存最后一次的考试
     */
    private void saveLastExam() {
        // Key is "lastExam-<uid>-<eduSubjectID>", value is
        // "<siteCourseId>-<paperViewID>-<formatted date>", so each subject keeps only its latest
        // paper.
        ExamPreferences preferences = new ExamPreferences(this
                .getApplicationContext());
        preferences.saveString("lastExam-" + PageExtra.getUid() + "-"
                        + paper.getEduSubjectID(),
                siteCourseId + "-" + paper.getPaperViewID() + "-"
                        + DateUtils.format(new Date()));
    }

    /**
     * 如果未完成作答，则加载之前保存的数据
     *
     * @return 作答过程
     */
    protected RecordHistoryBean loadSavedProgress() {
        // Loading clears the stored copy, so progress can be resumed once; exiting again with
        // answers saves a fresh copy through showExitDialog.
        RecordHistoryBean examData;
        String paperSavePath = buildSavePath(examType);
        examData = ExamUtils.loadExamData(activity, paperSavePath);

        if (examData != null) {
            // 清除已保存的考试进度
            ExamUtils.clearExamData(activity, paperSavePath);

        }
        return examData;
    }

    /**
     * Homework uses "/<siteCourseId>/<cwId>-<workId>"; types 0 and 9 use
     * "/<siteCourseId>/<paperID>-<paperViewID>", e.g. course 12, paper 34, view 56 give
     * "/12/34-56". Other types get null.
     */
    private String buildSavePath(int type) {
        String resultPath = null;
        if (type == 5) {
            resultPath = ("/" + homework.getSiteCourseId() + "/" + cwId
                    + "-" + homework.getWorkId());
        } else if (type == 0 || type == 9) {
            resultPath = ("/" + siteCourseId + "/" + paper.getPaperID()
                    + "-" + paper.getPaperViewID());
        }
        return resultPath;
    }

    /**
     * Despite its name it only shows the exam guides, and only when there are question IDs and a
     * context.
     */
    private void warmImageCache(Context context, ArrayList<String> quesIds) {
        if (quesIds == null || quesIds.size() == 0 || context == null) {
            return;
        }
        GuideUtil.showExamGuides(context);
    }

    /**
     * Requests homework questions by work ID, question flag and courseware ID; PaperDetailRequest
     * reports its result to messageHandler.
     */
    private void loadHomeworkFromServer() {
        String paperUrl = examApi.getHomeworkQuestions(
                "" + homework.getWorkId(), quesFlag, cwareId);

        // 获取作业信息的请求
        PaperDetailRequest request = new PaperDetailRequest(
                messageHandler, activity, paperUrl, null);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Replaces the answer map wholesale with the saved one; without saved progress the current map
     * is kept.
     */
    private void syncQuestionsFromProgress() {
        if (examProgress != null) {
            answers = examProgress.getUserAnswerHashMap();
        }
    }

    /**
     * Record types other than "2" and "5" read both questions (key "0") and answers (key "1") from
     * the local store; types "2" and "5" read paper IDs and answers only, because their question
     * bodies come from ExamQueries.
     */
    protected void loadRecordResult() {
        if (!recordType.equals("2") && !recordType.equals("5")) {
            HashMap<String, Object> result = QuestionStore.
                    queryQuestionsWithOptions(recordBean, recordType, PageExtra.getUid());
            questions = (ArrayList<HomeworkQuestion>) result.get("0");
            answers = (HashMap<String, UserAnswer>) result.get("1");
            // 将问题的索引和信息生成map
            questionDetails = ExamUtils.buildQuestionInfoMap(questions);
            questions = ExamUtils.expandChildQuestions(questions);
            homeworkQuestions = indexQuestionsById(questions);
            questionIds = ExamUtils.distinctQuestionIds(questions);
        } else {
            loadQuestionIds(recordBean.getPaperViewId());
            answers = QuestionStore.queryQuestionAnswers(recordBean, PageExtra.getUid());
        }

    }

    /**
     * Later entries overwrite earlier ones, so a duplicated ID maps to its last question.
     */
    private HashMap<String, HomeworkQuestion> indexQuestionsById(
            ArrayList<HomeworkQuestion> quests) {
        HashMap<String, HomeworkQuestion> result = new HashMap<>();
        for (HomeworkQuestion q : quests) {
            result.put(q.getQuestionId(), q);
        }
        return result;
    }

    /**
     * Paper exams, paper review, error and favourite lists, and records of type "2" or "5" load
     * the body from the local database; every other type reads homeworkQuestions, which the
     * handler filled.
     */
    protected HomeworkQuestion findQuestion(String questionId) {
        if (examType != 0 && examType != 9 && examType != 3 && examType != 4 && !(examType == 1 && "2".equals(recordType)) && ((examType != 1 || !"5".equals(recordType)))) {
            return homeworkQuestions.get(questionId);
        } else {
            return ExamQueries.loadQuestion(questionId);
        }
    }

    /**
     * Keeps IDs already set, for example by a server result, and only reads the paper's local IDs
     * when none are loaded.
     */
    private void loadQuestionIds(String paperId) {
        if (questionIds == null || questionIds.size() == 0) {
            questionIds = ExamQueries.getQuestionIds(paperId);
        }
        loadQuestionDetails(paperId);
    }

    /**
     * paperId must be numeric: a non-numeric ID makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void loadQuestionDetails(String paperId) {
        if (questionDetails == null || questionDetails.size() == 0) {
            questionDetails = ExamQueries.loadQuestionPositions(Integer
                    .parseInt(paperId));
        }
    }

    /**
     * Error mode reads the local error-question tables and store mode the favourite tables; the
     * IDs and details are then rebuilt from cachedQuestions.
     */
    private void loadCachedQuestions(String courseId) {
        ArrayList<ErrorQuestion> temp = null;
        if (ExamModeUtil.isErrorMode(examType)) {
            temp = ErrorQuestionDao.getErrorQuestions(courseId);
            cachedQuestions = ErrorQuestionDao.getQuestionTypes(courseId);
        } else if (ExamModeUtil.isStoreMode(examType)) {
            temp = StoreDao.loadErrorQuestions(courseId);
            cachedQuestions = StoreDao.loadQuestionTypes(courseId);
        }
        errorQuestions = ExamUtils.indexErrorQuestions(temp);
        questionDetails = ExamUtils.buildQuestionInfoMapFromEntities(cachedQuestions);
        questionIds = ExamUtils.distinctEntityIds(cachedQuestions);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question1;
    }

    /**
     * Marks the app as examining, then reads the intent and registers the submit receiver before
     * any view exists.
     */
    @Override
    protected void initParams() {
        super.initParams();
        AppPreferences.getInstance().setExaming(true);
        readIntentExtras();
        registerSubmitReceiver();
    }

    /**
     * Shows the loading overlay and starts the background load; results arrive later through
     * messageHandler.
     */
    @Override
    protected void initViews() {
        super.initViews();
        examApi = new ExamRequestBuilder(getCurrentActivity());
        showLoadingLayout();
        startLoading();
    }

    /**
     * Sets the activity reference the callbacks and loaders use, the fixed titles and the bottom
     * bar state for this type and mode.
     */
    @Override
    protected void initData() {
        super.initData();
        activity = getCurrentActivity();
        setTitleForType(examType);
        ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
        setupActionBarCallbacks();
    }

    /**
     * Submitting requires a network; offline it only shows a message.
     */
    @OnClick({R.id.iv_back, R.id.tv_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    submitExam(DoQuestionCompoundActivity.this);
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
                break;
            default:
                break;
        }
    }

    /**
     * While a loading overlay is still present back closes the screen at once; otherwise the
     * result depends on type, mode and which card is visible.
     */
    @Override
    public void onBackPressed() {
        if (loadingView == null && loadingViewAlt == null) {
            //各种题目类型返回键事件
            if (examType == 0x001) {
                // A running in-class record closes the answer card first; other records finish
                // from the solution card and show it otherwise.
                if (examType == 0x001 && "4".equals(recordType) && 1 == actionStatus) {
                    if (isAnswerCardVisible()) {
                        answerCardCallback.dismiss();
                    } else {
                        finish();
                    }
                } else {
                    if (isSolutionCardVisible()) {
                        finish();
                    } else {
                        showAnswerCard();
                    }
                }

            } else if (mode == 0x100) {
                // In answering mode back first closes the answer card; in-class tests must be
                // submitted before leaving, other types get the exit dialog.
                if (isAnswerCardVisible()) {
                    answerCardCallback.dismiss();
                } else if (examType == 0x002) {
                    if (submitted) {
                        finish();
                    } else {
                        showSubmitBeforeExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            } else {
                // In analysis back finishes from the solution card or for type 6, which never
                // shows that card; otherwise it opens the card.
                if (isSolutionCardVisible() || examType == 0x006) {
                    finish();
                } else {
                    showAnswerCard();
                }

            }

        } else {
            finish();
        }
    }

    /**
     * On return to the screen the stored action state for this scene is compared with
     * actionStatus; a change opens the card and clears the cached action, and a bad number is only
     * logged.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String actionStatusStr = AppPreferences.getInstance().getString(ActivityStateUtil.activityStateKey("4", sceneTeachId));
        try {
            if (StringUtils.isNotNull(actionStatusStr)) {
                int as = WebSocketHelper.toStateCode(actionStatusStr);
                if (actionStatus != as) {
                    actionStatus = as;
                    showAnswerCard();
                    if (TextUtils.isEmpty(taskId)) {
                        ActionCacheUtil.removeAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                    } else {
                        ActionCacheUtil.removeAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and delayed runnables, such as the one-second overlay removal, so
        // none run after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        if (submitReceiver != null) {
            unregisterReceiver(submitReceiver);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();

        }
    }

    /**
     * Type 1 gets a full-screen overlay in loadingViewAlt; other types hide the submit button and
     * place the overlay below the title bar in loadingView.
     */
    private void showLoadingLayout() {
        if (examType == 0x001) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            loadingViewAlt = ExamHelper.addLoadingLayout(mLayout, loadingView, layoutParams);
        } else {
            mSubmit.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
            loadingView = ExamHelper.addLoadingLayout(mLayout, loadingView, layoutParams);
        }
    }

    /**
     * Types 7 and 8 put a fixed title on the clock view; all other types keep its default text.
     */
    private void setTitleForType(int type) {
        switch (type) {
            case 7:
                mClock.setText("全部错题");
                break;
            case 8:
                mClock.setText("全部收藏题");
                break;
            default:
                break;
        }
    }

    /**
     * Each type reads its own extras; the "cmd" extra defaults to 0 when missing, and shared
     * extras plus normalizeByType run last.
     */
    private void readIntentExtras() {
        ModelApplication.examingFlag = "T";
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        isCache = getIntent().getBooleanExtra("isCache", false);
        examType = getIntent().getIntExtra("cmd", 0x000);
        if (examType == 3) {
            courseId = getIntent().getStringExtra("courseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            title = siteCwName;
        } else if (examType == 4) {
            courseId = getIntent().getStringExtra("courseID");
            siteCourseId = getIntent().getStringExtra("siteCourseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            title = siteCwName;

        } else if (examType == 0) {
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (null != paper) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra(
                        "eduSubjectName");
            }
        } else if (examType == 9) {
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");

            if (null != paper) {
                siteCourseId = paper.getSiteCourseID();
                title = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra(
                        "eduSubjectName");
            }
        } else if (examType == 2) {

            classId = PageExtra.getClassId();
            sceneTeachId = getIntent().getStringExtra("sceneTeachID");
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            cwId = getIntent().getStringExtra("CwID");
            sourceType = "3";
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            taskId = getIntent().getStringExtra("taskId");
        } else if (examType == 1) {
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            recordType = getIntent().getStringExtra("recordType");
            isOldWorkRecord = getIntent().getBooleanExtra("isOldWorkRecord", false);
            initRecordFromIntent(this);
        } else if (examType == 6) {
            pointTest = (PointTestInfo) getIntent().getSerializableExtra("pointTest");
            // Point tests run in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sourceType = "1";
            cwId = pointTest.getCwId();
            siteCourseId = pointTest.getCourseId();
        }
        // These run after the type branches and before normalizeByType, which overrides "from" and
        // quesFlag again for homework.
        from = getIntent().getStringExtra("from");
        quesFlag = getIntent().getStringExtra("quesFlag");
        normalizeByType();
    }

    /**
     * Homework reads its object from the extras bundle and takes title, flag and courseware ID
     * from it. Papers set sourceType "4" when paperUse is "6", else "5". A null cwId ends up as
     * "".
     */
    private void normalizeByType() {
        switch (examType) {
            case 5:
                sourceType = "2";
                Bundle bundle = getIntent().getExtras();
                homework = (Homework) bundle.getSerializable("homework");
                title = homework.getWorkName();
                quesFlag = "" + homework.getQuesFlag();
                cwId = homework.getCwId();
                isCache = bundle.getBoolean("isCache", false);
                from = bundle.getString("from");
                break;
            case 0:
            case 9:
                if (paper != null) {
                    if ("6".equals(paper.getPaperUse()))
                        sourceType = "4";
                    else
                        sourceType = "5";
                }
                if (paper != null)
                    cwId = paper.getCwID();
                break;
            default:
                break;
        }
        if (StringUtils.isNull(cwId)) {
            cwId = "";
        }
    }

    /**
     * Builds recordBean from the intent; each record type reads a different ID extra, and type "4"
     * also sets actionStatus, taskId and sceneTeachId for the socket handling.
     */
    private void initRecordFromIntent(DoQuestionCompoundActivity activity) {
        if (StringUtils.isNotNull(recordType)) {
            cwId = activity.getIntent().getStringExtra("cwID");
            sourceType = activity.getIntent().getStringExtra("locationDesc");
            recordBean = new RecordBean();
            recordBean.setRecordType(recordType);

            switch (recordType) {
                case "1":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("pointTestID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(activity.getIntent().getStringExtra("pointFlag"));
                    break;
                case "2":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("paperScoreID"));
                    recordBean.setPaperViewId(activity.getIntent().getStringExtra("paperViewID"));
                    recordBean.setUserScore(activity.getIntent().getStringExtra("score"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
                    break;
                case "3":
                    recordBean.setRecordId(activity.getIntent().getStringExtra("workCurveID"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
                    recordBean.setAccuracy(activity.getIntent().getStringExtra("accuracy"));
                    break;
                case "4":
                    recordBean.setTitleName(activity.getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordId(activity.getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseId(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwId(activity.getIntent().getStringExtra("cwID"));
                    actionStatus = getIntent().getIntExtra("actionStatus", 1);
                    taskId = getIntent().getStringExtra("taskId");
                    recordBean.setTaskId(taskId);
                    sceneTeachId = recordBean.getRecordId();
                    break;
                case "5":
                    // Stored on ModelApplication because loadRecordQuestions later reads it from
                    // there to build the record request.
                    ModelApplication.recordPaperId = activity.getIntent().getStringExtra("paperID");
                    recordBean.setRecordId(ModelApplication.recordPaperId);
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setPaperViewId(ModelApplication.recordPaperId);
                    break;
                default:
                    break;
            }
        }
        // Title comes from the record, so every type-1 launch relies on recordBean being created
        // above.
        title = recordBean.getTitleName();
    }

    /**
     * Unregistered in onDestroy through the submitReceiver field.
     */
    private void registerSubmitReceiver() {
        submitReceiver = new SubmitResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(submitReceiver, filter);
    }

    /**
     * 操作栏 监听器
     */
    private void setupActionBarCallbacks() {
        // Bottom bar handlers; favourites and deletes need a network, other actions work offline.
        mBottomSet.setQuestionActionBarCallback(new QuestionActionBar.ActionBarListener() {

            @Override
            public void onCollectClick() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    //错题删除
                    if (ExamModeUtil.isErrorMode(examType)) {
                        showCollectOrDeleteConfirm(activity,
                                mViewpager.getCurrentItem(), "是否删除错题");

                    }
                    // 全部收藏取消收藏
                    else if (ExamModeUtil.isStoreMode(examType)) {
                        showCollectOrDeleteConfirm(activity,
                                mViewpager.getCurrentItem(), "是否取消收藏");
                    } else {
                        try {
                            boolean isStored = ExamQueries.isQuestionStored(
                                    pagerAdapter.getQuestionId(
                                            mViewpager.getCurrentItem()),
                                    PageExtra.getUid());
                            // The bar shows the new state before the request completes, based on
                            // the local stored flag; errors from the toggle are only logged.
                            mBottomSet.setCollected(!isStored);
                            FavoriteManager manager = new FavoriteManager(activity);

                            manager.toggleFavorite(
                                    pagerAdapter.getQuestionId(
                                            mViewpager.getCurrentItem()),
                                    cwId, sourceType);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("DoQuesAct.onCollectClick", e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
            }

            @Override
            public void onShowAnalysisClick() {
                currentQuestionFragment().toggleAnalysis();
            }

            @Override
            public void onAskClick() {
                if (examType == 6) {
                    ExamUtils.openFaqAsk(activity, getCurrentQuestionDetail(), pointTest);
                } else {
                    // This local recordBean comes from the intent extra and shadows the field
                    // built in initRecordFromIntent.
                    RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                    String questionId = getCurrentQuestionDetail().getQuestionId();
                    ExamUtils.askFaqAboutQuestion(activity, recordBean, siteCourseId, questionId, paper, questionCallback.loadQuestion(questionId).getViewTypeName());
                }
            }

            @Override
            public void onAnswerCardClick() {
                // Only in answering mode; the current page's answer is saved first so the card
                // shows up-to-date counts.
                if (mode == 0x100) {
                    saveCurrentAnswer();
                    showAnswerCardFragment();
                }
            }

            @Override
            public void onCalcClick() {

                startActivity(new Intent(activity, CalcActivity.class));
            }

            @Override
            public void onModeChangeClick() {

                MistakeModeDialog.getInstance().show(activity, pagerAdapter, mBottomSet, mSubmit,
                        mViewpager);
            }

            @Override
            public void onDeleteClick() {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showCollectOrDeleteConfirm(activity,
                            mViewpager.getCurrentItem(), "是否删除错题");
                } else {
                    ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                }
            }
        });

        // For paper exams (0 and 9) and in-class tests (2) any tick callback is treated as time
        // running out: with no answers the screen closes, otherwise the answers are submitted when
        // online.
        mClock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (examType == 0
                        || examType == 2
                        || examType == 9) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        if (answers == null || answers.size() == 0) {
                            Toast.makeText(DoQuestionCompoundActivity.this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            submitCurrent();
                        }
                    } else {
                        ToastUtil.show(BaseApplication.appContext, R.string.global_no_internet);
                    }
                }
            }
        });
    }

    /**
     * The cast assumes every pager page is a QuestionFragment.
     */
    private QuestionFragment currentQuestionFragment() {
        return (QuestionFragment) pagerAdapter
                .fragmentAt(mViewpager.getCurrentItem());
    }

    private HomeworkQuestion getCurrentQuestionDetail() {
        return pagerAdapter
                .getQuestion(mViewpager.getCurrentItem());
    }

    /**
     * 显示是否删除或者取消收藏的对话框
     *
     * @param context
     * @param position
     * @param title
     */
    private void showCollectOrDeleteConfirm(Context context,
                                            final int position, String title) {
        // Confirms deleting an error question or removing a favourite; which one runs on confirm
        // is decided by examType, not by the message text.
        final ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText(title);
        contentView.exitButton.setText("确定");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除错题
                if (ExamModeUtil.isErrorMode(examType)) {
                    removeErrorQuestion(position);
                }
                // 取消收藏
                else if (ExamModeUtil.isStoreMode(examType)) {
                    cancelCollect(position);
                }
                exitDialog.dismiss();
            }
        });

    }

    /**
     * The question ID is captured now, so it is the one sent and deleted even if the list changes
     * before the reply.
     */
    private void removeErrorQuestion(final int position) {
        final String questionId = questionIds.get(position);
        String url = new ExamRequestBuilder(activity)
                .removeErrorQuestions(questionId, courseId);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String data) {
                        try {
                            JSONObject jsonObj = new JSONObject(data);
                            // A code of "1" means success: the success dialog shows and the
                            // question is deleted from the local error table.
                            if (jsonObj.getString("code").equals("1")) {
                                showProgress("移除错题成功");
                                // 将错题库中的错题删除
                                ErrorQuestionDao.deleteByIds(courseId, questionId);
                            } else {
                                ToastUtil.showError(activity,
                                        "移除错题失败");
                            }
                            // The list entry at this position is removed after any reply that
                            // parses as JSON, so the pages are rebuilt without it.
                            removeAndRefresh(position);// 从questionids中删除并重新刷新列表页面
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showError(DoQuestionCompoundActivity.this, "网络异常");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Not shown once the activity is finishing; the dialog field is kept so onDestroy can dismiss
     * it.
     */
    protected void showProgress(String msg) {
        if (!isFinishing()) {
            progressDialog = new RemoveSuccessDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Removes the question, then shows the shortened list; an emptied list ends the screen through
     * showQuestions.
     */
    private void removeAndRefresh(int position) {
        removeQuestionAt(position, questionIds.get(position));
        showQuestions(questionIds);
    }

    private void removeQuestionAt(int position, String questionId) {

        // 将错题从错题库中的数据清除
        if (errorQuestions != null) {
            errorQuestions.remove(questionId);
        }
        // 将错题从questionDetails中清除
        if (questionDetails != null) {
            questionDetails.remove(questionId);
        }
        // 将错题从questionIds中清除
        if (questionIds != null && questionIds.size() > position) {
            questionIds.remove(position);
        }
        // The cached card arrays are indexed by position, so they are dropped here and rebuilt at
        // the new length on next use.
        quesParts = null;
        answerViewsB = null;
        answerViewsA = null;
        reviewViews = null;

    }

    /**
     * 将问题展现出来
     *
     * @param quesIds 问题的Ids组
     */
    protected void showQuestions(ArrayList<String> quesIds) {
        // Every empty-list branch ends in finish(), except types 0 and 9 online on the first
        // empty result: they request the questions once, guarded by firstLoad, and stay open.
        if (quesIds == null || quesIds.size() == 0) {
            if (examType != 0 && examType != 9) {
                if (this.activity != null) {
                    if (examType == 5) {
                        Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (NetworkUtils.isNetworkAvailable(activity)) {
                if (firstLoad) {
                    if (examType == 0)
                        requestPaperQuestions();
                    else if (examType == 9)
                        requestPaperQuestionsNew();
                    firstLoad = false;
                    return;
                } else if (this.activity != null) {
                    ToastUtil.show(activity, R.string.exam_no_question);
                }
            }
            finish();
        } else {
            // Normally the first page; resumed progress or the current page replaces it below.
            int position = 0;
            // The first call builds the adapter and sets up the clock; later calls only replace
            // the ID list.
            if (pagerAdapter == null) {
                pagerAdapter = new QuestionPagerAdapter(
                        getSupportFragmentManager(), quesIds, mode,
                        pagerCallback, examType);
                mViewpager.setAdapter(pagerAdapter);
                // The clock is only started while answering; resumed sessions also jump to the
                // saved page.
                if (mode == 0x100) {
                    if (examProgress != null) {//如果有保存试做过程
                        if (examType == 0) {
                            // Paper exams restore remaining time: a 90-minute limit is 5400
                            // seconds, and with 600 seconds used the clock restarts from 4800.
                            mClock.setBaseSeconds(paper.getContestTimeLimit() * 60 - examProgress.getLeaveUseTime());
                            mClock.start();
                        } else if (examType == 9) {
                            // Paper review starts from the "lastTime" intent extra, 0 when
                            // missing.
                            int useTime = getIntent().getIntExtra("lastTime", 0);
                            mClock.setBaseSeconds(useTime);
                            mClock.start();
                        } else {
                            mClock.start();
                        }

                        mViewpager.setCurrentItem(examProgress.getLeaveIndex());
                        position = examProgress.getLeaveIndex();
                    } else if (examType == 0) {
                        mClock.setBaseSeconds(paper.getContestTimeLimit() * 60);
                        mClock.start();
                    } else if (examType == 9) {
                        int useTime = getIntent().getIntExtra("lastTime", 0);
                        mClock.setBaseSeconds(useTime);
                        mClock.start();
                    } else if (examType == 2) {
                        // The in-class test limit is a minute count from the scene data,
                        // multiplied into seconds; 0 or less starts the clock without a base.
                        int testTime = Integer.parseInt(lessonExamScene.getSceneTeachTime());
                        if (testTime > 0) {
                            mClock.setBaseSeconds(testTime * 60);
                            mClock.start();
                        } else {
                            mClock.start();
                        }
                        ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                    } else if (ExamModeUtil.isAnalysisMode(examType)) {//错题收藏解析
                        // Error and favourite analysis types apply switchMode right away so the
                        // title and submit button match analysis.
                        switchMode(mode);
                    } else if (examType == 1 && "4".equals(recordType)) {
                        //答题记录 不计时
                    } else {
                        mClock.start();
                    }
                }
                // 隐藏等待
                hideLoadingView();

                // 设置提交按钮
                if (examType == 1) {
                    // A submitted running in-class record shows a disabled "submitted" button and
                    // marks the session submitted; other records hide the button.
                    if (examType == 1 && "4".equals(recordType) && 1 == actionStatus) {
                        mSubmit.setVisibility(View.VISIBLE);
                        mSubmit.setText("已提交");
                        mSubmit.setEnabled(false);
                        submitted = true;
                        ModelApplication.examingFlag = "F";
                    } else {
                        mSubmit.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                // Keeps the current page but clamps it to the new last index: current page 9 with
                // a list shrunk to 9 questions becomes 8.
                position = mViewpager.getCurrentItem();
                if (position >= quesIds.size()) {
                    position = quesIds.size() - 1;
                }
                pagerAdapter.updateQuestions(quesIds);
                pagerAdapter.setPosition(position);
                pagerAdapter.notifyDataSetChanged();

            }
            updateQuestionHeader(position);
            // A new listener is added on each call; every page change refreshes the header.
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    updateQuestionHeader(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // 学生答题查看答案进入解析界面
            if (examType == 1) {
                // Records show the solution card unless they are still a running in-class record;
                // the full-screen overlay is removed a second later.
                if (!(examType == 1 && "4".equals(recordType) && 1 == actionStatus)) {
                    showSolutionCard();
                }
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        removeSecondaryLoadingView();
                    }
                }, 1000L);

            }
            // After message 203 the in-class test opens straight in analysis with the solution
            // card.
            if (pendingReview) {
                switchMode(0x101);
                ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                showSolutionCard();
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        removeSecondaryLoadingView();
                    }
                }, 1000L);
            }
        }

    }

    /**
     * Cards are looked up by their simple class name, the same tag used when adding them.
     */
    private boolean isAnswerCardVisible() {
        QuestionAnswerCardFragment f = (QuestionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        return f != null && f.isVisible();
    }

    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment f = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
        return f != null && f.isVisible();
    }

    /**
     * The answer card is removed, so the next open creates a fresh instance through
     * showAnswerCardFragment.
     */
    private void hideAnswerFragment(Class<QuestionAnswerCardFragment> fragmentClass) {
        FragmentTransaction fs = getSupportFragmentManager()
                .beginTransaction();

        fs.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        fs.remove(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        if (!isFinishing()) {
            fs.commitAllowingStateLoss();
        }
    }

    /**
     * The solution card is only hidden, so showSolutionCard and showAnswerCard can show the same
     * instance again.
     */
    private void hideSolutionFragment(Class<SolutionAnswerCardFragment> fragmentClass) {
        FragmentTransaction fs = getSupportFragmentManager()
                .beginTransaction();

        fs.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        fs.hide(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        if (!isFinishing()) {
            fs.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the solution card without an animation the first time and slides it in afterwards; type
     * 6 never shows it.
     */
    private void showSolutionCard() {
        if (examType != 0x006) {
            SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
            FragmentTransaction fs = getSupportFragmentManager()
                    .beginTransaction();
            if (fragment == null) {
                fragment = new SolutionAnswerCardFragment();
                solutionCardCallback.attach(fragment);
                fs.add(R.id.question_root, fragment, SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                fs.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                fs.show(fragment);
            }
            if (!isFinishing()) {
                fs.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 以动画方式显示解析卡片
     */
    private void showAnswerCard() {
        // Shows the solution card, not the answer card, sliding it in both when first added and
        // when shown again.
        if (examType != 0x006) {
            SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
            FragmentTransaction fs = getSupportFragmentManager()
                    .beginTransaction();
            if (fragment == null) {
                SolutionAnswerCardFragment newFragment = new SolutionAnswerCardFragment();
                solutionCardCallback.attach(newFragment);
                fs.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                fs.add(R.id.question_root, newFragment, SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                fs.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                fs.show(fragment);
            }
            if (!isFinishing()) {
                fs.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Nulling the field ends the back-press shortcut in onBackPressed.
     */
    private void hideLoadingView() {
        ExamHelper.removeLoadingLayout(mLayout, loadingView);
        loadingView = null;
    }

    private void removeSecondaryLoadingView() {
        ExamHelper.removeLoadingLayout(mLayout, loadingViewAlt);
        loadingViewAlt = null;
    }

    /**
     * Fetches from the network only when online and the cached paper URL has expired; otherwise it
     * sends examType as the message code so the handler shows local questions.
     */
    private void requestPaperQuestions() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())
                && CacheManager
                .isExpired(
                        1,
                        ExamRequestBuilder
                                .concatenatedProperty("examapi",
                                        "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                                + paper.getPaperViewID())) {
            ExamUtils.requestPaperQuestions(
                    getApplicationContext(), messageHandler, paper);
        } else {

            messageHandler
                    .sendEmptyMessage(examType);
        }
    }

    /**
     * Same decision for the review endpoint, also passing cwareId to the request.
     */
    private void requestPaperQuestionsNew() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())
                && CacheManager
                .isExpired(
                        1,
                        ExamRequestBuilder
                                .concatenatedProperty("examapi",
                                        "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW")
                                + paper.getPaperViewID())) {
            ExamUtils.requestPaperQuestionsNew(getApplicationContext(), messageHandler, paper, cwareId);
        } else {

            messageHandler
                    .sendEmptyMessage(examType);
        }
    }

    /**
     * On success the local favourite flag is cleared and the question removed from the pages;
     * errors change nothing.
     */
    private void cancelCollect(final int position) {
        final String questionId = questionIds.get(position);
        StoreRequestSender sender = new StoreRequestSender(activity,
                messageHandler);
        sender.removeStoreQuestion(questionId, courseId, position,
                new ResultCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer data) {
                        ExamQueries.removeStoredQuestion(questionId,
                                PageExtra.getUid());
                        showProgress("取消成功");

                        removeAndRefresh(position);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Status 0 marks an unanswered or empty answer and 1 an answered one.
     */
    private AnswerItemView.ProgressAnswerItem getAnswerItemForAnswer(
            int position) {
        // Built lazily and cleared by removeQuestionAt, so its length matches questionIds at build
        // time.
        if (answerViewsA == null) {
            buildAnswerViews();
        }
        UserAnswer answer = answers.get(questionIds.get(position));

        if (answer == null || StringUtils.isNull(answer.getUserAnswer())) {
            answerViewsA[position].setStatus(0);
        } else {
            answerViewsA[position].setStatus(1);
        }

        return answerViewsA[position];
    }

    private void buildAnswerViews() {
        final int len = questionIds.size();
        answerViewsA = new AnswerItemView.ProgressAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.ProgressAnswerItem ans = new AnswerItemView.ProgressAnswerItem(
                    questionDetails.get(questionIds.get(i)));
            answerViewsA[i] = ans;
        }
    }

    private AnswerItemView.AnswerItemData getAnswerItemForReview(int position) {
        if (reviewViews == null) {
            buildReviewViews();
        }
        UserAnswer answer = answers.get(questionIds.get(position));
        // Unanswered questions get state 2.
        if (answer == null || StringUtils.isNull(answer.getUserAnswer())) {
            reviewViews[position].updateState(2,
                    answer);
        } else {

            // Question types that need a stored result prefer the saved RecordResult, copy its
            // result into the answer and map, and fall back to evaluateResult when none is stored.
            if (QuestionTypeUtil.needsRecordResult(questionCallback.loadQuestion(
                    questionIds.get(position)).getQuesType())) {
                RecordResult recordResult = QuestionStore.queryRecordResult(recordBean, questionIds.get(position), PageExtra.getUid());
                if (recordResult == null) {
                    reviewViews[position]
                            .updateState(answer.evaluateResult(), answer);
                } else {
                    reviewViews[position]
                            .updateState(recordResult.getAnswerResult(), answer);
                    answer.setAnswerResult(recordResult.getAnswerResult());
                    answers.put(questionIds.get(position), answer);
                }
            } else {
                reviewViews[position]
                        .updateState(answer.evaluateResult(), answer);
            }
        }
        return reviewViews[position];
    }

    /**
     * Same lazy build as buildAnswerViews, for analysis items.
     */
    private void buildReviewViews() {
        final int len = questionIds.size();
        reviewViews = new AnswerItemView.ObjectiveAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.ObjectiveAnswerItem ans = new AnswerItemView.ObjectiveAnswerItem(
                    questionDetails.get(questionIds.get(i)));
            reviewViews[i] = ans;
        }
    }

    /**
     * Card item caches indexed by position; removeQuestionAt clears them when a question is
     * removed.
     */
    private AnswerItemView.ObjectiveAnswerItem[] reviewViews;
    /**
     * Grouped card data, built once and reused until removeQuestionAt clears it.
     */
    protected QuesPart[] quesParts;
    private AnswerItemView.ProgressAnswerItem[] answerViewsA;
    private AnswerItemView.ProgressAnswerItem[] answerViewsB;
    /**
     * The filter last applied in analysis mode; repeating it only moves the page.
     */
    private String filterTag;
    /**
     * Local error or favourite list kept between loadCachedQuestions calls.
     */
    private ArrayList<SimpleQuestion> cachedQuestions;

    protected QuesPart[] getAnswerCardData() {
        if (quesParts == null) {

            // Types served from the local database pass no question map, so the card groups come
            // from questionDetails alone; other types also use homeworkQuestions.
            if (examType == 0 || examType == 3 ||
                    examType == 4 || (examType == 1 && "2".equals(recordType))
                    || (examType == 1 && "5".equals(recordType))) {
                quesParts = ExamUtils.buildQuestionArrays(
                        questionDetails, null);
            } else {
                quesParts = ExamUtils.buildQuestionArrays(
                        questionDetails, homeworkQuestions);
            }
        }
        return quesParts;
    }

    /**
     * 筛选题目，针对答题分析的情况，取出哪个范围的题目
     *
     * @param flag     筛选类型
     * @param position 显示的题目位置。当前为筛选出来的题目中初始位置
     */
    private void filterQuestions(String flag, final int position) {
        // A repeated flag only moves the page. A new flag reruns the pager filter, and the
        // callback then shows an empty view or moves to the requested position.
        if (flag != null) {
            // 如果过滤类型相同，直接更新位置，表示已经筛过了一次，不需要再筛选了
            if (!StringUtils.isNull(filterTag) && flag.equals(filterTag)) {
                // 如果索引不同，才更新
                if (position != mViewpager.getCurrentItem()) {
                    mViewpager.setCurrentItem(position);
                }
            } else {
                if (!TextUtils.isEmpty(flag)) {
                    // The flag is only remembered in analysis mode, so in answering mode the same
                    // flag filters again each time.
                    if (mode == 0x101) {//筛选
                        filterTag = flag;
                    }
                    mViewpager.filter(flag, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if (pagerAdapter.getQuestions() == null || (pagerAdapter.getQuestions().size() == 0)) {
                                Toast.makeText(activity, "没有题目哦", Toast.LENGTH_SHORT).show();
                                showNoWrongQuestion();

                            } else {

                                removeEmptyView();
                                // Moving to the page that is already current fires no
                                // page-selected callback, so the header is refreshed by hand
                                // first.
                                if (position == mViewpager.getCurrentItem()) {
                                    updateQuestionHeader(position);
                                }
                                mViewpager.setCurrentItem(position);

                            }
                        }
                    });
                }
            }
        }
    }

    private void updateQuestionHeader(int position) {
        final String quesId = pagerAdapter.getQuestionId(position);
        if (questionDetails != null && questionDetails.get(quesId) != null) {
            String typeName = QuestionTypeUtil.getTypeName(questionDetails.get(quesId).getPartIndex());
            typeName += "、" + questionDetails.get(quesId).getPartName();
            // Header reads "<type name>、<part name>" with a counter, e.g. the fifth of 20
            // questions shows "5/20".
            mShowItem.setQuestionTypeAndCount(typeName, (position + 1) + "/" + pagerAdapter.getQuestions().size());
        }

        // Favourite lists always show collected, error lists leave the bar as is, and other types
        // read the stored flag.
        if (ExamModeUtil.isStoreMode(examType)) {
            mBottomSet.setCollected(true);
        } else if (!ExamModeUtil.isErrorMode(examType)) {
            mBottomSet.setCollected(ExamQueries.isQuestionStored(quesId, PageExtra.getUid()));
        }
        // Uses the pager's current page rather than the position argument to decide whether the
        // page's content is made visible.
        if ((questionDetails != null) && (questionDetails.get(pagerAdapter.getQuestionId(mViewpager.getCurrentItem())) != null)
                && (questionDetails.get(pagerAdapter.getQuestionId(mViewpager.getCurrentItem())).getShowFlag() == 1)) {
            QuestionFragment currentQuestionFragment = (QuestionFragment) pagerAdapter.fragmentAt(mViewpager.getCurrentItem());
            if (currentQuestionFragment != null) {
                currentQuestionFragment.setContentVisible(true);
            }

        }
    }

    /**
     * The submit button only returns in answering mode.
     */
    private void removeEmptyView() {

        if (emptyView != null) {
            if (mode == 0x100) {
                mSubmit.setVisibility(View.VISIBLE);
            }
            mLayout.removeView(emptyView.getRootView());

        }
    }

    /**
     * 显示暂无错题
     */
    private void showNoWrongQuestion() {
        // Any earlier empty view is removed first so only one is ever added.
        removeEmptyView();
        emptyView = new SignErrorView(activity);
        emptyView.getRetryButton().setVisibility(View.GONE);
        emptyView.setIconResource(R.drawable.phone_exam_noquestion);
        emptyView.setMessage("没有错题喔，赶紧去做题吧！");
        mSubmit.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        mLayout.addView(emptyView.getRootView(), layoutParams);
    }

    private void goToNextQuestion() {
        final int next = mViewpager.getCurrentItem() + 1;
        // Posted to the pager so the move runs after the current answer callback; on the last
        // page, e.g. index 9 of 10, the answer card opens instead.
        if (next < pagerAdapter.getCount()) {
            mViewpager.post(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setCurrentItem(next, true);
                }
            });
        } else {
            showAnswerCardFragment();
        }
    }

    /**
     * Added only when no answer card exists; type 6 never shows it.
     */
    private void showAnswerCardFragment() {
        if (examType != 0x006) {
            QuestionAnswerCardFragment f = (QuestionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
            if (f == null) {
                f = new QuestionAnswerCardFragment();
                answerCardCallback.attach(f);
                FragmentTransaction fs = getSupportFragmentManager()
                        .beginTransaction();

                fs.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);

                fs.add(R.id.question_root, f, QuestionAnswerCardFragment.class.getSimpleName());
                if (!isFinishing()) {
                    fs.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Type 6 submits without confirmation. Other types confirm first: with no paper (homework,
     * in-class tests) or showAnswer 0 through ExitDialog, with showAnswer 1 through
     * ExamExitDialog. Any other showAnswer value opens no dialog and submits nothing.
     */
    private void submitExam(DoQuestionCompoundActivity c) {
        // Point tests submit at once and then reset the filter to show all questions from the
        // first.
        if (examType == 6) {
            submitCurrent();
            filterQuestions("ALL_QUES", 0);
        } else if (this.paper == null || this.paper.getShowAnswer() == 0) {
            final ExitDialog exitDialog = new ExitDialog(this.activity);
            exitDialog.show();
            ExitDialog.ContentView contentView = exitDialog.getContentView();
            contentView.messageView.setText("请确认是否提交");
            contentView.exitButton.setText("提交");
            exitDialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitCurrent();
                    exitDialog.dismiss();
                    // In-class tests close the screen right after a confirmed submit.
                    if (examType == 2) {
                        finish();
                    }
                }
            });
            exitDialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.setCancelable(true);
        } else if (this.paper != null && 1 == this.paper.getShowAnswer()) {
            // Same confirm flow as above with the exam-specific dialog, used when the paper allows
            // showing answers.
            final ExamExitDialog exitDialog = new ExamExitDialog(this.activity);
            exitDialog.getContentView();
            exitDialog.show();
            ExamExitDialog.ExamExitView contentView = exitDialog.getContentView();
            contentView.messageView.setText("请确认是否提交");
            contentView.exitButton.setText("提交");
            exitDialog.setExitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitCurrent();
                    exitDialog.dismiss();
                    if (examType == 2) {
                        finish();
                    }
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

    /**
     * Submits only when at least one answer exists; otherwise it just prompts to answer first.
     */
    protected void submitCurrent() {
        if (answers == null || answers.size() == 0) {
            Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
        } else {
            // Saves the current page first so its answer is included, then stops the clock.
            saveCurrentAnswer();
            mClock.stop();

            // In-class tests without a task stay in answering mode but lock answers and refresh
            // the pages through the REFRESH_QUES filter at the current page.
            if (examType == 2 && TextUtils.isEmpty(taskId)) {
                // 标识已提交，不能再更改答案
                answerable = false;

                pagerAdapter.setPosition(mViewpager.getCurrentItem());
                filterQuestions("REFRESH_QUES", mViewpager.getCurrentItem());
                mSubmit.setText("已提交");
                mSubmit.setEnabled(false);
                ModelApplication.examingFlag = "F";
                uploadAnswers();
                submitted = true;
                if (actionStatus == 1) {
                }
            } else {
                // 切换到解析模式 ，变更actionBar状态
                switchMode(0x101);
                // Other types move to analysis, update the bar and title, then upload.
                ActionBarStateUpdater.getInstance().updateActionBar(mBottomSet, examType, mode, recordType);
                if (ExamModeUtil.isAnalysisMode(examType)) {
                    mClock.setText("答案解析");
                } else if (examType == 6) {
                    mClock.setText(pointTest.getPointName());
                }
                uploadAnswers();
            }
        }
    }

    /**
     * Only the switch from answering to analysis stops the clock; the title becomes the paper name
     * when a paper exists, else the session title; the submit button is always hidden.
     */
    private void switchMode(int mode) {

        if (this.mode == 0x100 && mode == 0x101) {//切换到解析界面，停止倒计时
            mClock.stop();
        }
        this.mode = mode;
        if (paper != null) {// 解析模式下仍显示试卷名称
            mClock.setText(paper.getPaperViewName());
        } else if (ExamModeUtil.isAnalysisMode(examType)) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.phone_exam_mistake_arrow);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            mClock.setText(title);
        } else {
            mClock.setText(title);
        }
        mSubmit.setVisibility(View.INVISIBLE);
    }

    /**
     * Error and favourite lists upload nothing and open the solution card directly.
     */
    protected void uploadAnswers() {
        // 错题和收藏不提交，直接显示解析卡片
        if (examType == 3 || examType == 4) {
            showAnswerCard();
            return;
        }
        // The loading dialog is closed by SubmitResultReceiver when the result broadcast arrives.
        LoadingDialog.show(activity, "交卷中...");
        // Uploads run on a worker thread and read answers and questionIds while the UI keeps
        // running.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // 记录答题结果
                        if (examType == 0) {
                            SubmitExamUtil.uploadPaperExam(activity,
                                    questionIds, answers, paper,
                                    buildExamResult(), eduSubjectName);
                        } else if (examType == 9) {
                            SubmitExamUtil.uploadPaperExamQuestions(activity,
                                    questionIds, answers, paper,
                                    buildExamResult(), eduSubjectName);
                        }
                        // 作业提交答案
                        else if (examType == 5) {
                            SubmitExamUtil.uploadHomeworkExamResult(activity,
                                    homeworkQuestions, answers, taskQuestion, homework,
                                    buildExamResult());
                        }
                        // 学生随堂测提交答案
                        else if (examType == 2) {
                            SubmitExamUtil.uploadJpushExam(activity,
                                    homeworkQuestions, answers, buildExamResult(),
                                    classId, sceneTeachId, cwId, taskId);
                            // After uploading an in-class test its action is cached per lesson,
                            // scene and user, with the task when present, the same key the socket
                            // handling removes.
                            if (TextUtils.isEmpty(taskId)) {
                                ActionCacheUtil.saveAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                            } else {
                                ActionCacheUtil.saveAction(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                            }
                        } else if (examType == 6) {
                            SubmitExamUtil
                                    .uploadPointTestExam(
                                            ModelApplication.getInstance()
                                                    .getApplicationContext(),
                                            pointTest, homeworkQuestions,
                                            answers,
                                            cwId);
                        }

                    }
                }).start();
    }

    /**
     * Counts evaluated answers: result 1 is right and adds its score, -1 is wrong, other results
     * count only toward the done total.
     */
    protected ExamResultBean buildExamResult() {
        ExamResultBean examResult = new ExamResultBean();
        int wrongCount = 0;
        int rightCount = 0;
        float score = 0F;
        int workingCount = 0;
        for (String quesId : questionIds) {
            UserAnswer answer = answers.get(quesId);
            if (answer != null) {
                if (answer.evaluateResult() == 1) {
                    rightCount++;
                    score += answer.getUserScore();
                    workingCount++;
                } else if (answer.evaluateResult() == -1) {
                    wrongCount++;
                    workingCount++;
                }
            }
        }
        examResult.setTotalQuesCount(questionIds.size());
        examResult.setDoneQuesCount(answers.size());
        examResult.setRightAnswerCount(rightCount);
        examResult.setWrongAnswerCount(wrongCount);
        examResult.setExamScore(score);

        double rate;
        // Rounds to two decimals: 1 right out of 3 gives 33.333…, times 100 is 3333.33, rounded to
        // 3333, divided by 100 gives 33.33. With no evaluated answers the rate is not set.
        if (rightCount + wrongCount > 0) {
            rate = (int) Math.round(rightCount * 100.0 / workingCount * 100.0) / 100.0;
            examResult.setRightRate(rate);
        }
        try {
            // Records replace the rate with the stored accuracy; a null or non-integer value
            // throws NumberFormatException and keeps the computed rate.
            if (examType == 1) {
                rate = Integer.parseInt(recordBean.getAccuracy());
                examResult.setRightRate(rate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (examType == 1) {
                String spendTime = recordBean.getSpendTime();
                // A record spend time of "0" is replaced by the value stored under
                // "<recordType>_<recordId>"; other types use the clock's spent time.
                spendTime = "0".equals(recordBean.getSpendTime()) ?
                        AppPreferences.getInstance().getString(recordType + "_" + recordBean.getRecordId())
                        :
                        spendTime;
                examResult.setSpendTimeSecond(Integer.valueOf(spendTime));

            } else
                examResult.setSpendTimeSecond((int) mClock.getSpendTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return examResult;
    }

    /**
     * 保存当前答案，到本地内存中
     */
    private void saveCurrentAnswer() {
        // Reads the visible page's answer into the map, used before the answer card, submit and
        // exit.
        QuestionFragment fragment = (QuestionFragment) pagerAdapter
                .fragmentAt(mViewpager.getCurrentItem());
        // Only pages whose fragment reports isNoOptions() are read here; a blank answer removes
        // the key.
        if (fragment != null && fragment.isNoOptions()) {
            UserAnswer answer = fragment.getCurrentAnswerValue();
            if (answer != null) {
                if (QuestionTypeUtil.isBlank(answer)) {
                    answers.remove(answer.getQuestionId());
                } else {
                    answers.put(answer.getQuestionId(), answer);
                }
            }
        }
    }

    /**
     * Paper exams and homework say "pause" because confirming saves progress; other types simply
     * exit.
     */
    private void showExitDialog() {
        String content = "您是否要退出做题?";
        String exitText = "确定";

        if (examType == 0
                || examType == 9
                || examType == 5) {
            content = "您是否要停止做题?";
            exitText = "暂停做题";
        }

        exitDialog = new ExitDialog(activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText(content);
        contentView.exitButton.setText(exitText);
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Analysis types leave without saving.
                if (ExamModeUtil.isAnalysisMode(examType)) {
                    finish();
                } else {
                    saveCurrentAnswer();
                    // With no answers nothing is saved and the screen closes.
                    if (answers == null || answers.size() == 0) {
                        finish();
                        return;
                    }
                    //判断当前退出是考试模式还是作业
                    if (examType == 0 || examType == 9) {
                        // The saved path matches loadSavedProgress, so the next launch of this
                        // paper or homework resumes.
                        saveUnfinishedProgress();
                    } else if (examType == 5) {
                        saveProgressWithHomework();

                    }

                    exitDialog.dismiss();
                    finish();
                }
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
     * 未做完保存进度
     */
    protected void saveUnfinishedProgress() {
        // Saves answers, current page and elapsed time; showQuestions later restores the page and
        // subtracts the time from the limit.
        RecordHistoryBean examData = new RecordHistoryBean();
        examData.setRecordCmd(examType);
        examData.setTotalQuesCount(questionIds.size());
        examData.setUserAnswerHashMap(answers);
        // 保存ViewPager的当前索引
        examData.setLeaveIndex(mViewpager.getCurrentItem());
        int leaveUseTime = (int) mClock.getSpendTime();
        examData.setLeaveUseTime(leaveUseTime);
        examData.setNowDate(new Date());
        examData.setUserAnswerSize(answers.size());
        ExamUtils.saveExamData(activity,
                buildSavePath(examType), examData);
    }

    /**
     * 未做完保存进度
     */
    protected void saveProgressWithHomework() {
        RecordHistoryBean examData = new RecordHistoryBean();
        examData.setRecordCmd(examType);
        examData.setTotalQuesCount(questionIds.size());
        examData.setUserAnswerHashMap(answers);
        // 保存ViewPager的当前索引
        examData.setLeaveIndex(mViewpager.getCurrentItem());
        int leaveUseTime = (int) mClock.getSpendTime();
        examData.setLeaveUseTime(leaveUseTime);
        examData.setNowDate(new Date());
        examData.setUserAnswerSize(answers.size());
        // Unlike saveUnfinishedProgress this also stores the raw homework result, which handler
        // case 200 uses to rebuild the questions.
        examData.setHomeWorkQues(resultData);
        ExamUtils.saveExamData(activity,
                buildSavePath(examType), examData);
    }

    private void showSubmitBeforeExitDialog() {
        final ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.show();
        ExitDialog.ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("退出做题前请先提交");
        contentView.exitButton.setText("提交");
        exitDialog.setExitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen after submitCurrent returns, even when it found no answers to
                // submit.
                submitCurrent();
                exitDialog.dismiss();
                finish();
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
