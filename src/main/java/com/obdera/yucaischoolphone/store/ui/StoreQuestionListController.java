/*
 * Fills the question-list screen of StoreQuestionListActivity by grouping questions into parts by
 * view type and drawing one titled four-column grid per part. The constructor takes cmd and the
 * question ids, loads each question through StoreDao and builds the part list. It then calls
 * setupViews, which caches views via findViews and picks the practice layout for cmd 6 or the
 * scored review layout for cmd 7. Selected options, short answers and done ids reach it through
 * HomeworkCache and the intent. Tapping a grid cell opens StoreExamActivity or returns to it with
 * that question, and a Bundle posted to resultHandler with what 1417 redraws the page through
 * showResult.
 */
package com.obdera.yucaischoolphone.store.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.dao.PaperScoreDao;
import com.obdera.yucaischoolphone.exam.entity.PaperPart;
import com.obdera.yucaischoolphone.homework.adapter.PracticeQuestionAdapter;
import com.obdera.yucaischoolphone.homework.adapter.QuestionListAdapter;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.homework.util.TimeFormatter;
import com.obdera.yucaischoolphone.homework.view.MyGridView;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.store.model.HomeworkCache;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.request.StoreRequestSender;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @Description: 模板，界面赋值
 */

public class StoreQuestionListController implements View.OnClickListener {
    public static int index = 0;
    private StoreQuestionListActivity activity;
    /**
     * Screen mode chosen by the caller; setupViews acts on 6, which lays out the practice grid
     * with a submit bar, and on 7, which lays out the scored review.
     */
    private int cmd;
    /**
     * Score text taken from the result bundle or the intent extras; showResult parses it as a
     * float.
     */
    private String totalScore;
    private LinearLayout questionListLayout;
    private RelativeLayout bottomSubmitLayout;
    private RelativeLayout doUndoLayout;
    private TextView doCountView;
    private TextView undoCountView;
    /**
     * Last Bundle delivered to resultHandler, kept after showResult has drawn it.
     */
    private Bundle resultBundle;

    private ArrayList<HomeworkQuestion> questions;
    private ArrayList<String> questionIds;
    /**
     * Ids the user has answered; the constructor replaces this empty list with the value taken
     * from HomeworkCache.
     */
    private ArrayList<String> doneQuestionIds = new ArrayList<>();
    /**
     * Filled by showResult or setupReviewView from the "errorQuestionIds" extra; the mistake
     * button treats null or empty as no mistakes.
     */
    private ArrayList<String> errorQuestionIds;
    /**
     * One entry per distinct question view type, in order of first appearance; built only for cmd
     * 6 and 7.
     */
    private ArrayList<PaperPart> parts;
    /**
     * addGridView appends every grid it creates here, so each setup method creates a new list
     * before adding grids.
     */
    private ArrayList<GridView> gridViews;

    /** 题id，答案 */
    private HashMap<String, ArrayList<Integer>> answerIndexMap;
    /** 题id，简述题答案 */
    private HashMap<String, String> shortAnswerMap;
    private RecordBean recordManager;
    /**
     * Built from the loaded questions by groupByChapter and handed to every grid adapter.
     */
    private HashMap<String, QuestionInfo> questionInfoMap;
    private StoreRequestSender paperLoader;
    private String pendingPath;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1417:
                    resultBundle = (Bundle) msg.obj;
                    showResult(resultBundle);
                    break;
                default:
                    break;
            }
        }
    };

    public StoreQuestionListController(StoreQuestionListActivity activity, int cmd,
                                       ArrayList<String> questionIds) {
        this.activity = activity;
        this.cmd = cmd;
        this.questionIds = questionIds;
        paperLoader = new StoreRequestSender(activity,null);
        questions = new ArrayList<HomeworkQuestion>();
        // Only these two modes pick up selected options and short answers; other modes leave both
        // maps null, so the submit listener returns at once.
        if (cmd == 7 || cmd == 6) {
            // Takes the cached selected-option map and then sets the cache to null, so each
            // hand-off is read once.
            answerIndexMap = HomeworkCache.getSelectedOptions();
            HomeworkCache.setSelectedOptions(null);
            shortAnswerMap = (HashMap<String, String>) activity.getIntent()
                    .getSerializableExtra("shortAnswerMap");
        }
        // Done ids arrive the same way for every cmd, and the cache is set to null right after
        // reading.
        doneQuestionIds = HomeworkCache.getDoneIds();
        HomeworkCache.setDoneIds(null);
        if (cmd == 6 || cmd == 7) {
            parts = new ArrayList<PaperPart>();
            // Each id is looked up in StoreDao in list order, so questions keeps the same order as
            // questionIds.
            for (int i = 0; i < questionIds.size(); i++) {
                String id = questionIds.get(i);
                HomeworkQuestion q = new HomeworkQuestion();
                q = StoreDao.loadQuestionById(id);
                questions.add(q);
                // Candidate part built from this question; when it is kept, its name and sequence
                // come from the first question of that type.
                PaperPart part = new PaperPart();
                part.setPartName(q.getViewTypeName());
                part.setQuesViewType(q.getQuesViewType());
                part.setSequence(q.getSequence());
                // The first question always opens a part. After that, the question's part is
                // appended only when no existing part has the same type.
                if(parts.size()==0)
                    parts.add(part);
                else{
                    boolean exists = false;
                    for(int k = 0; k<parts.size(); k++){
                        // View types are compared as integers here, so a non-numeric type throws
                        // NumberFormatException, while the layout methods compare the same values
                        // as strings.
                        int quesViewType = Integer.valueOf(q.getQuesViewType());
                        int quesViewTypeTemp = Integer.valueOf(parts.get(k).getQuesViewType());
                        if(quesViewType == quesViewTypeTemp)
                            exists = true;
                    }
                    if(!exists)
                        parts.add(part);
                }
            }
            questionInfoMap = paperLoader.groupByChapter(questions);
        }
        // Views are built only after questions and parts are complete, because both layout methods
        // iterate over them.
        setupViews();
        bindSubmitButton();
    }

    private void setupViews() {
        // findViews runs first because both layout methods use the views it caches.
        findViews(activity);
        if (cmd == 6) {
            setupPracticeView();
        } else if (cmd == 7) {
            setupReviewView();
        }
    }

    private void bindSubmitButton() {
        activity.errLayout.setRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(pendingPath)) {

                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showResult(Bundle data) {
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        ArrayList<String> rightQuestionIds = data
                .getStringArrayList("rightQuestionIds");
        errorQuestionIds = data.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneIds = activity.getIntent()
                .getStringArrayListExtra("doneQuestionIds");
        // 获取所有问题
        ArrayList<HomeworkQuestion> questionsResult = (ArrayList<HomeworkQuestion>) data
                .getSerializable("questions");
        // Done ids from the intent win; the bundle's list is read only when the intent has none.
        if (doneIds == null)
            doneIds = data.getStringArrayList("doneQuestionIds");
        // The field is filled from the bundle only when the constructor received null ids.
        if (questionIds == null)
            questionIds = data.getStringArrayList("questionIds");
        // When the bundle carries question objects, the chapter map is rebuilt from them instead
        // of from the constructor's list.
        if (questionsResult != null && questionsResult.size() > 0)
            questionInfoMap = paperLoader.groupByChapter(questionsResult);
        /* 结果页面填充 */
        int spendTime = data.getInt("useTime", -1);
        // -1 marks a missing "useTime"; only then is the record's spend time parsed, and a bad
        // number leaves 0.
        if (spendTime == -1 && recordManager != null) {
            spendTime = 0;
            try {
                spendTime = Integer.parseInt(recordManager.getSpendTime());
            } catch (NumberFormatException e) {
            }
        }
        totalScore = data.getString("totalScore");
        int finishCount = data.getInt("doneNums", -1);
        // finishCount likewise falls back to the size of the done ids when "doneNums" is absent.
        if (finishCount == -1 && doneIds != null) {
            finishCount = doneIds.size();
        }
        int errCount = errorQuestionIds.size();
        int rightCount = rightQuestionIds.size();
        TextView usedTimeTextView = (TextView) activity
                .findViewById(R.id.usedTimeTextView);
        // 分數
        TextView tv_score = (TextView) activity.findViewById(R.id.tv_score);
        TextView tv_exam_discribe = (TextView) activity
                .findViewById(R.id.tv_exam_discribe);

        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);
        try {
            float score = Float.parseFloat(totalScore);
            // score/0.5 is odd only for halves. 7.5 gives 15 and shows "7.5分", 8.0 gives 16 and
            // shows "8分", and 7.3 gives 14.6, which is not 1 either, so it is cut to "7分".
            if ((score / 0.5) % 2 == 1)
                tv_score.setText(score + "分");
            else
                tv_score.setText((int) score + "分");
            // Bands: up to 55 gets icon 4, above 55 up to 70 icon 3, above 70 up to 85 icon 2, and
            // above 85 icon 1; exactly 55 falls in the lowest band.
            if (score <= 55) {
                iv_img.setImageResource(R.drawable.result_icon4);
                tv_exam_discribe.setText("路漫漫其修远兮，契而不舍金石可镂！");
            } else if (score <= 70 && score > 55) {
                iv_img.setImageResource(R.drawable.result_icon3);
                tv_exam_discribe.setText("革命尚未成功，同志仍需努力");
            } else if (score > 70 && score <= 85) {
                iv_img.setImageResource(R.drawable.result_icon2);
                tv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
            } else {
                iv_img.setImageResource(R.drawable.result_icon1);
                tv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TextView rightCountTextView = (TextView) activity
                .findViewById(R.id.rightTextView);
        TextView wrongCountTextView = (TextView) activity
                .findViewById(R.id.wrongTextView);
        TextView rightRatioTextView = (TextView) activity
                .findViewById(R.id.rightRateTextView);
        // The time is shown as spendTime/60 with at most one decimal in the default locale, so 150
        // becomes "2.5"; zero shows "--".
        if (spendTime != 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            usedTimeTextView.setText(numberFormat.format(spendTime / 60.0));
        } else {
            usedTimeTextView.setText("--");
        }
        // 正确题目数
        rightCountTextView.setText(Html.fromHtml(rightCount
                + TimeFormatter.wrapInSmallFont("题")));
        // 错误题目数
        wrongCountTextView.setText(Html.fromHtml(errCount
                + TimeFormatter.wrapInSmallFont("题")));

        gridViews = new ArrayList<GridView>();
        // Part names from the bundle are used only when the constructor built no parts.
        ArrayList<String> partNames = data.getStringArrayList("partNames");
        int cnt = 0;
        if (parts != null && parts.size() != 0)
            cnt = parts.size();
        else
            cnt = partNames.size();
        for (int i = 0; i < cnt; i++) {
            ArrayList<String> questionIds = new ArrayList<String>();
            // Ids are assigned to part i by asking PaperScoreDao whether each id belongs to that
            // part's id, keeping questionIds order; this local list hides the field.
            for(String questionId : this.questionIds){
                boolean b = PaperScoreDao.isQuestionInPart(parts.get(i).getPartId(),questionId);
                if(b)
                    questionIds.add(questionId);
            }
            // An empty part gets no title or grid, but i still advances, so the next part's
            // numeral skips a number.
            if (questionIds.isEmpty())
                continue;
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    200);
            final TextView part_title = addPartTitle(titleParams);
            GridView gridview = addGridView(gridParams);
            int totalCount = questionIds.size();
            // Local sum over this part's questions; it hides the field of the same name.
            float totalScore = 0f;
            for(String questionId : questionIds){
                totalScore += PaperScoreDao.getQuestionScore(questionId);
            }
            // The per-question score shown in the title is that of the part's last question.
            float partScore = PaperScoreDao.getQuestionScore(questionIds.get(questionIds.size()-1));
            String partName = "";

            // A single part is titled by its bare name; with several, a numeral prefix is added,
            // so the second part becomes "二、" plus its name.
            if (parts != null && parts.size() > 0) {
                if(parts.size() == 1){
                    partName = parts.get(i).getPartName();
                }else{
                    partName = toChineseNumeral(i + 1) + "、"
                            + parts.get(i).getPartName();
                }
            } else if (partNames != null && partNames.size() > 0) {
                if(partNames.size() == 1){
                    partName = partNames.get(i);
                }else{
                    partName = toChineseNumeral(i + 1) + "、"
                            + partNames.get(i);
                }
            }
            // The score mode of the part's first question decides the title: "0" shows a
            // per-question score, and any other value shows the part total cut to an integer.
            if("0".equals(ExamQueries.loadQuestion(questionIds.get(0)).getScoreMode())){
                // A whole score such as 3.0 gives 6 % 2 = 0 and prints "3"; 2.5 gives 5 % 2 = 1
                // and prints "2.5" with one decimal.
                if((partScore/0.5)%2 ==0)
                    part_title.setText(partName + "(" + totalCount + "题，每题"
                            + (int) partScore + "分)");
                else
                    part_title.setText(partName + "(" + totalCount + "题，每题"
                            + String.format("%.1f", partScore) + "分)");
            }else {
                part_title.setText(partName + "(" + totalCount + "题，"
                        + (int) totalScore + "分)");
            }

            // Each grid's adapter gets only its part's ids, plus the shared right, wrong and done
            // lists and the chapter map.
            QuestionListAdapter listAdapter = new QuestionListAdapter(
                    questionIds, activity, rightQuestionIds,
                    errorQuestionIds, doneIds,
                    questionInfoMap);
            gridview.setAdapter(listAdapter);
        }
        // Right over right plus wrong, rounded to two decimals: 2 right and 1 wrong gives 66.666…,
        // times 100 and rounded is 6667, so 66.67 is shown; with no graded answers it shows 0.
        double rightCt = (rightCount + errCount) > 0 ? (rightCount * 100.0 / (errCount + rightCount)) : 0;
        rightCt = (int) Math.round(rightCt * 100) / 100.0;
        rightRatioTextView.setText(Html.fromHtml(rightCt
                + TimeFormatter.wrapInSmallFont("%")));
    }

    /**
     * Caches the layout views used by the setup methods; setupViews calls it once before either of
     * them.
     */
    private void findViews(Activity activity) {
        questionListLayout = (LinearLayout) activity
                .findViewById(R.id.questionListLayout);
        bottomSubmitLayout = (RelativeLayout) activity
                .findViewById(R.id.rl_bottom_submit);
        doUndoLayout = (RelativeLayout) activity
                .findViewById(R.id.rl_do_undo);
        doCountView = (TextView) activity.findViewById(R.id.tv_do_count);
        undoCountView = (TextView) activity.findViewById(R.id.tv_undo_count);
        this.activity.getIntent().getExtras();
    }

    /**
     * Appends a four-column grid and then a 2-pixel-high divider View to questionListLayout and
     * sets fixed margins on the given params; gridViews must already exist because the grid is
     * added to it.
     */
    public GridView addGridView(
            LinearLayout.LayoutParams layoutParams) {
        MyGridView gridView = new MyGridView(activity);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(8);
        gridView.setVerticalSpacing(10);
        gridView.setSelector(android.R.color.transparent);
        // Every grid shares gridItemClickListener, which reads the question from the tapped grid's
        // own adapter.
        gridView.setOnItemClickListener(gridItemClickListener);
        layoutParams.bottomMargin = 2;
        layoutParams.leftMargin = 30;
        layoutParams.rightMargin = 30;
        questionListLayout.addView(gridView, layoutParams);
        gridViews.add(gridView);
        View line = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lineParams.bottomMargin = 5;
        questionListLayout.addView(line, lineParams);
        return gridView;
    }

    /**
     * Adds an empty black TextView for a part title with fixed margins, and the caller sets its
     * text; calling it before addGridView puts the title above the grid.
     */
    public TextView addPartTitle(
            LinearLayout.LayoutParams layoutParams) {
        TextView tv_title = new TextView(activity);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextAppearance(activity, R.style.exam_normal_text);
        layoutParams.topMargin = 20;
        layoutParams.bottomMargin = 20;
        layoutParams.leftMargin = 20;
        questionListLayout.addView(tv_title, layoutParams);
        return tv_title;
    }

    @SuppressLint("InflateParams")
    private void setupReviewView() {
        bottomSubmitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        View viewMistake = activity.findViewById(R.id.btnMistake);
        View viewAll = activity.findViewById(R.id.btnAllRecord);
        viewMistake.setOnClickListener(this);
        viewAll.setOnClickListener(this);
        questionListLayout.addView(LayoutInflater.from(activity).inflate(
                R.layout.home_score_view, null));
        // The right and wrong id lists must be in the intent extras, because their sizes are read
        // below without a null check.
        Bundle bundle = activity.getIntent().getExtras();
        ArrayList<String> rightIds = bundle.getStringArrayList("rightQuestionIds");
        errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneIds = doneQuestionIds;
        // Elapsed seconds come from HomeworkCache, which is reset to 0 right after reading.
        int spendTime = HomeworkCache.getElapsedSeconds();
        HomeworkCache.setElapsedSeconds(0);
        /* 结果页面填充 */
        totalScore = bundle.getString("totalScore");
        bundle.getInt("doneNums", -1);
        int errCount = errorQuestionIds.size();
        int rightCount = rightIds.size();
        // 试卷的描述
        TextView tv_exam_discribe = (TextView) activity
                .findViewById(R.id.tv_exam_discribe);
        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);
        // 得分
        RelativeLayout score = (RelativeLayout) activity
                .findViewById(R.id.scoreLayout);
        TextView usedTimeTextView = (TextView) activity
                .findViewById(R.id.usedTimeTextView);
        TextView rightCountTextView = (TextView) activity
                .findViewById(R.id.rightTextView);
        TextView wrongCountTextView = (TextView) activity
                .findViewById(R.id.wrongTextView);
        TextView rightRatioTextView = (TextView) activity
                .findViewById(R.id.rightRateTextView);
        TextView tv_score = (TextView) activity.findViewById(R.id.tv_score);
        usedTimeTextView.setText(Html.fromHtml(TimeFormatter
                .formatChineseDuration(spendTime)));
        // 正确题目数
        rightCountTextView.setText(Html.fromHtml(rightCount
                + TimeFormatter.wrapInSmallFont("题")));
        // 错误题目数
        wrongCountTextView.setText(Html.fromHtml(errCount
                + TimeFormatter.wrapInSmallFont("题")));
        gridViews = new ArrayList<GridView>();
        int m = 0;
        // paperScore is the sum over every loaded question, taken from PaperScoreDao rather than
        // from the question objects.
        float paperScore = 0f;
        for (HomeworkQuestion q : questions) {
            paperScore += PaperScoreDao.getQuestionScore(q.getQuestionId());
        }
        float temp = 0f;
        // This sums the scores of all right answers in the paper, not only those in each part.
        for(String questionIdsOfRight : rightIds){
            temp += PaperScoreDao.getQuestionScore(questionIdsOfRight);
        }
        // rate is the right-answer score over the paper's score. For example, 6 over 10 gives
        // 0.6, shown as "60分" with the third icon. The 0.55, 0.7 and 0.85 thresholds match the
        // 55, 70 and 85 bands in showResult.
        float rate = temp/paperScore;
        // Each part collects the questions whose view type string equals the part's type, in
        // question order.
        for (int i = 0; i < parts.size(); i++) {
            ArrayList<String> questionIds = new ArrayList<String>();
            for (int j = 0; j<questions.size();j++) {
                HomeworkQuestion question = questions.get(j);
                String type = question.getQuesViewType();
                if (type.equals(parts.get(i).getQuesViewType())) {
                    questionIds.add(question.getQuestionId());
                }
                // m counts the questions PaperScoreDao does not mark as fill-in; counting happens
                // only on the first outer pass, so each question is counted once.
                if(i==0){
                    boolean b = PaperScoreDao.isFillInQuestion(question.getQuestionId());
                    if(!b)
                        m++;
                }
            }
            if (questionIds.isEmpty())
                continue;
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    200);
            final TextView part_title = addPartTitle(titleParams);
            GridView gridview = addGridView(gridParams);

            int totalCount = questionIds.size();
            int percentScore = 0;
            float partScoreErr = 0f;
            // partScoreErr sums the scores of every question in this part and is used as the part
            // total when the score mode is not "0".
            for(String questionIdsOfErr : questionIds){
                partScoreErr += PaperScoreDao.getQuestionScore(questionIdsOfErr);
            }
            float partScore = PaperScoreDao.getQuestionScore(questionIds.get(questionIds.size()-1));
            String partName = "";
            if (parts.size() == 1) {
                partName = parts.get(i).getPartName();
            } else {
                partName = toChineseNumeral(i + 1) + "、"
                        + parts.get(i).getPartName();
            }
            if("0".equals(ExamQueries.loadQuestion(questionIds.get(0)).getScoreMode())){
                if((partScore/0.5)%2 ==0)
                    part_title.setText(partName + "(" + totalCount + "题，每题"
                            + (int) partScore + "分)");
                else
                    part_title.setText(partName + "(" + totalCount + "题，每题"
                            + String.format("%.1f", partScore) + "分)");
            }else {
                part_title.setText(partName + "(" + totalCount + "题，"
                        + (int) partScoreErr + "分)");
            }
            // The score, icon and caption are set inside the loop, so every non-empty part writes
            // the same values again; if every part is empty they are not set here.
            percentScore = (int)(100 * rate);
            try {
                tv_score.setText(String.valueOf(percentScore)+"分");
                // These bands test the rate with the lower bound included: below 0.55 is icon 4,
                // 0.55 up to 0.7 icon 3, 0.7 up to 0.85 icon 2 and the rest icon 1, so exactly
                // 0.55 lands in the second band.
                if (rate < 0.55F){
                    iv_img.setImageResource(R.drawable.result_icon4);
                    tv_exam_discribe.setText("路漫漫其修远兮，锲而不舍金石可镂");
                }else if (rate < 0.7F && rate >= 0.55F){
                    iv_img.setImageResource(R.drawable.result_icon3);
                    tv_exam_discribe.setText("革命尚未成功，同志仍需努力");
                }else if (rate >= 0.7F && rate < 0.85F){
                    iv_img.setImageResource(R.drawable.result_icon2);
                    tv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
                }else {
                    iv_img.setImageResource(R.drawable.result_icon1);
                    tv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            QuestionListAdapter listAdapter = new QuestionListAdapter(
                    questionIds, activity, rightIds,
                    errorQuestionIds, doneIds,
                    questionInfoMap);
            gridview.setAdapter(listAdapter);
        }
        // The review rate divides right answers by m, the non-fill-in count, rather than by right
        // plus wrong: 3 right with m = 4 gives 75.0.
        double rightCt = (rightCount + errCount) > 0 ? (rightCount * 100.0 / m) : 0;
        rightCt = (int) Math.round(rightCt * 100) / 100.0;
        rightRatioTextView.setText(Html.fromHtml(rightCt
                + TimeFormatter.wrapInSmallFont("%")));
    }

    /**
     * Practice layout: shows the submit bar and the done/undone counts, then one grid per part
     * whose title totals use each question's own getScore.
     */
    private void setupPracticeView() {
        bottomSubmitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        doCountView.setText("" + doneQuestionIds.size());
        // Undone is the id count minus the done count, so 10 ids with 3 done shows 7.
        undoCountView.setText("" + (questionIds.size() - doneQuestionIds.size()));
        bottomSubmitLayout.setOnClickListener(submitClickListener);
        gridViews = new ArrayList<GridView>();
        for (int i = 0; i < parts.size(); i++) {
            ArrayList<String> questionIds = new ArrayList<String>();
            float totalScore = 0f;
            // lastQ ends as the part's last question and supplies both the per-question score and
            // the score mode for the title.
            HomeworkQuestion lastQ = null;
            for (int j = 0; j < questions.size(); j++) {
                String type = questions.get(j).getQuesViewType();
                if (type.equals(parts.get(i).getQuesViewType())) {
                    questionIds.add(questions.get(j).getQuestionId());
                    totalScore += questions.get(j).getScore();
                    lastQ = questions.get(j);
                }
            }
            if (questionIds == null || questionIds.isEmpty())
                continue;
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    200);
            final TextView part_title = addPartTitle(titleParams);
            GridView gridview = addGridView(gridParams);
            int totalCount = questionIds.size();
            float partScore = lastQ.getScore();
            String partName = "";
            if (parts.size() == 1) {
                partName = parts.get(i).getPartName();
            } else {
                partName = toChineseNumeral(i + 1) + "、" + parts.get(i).getPartName();
            }
            if("0".equals(lastQ.getScoreMode())){
                if((partScore/0.5)%2 ==0)
                    part_title.setText(partName+"("+totalCount+"题，每题"+(int)partScore+"分)");
                else
                    part_title.setText(partName+"("+totalCount+"题，每题"+String.format("%.1f",partScore)+"分)");
            }else {
                part_title.setText(partName+"("+totalCount+"题，"+(int)totalScore+"分)");
            }
            // Practice grids get the done ids and the chapter map but no right or wrong lists.
            PracticeQuestionAdapter listAdapter = new PracticeQuestionAdapter(
                    questionIds, activity, doneQuestionIds,
                    questionInfoMap);
            gridview.setAdapter(listAdapter);
        }
    }

    /**
     * Maps 0 to 12 to Chinese numerals by index; any value outside that range, negatives included,
     * comes back as plain digits, so 13 gives "13".
     */
    public static String toChineseNumeral(int i) {
        String[] strings = {"零", "一", "二", "三", "四", "五", "六",
                "七", "八", "九", "十", "十一", "十二"};
        if (i >= 0 && i < strings.length) {
            return strings[i];
        } else {
            return i + "";
        }
    }

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter item is turned into the question id by string concatenation, so the
            // adapter must return the id or an object whose toString is the id.
            String questionId = parent.getAdapter().getItem(position) + "";

            /* 如果旧activity已经存在，就finish，避免activity堆栈溢出 */
            Iterator<Activity> iter = TimeFormatter.activityStack.iterator();
            boolean ifFound = false;
            while (iter.hasNext()) {
                Activity actTemp = iter.next();
                // 检查ActivityStack里面是否已存在该activity
                if (actTemp.getClass().equals(StoreExamActivity.class)) {
                    ifFound = true;
                    break;
                }
            }

            // With no exam screen found, a new one starts at the tapped question; cmd 7 also
            // forwards the course id, read as "siteCourseId" and sent as "siteCourseID", together
            // with all ids and the done ids.
            if (ifFound == false) {
                /* 正常启动 */
                Intent intent = new Intent(activity, StoreExamActivity.class);
                intent.putExtra("cmd", cmd);
                intent.putExtra("questionId", questionId);
                if (cmd == 7) {
                    String siteCourseID = activity.getIntent().getStringExtra("siteCourseId");
                    intent.putExtra("siteCourseID", siteCourseID);
                    intent.putStringArrayListExtra("questionIds",questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                activity.startActivity(intent);
            } else {
                /* 返回上一个Activity */
                Intent intent = new Intent();
                // An exam screen already exists, so this screen finishes with RESULT_OK, returning
                // the tapped id and the cmd 7 extras in the result Intent instead of opening
                // another exam screen.
                Bundle bundle = new Bundle();
                bundle.putString("questionId", questionId);
                if (cmd == 7) {
                    String siteCourseID = activity.getIntent().getStringExtra("siteCourseId");
                    bundle.putString("siteCourseID", siteCourseID);
                    intent.putExtra("siteCourseID", siteCourseID);
                    intent.putStringArrayListExtra("questionIds",questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both answer maps are set only for cmd 6 and 7, and only when the cache and intent
            // supplied them; if either is null the tap is ignored.
            if (answerIndexMap == null || shortAnswerMap == null)
                return;
            // One selected option or short answer is enough to broadcast "RESULT_COMMIT" and close
            // this screen; with no answers, a toast is shown and the screen stays open.
            if (answerIndexMap.size() > 0 || shortAnswerMap.size() > 0) {
                /* 通知Exam批改 */
                Intent intent = new Intent("RESULT_COMMIT");
                activity.sendBroadcast(intent);
                activity.finish();
            } else {
                ToastUtil.show(activity, R.string.exam_not_do_question);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMistake:
                if(errorQuestionIds == null || errorQuestionIds.isEmpty()){
                    ToastUtil.show(activity, "没有错题");
                }else {
                    ArrayList<String> selectedQueue = new ArrayList<>();
                    // Mistakes are collected in questionIds order rather than in error-list order,
                    // then opened in a new exam screen with the same cmd.
                    for(String questionId : questionIds){
                        if(errorQuestionIds.contains(questionId))
                            selectedQueue.add(questionId);
                    }
                    Intent intent = new Intent(activity, StoreExamActivity.class);
                    if (cmd == 7) {
                        String siteCourseID = activity.getIntent().getStringExtra("siteCourseId");
                        intent.putExtra("siteCourseID", siteCourseID);
                        intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                    }
                    intent.putStringArrayListExtra("questionIds", selectedQueue);
                    intent.putExtra("cmd", cmd);
                    activity.startActivity(intent);
                }
                break;

            case R.id.btnAllRecord:
                /* 如果旧activity已经存在，就finish，避免activity堆栈溢出 */
                Iterator<Activity> iter = TimeFormatter.activityStack.iterator();
                boolean ifFound = false;
                while (iter.hasNext()) {
                    Activity actTemp = iter.next();
                    // 检查ActivityStack里面是否已存在该activity
                    if (actTemp.getClass().equals(StoreExamActivity.class)) {
                        ifFound = true;
                        break;
                    }
                }

                // The all-questions button opens a new exam screen over every id; if an exam
                // screen is already on the activity stack, it only finishes this screen.
                if (ifFound == false) {
                    /* 正常启动 */
                    Intent intent = new Intent(activity, StoreExamActivity.class);
                    if (cmd == 7) {
                        String siteCourseID = activity.getIntent().getStringExtra("siteCourseId");
                        intent.putExtra("siteCourseID", siteCourseID);
                        intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                    }
                    intent.putStringArrayListExtra("questionIds", questionIds);
                    intent.putExtra("cmd", cmd);
                    activity.startActivity(intent);
                } else {
                    /* 返回上一个Activity */
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

}
