/*
 * Lets the user build an exam paper by giving each question type a count, a score and knowledge
 * points, then submits it and opens the editor for the new paper. The presenter loads the question
 * types. showQuestionTypes appends a batch type with ID "0", seeds three maps keyed by type ID and
 * adds one MarkView for each real type. MarkView callbacks update the count and score maps and the
 * shown total, and knowledge point choices come back through onActivityResult. checkAndCreatePaper
 * validates the maps, builds two comma-separated spec strings and submits them after a confirm
 * dialog. showError then receives the new paper ID, opens the edit screen and closes this one.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ConfirmDialog;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.entity.KnowPointObj;
import com.obdera.yucaischoolphone.exam.entity.QuestionTypeObj;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.view.MarkView;
import com.obdera.yucaischoolphone.second.homework.teacher.edit.EditActivityIntentBuilder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自助组卷
 */
public class CreatePaperActivity extends BaseActivity implements TeaPanFenContract.QuestionTypeView {

    private TextView titleTextView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView chooseButton;
    /**
     * 试卷名称
     */
    private EditText paperNameEdit;
    /**
     * 题型
     */
    private List<QuestionTypeObj> questionTypes = new ArrayList<QuestionTypeObj>();

    /**
     * Filled in showQuestionTypes with the same MarkViews as groupViewList; only groupViewList is
     * read by the batch checkbox listener.
     */
    List<MarkView> groupViews;

    /**
     * Keyed by question type ID, including the batch ID "0". showQuestionTypes gives every key an
     * empty list, so lookups for loaded types never return null.
     */
    private Map<String, List<KnowPointObj>> knowPointsByType = new HashMap<>();
    /**
     * Question count for each type ID. It starts at 0 on load and is replaced on every MarkView
     * change.
     */
    private Map<String, Integer> questionCountByType = new HashMap<>();
    /**
     * Holds each type's total score, count times per-question score, so 5 questions at 2.0 are
     * stored as 10.0.
     */
    private Map<String, Double> scoreByType = new HashMap<>();

    /**
     * 组别容器
     */
    private LinearLayout groupContainer;
    /**
     * 当前返回结果的题型ID
     */
    private String quesTypeId;
    /**
     * The last list returned from the knowledge point screen; the same list is also stored in
     * knowPointsByType under its type ID.
     */
    List<KnowPointObj> selectedKnowPoints = new ArrayList<>();
    private List<MarkView> groupViewList = new ArrayList<>();
    private List<ExamTeaObj.ClassListBean> classList = new ArrayList<ExamTeaObj.ClassListBean>();

    /**
     * Both spec strings are rebuilt from empty on each checkAndCreatePaper call and are read later
     * by the confirm dialog callbacks.
     */
    String typeScoreSpec ="";
    String knowPointSpec = "";
    List<KnowPointObj> batchKnowPoints=new ArrayList<>();
    /**
     * Counts the types that have more chosen knowledge points than questions; any non-zero value
     * selects the warning dialog.
     */
    int selectedGroupCount=0;
    /**
     * 是否批量
     */
    private CheckBox batchCheckBox;
    /**
     * 批量标识
     */
    private String batchFlag;
    private TeaPanFenContract.QuestionTypePresenter presenter;
    private TextView totalScoreText;
    /**
     * Sum of scoreByType, recomputed on each submit check and sent along with the specs.
     */
    private double totalScore = 0;
    MarkView.MarkChangeListener groupListener = new MarkView.MarkChangeListener() {

        @Override
        public void onMarkChanged(int count, double score, String quesTypeId) {
            questionCountByType.put(quesTypeId, count);
            // Stores the product, not the per-question score, so the sum below is the paper total.
            // The batch entry stays 0.0 and adds nothing to it.
            scoreByType.put(quesTypeId, CommonUtils.multiplyPrecise(count, score));
            double totleScore = 0;
            for (Map.Entry<String, Double> entry : scoreByType.entrySet()) {
                totleScore = CommonUtils.addPrecise(totleScore, entry.getValue());
            }
            totalScoreText.setText(CommonUtils.formatDecimal(totleScore));
        }

        @Override
        public void onChooseClicked(String quesTypeId) {
            // A MarkView's own choose link opens the knowledge point screen for its type; the
            // batch button uses ID "0" instead.
            openKnowledgePoints(quesTypeId);
        }

    };

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_exam_createpaper);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initData() {
        Logger2.logDebug(">] 自助组卷");
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        chooseButton = (TextView) findViewById(R.id.tv_create_choose);
        totalScoreText = (TextView) findViewById(R.id.tv_score_totle);
        titleTextView.setText("自助组卷");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setText("下一步");
        // The intent must carry extras. The class list is passed on unchanged to the edit screen
        // in showError.
        classList = (List<ExamTeaObj.ClassListBean>) getIntent().getExtras().getSerializable("classList");
        batchCheckBox = (CheckBox) findViewById(R.id.cb_createpaper_piliang);
        // The default name appends the current local time to the prefix, so each visit proposes a
        // different name that the user can edit.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String date = sdf.format(new Date());
        paperNameEdit = (EditText) findViewById(R.id.et_create_name);
        paperNameEdit.setText("试卷" + date);
        groupContainer = (LinearLayout) findViewById(R.id.line_createpaper);
        presenter = new QuestionTypePresenter(this, activity, ModelApplication.schoolName, ModelApplication.studentId);
        // This loading dialog stays up until showQuestionTypes dismisses it.
        LoadingDialog.show(activity, "加载中....");
        presenter.loadQuestionTypes();
        // Resets these two shared preference values each time the screen is opened.
        AppPreferences.getInstance().writeString("reduceScore", "0");
        AppPreferences.getInstance().writeString("isSplitScore", "1");
    }

    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        batchCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking batch mode shows the single choose button and hides each group's choose
                // link; unchecking reverses this. The button's visibility changes only inside the
                // loops, so it is left as it is while no groups are loaded.
                if (isChecked) {
                    for (int i = 0; i < (groupViewList).size(); i++) {
                        chooseButton.setVisibility(View.VISIBLE);
                        ((groupViewList).get(i)).findViewById(R.id.tv_mark_choose).setVisibility(View.INVISIBLE);
                    }
                } else {
                    for (int i = 0; i < (groupViewList).size(); i++) {
                        chooseButton.setVisibility(View.INVISIBLE);
                        ((groupViewList).get(i)).findViewById(R.id.tv_mark_choose).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // 下一步
            checkAndCreatePaper();
        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.tv_create_choose == id) {
            // ID "0" marks the batch knowledge point selection, which all types share.
            openKnowledgePoints("0");
        }
    }

    public void openKnowledgePoints(String quesTypeID) {
        Intent intentPoint = new Intent(this, KnowledgePointActivity.class);
        intentPoint.putExtra("quesTypeID", quesTypeID);
        // Request code 0 is not checked on return; onActivityResult switches only on the result
        // code.
        startActivityForResult(intentPoint, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Both branches store the returned list under its type ID. The flag branch also
                // checks the batch box when the ID is "0". For RESULT_OK, data must be non-null
                // and carry extras.
                if (data.getExtras().getBoolean("flag")) {
                    quesTypeId = data.getExtras().getString("quesTypeID");
                    if ("0".equals(quesTypeId)) {
                        batchCheckBox.setChecked(true);
                    }
                    selectedKnowPoints = (List<KnowPointObj>) data.getExtras().getSerializable("list_point");
                    knowPointsByType.put(quesTypeId, selectedKnowPoints);

                } else {
                    quesTypeId = data.getExtras().getString("quesTypeID");
                    selectedKnowPoints = (List<KnowPointObj>) data.getExtras().getSerializable("list_point");
                    knowPointsByType.put(quesTypeId, selectedKnowPoints);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 校验组卷设置并生成试卷
     */
    public void checkAndCreatePaper() {
        /**
         * 判断组卷是否满足条件
         */
        if (!StringUtils.isNotEmpty(paperNameEdit.getText().toString().trim())) {
            // The name is checked first. Each failed check shows one toast and returns, so nothing
            // is submitted.
            ToastUtil.show(activity, "请填写试卷名称");
        } else {
            int totleQuestionCount = 0;
            // size() - 1 skips the batch type that showQuestionTypes appends last. Before the
            // types load, the list is empty, this loop does not run, and the total of 0 brings up
            // the count toast.
            for (int i = 0; i < questionTypes.size() - 1; i++) {
                // Unboxing the Integer is safe here because every loaded type ID was seeded with
                // 0.
                int count = questionCountByType.get(questionTypes.get(i).getQuesTypeID());
                totleQuestionCount += count;
            }
            if (totleQuestionCount == 0) {
                ToastUtil.show(activity, "请设置题目数量");
                return;
            } else if (totleQuestionCount > 300) {
                ToastUtil.show(activity, "题目上限为300道");
                return;
            }
            // Reset before summing so that repeated presses do not accumulate onto an earlier
            // total.
            totalScore = 0;
            for (Map.Entry<String, Double> entry : scoreByType.entrySet()) {
                totalScore = CommonUtils.addPrecise(totalScore, entry.getValue());
            }
            if (totalScore == 0) {
                ToastUtil.show(activity, "请设置题目分数");
                return;

            }
            // Cleared here because both specs are built by appending, and an earlier attempt may
            // already have filled them.
            typeScoreSpec = "";
            knowPointSpec = "";
            for (int i = 0; i < questionTypes.size() - 1; i++) {
                int count = questionCountByType.get(questionTypes.get(i).getQuesTypeID());
                double score = scoreByType.get(questionTypes.get(i).getQuesTypeID());
                if (count == 0 || score == 0) {
                    continue;
                }
                // Each entry is typeID_count_perQuestionScore, for example 12.5 over 5 questions
                // gives "3_5_2.5,". Types with zero count or score are left out. The per-question
                // score is rounded to two places, as many as the score field takes.
                typeScoreSpec += questionTypes.get(i).getQuesTypeID() + "_" + count + "_"
                        + BigDecimal.valueOf(score).divide(BigDecimal.valueOf(count), 2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue() + ",";
            }
            if (batchCheckBox.isChecked()) {
                // Batch mode takes knowledge points only from the "0" entry; the per-type lists
                // are ignored on this branch.
                batchKnowPoints = knowPointsByType.get("0");
                if (batchKnowPoints.size() == 0) {
                    ToastUtil.show(activity, "未设置知识点");
                    return;
                }
                //判断批量多选一题型及其分数是否完整
                int totleNum = 0;
                for (int i = 0; i < questionTypes.size() - 1; i++) {
                    totleNum += questionCountByType.get(questionTypes.get(i).getQuesTypeID());
                    int count = questionCountByType.get(questionTypes.get(i).getQuesTypeID());
                    double score = scoreByType.get(questionTypes.get(i).getQuesTypeID());
                    // A type that has questions but no score blocks submission; a type with
                    // neither passes.
                    if (count != 0 && score == 0) {
                       ToastUtil.show(activity,questionTypes.get(i).getQuesTypeName()+"未设置分数");
                        return;
                    }
                }

                for (int j = 0; j < batchKnowPoints.size(); j ++) {
                    // Each batch entry has the form 0_chapterID_pointID, so two points give
                    // "0_c1_p1,0_c2_p2," with a trailing comma.
                    knowPointSpec +="0_"+ batchKnowPoints.get(j).getChapterID() + "_" + batchKnowPoints.get(j).getPointID() + ",";

                }
                //所选知识点数量多于题目数量则提示
                if (batchKnowPoints.size() > totleNum) {
                    // Both dialogs submit the same data. They differ only in the warning shown
                    // when more points are chosen than questions, for example 6 points for 5
                    // questions.
                    new ConfirmDialog(this, "题目数量小于勾选知识点数量，会有知识点抽不到题目。生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            Logger2.logDebug(">] 自组组卷1");
                            /**
                             * 开始组卷
                             */
                            batchFlag = (batchCheckBox.isChecked()) ? "1" : "0";
                            // Sends the school name, the flag, the trimmed name, both specs and
                            // the total. showError is the callback in this class that receives the
                            // new paper ID.
                            presenter.submitQuestionType(ModelApplication.schoolName, batchFlag, paperNameEdit.getText().toString().trim(),
                                            knowPointSpec, typeScoreSpec, totalScore);
                            LoadingDialog.show(activity, "加载中....");
                        }
                    }).show();
                } else {
                    new ConfirmDialog(this, "生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            Logger2.logDebug(">] 自组组卷2");
                            /**
                             * 开始组卷
                             */
                            batchFlag = (batchCheckBox.isChecked()) ? "1" : "0";
                            presenter.submitQuestionType(ModelApplication.schoolName, batchFlag, paperNameEdit.getText().toString().trim(),
                                            knowPointSpec, typeScoreSpec, totalScore);

                            LoadingDialog.show(activity, "加载中....");
                        }
                    }).show();
                }
            } else {

                Logger2.logDebug(">] 自组组卷3");
                selectedGroupCount = 0;
                for (int i = 0; i < questionTypes.size() - 1; i++) {
                    int count = questionCountByType.get(questionTypes.get(i).getQuesTypeID());
                    double score = scoreByType.get(questionTypes.get(i).getQuesTypeID());
                    List<KnowPointObj> list = knowPointsByType.get(questionTypes.get(i).getQuesTypeID());
                    // Types with no questions are skipped even if they have points. Otherwise the
                    // type needs both knowledge points and a score, checked in that order.
                    if (count == 0 ) {
                        continue;
                    } else if (list.size() == 0 ) {
                        ToastUtil.show(activity, questionTypes.get(i).getQuesTypeName() + "未设置知识点");
                        return;

                    } else if (score == 0) {
                        ToastUtil.show(activity, questionTypes.get(i).getQuesTypeName() + "未设置分数");
                        return;
                    }
                    // Counts a type once when its points outnumber its questions, for example 4
                    // points for 3 questions.
                    if (list.size() > count) selectedGroupCount++;
                    for (int j = 0; j < list.size(); j++) {
                        // Each entry has the form typeID_chapterID_pointID, one per chosen point,
                        // appended after the entries of earlier types.
                        knowPointSpec += questionTypes.get(i).getQuesTypeID() + "_" + list.get(j).getChapterID() + "_" + list.get(j).getPointID() + ",";
                    }

                }

                if (selectedGroupCount == 0) {
                    // No type has more points than questions, so only the plain warning is shown.
                    new ConfirmDialog(this, "生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            Logger2.logDebug(">] 自组组卷4");
                            /**
                             * 开始组卷
                             */
                            batchFlag = (batchCheckBox.isChecked()) ? "1" : "0";
                            presenter.submitQuestionType(ModelApplication.schoolName, batchFlag, paperNameEdit.getText().toString().trim(),
                                            knowPointSpec, typeScoreSpec, totalScore);

                            LoadingDialog.show(activity, "加载中....");
                        }
                    }).show();
                } else {
                    // At least one type has more points than questions, so the dialog warns that
                    // some points may get no question.
                    new ConfirmDialog(this, "题目数量小于勾选知识点数量，会有知识点抽不到题目。生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm() {
                            Logger2.logDebug(">] 自组组卷5");
                            /**
                             * 开始组卷
                             */
                            batchFlag = (batchCheckBox.isChecked()) ? "1" : "0";
                            presenter.submitQuestionType(ModelApplication.schoolName, batchFlag, paperNameEdit.getText().toString().trim(),
                                            knowPointSpec, typeScoreSpec, totalScore);


                            LoadingDialog.show(activity, "加载中....");
                        }
                    }).show();
                }


            }
        }
    }



    @Override
    public void showQuestionTypes(List<QuestionTypeObj> questionType) {

        LoadingDialog.dismiss(activity);
        // Keeps the presenter's list object itself and appends the batch type to it, so after this
        // the last element is ID "0", which every size() - 1 loop relies on.
        this.questionTypes = questionType;
        QuestionTypeObj obj = new QuestionTypeObj();
        obj.setQuesTypeID("0");
        obj.setQuesTypeName("批量");
        questionTypes.add(obj);
        // Seeds every type, batch included, with an empty point list, a count of 0 and a score of
        // 0.00, so later map lookups and unboxing never meet null.
        for (int i = 0; i < questionTypes.size(); i++) {
            List<KnowPointObj> list = new ArrayList<KnowPointObj>();
            knowPointsByType.put(questionTypes.get(i).getQuesTypeID(), list);
            questionCountByType.put(questionTypes.get(i).getQuesTypeID(), 0);
            scoreByType.put(questionTypes.get(i).getQuesTypeID(), 0.00);
        }

        groupViews = new ArrayList<>();
        for (int i = 0; i < questionTypes.size() - 1; i++) {
            // Clears the stored group list for each real type and, on every pass, the one for
            // batch ID "0".
            AppPreferences.getInstance().writeString("list_group" + questionTypes.get(i).getQuesTypeID(), "");
            AppPreferences.getInstance().writeString("list_group" + "0", "");
            MarkView markView = new MarkView(this, questionTypes.get(i).getQuesTypeName(), questionTypes.get(i)
                            .getQuesTypeID());
            groupViews.add(markView);
            // The view is passed along with the shared listener; each change reports this view's
            // type ID back to groupListener.
            markView.setListener(groupListener, markView);
            groupContainer.addView(markView);
            // Added to both lists; groupViewList is the one that drives the batch checkbox
            // toggling.
            groupViewList.add(markView);

        }

    }

    @Override
    public void showError(String paperId) {
        Logger2.logDebug(">] 跳转onGetPaperId(");
        LoadingDialog.dismiss(activity);
        ExamTeaObj examTeaObj = new ExamTeaObj();
        examTeaObj.setClassList(classList);
        // The argument is the new paper ID. Integer.parseInt throws NumberFormatException if it is
        // not a plain integer.
        examTeaObj.setPaperID(Integer.parseInt(paperId));
        examTeaObj.setPaperName(paperNameEdit.getText().toString());

        // Opens the editor with the paper, its name, the school and student values and the class
        // list, marked as changed. This screen then closes, so the user cannot come back to it, as
        // the confirm dialogs warn.
        startActivity(new EditActivityIntentBuilder(0, 0, paperNameEdit.getText().toString(), ModelApplication.schoolName,
                        ModelApplication.studentId, paperId, 0).withParamsBean(examTeaObj)
                        .withHasChanged(true).toIntent(activity));
        finish();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the presenter's onLoadFailure once the screen is destroyed.
        presenter.onLoadFailure();
    }


}
