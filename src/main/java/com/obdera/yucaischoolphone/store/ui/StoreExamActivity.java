/*
 * Shows a course's stored questions in a ViewPager, either as a favorites session (cmd 6) that
 * runs in answer or review mode, or as an answer analysis view (cmd 7). initExtras loads data on a
 * worker thread. For cmd 6 it asks StoreRequestSender, which holds messageHandler, for page "0",
 * and messageHandler's case 934 builds the pages from StoreDao. For cmd 7 it takes ids from the
 * intent and results from HomeworkCache, then posts to resultHandler so loadAnalysis runs on the
 * main thread. Answers collect in the public selectedOptions and shortAnswers maps. The answer
 * card and submit both pass state to StoreQuestionListActivity through HomeworkCache statics,
 * which onActivityResult clears.
 */
package com.obdera.yucaischoolphone.store.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.data.ExitDialog.ContentView;
import com.obdera.yucaischoolphone.exam.request.PaperCallback;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.RecordQuestion;
import com.obdera.yucaischoolphone.exam.entity.RecordResult;
import com.obdera.yucaischoolphone.exam.ui.CalcActivity;
import com.obdera.yucaischoolphone.exam.ui.QuestionListActivity;
import com.obdera.yucaischoolphone.exam.api.ExamRequestBuilder;
import com.obdera.yucaischoolphone.exam.widget.ExamModeDialog;
import com.obdera.yucaischoolphone.exam.widget.RemoveSuccessDialog;
import com.obdera.yucaischoolphone.homework.entity.QuestionResult;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.FaqPluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.sign.view.SignErrorView;
import com.obdera.yucaischoolphone.store.adapter.ViewPagerAdapter;
import com.obdera.yucaischoolphone.store.model.HomeworkCache;
import com.obdera.yucaischoolphone.store.model.NoteInfo;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.net.ResultCallback;
import com.obdera.yucaischoolphone.store.request.StoreRequestSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 章节查看试题
 */
@SuppressLint("HandlerLeak")
@TargetApi(9)
public class StoreExamActivity extends BaseActivity implements
        OnClickListener {

    public static int pageDelay = 200;

    public int examMode = 1;
    /**
     * Maps a question id to the option indexes chosen for it. submit sorts each list in place and
     * scores only the non-empty ones. In cmd 6 its keys alone form the done list sent to the
     * answer card. bar_right refuses to submit while both this map and shortAnswers are empty.
     */
    public HashMap<String, ArrayList<Integer>> selectedOptions = new HashMap<String, ArrayList<Integer>>();

    /**
     * Typed answers keyed by question id. saveShortAnswer keeps only non-blank text, and submit
     * turns each entry into a result with result code 2 and a score taken from scores.
     */
    public HashMap<String, String> shortAnswers = new HashMap<String, String>();
    /**
     * Score for each short-answer question id, read by submit; an id with no entry scores 0.
     */
    public HashMap<String, Float> scores = new HashMap<String, Float>();

    /**
     * Reset to -1 whenever a new page is selected.
     */
    public int lastSelectedIndex = -1;
    /**
     * Results for each question, in question order. cmd 7 takes them from HomeworkCache, and
     * review mode in loadStoreQuestions rebuilds them from the stored answers. openAnswerCard
     * hands them back to HomeworkCache.
     */
    public ArrayList<QuestionResult> results;
    /**
     * Done question ids, kept at the same positions as results. In review mode an unanswered
     * question holds "" so that the two lists stay aligned.
     */
    public ArrayList<String> doneIds;
    /**
     * Question rows read from StoreDao. groupByChapter turns them into questionInfoMap, and their
     * order sets the order of questionIds except where showQuestions sorts.
     */
    public ArrayList<HomeworkQuestion> questionInfos;

    /**
     * Created by showSubmitDialog, and cancelled by the submit thread once the result page has
     * been started.
     */
    public ProgressDialog progressDialog;
    public StoreExamActivity self;

    /**
     * Built by examLoader.groupByChapter from questionInfos and handed to each ViewPagerAdapter.
     * When it is empty, the favorite, delete and answer card buttons show a toast instead of
     * acting.
     */
    public HashMap<String, QuestionInfo> questionInfoMap;
    /**
     * True in answer mode and false in review mode. cmd 6 reads it from
     * AppPreferences.isStoreExam, and loadAnalysis forces it to false. It decides whether the
     * submit button and the elapsed-time counter run.
     */
    public boolean isSubmitMode;
    /**
     * Launch mode from the "cmd" extra, defaulting to 0. 6 is the favorites session and 7 the
     * analysis view; for any other value, initExtras loads nothing.
     */
    public int cmd;
    private TextView rightButton;
    private RelativeLayout askLayout;
    private RelativeLayout answerCardLayout;
    private RelativeLayout calcLayout;
    private LinearLayout noQuestionLayout;
    private ViewPager viewPager;
    private RelativeLayout partNameLayout;
    private TextView countText;
    /**
     * Pager position, counted from 0. Page selection and scrolling update it, and the counter,
     * deletion and the restore of the page after a reload all use it.
     */
    private int currentIndex;
    /**
     * Id of the question on screen. openFaq sends it to the answer page, and saveShortAnswer keys
     * typed answers by it.
     */
    private String currentQuestionId;
    private ViewPagerAdapter pagerAdapter;
    private LoadingLayout loadingLayout;
    private String courseId;
    private String siteCwName;
    private String siteCourseId;

    private RelativeLayout favoriteLayout;
    private RelativeLayout deleteLayout;

    private LinearLayout menuLayout;

    private Handler timerHandler;

    /**
     * Seconds left on the countdown that timerRunnable shows in the title.
     */
    private int remainingSeconds;
    /**
     * Set in onResume and cleared in onPause; timerRunnable does nothing while it is false.
     */
    private boolean resumed;
    private TextView partNameText;
    private StoreRequestSender examLoader;
    private TextView titleText;
    private TextView leftButton;
    private ArrayList<NoteInfo> storeQuestions;
    private ArrayList<String> questionIds;
    /**
     * Questions answered wrongly in a cmd 6 submit, each held as a NoteInfo with status "4".
     */
    private List<NoteInfo> pendingQuestions = new ArrayList<NoteInfo>();// 做题过程中的上传

    /**
     * Seconds spent answering. elapsedRunnable counts them, and they are handed to HomeworkCache
     * for the answer card and the result page.
     */
    int elapsedSeconds = 0;
    private Handler delayHandler = new Handler();
    /**
     * Created on the main thread, so message 199677 sent from the initExtras worker thread runs
     * loadAnalysis on the main thread, where the pager and views can be touched.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199677:
                    loadAnalysis(questionIds);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the screen on while questions are open, and sets the layout before any findViewById in
     * initData.
     */
    @Override
    @SuppressLint("NewApi")
    @TargetApi(9)
    protected void beforeInit() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_chapter_exam_activity);
        // Above Gingerbread the thread policy permits everything, so StrictMode reports no disk or
        // network access made on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Counts remainingSeconds down once per second and shows the value in the title. It reposts
     * itself only while the activity is resumed and time remains. A tick during a pause therefore
     * ends the chain until onRestart posts it again. With 1 second left, the tick shows 0 and
     * stops.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                remainingSeconds--;

                titleText.setText(TimeFormatter.formatDuration(remainingSeconds));

                if (remainingSeconds > 0) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    protected void initViews() {
        // Lets the anonymous listeners and handlers below pass the activity as a Context.
        self = this;
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        cmd = getIntent().getIntExtra("cmd", 0);
        // The sender gets messageHandler, so its replies are handled on the main thread.
        examLoader = new StoreRequestSender(self, messageHandler);
        // Added to TimeFormatter.activityStack here and removed in onDestroy.
        TimeFormatter.activityStack.add(self);
        // A "RESULT_COMMIT" broadcast opens the submit dialog through resumeReceiver; onDestroy
        // unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_COMMIT");
        registerReceiver(resumeReceiver, filter);

    }

    @Override
    protected void initData() {

        // initListeners and the load paths dereference these view fields, so they must be bound
        // before those run.
        loadingLayout = (LoadingLayout) findViewById(R.id.store_loading);

        partNameLayout = (RelativeLayout) findViewById(R.id.storePaperPartNameLayout);
        viewPager = (ViewPager) findViewById(R.id.storeviewpager);
        noQuestionLayout = (LinearLayout) findViewById(R.id.store_no_question_layout);
        menuLayout = (LinearLayout) findViewById(R.id.store_menu_layout);
        countText = (TextView) findViewById(R.id.storecountTextView);
        leftButton = (TextView) findViewById(R.id.bar_left);
        titleText = (TextView) findViewById(R.id.bar_title);
        partNameText = (TextView) findViewById(R.id.storePaperPartNameTextView);
        rightButton = (TextView) findViewById(R.id.bar_right);
        // The right button starts hidden; loadStoreQuestions and showQuestions make it visible
        // only in answer mode.
        rightButton.setText("交卷");
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setVisibility(View.INVISIBLE);

        askLayout = (RelativeLayout) findViewById(R.id.store_ask_layout);

        answerCardLayout = (RelativeLayout) findViewById(R.id.store_answercard);
        favoriteLayout = (RelativeLayout) findViewById(R.id.store_moddle_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.store_delete_layout);
        calcLayout = (RelativeLayout) findViewById(R.id.store_calc);

        // Favorites session: the course name from the intent becomes the title, with an arrow
        // drawn on its right; tapping the title opens the filter popup.
        if (cmd == 6) {// 收藏夹
            siteCwName = getIntent().getStringExtra("siteCwName");
            titleText.setText(siteCwName);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
            // to its minimum size first, or nothing would be drawn.
            Drawable drawable = getResources().getDrawable(
                    R.drawable.phone_exam_mistake_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleText.setCompoundDrawablePadding(ScreenUtil.dip2px(3));
            titleText.setCompoundDrawables(null, null, drawable, null);
        } else if (cmd == 7) {
            titleText.setText("答案解析");
            askLayout.setVisibility(View.VISIBLE);
            calcLayout.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            answerCardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        calcLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        answerCardLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // Each page change stores the typed answer from the view the adapter reports as current,
        // hides the soft keyboard and refreshes the "n/total" counter.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // questionIds must hold the same ids the adapter was built with, or this lookup
                // can go out of range.
                currentQuestionId = questionIds.get(position);
                lastSelectedIndex = -1;
                if (pagerAdapter != null) {
                    // saveShortAnswer drops the entry when the text is blank, so clearing the
                    // field and swiping away removes the stored answer.
                    if (pagerAdapter.getCurrentView() != null) {
                        EditText inputAnswer = (EditText) pagerAdapter
                                .getCurrentView().findViewById(
                                        R.id.inputAnswerEditText);
                        String shortAnswer = inputAnswer.getText().toString();
                        saveShortAnswer(shortAnswer);
                    }
                }

                try {
                    // getCurrentFocus is null when nothing has focus, and then there is no window
                    // token to hide the keyboard from.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /**
                 * 设置按钮的状态
                 **/
                updateCountText();

            }

            // During a scroll this follows the leftmost visible page, so currentIndex can point at
            // a neighbouring page until onPageSelected settles it.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                currentIndex = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

    }

    @Override
    protected void initExtras() {

        // Runs off the main thread. Results reach the UI only through handlers: examLoader's
        // messageHandler for cmd 6, and resultHandler for cmd 7.
        new Thread() {

            @Override
            public void run() {
                switch (cmd) {
                    case 6:// 收藏夹
                        isSubmitMode = AppPreferences.getInstance()
                                .isStoreExam();
                        // Asks for page "0"; messageHandler case 933 requests later pages by
                        // index.
                        examLoader.loadQuestions(courseId, "0");
                        break;

                    case 7:// 整页查看
                        // The ids and done ids come from the intent, and the results are those
                        // left in HomeworkCache by the list page.
                        questionIds = getIntent().getStringArrayListExtra(
                                "questionIds");
                        doneIds = getIntent().getStringArrayListExtra(
                                "doneQuestionIds");
                        results = HomeworkCache.getResults();
                        delayHandler.sendEmptyMessage(7);
                        resultHandler.sendEmptyMessage(199677);
                        break;
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onRestart() {

        // After the activity returns to the foreground, the countdown is posted again only in
        // answer mode and only if a timer handler exists. onStop removes it so it does not tick
        // while the activity is hidden.
        if (timerHandler != null) {
            if (isSubmitMode)
                timerHandler.postDelayed(timerRunnable, 1000);
        }
        super.onRestart();

    }

    @Override
    protected void onStop() {
        if (timerHandler != null) {
            if (isSubmitMode)
                timerHandler.removeCallbacks(timerRunnable);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        TimeFormatter.activityStack.remove(this);
        // elapsedRunnable reposts itself every second, so it has to be removed here or it keeps
        // running after the activity is gone.
        elapsedHandler.removeCallbacks(elapsedRunnable);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets onDestroy still reach super.
        try {
            unregisterReceiver(resumeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Stops and hides the loading overlay. openAnswerCard() is blocked while that overlay is
     * shown.
     */
    public void hideLoading() {

        loadingLayout.hide();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the position counted from 1 over the total, e.g. index 2 of 10 ids gives "3/10";
     * questionIds must already be loaded.
     */
    public void updateCountText() {

        countText.setText((currentIndex + 1) + "/" + questionIds.size());
    }

    /**
     * 加载课程的收藏题
     */
    private void loadStoreQuestions(String courseId) {
        // Rebuilds the favorites pages from StoreDao. The stored notes carry the saved answers,
        // and the course questions carry type and view data. It runs on the main thread from
        // messageHandler 934, from the mode dialog's confirm button and from filter type "0".
        questionInfos = new ArrayList<HomeworkQuestion>();
        storeQuestions = new ArrayList<NoteInfo>();
        questionIds = new ArrayList<String>();
        doneIds = new ArrayList<String>();
        storeQuestions = StoreDao.loadStoredQuestions(courseId);
        questionInfos = StoreDao.loadCourseQuestions(courseId);
        // With no stored notes the empty view is shown; hideLoading still runs below.
        if (storeQuestions.isEmpty()) {
            showNoQuestion();
        } else {

            questionInfoMap = examLoader.groupByChapter(questionInfos);
            // questionIds follows the order of questionInfos, and the pager shows pages in that
            // order.
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkQuestion q = questionInfos.get(i);
                questionIds.add(q.getQuestionId());
            }
            // Read again on each load, so confirming the mode dialog switches between answer and
            // review mode.
            isSubmitMode = AppPreferences.getInstance().isStoreExam();
            if (!isSubmitMode) {
                results = new ArrayList<QuestionResult>();
                // Review mode pairs note i with question i, so both lists must have the same
                // length and order. A note with answer "B" adds its id to doneIds, and a note with
                // an empty answer adds "". This keeps doneIds and results aligned position for
                // position.
                for (int i = 0; i < storeQuestions.size(); i++) {
                    NoteInfo note = storeQuestions.get(i);
                    HomeworkQuestion question = questionInfos.get(i);

                    if (!note.getAnswer().equals("")) {
                        doneIds.add(note.getQuestionId());
                    } else {
                        doneIds.add("");
                    }

                    QuestionResult result = new QuestionResult();
                    result.setQuesType(question.getQuesType());
                    result.setQuestionId(note.getQuestionId());
                    result.setQuesViewType(question.getQuesViewType());
                    result.setParentId(question.getParentId());
                    result.setUserAnswer(note.getAnswer());

                    results.add(result);
                }
                questionInfos = StoreDao.loadCourseQuestions(courseId);
            }
            // Answer mode resets the elapsed count to 0 and restarts its ticker. Removing the old
            // callback first keeps repeated loads from stacking two tickers, which would count 2
            // seconds per second.
            if (isSubmitMode) {
                rightButton.setText("提交");
                rightButton.setVisibility(View.VISIBLE);
                elapsedSeconds = 0;
                elapsedHandler.removeCallbacks(elapsedRunnable);
                elapsedHandler.postDelayed(elapsedRunnable, 1000);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            partNameLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);
            // A new adapter is built on every load. currentIndex keeps its previous value, so a
            // reload returns to the same position.
            pagerAdapter = new ViewPagerAdapter(questionIds, self,
                    questionInfoMap, "", "", messageHandler);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setCurrentItem(currentIndex);

            /**
             * 设置按钮的状态
             **/
            updateCountText();
        }
        hideLoading();

    }

    /**
     * 答题完成之后的返回，需要查询的信息
     *
     * @param ids
     */
    private void loadAnalysis(ArrayList<String> ids) {


        // Builds one question row per id from StoreDao, in the order of ids, and lines up doneIds
        // and results with those ids.
        questionInfos = new ArrayList<HomeworkQuestion>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            HomeworkQuestion question = StoreDao.loadQuestionById(id);
            questionInfos.add(question);
            if (doneIds.size() > ids.size()) {
                for (int j = doneIds.size() - 1; j >= 0; j--) {
                    if (!doneIds.get(j).equals(id)) {
                        doneIds.remove(j);
                    }
                    if (!results.get(j).getQuestionId().equals(id)) {
                        results.remove(j);
                    }
                }
            } else {

                // When doneIds is shorter than ids, each missing position gets its id and a result
                // with an empty answer. For example, 5 ids and 3 done ids add entries for
                // positions 3 and 4.
                if (i >= doneIds.size()) {
                    doneIds.add(id);
                    QuestionResult result = new QuestionResult();
                    result.setQuesType(question.getQuesType());
                    result.setQuestionId(id);
                    result.setQuesViewType(question.getQuesViewType());
                    result.setParentId(question.getParentId());
                    result.setUserAnswer("");
                    results.add(result);
                }
            }

        }
        // The "questionId" extra selects the start page, and an id not in the list falls back to
        // page 0. Without the extra, the current index, 0 at first, picks the question.
        currentQuestionId = getIntent().getStringExtra("questionId");
        if (currentQuestionId != null) {
            currentIndex = ids.indexOf(currentQuestionId);
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        } else {
            currentQuestionId = ids.get(currentIndex);
        }
        questionInfoMap = examLoader.groupByChapter(questionInfos);
        isSubmitMode = false;// 查看状态
        // Any exception while building the pager still hides the loading overlay, so the answer
        // card is not left blocked.
        try {
            updateCountText();
            pagerAdapter = new ViewPagerAdapter(ids, self,
                    questionInfoMap, "", "", messageHandler);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setCurrentItem(currentIndex);

            hideLoading();
        } catch (Exception e) {
            hideLoading();
        }

    }

    /**
     * Handles every bar and menu button; a click that ExamRequestBuilder.isThrottled rejects is
     * dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (ExamRequestBuilder.isThrottled())
            return;

        switch (v.getId()) {
            case R.id.bar_left:
                // In the favorites session, back asks for confirmation through the pause dialog;
                // otherwise it closes at once.
                if (cmd == 6) {
                    showPauseDialog();
                } else {
                    finish();
                }
                break;
            case R.id.bar_title:
                showFilterPopup();
                break;
            case R.id.bar_right:

                // Submitting needs at least one chosen option or one non-blank typed answer.
                if (selectedOptions.size() <= 0 && shortAnswers.size() <= 0) {
                    ToastUtil.show(self, R.string.exam_not_do_question);
                    return;
                }
                showSubmitDialog(this);

                break;
            case R.id.store_moddle_layout:
                if (questionInfoMap.isEmpty()) {

                    ToastUtil.showToast(self, "没有收藏喔，赶紧去做题吧！");
                    return;
                }
                showModeDialog();
                break;
            case R.id.store_delete_layout:
                if (questionInfoMap.isEmpty()) {

                    ToastUtil.showToast(self, "没有收藏喔，赶紧去做题吧！");
                    return;
                }

                // Removal goes to the server, so it needs a network. It targets the question at
                // currentIndex when the dialog opens.
                if (NetworkUtils.isNetworkAvailable(self)) {
                    showRemoveDialog(currentIndex);

                } else {
                    ToastUtil.showToast(self, "请连接网络");
                }
                break;
            case R.id.store_ask_layout:// 答疑
                // The answer page opens only for a user with a non-empty uid.
                if (!StringUtils.isEmpty(PageExtra.getUid())) {
                    openFaq();
                }

                break;
            case R.id.store_calc:// 计算器
                // The "sourse" extra tells the calculator it was opened from an exam.
                Intent intent = new Intent(this, CalcActivity.class);
                intent.putExtra("sourse", "exam");
                startActivity(intent);
                break;
            case R.id.store_answercard:
                openAnswerCard();
                break;
        }

    }

    /**
     * Uses the siteCourseID extra, or else the course id of the "recordBean" extra; without
     * either, nothing opens. The current question's id and its content from ExamQueries are sent
     * along, plus the record's title when a record exists.
     */
    private void openFaq() {
        RecordBean record = (RecordBean) this.getIntent()
                .getSerializableExtra("recordBean");
        if (TextUtils.isEmpty(siteCourseId) && record != null) {
            siteCourseId = record.getSiteCourseId();
        }
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent i = new Intent();
            i.putExtra("siteCourseID", siteCourseId);
            i.putExtra("QNo", currentQuestionId);
            i.putExtra("QNoName", ExamQueries.loadQuestion(currentQuestionId)
                    .getContent());
            if (record != null) {
                i.putExtra("QNoPaperName", record.getTitleName());
            }
            i.putExtra("type", 1);
            FaqPluger plugger = new FaqPluger("相关答疑", "");
            plugger.setType(2);
            plugger.setIntent(i);
            plugger.start(this);
        }
    }

    private void openAnswerCard() {
        // The card needs the loaded lists, and the loading overlay stays shown until they are
        // built.
        if (loadingLayout.isShown()) {
            return;
        }
        if (questionInfoMap.isEmpty()) {

            ToastUtil.showToast(self, "没有错题喔，赶紧去做题吧！");
            return;
        }

        // In the favorites session the card is available only in answer mode.
        if (cmd == 6 && !isSubmitMode) {
            ToastUtil.showToast(self, "请切换到做题模式");
            return;
        }

        Intent questionListIntent = new Intent(self,
                StoreQuestionListActivity.class);

        ArrayList<String> tempQuestionIds = new ArrayList<String>();
        // Only ids with chosen options count as done here; typed answers go along separately as
        // shortAnswerMap. In cmd 7 the done list stays empty.
        if (cmd == 6) {
            // 收藏夹模式下只保留已作答的题目
            Set<String> simpleIds = selectedOptions.keySet();
            for (Iterator iterator = simpleIds.iterator(); iterator.hasNext(); ) {
                String qId = (String) iterator.next();
                tempQuestionIds.add(qId);
            }
        }

        // The list page reads cmd, ids, results, options and time from the HomeworkCache statics.
        // onActivityResult resets them when the page returns RESULT_OK.
        HomeworkCache.setCmd(cmd);
        HomeworkCache.setQuestionIds(questionIds);
        HomeworkCache.setDoneIds(tempQuestionIds);
        HomeworkCache.setResults(results);
        HomeworkCache.setSelectedOptions(selectedOptions);
        questionListIntent.putExtra("shortAnswerMap", shortAnswers);

        HomeworkCache.setElapsedSeconds(elapsedSeconds);

        startActivityForResult(questionListIntent, 1);
    }

    /**
     * 显示“是否交卷”的提示对话框
     */
    public void showSubmitDialog(final Activity activity) {
        // The confirm button creates the progress dialog before submit starts, because the submit
        // thread cancels that field when it is done. Back and outside taps cannot dismiss the
        // dialog.
        final ExitDialog confirmDialog = new ExitDialog(self);
        confirmDialog.show();
        ContentView contentView = confirmDialog.getContentView();
        contentView.messageView.setText("请确认是否交卷");
        contentView.exitButton.setText("交卷");

        confirmDialog.setExitClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressDialog = DialogUtil.createProgressDialog(activity,
                        "正在生成考试结果...");
                progressDialog.show();
                submit(activity);
                confirmDialog.dismiss();

            }
        });
        confirmDialog.setCancelClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.setCancelable(false);

    }

    /**
     * 在后台线程中统计成绩并跳转到结果页
     *
     * @param activity
     */
    public void submit(final Activity activity) {
        // Scores on a worker thread. Each non-empty choice list is sorted in place, so the answer
        // text does not depend on tap order: taps on options 2 then 0 become [0, 2], and the
        // values ExamQueries gives for 0 and 2 are joined in that order. ExamQueries.buildResult
        // scores the text, and loadQuestionBrief supplies the parent id, view type and type.
        new Thread() {
            @Override
            public void run() {
                ArrayList<QuestionResult> current_results = new ArrayList<QuestionResult>();
                ArrayList<String> undoneIds = new ArrayList<String>();
                ArrayList<String> rightIds = new ArrayList<String>();
                ArrayList<String> processIds = new ArrayList<String>();
                ArrayList<RecordResult> recordResults = new ArrayList<RecordResult>();
                ArrayList<String> notPutedShortAngswer = new ArrayList<String>();
                ArrayList<RecordQuestion> questions = new ArrayList<RecordQuestion>();

                float totalScore = 0;

                for (Entry<String, ArrayList<Integer>> entry : selectedOptions
                        .entrySet()) {

                    ArrayList<Integer> selectedIndexes = entry.getValue();
                    if (!selectedIndexes.isEmpty()) {

                        String questionID = entry.getKey();
                        StringBuffer groupChoice = new StringBuffer(); // 组合的答案
                        Collections.sort(selectedIndexes);
                        for (Integer index : selectedIndexes) {
                            String ch = ExamQueries.getOptionValue(questionID, index);
                            groupChoice.append(ch);
                        }

                        String userChoice = groupChoice.toString();
                        RecordResult recordResult = new RecordResult();
                        QuestionResult result = ExamQueries.buildResult(questionID,
                                userChoice);
                        result.setQuestionId(questionID);
                        result.setUserAnswer(userChoice);
                        result.setParentId(ExamQueries.loadQuestionBrief(questionID)
                                .getParentId());
                        result.setQuesViewType(ExamQueries.loadQuestionBrief(questionID)
                                .getQuesViewType());
                        result.setQuesType(ExamQueries.loadQuestionBrief(questionID)
                                .getQuesType());

                        recordResult.setQuestionID(questionID);
                        recordResult.setUserAnswer(userChoice);
                        recordResult.setUserScore(result.getUserScore());
                        recordResult.setUserID(PageExtra.getUid());
                        recordResults.add(recordResult);
                        try {
                            // A score that does not parse as a float is left out of totalScore.
                            // For example, "2" and "1.5" add up to 3.5.
                            totalScore += Float.parseFloat(result.getUserScore());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        current_results.add(result);
                        processIds.add(questionID);
                    }
                }

                // Each choice result becomes a RecordQuestion. A getResult above 0 counts as
                // right; anything else goes to undoneIds, which is sent as errorQuestionIds.
                for (int i = 0; i < current_results.size(); i++) {
                    QuestionResult result = current_results.get(i);
                    RecordQuestion question = new RecordQuestion();
                    question.setParentID(result.getParentId());
                    question.setQuestionID(result.getQuestionId());
                    question.setQuesType("" + result.getQuesType());
                    question.setQuesViewType(result.getQuesViewType());
                    question.setRightAnswer(result.getRightAnswer());
                    question.setScore("" + result.getScore());
                    question.setSplitScore("" + result.getSplitScore());
                    question.setUserAnswer(result.getUserAnswer());
                    questions.add(question);
                    QuestionResult questionResult = current_results.get(i);
                    int result_int = questionResult.getResult();
                    if (result_int > 0) {
                        rightIds.add(result.getQuestionId());
                    } else {
                        // The favorites session also queues each wrong answer as a NoteInfo in
                        // pendingQuestions.
                        if (cmd == 6) {
                            NoteInfo noteInfo = new NoteInfo();
                            noteInfo.setQuestionId(result.getQuestionId());// 题目ID
                            noteInfo.setAnswer(result.getUserAnswer());// 答案
                            noteInfo.setStatus("4");// 状态
                            pendingQuestions.add(noteInfo);
                        }
                        undoneIds.add(result.getQuestionId());
                    }
                }

                // 把填空题答案保存起来
                Set<Entry<String, String>> set = shortAnswers.entrySet();
                // Typed answers are added after the choice scoring, with result code 2 and their
                // stored score. They count in doneNums but are not in the right or error lists or
                // in totalScore.
                for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                    Entry<String, String> entry_score = (Entry<String, String>) iterator
                            .next();
                    QuestionResult result = new QuestionResult();
                    result.setQuestionId(entry_score.getKey());
                    result.setResult(2);
                    Float score = scores.get(entry_score.getKey());
                    if (score == null) {
                        score = 0f;
                    }
                    result.setUserScore("" + score);
                    result.setUserAnswer(entry_score.getValue());
                    current_results.add(result);
                    processIds.add(entry_score.getKey());
                }
                // Looper.prepare() gives this thread a looper before the UI calls that follow.
                // A quit queued before Looper.loop() lets the thread end once the queued work has
                // run.
                Looper.prepare();
                Intent resultIntent = new Intent(self,
                        StoreQuestionListActivity.class);

                // 准备数据
                HomeworkCache.setCmd(7);
                // HomeworkCache.setCmd(7) opens the result page as an analysis view, with the
                // answered ids as done ids; cmd_record carries this session's own cmd.
                resultIntent.putExtra("siteCourseId", siteCourseId);
                HomeworkCache.setQuestionIds(questionIds);
                HomeworkCache.setDoneIds(processIds);
                HomeworkCache.setElapsedSeconds(elapsedSeconds);
                HomeworkCache.setSelectedOptions(selectedOptions);
                HomeworkCache.setResults(current_results);

                Bundle cacheBundle = new Bundle();

                cacheBundle.putStringArrayList("errorQuestionIds", undoneIds);
                cacheBundle.putStringArrayList("rightQuestionIds", rightIds);
                cacheBundle.putString("totalScore", "" + totalScore);
                // Counts chosen and typed answers together. For example, 3 questions with options
                // and 1 with text give 4.
                cacheBundle.putInt("doneNums", processIds.size());// 已经完成的数目
                cacheBundle.putInt("cmd_record", cmd);
                resultIntent.putExtras(cacheBundle);
                resultIntent.putExtra("shortAnswerMap", shortAnswers);
                startActivity(resultIntent);

                // The progress dialog and this activity close once the result page has been
                // started; a QuestionListActivity that opened the dialog closes as well.
                progressDialog.cancel();
                finish();

                if (activity instanceof QuestionListActivity) {
                    activity.finish();
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    // 答题卡返回时跳转到选定的题目
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK clears the HomeworkCache statics and jumps to a page; requestCode is not
        // checked. A null intent or missing extras gives "-1", which matches no id, so the pager
        // stays where it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            HomeworkCache.setCmd(0);// 重置
            HomeworkCache.setQuestionIds(null);
            HomeworkCache.setDoneIds(null);
            HomeworkCache.setResults(null);
            HomeworkCache.setSelectedOptions(null);
            HomeworkCache.setElapsedSeconds(0);

            String result_question_id;
            try {
                result_question_id = data.getExtras().getString("questionId");
            } catch (Exception e) {
                result_question_id = "-1";
                e.printStackTrace();
            }

            if (questionIds.indexOf(result_question_id) > -1) {
                currentQuestionId = result_question_id;// 答题卡那边选定的题目
                currentIndex = questionIds.indexOf(currentQuestionId);// 跳转到刚刚选定的题目
                viewPager.setCurrentItem(currentIndex);
            }
        }

    }

    // 保存当前题目的填空答案
    public void saveShortAnswer(String inputStr) {
        // Blank or whitespace-only text removes the entry under currentQuestionId. Other text is
        // stored untrimmed, so " 12 " is kept as " 12 ".
        if (inputStr.trim().equals("")) {
            shortAnswers.remove(currentQuestionId);
            LogUtil.i(tag, "remove:" + currentQuestionId);
        } else {
            shortAnswers.put(currentQuestionId, inputStr);
            LogUtil.i(tag, "put:" + currentQuestionId + ":" + inputStr);
        }

    }

    /**
     * Created on the main thread, so replies from examLoader and deleteCallback are handled there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj carries the page index as an Integer, which is passed on as text.
                case 933:// 获取服务器数据
                    int index = (Integer) msg.obj;
                    examLoader.loadQuestions(courseId, String.valueOf(index));
                    break;
                case 934:
                    loadStoreQuestions(courseId);
                    break;
                case 937:// 删除成功，移除显示
                    // msg.obj is the removed position. After removal the pager moves to
                    // currentIndex, where the next question now sits, or back to 0 past the end.
                    // With 5 ids and the last one deleted, 4 ids remain and position 4 wraps to 0.
                    // The pages were built for the longer list, so the pager gets the adapter
                    // again, and the current question follows the page shown.
                    int deleteIndex = (Integer) msg.obj;
                    showRemoveSuccessDialog();
                    questionIds.remove(deleteIndex);
                    if (questionIds.isEmpty()) {// 没数据了
                        showNoQuestion();
                    } else {
                        int position = currentIndex;
                        viewPager.setAdapter(pagerAdapter);
                        if (position < questionIds.size()) {
                            viewPager.setCurrentItem(position);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                        currentIndex = viewPager.getCurrentItem();
                        currentQuestionId = questionIds.get(currentIndex);
                    }
                    updateCountText();
                    break;
                case 938:
                    ToastUtil.showToast(activity, "移除收藏题失败");
                    break;
                // msg.obj is a String shown as the part name above the question.
                case 110014:
                    String title = (String) msg.obj;
                    partNameText.setText(title);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each tick adds one second and reposts itself with no end condition. Only removeCallbacks in
     * loadStoreQuestions and onDestroy stop it.
     */
    private Handler elapsedHandler = new Handler();
    private Runnable elapsedRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            elapsedHandler.postDelayed(elapsedRunnable, 1000);
        }
    };
    /**
     * Registered for "RESULT_COMMIT" in initViews; each broadcast opens a new submit dialog.
     */
    private BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSubmitDialog(self);
        }
    };

    /**
     * The position goes out with the request and comes back through deleteCallback, so case 937
     * removes that position; questionIds must not change in between.
     */
    private void removeStoreQuestion(int position) {
        String questionId = questionIds.get(position);
        examLoader.removeStoreQuestion(questionId, courseId, position, deleteCallback);
    }

    /**
     * Any message moves the pager to the page after the index stored as the current view's tag.
     * That tag must be an Integer, and questionIds must be loaded.
     */
    public Handler pageChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pagerAdapter != null) {
                if (pagerAdapter.getCurrentView() != null) {
                    Integer index = (Integer) pagerAdapter.getCurrentView()
                            .getTag();
                    if (index < questionIds.size()) {
                        viewPager.setCurrentItem(index + 1);
                    }
                }
            }
        }
    };
    /**
     * Called on the main thread from Volley's response and error listeners. Success is forwarded
     * to messageHandler as message 937 and failure as 938.
     */
    private ResultCallback<Integer> deleteCallback = new ResultCallback<Integer>() {
        @Override
        public void onSuccess(Integer index) {
            Message msg = new Message();
            msg.obj = index;
            msg.what = 937;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onError() {
            messageHandler.sendEmptyMessage(938);
        }
    };

    /**
     * onSuccess sets the title, showing the course name for the "all favorites" entry. onFailure
     * carries the chosen filter type and reloads with it.
     */
    private PaperCallback filterListener = new PaperCallback() {
        @Override
        public void onSuccess(String title) {
            if (title.equals("全部收藏题")) {
                titleText.setText(siteCwName);
            } else {
                titleText.setText(title);
            }
        }

        @Override
        public void onFailure(String cmdType) {
            filterQuestions(cmdType);
        }
    };

    /**
     * Confirming closes the activity; back and outside taps cannot cancel the dialog.
     */
    private void showPauseDialog() {
        final ExitDialog exitDialog = new ExitDialog(self);
        exitDialog.show();
        ContentView contentView = exitDialog.getContentView();
        contentView.messageView.setText("是否暂停做题?");
        contentView.exitButton.setText("暂停做题");

        exitDialog.setExitClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }

        });
        exitDialog.setCancelable(false);

    }

    /**
     * The index is fixed when the dialog opens; confirming starts the removal and closes the
     * dialog.
     */
    private void showRemoveDialog(final int index) {
        final ExitDialog itemRemoveDialog = new ExitDialog(self);
        itemRemoveDialog.show();
        ContentView contentView = itemRemoveDialog.getContentView();
        contentView.messageView.setText("是否移除收藏题？");
        contentView.exitButton.setText("确定");
        itemRemoveDialog.setExitClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                removeStoreQuestion(index);
                itemRemoveDialog.dismiss();
            }
        });
    }

    /**
     * The two color and icon sets mark which mode is current. Each mode tap writes AppPreferences
     * at once, before confirm. Confirm resets the title and reloads through loadStoreQuestions,
     * which reads the preference again.
     */
    private void showModeDialog() {
        final ExamModeDialog examModeDialog = new ExamModeDialog(self);
        examModeDialog.show();
        final boolean isReviewMode = !AppPreferences.getInstance()
                .isStoreExam();
        if (!isReviewMode) {
            examModeDialog.setReviewModeTextColor(Color
                    .parseColor("#676562"));
            examModeDialog.setAnswerModeTextColor(Color
                    .parseColor("#eea31f"));
            examModeDialog
                    .setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
            examModeDialog
                    .setReviewIconBackground(R.drawable.phone_exam_mistakerem);
        } else {
            examModeDialog.setAnswerModeTextColor(Color
                    .parseColor("#676562"));
            examModeDialog.setReviewModeTextColor(Color
                    .parseColor("#eea31f"));
            examModeDialog
                    .setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
            examModeDialog
                    .setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);
        }

        examModeDialog.getAnswerModeText().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.getInstance().setStoreExam(true);
                        examModeDialog.setAnswerModeTextColor(Color
                                .parseColor("#eea31f"));
                        examModeDialog.setReviewModeTextColor(Color
                                .parseColor("#676562"));
                        examModeDialog
                                .setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
                        examModeDialog
                                .setReviewIconBackground(R.drawable.phone_exam_mistakerem);

                    }
                });
        examModeDialog.getReviewModeText().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.getInstance().setStoreExam(false);
                        examModeDialog.setAnswerModeTextColor(Color
                                .parseColor("#676562"));
                        examModeDialog.setReviewModeTextColor(Color
                                .parseColor("#eea31f"));
                        examModeDialog
                                .setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
                        examModeDialog
                                .setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);

                    }
                });

        examModeDialog.getConfirmButton().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setText(siteCwName);
                        loadStoreQuestions(courseId);
                        examModeDialog.dismiss();

                    }
                });
    }

    /**
     * The popup appears under the title, and its choices come back through filterListener.
     */
    private void showFilterPopup() {
        StoreFilterPopup filterPopup = new StoreFilterPopup(self,
                filterListener);
        filterPopup.showAsDropDown(titleText);
    }

    @Override
    public void onBackPressed() {
        if (cmd == 6) {
            showPauseDialog();
        } else {
            finish();
        }

    }

    /**
     * Resets the "calc_exam" preference to "0".
     */
    @Override
    protected void releaseResources() {
        PreferenceStore.getInstance().putString("calc_exam", "0");
    }

    /**
     * Type "0" reloads all favorites with their saved answers. Any other type loads the matching
     * rows from StoreDao, rebuilds the ids and starts at the first page.
     */
    private void filterQuestions(String cmdType) {
        /**
         * 根据点击的条目加载数据
         */
        if (cmdType.equals("0")) {
            loadStoreQuestions(courseId);
        } else {
            questionInfos = new ArrayList<HomeworkQuestion>();
            questionIds = new ArrayList<String>();
            questionInfoMap = new HashMap<String, QuestionInfo>();
            currentIndex = 0;
            questionInfos = StoreDao.loadQuestionDetails(courseId, cmdType);
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkQuestion q = questionInfos.get(i);
                questionIds.add(q.getQuestionId());
            }
            showQuestions();
        }

    }

    /**
     * Ids are sorted as strings after grouping, so "10" comes before "9", and the pager starts at
     * the first of them. The submit button becomes visible only in answer mode; in review mode it
     * keeps its current visibility. An empty list shows the empty view instead.
     */
    private void showQuestions() {
        if (!questionIds.isEmpty()) {
            questionInfoMap = examLoader.groupByChapter(questionInfos);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);
            partNameLayout.setVisibility(View.VISIBLE);
            currentIndex = 0;
            Collections.sort(questionIds);
            if (isSubmitMode) {// 如果是提交状态
                rightButton.setVisibility(View.VISIBLE);
            }

            pagerAdapter = new ViewPagerAdapter(questionIds, self,
                    questionInfoMap, "", "", messageHandler);
            viewPager.setAdapter(pagerAdapter);
            /**
             * 设置按钮的状态
             **/
            updateCountText();
            viewPager.setCurrentItem(currentIndex);

        } else {
            showNoQuestion();
            return;
        }
    }

    /**
     * Clearing the layout first keeps repeated calls from stacking error views. The retry button
     * is hidden, and the submit button is hidden together with the pages.
     */
    private void showNoQuestion() {
        viewPager.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        SignErrorView errorView = new SignErrorView(self);
        errorView.getRetryButton().setVisibility(View.GONE);
        errorView.setIconResource(R.drawable.phone_exam_noquestion);
        rightButton.setVisibility(View.GONE);
        errorView.setMessage("没有收藏题喔，赶紧去做题吧！");
        partNameLayout.setVisibility(View.GONE);
        noQuestionLayout.removeAllViews();
        noQuestionLayout.addView(errorView.getView());
        noQuestionLayout.setVisibility(View.VISIBLE);
    }

    protected void showRemoveSuccessDialog() {
        RemoveSuccessDialog examModeDialog = new RemoveSuccessDialog(self);
        examModeDialog.show();
        examModeDialog.setMessage("取消收藏成功！");
    }

}
