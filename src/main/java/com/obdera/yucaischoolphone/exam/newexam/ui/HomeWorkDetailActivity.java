/*
 * Shows a homework's questions read-only in a pager, together with their analysis. initParams
 * reads the work id, courseware id and title from the intent and sets the action bar to analysis
 * mode; initData then queues a PaperDetailRequest. Its result reaches the handler as message 200,
 * carrying a map with a question list and a TaskQuestion. The handler builds per-question info,
 * expands child questions, indexes them by id and builds the pager from the distinct ids.
 * Fragments pull questions through fragmentCallback, and each page change refreshes the info bar,
 * the favourite star and the content visibility.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.api.ExamUtils;
import com.obdera.yucaischoolphone.exam.api.FavoriteManager;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.exam.newexam.mode.ExamModeUtil;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;
import com.obdera.yucaischoolphone.exam.ui.CalcActivity;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.entity.TaskQuestion;
import com.obdera.yucaischoolphone.homework.request.PaperDetailRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.question.fetch.QuestionUtils;
import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业详情页面
 */
public class HomeWorkDetailActivity extends MBaseActivity {
    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;
    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;
    private String workId;
    private int sourceType;
    private String cwId;
    /**
     * Raw result map from the request; only the keys questions and taskQuestion are read.
     */
    private HashMap<String, Object> responseData;
    private TaskQuestion taskQuestion;
    private String cwareId;
    public int flags = 257;
    private boolean canEdit = true;
    /**
     * Built from the list as received, before child questions are expanded; it stays null until
     * the first 200 message, and every reader checks for that.
     */
    private HashMap<String, QuestionInfo> questionInfos;
    /**
     * Created once, on the first response that yields ids; later responses do not rebuild it or
     * change its ids.
     */
    private QuestionPagerAdapter adapter;
    private HashMap<String, HomeworkQuestion> questionMap;//所有题目的集合
    private ArrayList<HomeworkQuestion> questionList; // 所有题目的集合
    private ArrayList<String> questionIds;//所有题目的ID
    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_detail;
    }
    @Override
    protected void initParams() {
        super.initParams();
        // Intent keys are read with exactly these spellings; the cwID, locationDesc and recordBean
        // extras are read later, at click time.
        workId = getIntent().getStringExtra("workID");
        cwareId = getIntent().getStringExtra("cwareID");
        setTitle(getIntent().getStringExtra("title"));
        question_action_bar.showAnalysisMode();
        // Installing the listener here means action-bar clicks reach actionBarCallback only after
        // initParams has run.
        question_action_bar.setQuestionActionBarCallback(actionBarCallback);
    }
    @Override
    protected void initData() {
        super.initData();
        ExamRequestBuilder builder = new ExamRequestBuilder(this);
        String url = builder.getHomeworkQuestions("" + workId, "1", cwareId);
        // The request answers through handler, so the pager can only be built once the response
        // has been delivered.
        BaseApplication.getInstance().addToRequestQueue(
                new PaperDetailRequest(handler, this, url, null));
    }
    //放自己获取到的数据
    private HashMap<String, HomeworkQuestion> buildQuestionMap(
            ArrayList<HomeworkQuestion> questionList2) {
        // Replaces questionMap on every call and also returns it; if two questions share an id,
        // the later one in list order wins.
        questionMap = new HashMap<String, HomeworkQuestion>();
        for (HomeworkQuestion question : questionList2) {
            questionMap.put(question.getQuestionId(), question);
        }
        return questionMap;
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 200 is handled; returning false lets any message fall through to the
            // Handler's own handling.
            if (msg.what == 200) {
                responseData = (HashMap<String, Object>) msg.obj;
                questionList = (ArrayList<HomeworkQuestion>) responseData.get("questions");
                if (questionList == null) {
                    questionList = new ArrayList<HomeworkQuestion>();
                }
                // Info is keyed from the unexpanded list, while the map and the ids below use the
                // expanded list, so child questions are looked up in the map but may have no info
                // entry.
                questionInfos = ExamUtils.buildQuestionInfoMap(questionList);
                questionList = ExamUtils.expandChildQuestions(questionList);
                buildQuestionMap(questionList);
                taskQuestion = (TaskQuestion) responseData.get("taskQuestion");
                if (taskQuestion != null) {
                    // prepare runs before getCwId and isShowAnswer are read; only when sourceType
                    // is 2 does the task supply cwId and the editable flag.
                    taskQuestion.prepare();
                    if (sourceType == 2) {
                        cwId = taskQuestion.getCwId();
                        canEdit = taskQuestion.isShowAnswer();
                    }
                }
                // On an empty or missing list, questionIds keeps its previous value, which is null
                // on the first response; the pager is set up only once questionIds is available.
                if (questionList != null && questionList.size() > 0) {
                    questionIds = ExamUtils.distinctQuestionIds(questionList);
                }
                if (questionIds != null) {
                    bindLeftButton();
                }
            }
            return false;
        }
    });

    private void bindLeftButton() {
        setupPager(questionIds);
    }


    private void setupPager(ArrayList<String> questionIds) {
        // Guarded so the adapter and page listener are attached only once; a second response with
        // different ids leaves the pager as it is.
        if (adapter == null) {
            adapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds, flags,
                    pagerCallback, sourceType);
            questionViewPager.setAdapter(adapter);
            // Clamps the current page to the last index, e.g. page 5 with 3 ids becomes 2.
            int currentItem = questionViewPager.getCurrentItem();
            if (currentItem >= questionIds.size()) {
                currentItem = questionIds.size() - 1;
            }
            adapter.updateQuestions(questionIds);// 更新需要显示的题ID
            adapter.setPosition(currentItem); // 设置选中的位置
            adapter.notifyDataSetChanged();
            // The page listener is only added after this point, so the first page's info bar, star
            // and visibility are refreshed by this direct call.
            onQuestionSelected(currentItem);
            questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    onQuestionSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    /**
     * Gives the adapter no user answers and no error questions, since this screen never records
     * answers.
     */
    private QuestionPagerAdapter.QuestionDataSource pagerCallback = new QuestionPagerAdapter.QuestionDataSource() {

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
            return flags;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return null;
        }
    };
    /**
     * Serves fragments from questionMap and questionInfos; answer changes and shown or hidden
     * events are ignored, and nothing ever counts as unfinished.
     */
    private QuestionFragment.QuestionFragmentCallback fragmentCallback = new QuestionFragment.QuestionFragmentCallback() {
        @Override
        public HomeworkQuestion loadQuestion(String questionId) {
            return questionMap.get(questionId);
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {
            return null;
        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean removeQueue) {

        }

        @Override
        public void onFragmentReady() {
            // Every fragment that reports ready triggers the scoring tip dialog, using the
            // application context.
            ExamHelper.showScoringTipDialog(BaseApplication.appContext);
        }

        @Override
        public void onQuestionShown(String questionId) {

        }

        @Override
        public void onQuestionHidden(String questionId) {

        }

        @Override
        public QuestionInfo loadChapterInfo(String key) {
            // Falls back to an empty QuestionInfo only while the info map is unbuilt; once it
            // exists, an unknown key returns null.
            return questionInfos == null ? new QuestionInfo()
                    : questionInfos.get(key);
        }

        @Override
        public boolean hasUnfinished() {
            return false;
        }
    };
    /**
     * Every page change goes through here, including the first page set up in setupPager.
     */
    private void onQuestionSelected(int position) {
        String newKey = adapter.getQuestionId(position);
        updateQuestionInfo(position, newKey);
        updateCollectState(newKey);
        refreshFragmentState();
    }
    private void updateQuestionInfo(int position, String key) {
        // With no info for the id, the bar is left showing the previous question's text.
        if (questionInfos == null || questionInfos.get(key) == null)
            return;

        // Builds the part type name for the part index, a separator and the part name, with a
        // counter such as 3/10 for position 2 of 10 questions.
        String targetInfo = QuestionTypeUtil.getTypeName(questionInfos
                .get(key).getPartIndex())
                + "、" + questionInfos.get(key).getPartName();

        questionInfoBar.setQuestionTypeAndCount(targetInfo,
                position + 1 + "/" + adapter.getQuestions().size());
    }
    private void refreshFragmentState() {
        // Content is forced visible only when the question's info has show flag 1; otherwise the
        // fragment keeps its own state.
        if (questionInfos != null
                && questionInfos.get(getCurrentQuestionId()) != null
                && questionInfos.get(getCurrentQuestionId()).getShowFlag() == 1) {
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setContentVisible(true);
            }
        }
    }
    private String getCurrentQuestionId() {
        return adapter.getQuestionId(questionViewPager.getCurrentItem());
    }
    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) adapter.fragmentAt(questionViewPager
                .getCurrentItem());
    }
    private HomeworkQuestion getCurrentQuestion() {
        LogUtil.i("item" + questionViewPager.getCurrentItem());
        return adapter.getQuestion(questionViewPager.getCurrentItem());
    }
    /*
    *操作的点击事件
    * */
    QuestionActionBar.ActionBarListener actionBarCallback = new QuestionActionBar.ActionBarListener() {
        @Override
        public void onCollectClick() {
            // The star is set from the stored state read before toggleFavorite runs, inverted, so
            // it shows the state the toggle will produce. cwId is overwritten from the intent on
            // every click. Any exception is printed and swallowed.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
                try {
                    String locationDesc = getIntent().getStringExtra("locationDesc");
                    cwId = getIntent().getStringExtra("cwID");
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
        public void onAnswerCardClick() {
        }
        @Override
        public void onShowAnalysisClick() {
            getCurrentFragment().toggleAnalysis();
        }
        @Override
        public void onAskClick() {
            // Source type 6 opens a plain question to the FAQ; any other type opens the related
            // FAQ with the intent's recordBean, the avatar URL, the current id and that question's
            // view type name from questionMap.
            if (sourceType == 6) {
                QuestionUtils.openFaqAsk(BaseApplication.appContext,
                        getCurrentQuestion(), null);
            } else {
                RecordBean recordBean = (RecordBean) getIntent()
                        .getSerializableExtra("recordBean");
                String targetQuestionId = getCurrentQuestion().getQuestionId();
                QuestionUtils.openRelatedFaq(BaseApplication.appContext, recordBean,
                        ModelApplication.avatarUrl, targetQuestionId, null,
                        fragmentCallback.loadQuestion(targetQuestionId).getViewTypeName());
            }
        }
        @Override
        public void onDeleteClick() {
        }
        @Override
        public void onModeChangeClick() {
        }
        @Override
        public void onCalcClick() {
            startActivity(new Intent(BaseApplication.appContext, CalcActivity.class));
        }
    };
    /**
     * 收藏题目，相关事宜
     *
     * @param currentQuestionId
     */
    private void updateCollectState(String currentQuestionId) {
        // Store mode always shows the star as set, error mode leaves it unchanged, and every other
        // mode reads the stored state for the current user.
        if (ExamModeUtil.isStoreMode(flags)) {
            question_action_bar.setCollected(true);
        } else if (!ExamModeUtil.isErrorMode(flags)) {
            question_action_bar.setCollected(ExamQueries.isQuestionStored(
                    currentQuestionId, PageExtra.getUid()));
        }
    }
    private void showNoNetwork() {
        ToastUtil.showToast(this, R.string.global_no_internet);
    }
}
