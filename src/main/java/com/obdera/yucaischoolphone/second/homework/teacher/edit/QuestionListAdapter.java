/*
 * Renders a paper's question list for editing and applies later swap and score results to the rows
 * in place. Each row shows an optional question-type header, a numbered title with its score, its
 * options, any child questions, and, when editable, the answer, analysis, knowledge point and
 * statistics. Tapping a row reports it through answerListener and stores it as currentQuestion.
 * bindScoreResult and refreshScoreSummary use that field to choose which type total to recompute,
 * so a tap must happen before those results arrive. Swap results go through bindAnswerResult, then
 * applyChangedQuestion, then copyQuestionData. Score results go through bindScoreResult. Both
 * paths end in refreshScoreSummary, which re-sums scores, refreshes rows and sends a summary toast
 * to the view.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.question.CommonContentView;
import com.obdera.yucaischoolphone.exam.teacher.view.LinearLayoutIntercept;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class QuestionListAdapter extends QuestionAdapter<ExamQuestionsBean.QuestionListBean> {
    /**
     * Per-type entries: bindQuestion reads them to build headers, and refreshScoreSummary
     * overwrites the total of the current type.
     */
    private ExamQuestionsBean.QuesTypeMapBean quesTypeMap;
    /**
     * Null until a row is tapped in question type 0 or 1. The score paths dereference it, so they
     * assume a prior tap.
     */
    ExamQuestionsBean.QuestionListBean currentQuestion;

    @Override
    protected void convert(BaseViewHolder helper, ExamQuestionsBean.QuestionListBean item) {
        ExamQuestionsBean.QuestionListBean questionBean = (ExamQuestionsBean.QuestionListBean) item;
        bindQuestion(helper, questionBean);
    }

    QuestionListAdapter(Context context, List<ExamQuestionsBean.QuestionListBean> datas, int QuestionType, ArrayList<Integer> checkedIds, OnAnswerChangeListener callback, ExamQuestionsBean.QuesTypeMapBean quesTypeMapBean) {
        super(context, datas, QuestionType, checkedIds, callback);
        this.quesTypeMap = quesTypeMapBean;
    }


    /**
     * Rebuilds the whole row on every bind because rows are recycled: header, title, options,
     * child views and the answer block are all reset here.
     */
    protected void bindQuestion(BaseViewHolder baseViewHolder,
                                final ExamQuestionsBean.QuestionListBean question) {
        View.OnClickListener questionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only report and record the question when questionType is 0 or 1; in other
                // modes the row ignores clicks.
                if (questionType == 0
                        || questionType == 1) {
                    answerListener.onAnswerChanged(question.getLimitMinute(), question.getQuestionID(),
                            question.getQuesType(), question);
                    currentQuestion = question;
                }
            }
        };

        // checkedIds holds the adapter positions that start a new question type. Only those rows
        // show the type header, and the very first row also drops its top padding.
        if (checkedIds.contains(baseViewHolder.getAdapterPosition())) {
            if (baseViewHolder.getAdapterPosition() == 0) {
                baseViewHolder.setVisible(R.id.top_padding, false);
            } else {
                baseViewHolder.setVisible(R.id.top_padding, true);
            }
            baseViewHolder.setVisible(R.id.question_type_layout, true);
            baseViewHolder.setVisible(R.id.cut_line_top, true);
            // The header is filled from the type entry whose ID equals the row's type. It shows
            // serial, name, question count and type score rounded by roundFloat2.
            for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeListBean :
                    quesTypeMap.getQuesTypeList()) {
                if (question.getQuesType() == quesTypeListBean.getQuesTypeID()) {
                    baseViewHolder.setText(R.id.question_type_tv, Html.fromHtml(String.format("%1$s、%2$s（<font color= '#21c4ce'>%3$s题</font>，<font color= '#21c4ce'>%4$s分</font>）"
                            , quesTypeListBean.getShowSerialNum(), quesTypeListBean.getViewTypeName(), quesTypeListBean.getQuesNum(), "" + CommonUtils.roundFloat2(quesTypeListBean.getQueTypeScore())
                    )));
                }
            }
        } else {
            baseViewHolder.setVisible(R.id.question_type_layout, false);
            baseViewHolder.setVisible(R.id.cut_line_top, false);
            baseViewHolder.setVisible(R.id.top_padding, false);
        }

        LinearLayoutIntercept questionPlace = (LinearLayoutIntercept) baseViewHolder.getView(R.id.question_place);
        questionPlace.setOnClickListener(questionClickListener);
        CommonContentView titleTv = (CommonContentView) baseViewHolder.getView(R.id.question_title);
        // Finds the largest checkedIds entry below this question's serial number, so the number
        // shown restarts within each type. Example: checkedIds {0, 5, 9} and serial 7 give
        // preIndex 5, so the title shows 2.
        int preIndex = 0;
        for (Integer integer : checkedIds) {
            if (integer < question.getShowSerialNum()) {
                if (integer > preIndex) {
                    preIndex = integer;
                }
            }
        }
        titleTv.setHtml("" + String.format("%1$s（<font color= '#21c4ce'>%2$s分</font>）、%3$s", (question
                .getShowSerialNum() - preIndex) + "", CommonUtils.roundFloat2(
                question.getScore()) + "", question.getContent()));

        LinearLayout optionLayout = (LinearLayout) baseViewHolder.getView(R.id.options_layout);
        // Clearing first stops options and child views from an earlier binding of this recycled
        // row from piling up.
        optionLayout.removeAllViews();
        if (question.getOptionList() != null
                && question.getOptionList().size() > 0) {
            for (ExamQuestionsBean.QuestionListBean.OptionListBean optionListBean : question.getOptionList()) {
                addOption(optionLayout, optionListBean.getQuesValue(),
                        optionListBean.getQuesOption(), question.getQuesType());
            }
        }
        // Child questions are inflated and appended into the same options layout, after the
        // parent's own options.
        if (question.isParentQuestion()) {
            for (int n = 0; n < question.getChildrenQuestion().size(); n++) {
                ExamQuestionsBean.QuestionListBean childQuestion = question.getChildrenQuestion().get(n);
                View childQuestionRoot = inflater.inflate(R.layout.act_paper_question_child_item,
                        null);
                CommonContentView titleTvChild = (CommonContentView) childQuestionRoot
                        .findViewById(R.id.question_title_c);
                LinearLayout commonLayout = (LinearLayout) childQuestionRoot.findViewById(R.id.linear_common);
                // Children are numbered from 1 by their position in the children list, each
                // followed by its own rounded score.
                titleTvChild.setHtml(String.format("（%1$s）（<font color= '#21c4ce'>%2$s分</font>）", +(n + 1) + "", CommonUtils.roundFloat2(childQuestion
                        .getScore()) + "") + childQuestion.getContent());

                LinearLayout optionLayoutChild = (LinearLayout) childQuestionRoot
                        .findViewById(R.id.options_layout_c);

                if (childQuestion.getOptionList() != null && childQuestion.getOptionList().size() > 0) {
                    for (ExamQuestionsBean.QuestionListBean.OptionListBean optionListBean : childQuestion.getOptionList()) {
                        // Child options are drawn using the parent's question type, not the
                        // child's own type.
                        addOption(optionLayoutChild, optionListBean.getQuesValue(),
                                optionListBean.getQuesOption(), question.getQuesType());
                    }
                }
                TextView rightAnswerTvChild = (TextView) childQuestionRoot
                        .findViewById(R.id.answer_tv_c);
                TextView analyzeTvChild = (TextView) childQuestionRoot
                        .findViewById(R.id.analyze_tv_c);
                TextView pointTvChild = (TextView) childQuestionRoot
                        .findViewById(R.id.point_tv_c);
                TextView rightRateTvChild = (TextView) childQuestionRoot
                        .findViewById(R.id.right_rate_tv_c);
                TextView optionNumTvChild = (TextView) childQuestionRoot
                        .findViewById(R.id.option_num_tv_c);
                // 正确答案
                if (editable) {
                    // In editable mode each child shows only the parts it has data for; an empty
                    // answer or analysis hides that line.
                    if (!TextUtils.isEmpty(childQuestion.getRightAnswer())) {
                        rightAnswerTvChild.setVisibility(View.VISIBLE);
                        rightAnswerTvChild.setText(Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【正确答案】:</font>" + "<font color=" + "\"#666666\"" + ">" + childQuestion.getRightAnswer() + "</font>"));
                    } else {
                        rightAnswerTvChild.setVisibility(View.GONE);
                    }
                    // 答案解析
                    if (!TextUtils.isEmpty(childQuestion.getAnalysis())) {
                        analyzeTvChild.setVisibility(View.VISIBLE);
                        analyzeTvChild.setText(Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【答案解析】:</font>" + "<font color=" + "\"#98DFE4\"" + ">" + childQuestion.getAnalysis() + "</font>"));
                    } else {
                        analyzeTvChild.setVisibility(View.GONE);
                    }

                    // 该题知识点
                    if (childQuestion.getPointList() != null
                            && childQuestion.getPointList().size() > 0) {
                        // Only the first knowledge point is shown, even when the list holds
                        // several.
                        ExamQuestionsBean.QuestionListBean.PointListBean pointListBean = childQuestion.getPointList().get(0);
                        pointTvChild.setVisibility(View.VISIBLE);
                        pointTvChild.setText(Html.fromHtml("<font color=" + "\"#666666\"" + ">【该题针对</font>" + "<font color=" + "\"#21c4ce\"" + ">\"" + pointListBean.getPointName() + "\"</font>" + "<font color=" + "\"#666666\"" + ">知识点进行考核】</font>"));
                    } else {
                        pointTvChild.setVisibility(View.GONE);
                    }
                    // Without statistics both statistic lines are hidden. With them, the correct
                    // rate shows for types 1, 2 and 3, and the per-option counts show only for
                    // types 1 and 3 when that text is non-empty.
                    if (childQuestion.getQuesStatic() != null) {
                        // 正确率
                        if ((childQuestion.getQuesType() == 1
                                || childQuestion.getQuesType() == 2 || childQuestion
                                .getQuesType() == 3)) {
                            rightRateTvChild.setText(Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【正确率】:" + "</font>" + "<font color=" + "\"#666666\"" + ">" + childQuestion.getQuesStatic().getRightRate() + "%" + "</font>"));
                            rightRateTvChild.setVisibility(View.VISIBLE);
                        } else {
                            rightRateTvChild.setVisibility(View.GONE);
                        }

                        // 班级各个选项的人数
                        if (!TextUtils.isEmpty(childQuestion.getQuesStatic()
                                .getOptionResult())
                                && (childQuestion.getQuesType() == 1 || childQuestion
                                .getQuesType() == 3)) {
                            optionNumTvChild
                                    .setText(Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【答题情况】:" + "</font>" + "<font color=" + "\"#666666\"" + ">" + childQuestion.getQuesStatic().getOptionResult() + "</font>"));
                            optionNumTvChild.setVisibility(View.VISIBLE);
                        } else {
                            optionNumTvChild.setVisibility(View.GONE);
                        }
                    } else {
                        rightRateTvChild.setVisibility(View.GONE);
                        optionNumTvChild.setVisibility(View.GONE);
                    }
                } else {
                    // In read-only mode every child hides all five answer and statistics lines.
                    rightAnswerTvChild.setVisibility(View.GONE);
                    analyzeTvChild.setVisibility(View.GONE);
                    pointTvChild.setVisibility(View.GONE);
                    rightRateTvChild.setVisibility(View.GONE);
                    optionNumTvChild.setVisibility(View.GONE);
                }
                optionLayout.addView(childQuestionRoot);
            }
        }

        // A parent question hides its own answer block, so only its children show answers and
        // statistics.
        if (editable && !question.isParentQuestion()) {
            // 正确答案
            if (!TextUtils.isEmpty(question.getRightAnswer())) {
                baseViewHolder.setVisible(R.id.answer_tv, true);
                baseViewHolder.setText(R.id.answer_tv,Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【正确答案】：</font>" + "<font color=" + "\"#666666\"" + ">" + question.getRightAnswer() + "</font>"));
            } else {
                baseViewHolder.setVisible(R.id.answer_tv, false);
            }
            // 答案解析
            if (!TextUtils.isEmpty(question.getAnalysis())) {
                baseViewHolder.setVisible(R.id.analyze_tv, true);
                baseViewHolder.setText(R.id.analyze_tv, Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【答案解析】：</font>" + "<font color=" + "\"#666666\"" + ">" + question.getAnalysis() + "</font>"));
            } else {
                baseViewHolder.setVisible(R.id.analyze_tv, false);
            }
            if (question.getPointList() != null && question.getPointList().size() > 0) {
                // As with children, only the first knowledge point is displayed.
                ExamQuestionsBean.QuestionListBean.PointListBean pointListBean = question.getPointList().get(0);
                baseViewHolder.setVisible(R.id.point_tv, true);
                baseViewHolder.setText(R.id.point_tv, Html.fromHtml("<font color=" + "\"#666666\"" + ">【该题针对</font>" + "<font color=" + "\"#21c4ce\"" + ">\"" + pointListBean.getPointName() + "\"</font>" + "<font color=" + "\"#666666\"" + ">知识点进行考核】</font>"));
            } else {
                baseViewHolder.setVisible(R.id.point_tv, false);
            }

            // The same type rules as for children apply: rate for types 1–3, option counts for
            // types 1 and 3 with non-empty text.
            if (question.getQuesStatic() != null) {
                if ((question.getQuesType() == 1
                        || question.getQuesType() == 2 || question
                        .getQuesType() == 3)) {
                    baseViewHolder.setText(R.id.right_rate_tv, Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【正确率】:" + "</font>" + "<font color=" + "\"#666666\"" + ">" + question.getQuesStatic().getRightRate() + "%" + "</font>"));
                    baseViewHolder.setVisible(R.id.right_rate_tv, true);
                } else {
                    baseViewHolder.setVisible(R.id.right_rate_tv, false);
                }
                if (!TextUtils.isEmpty(question.getQuesStatic()
                        .getOptionResult())
                        && (question.getQuesType() == 1 || question
                        .getQuesType() == 3)) {
                    baseViewHolder.setText(R.id.option_num_tv, Html.fromHtml("<font color=" + "\"#21c4ce\"" + ">【答题情况】:" + "</font>" + "<font color=" + "\"#666666\"" + ">" + question.getQuesStatic().getOptionResult() + "</font>"));
                    baseViewHolder.setVisible(R.id.option_num_tv, true);
                } else {
                    baseViewHolder.setVisible(R.id.option_num_tv, false);
                }
            } else {
                baseViewHolder.setVisible(R.id.right_rate_tv, false);
                baseViewHolder.setVisible(R.id.option_num_tv, false);
            }
        } else {
            baseViewHolder.setVisible(R.id.answer_tv, false);
            baseViewHolder.setVisible(R.id.analyze_tv, false);
            baseViewHolder.setVisible(R.id.point_tv, false);
            baseViewHolder.setVisible(R.id.right_rate_tv, false);
            baseViewHolder.setVisible(R.id.option_num_tv, false);
        }
    }

    @Override
    public void bindAnswerResult(ChangeQuestionResultBean changeQuestionResultBean, int questionId, EditContract.EditView view, int questionNum, String allScore) {
        // A single entry is treated as a standalone question with no children. Otherwise, entries
        // with parentID above 0 become children and the entry with parentID 0 or less is the
        // parent. With several such entries, the last one wins.
        if (changeQuestionResultBean.getQuesList().size() == 1) {
            ChangeQuestionResultBean.QuesListBean parentQuestion = changeQuestionResultBean.getQuesList().get(0);
            applyChangedQuestion(parentQuestion, null, questionId, view, questionNum, allScore);
        } else {
            ArrayList<ChangeQuestionResultBean.QuesListBean> quesChildList = new ArrayList<>();
            ChangeQuestionResultBean.QuesListBean parentQuestion = null;
            for (ChangeQuestionResultBean.QuesListBean questionBean : changeQuestionResultBean.getQuesList()) {
                if (questionBean.getParentID() > 0) {
                    quesChildList.add(questionBean);
                } else {
                    parentQuestion = questionBean;
                }
            }
            // The result must contain one entry with parentID 0 or less; otherwise parentQuestion
            // stays null and copyQuestionData dereferences it.
            applyChangedQuestion(parentQuestion, quesChildList, questionId, view, questionNum, allScore);
        }
    }

    @Override
    public void bindScoreResult(LinkedHashMap<Integer, Float> scores, int questionId, EditContract.EditView view, int questionNum, String allScore, String scoreScope) {
        // LinkedHashMap keeps insertion order, so the first value is the parent's score and later
        // values are the children's scores in order.
        List<Float> scoreList = new ArrayList<>();
        Set<Map.Entry<Integer, Float>> entrySet = scores.entrySet();
        for (Map.Entry<Integer, Float> entry :
                entrySet) {
            scoreList.add(entry.getValue());
        }
        // Stays -1 in the whole-type case, where no single row is refreshed and
        // refreshScoreSummary's data-set refresh redraws all rows.
        int changedQuestionIndex = -1;
        for (int i = 0; i < mData.size(); i++) {
            // With scope "1", every row of the tapped question's type gets the first score. Any
            // other scope changes only the row whose ID equals questionId.
            if ("1".equals(scoreScope)) {
                if (mData.get(i).getQuesType() == currentQuestion.getQuesType()) {
                    mData.get(i).setScore(scoreList.get(0));
                }
            } else {
                if (mData.get(i).getQuestionID() == questionId) {
                    changedQuestionIndex = i;
                    ExamQuestionsBean.QuestionListBean parentQuestion = mData.get(i);
                    parentQuestion.setScore(scoreList.get(0));
                    // Example: values [6, 2, 4] set the parent to 6 and its two children to 2 and
                    // 4. The map must hold one score per child plus one for the parent, and it
                    // must not be empty.
                    if (scoreList.size() != 1) {
                        for (int n = 0; n < parentQuestion.getChildrenQuestion().size(); n++) {
                            ExamQuestionsBean.QuestionListBean childQuestion = parentQuestion.getChildrenQuestion().get(n);
                            childQuestion.setScore(scoreList.get(n + 1));
                        }
                    }
                    break;
                }
            }
        }
        refreshScoreSummary(changedQuestionIndex, view, questionNum, allScore);
    }


    private void refreshScoreSummary(int changedQuestionIndex, EditContract.EditView editView, int questionNum, String allScore) {
        // Sums the scores of every row that shares currentQuestion's type. Example: rows of that
        // type scoring 2, 2 and 3 give 7.
        float quesTypeScore = 0;
        for (int j = 0; j < mData.size(); j++) {
            ExamQuestionsBean.QuestionListBean questionBean = mData.get(j);
            if (questionBean.getQuesType() == currentQuestion.getQuesType()) {
                quesTypeScore += questionBean.getScore();
            }
        }
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeListBean :
                quesTypeMap.getQuesTypeList()) {
            if (currentQuestion.getQuesType() == quesTypeListBean.getQuesTypeID()) {
                // The new total is written into the matching type entry, and the full refresh
                // redraws every header that shows that total.
                quesTypeListBean.setQueTypeScore(quesTypeScore);
                notifyDataSetChanged();
            }
        }
        if (changedQuestionIndex > -1) {
            notifyItemChanged(changedQuestionIndex);
        }

        // The paper total is the sum of all type totals after the update, so it includes the type
        // just recomputed.
        float allTypeScore = 0;
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesTypeListBean :
                quesTypeMap.getQuesTypeList()) {
            allTypeScore += quesTypeListBean.getQueTypeScore();
        }
        // The toast shows questionNum and the rounded total as given, with allScore appended
        // unchanged.
        editView.showToast(String.format("共<font color= '#21c4ce'>%1$s</font>题，<font color= '#21c4ce'>" +
                        "%2$s</font>分：%3$s"
                , questionNum + "", CommonUtils.roundFloat2(allTypeScore) + "", allScore));
    }

    private void applyChangedQuestion(ChangeQuestionResultBean.QuesListBean parentQuestion, ArrayList<ChangeQuestionResultBean.QuesListBean> quesChildList, int questionId, EditContract.EditView editView, int questionNum, String allScore) {
        // Only the first row whose ID equals questionId is changed; if none matches, nothing is
        // copied or refreshed.
        int changedQuestionIndex = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getQuestionID() == questionId) {
                changedQuestionIndex = i;
                ExamQuestionsBean.QuestionListBean oldQuestion = mData.get(i);
                // The row's current score is kept and passed on, so a swap keeps the score the
                // teacher already set, unless that score is 0.
                float score = oldQuestion.getScore();
                copyQuestionData(score, parentQuestion, oldQuestion, quesChildList, editView, questionNum, allScore);
                break;
            }
        }
        if (changedQuestionIndex > -1) {
            notifyItemChanged(changedQuestionIndex);
        }
    }

    /**
     * newQuestion is the existing list item, updated in place; its ID becomes the new question's
     * ID. A null or empty option or point list in the result empties the row's list.
     */
    private void copyQuestionData(float score, ChangeQuestionResultBean.QuesListBean parentQuestion, ExamQuestionsBean.QuestionListBean newQuestion, ArrayList<ChangeQuestionResultBean.QuesListBean> quesChildList, EditContract.EditView editView, int questionNum, String allScore) {
        // The row takes the swapped question's ID, so later swap or score results must use the new
        // ID to find it.
        newQuestion.setQuestionID(parentQuestion.getQuestionID());
        newQuestion.setContent(parentQuestion.getContent());
        newQuestion.setRightAnswer(parentQuestion.getRightAnswer());
        newQuestion.setAnalysis(parentQuestion.getAnalysis());
        newQuestion.setLimitMinute(parentQuestion.getLimitMinute());
        // A zero score counts as unset, and the result's own score is used instead.
        if (score != 0) {
            newQuestion.setScore(score);
        } else {
            newQuestion.setScore(parentQuestion.getScore());
        }


        // Options and points are copied into fresh beans of the list's own type, not reused from
        // the result.
        if (parentQuestion.getOptionList() != null && parentQuestion.getOptionList().size() > 0) {
            ArrayList<ExamQuestionsBean.QuestionListBean.OptionListBean> newOptionList = new ArrayList<>();
            for (ChangeQuestionResultBean.QuesListBean.OptionListBean oldOption : parentQuestion.getOptionList()) {
                ExamQuestionsBean.QuestionListBean.OptionListBean newOption = new ExamQuestionsBean.QuestionListBean.OptionListBean();
                newOption.setQuestionID(oldOption.getQuestionID());
                newOption.setQuesOption(oldOption.getQuesOption());
                newOption.setQuesValue(oldOption.getQuesValue());
                newOption.setSequence(oldOption.getSequence());
                newOptionList.add(newOption);
            }
            newQuestion.setOptionList(newOptionList);
        } else {
            newQuestion.setOptionList(new ArrayList<ExamQuestionsBean.QuestionListBean.OptionListBean>());
        }

        if (parentQuestion.getPointList() != null && parentQuestion.getPointList().size() > 0) {
            ArrayList<ExamQuestionsBean.QuestionListBean.PointListBean> newPointList = new ArrayList<>();
            for (ChangeQuestionResultBean.QuesListBean.PointListBean oldPoint : parentQuestion.getPointList()) {
                ExamQuestionsBean.QuestionListBean.PointListBean newPoint = new ExamQuestionsBean.QuestionListBean.PointListBean();
                newPoint.setQuestionID(oldPoint.getQuestionID());
                newPoint.setPointID(oldPoint.getPointID());
                newPoint.setPointName(oldPoint.getPointName());
                newPointList.add(newPoint);
            }
            newQuestion.setPointList(newPointList);
        } else {
            newQuestion.setPointList(new ArrayList<ExamQuestionsBean.QuestionListBean.PointListBean>());
        }

        // Children are replaced only when the result has some; a result without children leaves
        // the row's existing children list untouched.
        if (quesChildList != null && quesChildList.size() > 0) {
            ArrayList<ExamQuestionsBean.QuestionListBean> newChildQuestionList = new ArrayList<>();
            for (ChangeQuestionResultBean.QuesListBean oldChild : quesChildList) {
                ExamQuestionsBean.QuestionListBean newChild = new ExamQuestionsBean.QuestionListBean();
                // When the parent has a score, each child gets CommonUtils.divideFloat of that
                // score and the child count. Each nested call also runs refreshScoreSummary, so
                // the summary toast is produced once per child and once more for the parent.
                if (score != 0) {
                    copyQuestionData(CommonUtils.divideFloat(score, quesChildList.size()),
                            oldChild, newChild, null, editView, questionNum, allScore);
                } else {
                    copyQuestionData(score, oldChild, newChild, null, editView, questionNum, allScore);
                }
                newChildQuestionList.add(newChild);
            }
            newQuestion.setChildrenQuestion(newChildQuestionList);
        }
        // Runs before applyChangedQuestion refreshes the changed row, and passes -1 so no single
        // row is refreshed from here.
        refreshScoreSummary(-1, editView, questionNum, allScore);
    }

}
