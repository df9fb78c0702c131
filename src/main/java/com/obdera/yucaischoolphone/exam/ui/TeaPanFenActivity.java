/*
 * Shows a grading screen where a teacher scores a student's answers. It asks the presenter to load
 * the student's records, keeps only questions whose type ID is 4, and builds one inflated page per
 * kept question in a swipeable pager. Page widgets are bound when a page becomes current: page 0
 * inside showRecords, and later pages in the page-change listener. Binding a page also refreshes
 * the shared fields content, analysis, rightAnswer and pointName, which the bottom bar sends to
 * the detail screen. Score edits are written into each question object, capped at its maximum.
 * Submitting joins every question's ID and score into one string for the presenter, and asks for
 * confirmation first if any score field is blank.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.entity.QuestionInfoListObj;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

public class TeaPanFenActivity extends BaseActivity implements TeaPanFenRecordContract.TeaPanFenView {

    /**
     * Created in initData with this activity as its view; onDestroy calls onLoadFailure on it.
     */
    TeaPanFenRecordContract.TeaPanFenPresenter presenter;

    private TextView titleText, leftButton, rightButton;
    private RelativeLayout bottomBtn, scoreLayout, handsLayout;
    private SViewPager pager;

    private String title, userId, warningMessage;
    /**
     * Details of the question on the current page, rewritten whenever a page is bound and read
     * when the bottom bar opens the detail screen.
     */
    String content, analysis, rightAnswer, pointName, scoreRecord;
    List<QuestionInfoListObj> questionList = new ArrayList<>();
    /**
     * Only the type-4 questions, in list order; index i here matches page i in pageViews, and the
     * submit loop and page binding both depend on that alignment.
     */
    List<QuestionInfoListObj> scoreQuestions = new ArrayList<>();
    private MultiImageView imagesView;
    View pageView;
    private List<View> pageViews = new ArrayList<>();
    private EditText scoreInput;
    private TextView numText, answerText, scoreText;
    /**
     * currentPage is zero-based and set on page selection, so the position text shows currentPage
     * + 1.
     */
    int questionType, currentPage = 0;
    private List<String> askImages = new ArrayList<>();
    private FaqMediaHelper answerHelper;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_tea_panfen);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        titleText = findViewById(R.id.titlebarTextView);
        rightButton = findViewById(R.id.rightButton);
        leftButton = findViewById(R.id.leftButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setText("提交");
        pager = findViewById(R.id.vp_tea_panfen);
        bottomBtn = findViewById(R.id.rela_tea_panfen_bottom);
        handsLayout = findViewById(R.id.rela_tea_panfen_hands);

        // The launching intent must carry extras with "name" and "sUserID"; getExtras returns null
        // without them and the next call would throw.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("name");
        userId = bundle.getString("sUserID");
        titleText.setText(title);
        answerHelper = new FaqMediaHelper(activity);
        presenter = new TeaPanFenPresenterImpl(this, activity);
        // Starts loading the record list for this student; the list is delivered to showRecords,
        // which builds the pages.
        presenter.loadRecordList(userId);
    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bottomBtn.setOnClickListener(this);
        handsLayout.setOnClickListener(this);
        // Enables swiping between the pre-built question pages.
        pager.setCanScroll(true);
    }

    @Override
    protected void initExtras() {
        // The overlay reads a process-wide static flag; tapping the overlay clears it, so it
        // appears only until the first dismissal in this process.
        if (ModelApplication.isFirstLaunch) {
            handsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (R.id.leftButton == id) {
            finish();
        } else if (R.id.rela_tea_panfen_bottom == id) {
            Intent intent = new Intent(TeaPanFenActivity.this, TeaPanFenDownActivity.class);
            Bundle data = new Bundle();
            data.putString("content", content);
            data.putString("analysis", analysis);
            data.putString("pointName", pointName);
            data.putString("rightAnswer", rightAnswer);
            // Position text for the detail screen, e.g. "2/5" when the second of five pages is
            // current.
            data.putString("num", (currentPage + 1) + "/" + pageViews.size());
            intent.putExtras(data);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        } else if (R.id.rela_tea_panfen_hands == id) {
            handsLayout.setVisibility(View.GONE);
            ModelApplication.isFirstLaunch = false;
        } else if (R.id.rightButton == id) {
            // Both values are reset on each submit so a warning or record from an earlier tap does
            // not carry over.
            scoreRecord = "";
            warningMessage = null;
            for (int i = 0; i < scoreQuestions.size(); i++) {
                EditText pageScoreInput = (EditText) pageViews.get(i).findViewById(R.id.et_tea_panfen_fen);
                scoreLayout = (RelativeLayout) pageViews.get(i).findViewById(R.id.rl_panfen);
                // A blank field only raises the warning. The record still uses the score stored on
                // the question object, not the field text.
                if (TextUtils.isEmpty(pageScoreInput.getText().toString().trim())) {
                    warningMessage = "存在题目未判分，您确认提交吗？";
                }
                // Appends "questionID_score," for each question, so the result ends with a
                // trailing comma, in the pattern id_score,id_score,.
                scoreRecord = scoreRecord + scoreQuestions.get(i).getQuestionID() + "_" + scoreQuestions.get(i).getConverScore() + ",";
            }
            if (!TextUtils.isEmpty(warningMessage)) {
                final ExitDialog exitDialog = new ExitDialog(activity);
                exitDialog.show();
                ExitDialog.ContentView view = exitDialog.getContentView();
                view.messageView.setText(warningMessage);
                view.exitButton.setText("提交");
                exitDialog.setExitClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                        // Uses scoreRecord as built before the dialog was shown; confirming
                        // submits exactly the record the warning was about.
                        loadRecordMessage(scoreRecord);
                    }
                });
                exitDialog.setCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();

                    }
                });
                // Back press or an outside tap dismisses the dialog without submitting.
                exitDialog.setCancelable(true);
            } else {
                loadRecordMessage(scoreRecord);
            }

        }

    }

    /**
     * Sends the record together with the question type that showRecords stored from the loaded
     * data.
     */
    public void loadRecordMessage(String scoreRecord) {
        presenter.loadRecordMessage(scoreRecord, questionType);
    }

    @Override
    public void showRecords(List<QuestionInfoListObj> questionList, int questionType) {
        LoadingDialog.dismiss(activity);
        this.questionList = questionList;
        this.questionType = questionType;
        for (int i = 0; i < this.questionList.size(); i++) {
            // Only type-4 questions get a page; all other types are dropped from grading.
            if (this.questionList.get(i).getQuesTypeID() == 4) {
                scoreQuestions.add(this.questionList.get(i));
            }
        }
        // With no type-4 question there is no page, and the screen stays empty. A type-4 question
        // needs at least one point; otherwise get(0) throws here.
        if (scoreQuestions.isEmpty()) {
            return;
        }
        pointName = scoreQuestions.get(0).getPointList().get(0).getPointName();

        // All pages are inflated up front, one per scored question, so each page keeps its widgets
        // and typed text for the life of the screen.
        for (int i = 0; i < scoreQuestions.size(); i++) {
            pageView = getLayoutInflater().inflate(R.layout.viewpager_panfen, null);
            pageViews.add(pageView);
        }


        // Runs before getAskImages is read, so the image list read next reflects whatever this
        // call sets on the question.
        if (FaqMediaHelper.hasImage(scoreQuestions.get(0).getUserAnswer())) {
            answerHelper.separateImages(scoreQuestions.get(0));
        }
        askImages = scoreQuestions.get(0).getAskImages();
        imagesView = (MultiImageView) pageViews.get(0).findViewById(R.id.multiimage_tea_panfen);
        if (askImages != null && askImages.size() > 0) {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setList(askImages);
            imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    answerHelper.openPhotoViewer(askImages, position);
                }
            });
        } else {
            imagesView.setVisibility(View.GONE);
        }

        numText = (TextView) pageViews.get(0).findViewById(R.id.tv_tea_panfen_num);
        answerText = (TextView) pageViews.get(0).findViewById(R.id.tv_tea_panfen_content);
        scoreText = (TextView) pageViews.get(0).findViewById(R.id.tv_tea_panfen_fenzhi);
        scoreInput = (EditText) pageViews.get(0).findViewById(R.id.et_tea_panfen_fen);
        scoreLayout = (RelativeLayout) pageViews.get(0).findViewById(R.id.rl_panfen);
        // The span covers only the first character, e.g. the "1" of "1/5", which is drawn green.
        String num = "1/" + pageViews.size();
        SpannableStringBuilder builder = new SpannableStringBuilder(num);
        builder.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        numText.setText(builder);
        answerText.setMovementMethod(ScrollingMovementMethod.getInstance());
        answerText.setText(scoreQuestions.get(0).getUserAnswer());
        // Shows the allowed range, e.g. a question worth 5 gives a label reading 0 to 5 points
        // inclusive.
        scoreText.setText("0—" + scoreQuestions.get(0).getQueScore() + "分之间（含边界）");
        content = scoreQuestions.get(0).getContent();
        analysis = scoreQuestions.get(0).getAnalysis();
        rightAnswer = scoreQuestions.get(0).getRightAnswer();
        // Pre-fills the field with the score already stored on the question.
        scoreInput.setText(scoreQuestions.get(0).getConverScore() + "");
        scoreInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is ignored, so clearing the text keeps the last stored score.
                if (s.length() > 0) {
                    float score;
                    try {
                        score = Float.parseFloat(scoreInput.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // Unparsable text, such as a lone ".", also leaves the stored score
                        // unchanged.
                        return;
                    }
                    // Over-maximum input is pulled down: typing 8 on a 5-point question stores 5
                    // and rewrites the field. That rewrite fires this watcher again with an
                    // in-range value.
                    if (score > scoreQuestions.get(0).getQueScore()) {
                        score = scoreQuestions.get(0).getQueScore();
                        scoreInput.setText(scoreQuestions.get(0).getQueScore() + "");
                    }
                    scoreQuestions.get(0).setConverScore(score);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
            }
        });
        // This exact answer text marks an unanswered question; the score area is hidden so no
        // score can be typed for it.
        if (scoreQuestions.get(0).getUserAnswer().equals("学生未作答(默认判为0分）")) {
            scoreLayout.setVisibility(View.GONE);
        } else {
            scoreLayout.setVisibility(View.VISIBLE);
        }

        // The adapter serves the pre-inflated views: instantiateItem attaches the stored view and
        // destroyItem only detaches it. A page swiped away and back therefore keeps its state.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so a plain identity check matches
                // view and key.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }
        };
        pager.setAdapter(adapter);
        // ViewPager does not report selection of the initial page on setAdapter, which is why page
        // 0 was bound by hand above.
        pager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Rebinds the newly selected page: it re-finds its widgets, refreshes the shared detail
         * fields and attaches a score watcher bound to this page index.
         */
        public void onPageSelected(final int pageIndex) {
            currentPage = pageIndex;
            answerText = (TextView) pageViews.get(pageIndex).findViewById(R.id.tv_tea_panfen_content);
            answerText.setMovementMethod(ScrollingMovementMethod.getInstance());
            scoreText = (TextView) pageViews.get(pageIndex).findViewById(R.id.tv_tea_panfen_fenzhi);
            scoreInput = (EditText) pageViews.get(pageIndex).findViewById(R.id.et_tea_panfen_fen);
            numText = (TextView) pageViews.get(pageIndex).findViewById(R.id.tv_tea_panfen_num);
            scoreLayout = (RelativeLayout) pageViews.get(pageIndex).findViewById(R.id.rl_panfen);
            scoreText.setText("0—" + scoreQuestions.get(pageIndex).getQueScore() + "分之间（含边界）");
            content = scoreQuestions.get(pageIndex).getContent();
            analysis = scoreQuestions.get(pageIndex).getAnalysis();
            rightAnswer = scoreQuestions.get(pageIndex).getRightAnswer();
            // Reads the first point of the question, so every type-4 question needs a non-empty
            // point list or this throws.
            pointName = scoreQuestions.get(pageIndex).getPointList().get(0).getPointName();
            // Restores the stored score into the field; this also fires any watchers already
            // attached to this field.
            scoreInput.setText(scoreQuestions.get(pageIndex).getConverScore() + "");
            String num = (currentPage + 1) + "/" + pageViews.size();
            SpannableStringBuilder builder = new SpannableStringBuilder(num);
            builder.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            numText.setText(builder);

            if (FaqMediaHelper.hasImage(scoreQuestions.get(pageIndex).getUserAnswer())) {
                answerHelper.separateImages(scoreQuestions.get(pageIndex));
            }
            final List<String> images = scoreQuestions.get(pageIndex).getAskImages();
            imagesView = (MultiImageView) pageViews.get(pageIndex).findViewById(R.id.multiimage_tea_panfen);
            if (images != null && images.size() > 0) {
                imagesView.setVisibility(View.VISIBLE);
                imagesView.setList(images);
                imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        answerHelper.openPhotoViewer(images, position);
                    }
                });
            } else {
                imagesView.setVisibility(View.GONE);
            }
            answerText.setText(scoreQuestions.get(pageIndex).getUserAnswer());
            scoreInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("输入过程中执行该方法", "文字变化");
                    if (s.length() > 0) {
                        float score;
                        try {
                            score = Float.parseFloat(scoreInput.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Same cap as on page 0, but against the question at pageIndex, which the
                        // watcher captures.
                        if (score > scoreQuestions.get(pageIndex).getQueScore()) {
                            score = scoreQuestions.get(pageIndex).getQueScore();
                            scoreInput.setText(scoreQuestions.get(pageIndex).getQueScore() + "");
                        }
                        scoreQuestions.get(pageIndex).setConverScore(score);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("输入前确认执行该方法", "开始输入");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("输入结束执行该方法", "输入结束");
                }
            });
            if (scoreQuestions.get(pageIndex).getUserAnswer().equals("学生未作答(默认判为0分）")) {
                scoreLayout.setVisibility(View.GONE);
            } else {
                scoreLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, msg);
        finish();
    }

    @Override
    public void showError(String errorMsg) {
        // Unlike showMessage, the screen stays open after the toast, so the teacher can try again.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter's onLoadFailure callback is invoked as the screen is torn down.
        presenter.onLoadFailure();
    }
}
