/*
 * Shows a teacher the questions of an exam paper or a homework and, by status code, offers
 * publishing, participation, statistics, question replacement and score editing. initViews hands
 * the Intent to EditActivityIntentBuilder.fillActivityFields, sets the bottom buttons from status,
 * and creates an exam presenter when workId is empty or a homework presenter otherwise. initExtras
 * opens the tip preferences and asks that presenter to load, so it relies on initViews having run
 * first. The presenter answers through the EditView callbacks: showExamQuestions or
 * showHomeworkQuestions build the adapter, onQuestionChanged and showScores apply edits, and
 * showLoading reports a finished save. Each edit sets hasChanged and drops the cached answer card;
 * for papers it also rebuilds quesParts.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.teacher.view.QuestionChangeDialog;
import com.obdera.yucaischoolphone.exam.teacher.view.ScoreModifyDialog;
import com.obdera.yucaischoolphone.exam.ui.SendPaperActivity;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.second.homework.teacher.h5.ExamStatisticActivity;
import com.obdera.yucaischoolphone.second.homework.teacher.h5.HomeworkStatisticActivity;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements EditContract.EditView so the presenter created in initViews can push loaded
 * questions, edit results and messages back to this screen.
 */
public class EditHomeworkAndExamAct extends BaseUIActivity implements EditContract.EditView {
    @BindView(R.id.paper_message)
    TextView paperMessage;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.join_tv)
    TextView joinTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.statistics_tv)
    TextView statisticsTv;
    /**
     * These package-visible fields are read after initViews passes the Intent and this activity to
     * EditActivityIntentBuilder.fillActivityFields; an empty workId puts the whole screen in paper
     * mode.
     */
    String workName;
    String paperId;
    String knowledgeId;
    String workId;
    String classId;
    String cwareId;
    String courseId;
    /**
     * Picks the bottom buttons in initViews (0 shows only publish, 1 to 3 show participation and
     * statistics) and gates the tip dialogs.
     */
    Integer status;
    String className;
    Integer showAnswer;
    /**
     * A Boolean that may be null; save treats null like false.
     */
    Boolean saved;
    ExamTeaObj paramsBean;
    /**
     * 1 or 2 adds the scoring suffix to the participation label and, with status 2 or 3, triggers
     * the score tip dialog for papers.
     */
    Integer judgeMode;
    private QuestionAdapter questionAdapter;
    private AnswerCardPopupWindow answerCardPopup;
    private EditContract.EditPresenter presenter;
    private SharedPreferences prefs;
    /**
     * Set by onQuestionChanged and showScores, cleared by showLoading after a successful save.
     */
    boolean hasChanged;
    /**
     * Answer card sections rebuilt in paper mode after each edit; while null, showAnswerCard falls
     * back to presenter.getEntities().
     */
    private ArrayList<QuesPart> quesParts;
    private ExamQuestionsBean examQuestions;
    /**
     * Question whose change was last requested on a paper; showScores reads its ID, so the score
     * dialog flow must set it first.
     */
    private ExamQuestionsBean.QuestionListBean currentQuestion = null;
    /**
     * "0" for a paper, "1" for a homework; only "0" reveals the answer visibility line.
     */
    String pageType;

    @OnClick(R.id.btn_analyze)
    void changeAnswersAndAnalyzeShow() {
        // The adapter exists only after questions load, so taps before that do nothing.
        if (questionAdapter != null) {
            questionAdapter.setEditable(!questionAdapter.isEditable());
        }
    }

    @OnClick(R.id.btn_answer_card)
    void showAnswersCard() {
        showAnswerCard();
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @OnClick(R.id.save_tv)
    void save() {
        // Saving runs only when the saved flag is true or an edit happened; the result returns
        // through showLoading or showErrorMessage, which close the loading dialog.
        if ((saved != null && saved) || hasChanged) {
            LoadingDialog.show(activity, "保存中....", true);
            presenter.loadQuestions();
        } else {
            ToastUtil.show(activity, "没有需要保存的修改");
        }
    }

    @OnClick(R.id.send_tv)
    void send() {
        Logger2.logDebug(">]   @OnClick(R.id.send_tv)");
        // A paper (paramsBean set) goes to SendPaperActivity; otherwise a non-empty workId sends
        // the homework extras to SendAssignmentActivity. Both branches close this screen; with
        // neither, the tap does nothing.
        if (paramsBean != null) {
            Logger2.logDebug(">] 发布试卷");
            SendPaperActivity.start(activity, paramsBean);
            finish();
        } else if (!TextUtils.isEmpty(workId)) {
            Logger2.logDebug(">] 发布作业按钮1");
            Intent intent = new Intent(this, SendAssignmentActivity.class);
            intent.putExtra("workID", "" + workId);
            intent.putExtra("paperID", "" + paperId);
            intent.putExtra("showAnswer", showAnswer);
            intent.putExtra("workName", "" + workName);
            intent.putExtra("className", "" + className);
            intent.putExtra("classID", "" + classId);
            intent.putExtra("flag", true);
            intent.putExtra("cwareID", "" + cwareId);
            startActivity(intent);
            finish();
        }
    }

    @OnClick(R.id.statistics_tv)
    void toStatistics() {
        // Homework statistics are keyed by workId, paper statistics by paperId.
        if (!TextUtils.isEmpty(workId)) {
            HomeworkStatisticActivity.start(activity, courseId, workId, workName);
        } else {
            ExamStatisticActivity.start(activity, courseId, paperId, workName);
        }
    }

    @OnClick(R.id.join_tv)
    void joinStatus() {
        // Paper participation is opened with classId cleared to an empty string, which also
        // overwrites the field for the rest of the screen's life.
        if (TextUtils.isEmpty(workId)) {
            classId = "";
            LessonActionPartakeStudentAct.startForPaper(activity, paperId, classId);
        } else {
            LessonActionPartakeStudentAct.startForWork(activity, workId);
        }

    }


    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_paper_question_list, null);
    }

    @Override
    protected void initViews() {
        NewNrepareLessonsActivity.activityStack.add(this);
        Logger2.logDebug(">] EditHomeworkAndExamAct 布置作业结果页 教师出题状态=" + status);
        // Fields must be filled before the title, the status switch and the presenter choice below
        // read them.
        EditActivityIntentBuilder.fillActivityFields(getIntent(), this);
        showSelectedPaperState();

        titleTv.setText(workName);

        // Statuses 1, 2 and 3 produce the same layout; a value outside 0 to 3 leaves the bottom
        // views as the layout declares them.
        switch (status) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.VISIBLE);
                joinTv.setVisibility(View.GONE);
                statisticsTv.setVisibility(View.GONE);
                break;
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);

                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);
                if (judgeMode == 1 || judgeMode == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);

                if (judgeMode == 1 || judgeMode == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
            case 3:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);

                if (judgeMode == 1 || judgeMode == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
        }

        // The presenter type follows the same workId test used across the screen, so paper and
        // homework flows never mix.
        if (TextUtils.isEmpty(workId)) {
            pageType = "0";
            Logger2.logDebug(">] 试卷页面跳转过来");
            presenter = new ExamEditPresenter(paperId, courseId, cwareId, this);
        } else {
            pageType = "1";
            Logger2.logDebug(">] 作业页面跳转过来");
            presenter = new HomeworkQuestionPresenter(classId, knowledgeId, paperId, courseId, cwareId, workId, this);
        }
        paperMessage.setSelected(true);

    }

    /**
     * The screen has its own title row (title_tv, btn_back), so the frame's title bar is hidden.
     */
    private void showSelectedPaperState() {
        titleBar.getRootView().setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        // Only the layout manager is set here; the adapter is attached once the presenter delivers
        // questions.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initExtras() {
        Logger2.logDebug(">] handleMessage");

        // prefs must be opened before the load starts because every show callback reads tip flags
        // from it.
        prefs = getSharedPreferences("editHomework_SP", Context.MODE_PRIVATE);
        LoadingDialog.show(activity, "加载中。。。", true);
        // Starts the presenter's load; the loading dialog shown above is dismissed by whichever
        // callback answers.
        presenter.onLoadSuccess();

    }


    @Override
    public void showHomeworkQuestions(HomeworkQuestionsBean info) {
        LoadingDialog.dismiss(activity);
        // The replacement guide appears only for unpublished homework (status 0) until the teacher
        // opts out via guideConfirmListener.
        if (prefs.getBoolean("CHANGE_QUESTION_HOMEWORK_TIP", true) && (status == 0)) {
            showGuideDialog();
        }
        ArrayList<Integer> selectedIds = presenter.getSelectedIds();
        // Every answer change on homework goes straight to ChangeQuestionDialog; the adapter also
        // receives the presenter's selected IDs to mark chosen questions.
        questionAdapter = new HomeworkQuestionAdapter(activity, info.getQuestionList(), status, selectedIds, new QuestionAdapter.OnAnswerChangeListener() {
            @Override
            public void onAnswerChanged(int sectionId, int questionIndex, int optionIndex, Object data) {
                showChangeQuestionDialog(sectionId, questionIndex, optionIndex);
            }
        }, info.getQuesTypeMap());
        recyclerView.setAdapter(questionAdapter);
        Logger2.logDebug(">] onGetHomeworkDataSuccess");
    }

    @Override
    public void showExamQuestions(final ExamQuestionsBean examQuestions) {
        // Kept so buildQuesParts can regroup the questions after later edits.
        this.examQuestions = examQuestions;
        LoadingDialog.dismiss(activity);
        boolean tipExam = prefs.getBoolean("CHANGE_QUESTION_EXAM_TIP", true);
        // Both flags read the same key, so opting out in either the guide or the score tip dialog
        // silences both.
        boolean tipExamAgain = prefs.getBoolean("CHANGE_QUESTION_EXAM_TIP", true);
        if (tipExam && (status == 0)) {
            showGuideDialog();
        }
        // These four checks cover judgeMode 1 or 2 with status 2 or 3; since judgeMode and status
        // each hold one value, at most one check passes and at most one tip dialog opens.
        if (tipExamAgain && judgeMode == 1 && status == 3) {
            showChangeTipDialog();
        }
        if (tipExamAgain && judgeMode == 2 && status == 3) {
            showChangeTipDialog();
        }
        if (tipExamAgain && judgeMode == 1 && status == 2) {
            showChangeTipDialog();
        }
        if (tipExamAgain && judgeMode == 2 && status == 2) {
            showChangeTipDialog();
        }

        ArrayList<Integer> selectedIds = presenter.getSelectedIds();
        questionAdapter = new QuestionListAdapter(activity, examQuestions.getQuestionList(), status, selectedIds, new QuestionAdapter.OnAnswerChangeListener() {
            @Override
            public void onAnswerChanged(final int sectionId, final int questionIndex, final int optionIndex, Object data) {
                currentQuestion = (ExamQuestionsBean.QuestionListBean) data;
                // Papers marked isNew "1" first ask whether to replace (type 1) or rescore; other
                // papers go straight to the replacement dialog.
                if ("1".equals(examQuestions.getPaperInfo().getIsNew())) {
                    QuestionChangeDialog dlg = new QuestionChangeDialog(EditHomeworkAndExamAct.this, new QuestionChangeDialog.QuestionChangeListener() {
                        @Override
                        public void onSelected(int type) {
                            if (type == 1) {
                                LoadingDialog.show(activity, "加载中。。。", true);
                                presenter.updateQuestionStatus(questionIndex, optionIndex, sectionId);
                            } else {
                                ScoreModifyDialog scoreDialog = new ScoreModifyDialog(EditHomeworkAndExamAct.this, currentQuestion,
                                        new ScoreModifyDialog.ScoreConfirmListener() {
                                            @Override
                                            public void onConfirm(LinkedHashMap<Integer, Float> scoreMap, String scoreStr) {
                                                // The score dialog's result is submitted with the
                                                // question's type; the presenter answers through
                                                // showScores.
                                                presenter.submitScores(scoreMap, scoreStr, currentQuestion.getQuesType());
                                            }
                                        });
                                scoreDialog.show();
                            }
                        }
                    });
                    dlg.show();
                } else {
                    showChangeQuestionDialog(sectionId, questionIndex, optionIndex);
                }
            }
        }, examQuestions.getQuesTypeMap());
        recyclerView.setAdapter(questionAdapter);

        Logger2.logDebug(">] 页面初始化数据= pageTyp=" + pageType + "---ShowAnswer=" + examQuestions.getPaperInfo().getShowAnswer());
        // Only papers show this second line, stating whether students may see answers and analysis
        // after the exam ("1" allows it).
        if ("0".equals(pageType)) {
            TextView paperMessage2 = (TextView) findViewById(R.id.paper_message2);
            paperMessage2.setVisibility(View.VISIBLE);
            if ("1".equals(examQuestions.getPaperInfo().getShowAnswer())) {
                paperMessage2.setText("允许考试结束后学生查看答案解析");
            } else {
                paperMessage2.setText("不允许学生查看答案解析");
            }
        }


    }


    /**
     * Acts as the save-success callback: resetting both flags makes a later save without edits
     * only show the nothing-to-save toast.
     */
    @Override
    public void showLoading() {
        LoadingDialog.dismiss(activity);
        String toastTip = TextUtils.isEmpty(workId) ? "试卷保存成功" : "作业保存成功";
        ToastUtil.show(activity, toastTip);
        saved = false;
        hasChanged = false;
    }

    @Override
    public void showErrorMessage(String message) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
    }

    @Override
    public void showWarning(String message) {
        // Unlike showErrorMessage, a warning also closes the screen.
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, message);
        finish();
    }

    @Override
    public void onQuestionChanged(ChangeQuestionResultBean bean, int type, EditContract.EditView editView, int len, String sectionIdStr) {
        LoadingDialog.dismiss(activity);
        hasChanged = true;
        questionAdapter.bindAnswerResult(bean, type, editView, len, sectionIdStr);
        // Dropping the popup forces showAnswerCard to build a new one from the updated data.
        answerCardPopup = null;
        // Homework has no quesParts, so its card keeps coming from presenter.getEntities().
        if (TextUtils.isEmpty(workId)) {
            buildQuesParts();
        }
    }

    @Override
    public void showScores(LinkedHashMap<Integer, Float> scoresMap, EditContract.EditView editView, int len, String sectionIdStr, String txt) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(this, "分数修改成功");
        hasChanged = true;
        // Relies on currentQuestion set in the paper answer-change listener before the score
        // dialog opened.
        questionAdapter.bindScoreResult(scoresMap, currentQuestion.getQuestionID(), editView, len, sectionIdStr, txt);
        answerCardPopup = null;
        buildQuesParts();
    }

    // 按题型重新汇总答题卡数据
    private void buildQuesParts() {
        // Builds one answer card section per question type. A type found in the show list gets its
        // name and score total; every type with questions gets position entries. Example: type
        // questions [A plain, B with two children] give (1,0), (2,1), (2,2), count 3.
        quesParts = new ArrayList<>();
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean part : examQuestions.getQuesTypeMap().getQuesTypeList()) {
            QuesPart qp = new QuesPart();
            float total = 0;
            int typeId = 0;
            for (ExamQuestionsBean.QuesShowListBean showPart : examQuestions.getQuesShowList()) {
                if (part.getQuesTypeID() == showPart.getQuesTypeID()) {
                    typeId = showPart.getQuesTypeID();
                    break;
                }
            }
            // typeId stays 0 when the type is missing from the show list, leaving that section's
            // name and score unset.
            if (typeId > 0) {
                for (ExamQuestionsBean.QuestionListBean question : examQuestions.getQuestionList()) {
                    if (typeId == question.getQuesType()) {
                        total += question.getScore();
                        qp.setName(part.getViewTypeName());
                    }
                }
                qp.setScore(CommonUtils.roundFloat2(total));
            }
            // Questions are matched to this type again, independent of the show list, to number
            // them.
            ArrayList<ExamQuestionsBean.QuestionListBean> questions = new ArrayList<>();
            for (ExamQuestionsBean.QuestionListBean bean : examQuestions.getQuestionList()) {
                if (bean.getQuesType() == part.getQuesTypeID())
                    questions.add(bean);
            }
            ArrayList<QuestionInfo> infos = new ArrayList<>();
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).isParentQuestion()) {
                    for (int j = 0; j < questions.get(i).getChildrenQuestion().size(); j++) {
                        QuestionInfo info = new QuestionInfo();
                        info.setParentIndex(i + 1);
                        info.setChildIndex(j + 1);
                        infos.add(info);
                    }
                } else {
                    QuestionInfo info = new QuestionInfo();
                    info.setParentIndex(i + 1);
                    info.setChildIndex(0);
                    infos.add(info);
                }
            }
            // Types with no questions are left off the card entirely.
            if (infos.size() > 0) {
                qp.setQuestionCount(infos.size());
                qp.setQuestionList(infos);
                quesParts.add(qp);
            }
        }
    }

    @Override
    public void showToast(String msg) {
        // Messages carrying font tags are parsed as HTML so their colouring shows; others are set
        // as plain text.
        if (msg.contains("<font")) {
            paperMessage.setText(Html.fromHtml(msg));
        } else {
            paperMessage.setText(msg);
        }
    }

    private AnswerCardPopupWindow.OnCardItemSelectListener cardItemListener = new AnswerCardPopupWindow.OnCardItemSelectListener() {
        @Override
        public void onCardItemSelected(int index) {
            // The card index is used directly as the adapter position to scroll to.
            recyclerView.scrollToPosition(index);
        }
    };


    private void showAnswerCard() {
        // The popup is built once and reused until an edit nulls it; with no paper parts and no
        // presenter entities it shows a toast and opens nothing.
        if (answerCardPopup == null) {
            if (quesParts != null) {
                answerCardPopup = new AnswerCardPopupWindow(activity, quesParts, cardItemListener);
            } else {
                ArrayList<QuesPart> entities = presenter.getEntities();
                if (entities == null || entities.size() == 0) {
                    ToastUtil.show(activity, "当前页面没有题目数据，请刷新或重新打开页面");
                    return;
                }
                answerCardPopup = new AnswerCardPopupWindow(activity, entities, cardItemListener);
            }
        }
        answerCardPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void showChangeQuestionDialog(final int sectionId, final int index, final int outerIndex) {
        ChangeQuestionDialog dialog = new ChangeQuestionDialog(this, R.style.MyDialogStyle, sectionId, index, outerIndex,
                changeConfirmListener);
        dialog.show();
    }

    private void showGuideDialog() {
        ChangeQuestionGuideDialog dialog = new ChangeQuestionGuideDialog(this, R.style.MyDialogStyle,
                guideConfirmListener);
        dialog.show();
    }

    private void showChangeTipDialog() {
        ChangeScoreDialog dialog = new ChangeScoreDialog(this, R.style.MyDialogStyle, scoreConfirmListener);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back routes through back(), which finishes the activity; the method returns false
            // for every key, back included.
            case KeyEvent.KEYCODE_BACK:    //监听返回键
                back();
        }
        return false;
    }

    ChangeQuestionDialog.OnChangeConfirmListener changeConfirmListener = new ChangeQuestionDialog.OnChangeConfirmListener() {

        @Override
        public void onChangeConfirmed(int index, int sectionId, int myIndex) {
            LoadingDialog.show(activity, "加载中。。。", true);
            // Loading stays visible until onQuestionChanged or an error callback dismisses it.
            presenter.updateQuestionStatus(sectionId, myIndex, index);
        }
    };

    ChangeQuestionGuideDialog.ConfirmListener guideConfirmListener = new ChangeQuestionGuideDialog.ConfirmListener() {
        @Override
        public void onConfirm(boolean choosed) {
            // When the teacher ticks the opt-out, only the current mode's guide flag is turned
            // off.
            if (choosed) {
                if (TextUtils.isEmpty(workId)) {
                    prefs.edit().putBoolean("CHANGE_QUESTION_EXAM_TIP", false).apply();
                } else {
                    prefs.edit().putBoolean("CHANGE_QUESTION_HOMEWORK_TIP", false).apply();
                }

            }
        }
    };

    ChangeScoreDialog.OnConfirmListener scoreConfirmListener = new ChangeScoreDialog.OnConfirmListener() {
        @Override
        public void onConfirm(boolean choosed) {
            if (choosed) {
                // Opting out writes the exam key, which also stops the exam guide dialog in
                // showExamQuestions.
                prefs.edit().putBoolean("CHANGE_QUESTION_EXAM_TIP", false).apply();
            }
        }
    };

}
