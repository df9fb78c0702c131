/*
 * Renders homework questions as list rows and swaps a row's data in place when a replacement
 * question arrives. For positions listed in checkedIds, bindQuestion shows a section header. It
 * numbers each question relative to the nearest lower entry of checkedIds and adds options. For
 * parent questions it also adds one inflated view per sub-question. Answers, analysis, knowledge
 * point and statistics appear only when editable. bindAnswerResult splits a replacement list into
 * parent and children, and replaceQuestion copies them into the matching row through fillQuestion,
 * then refreshes only that row.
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
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 作业编辑试题适配器
 */

class HomeworkQuestionAdapter extends QuestionAdapter<HomeworkQuestionsBean.QuestionListBean> {

    /**
     * Supplies the section header labels, matched to questions by quesType id.
     */
    private HomeworkQuestionsBean.QuesTypeMapBean quesTypeMap;

    HomeworkQuestionAdapter(Context mContext, List<HomeworkQuestionsBean.QuestionListBean> mData,
                            int questionType, ArrayList<Integer> checkedIds,
                            OnAnswerChangeListener answerListener, HomeworkQuestionsBean.QuesTypeMapBean quesTypeMap) {
        super(mContext, mData, questionType, checkedIds, answerListener);
        this.quesTypeMap = quesTypeMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkQuestionsBean.QuestionListBean item) {
        bindQuestion(helper, item);
    }

    protected void bindQuestion(BaseViewHolder helper, final HomeworkQuestionsBean.QuestionListBean question) {
        //试题部分点击事件
        View.OnClickListener questionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded only when questionType is 0; otherwise every click listener
                // in the row does nothing. The listener receives the limit minutes, the question
                // id, the type and the bean itself.
                if (questionType == 0) {
                    answerListener.onAnswerChanged(question.getLimitMinute(), question.getQuestionID(), question.getQuesType(), question);
                }
            }
        };

        //显示题型部分
        if (checkedIds.contains(helper.getAdapterPosition())) {
            // The first row hides its top padding so there is no gap above the first header.
            if (helper.getAdapterPosition() == 0) {
                helper.setVisible(R.id.top_padding, false);
            } else {
                helper.setVisible(R.id.top_padding, true);
            }
            helper.setVisible(R.id.question_type_layout, true);
            helper.setVisible(R.id.cut_line_top, true);
            // If several type entries match, the last one wins. If none matches, setText is not
            // called for this row.
            for (HomeworkQuestionsBean.QuesTypeMapBean.QuesTypeListBean mBean : quesTypeMap.getQuesTypeList()) {
                if (question.getQuesType() == (mBean.getQuesTypeID())) {
                    helper.setText(R.id.question_type_tv, mBean.getShowSerialNum() + "、" + mBean.getViewTypeName());
                }
            }
        } else {
            helper.setVisible(R.id.question_type_layout, false);
            helper.setVisible(R.id.cut_line_top, false);
            helper.setVisible(R.id.top_padding, false);
        }


        //题目
        LinearLayout mQuestionLayout = (LinearLayout) helper.getView(R.id.question_place);
        //点击事件
        mQuestionLayout.setOnClickListener(questionClick);
        //题名
        CommonContentView mQuestionName = (CommonContentView) helper.getView(R.id.question_title);
        //显示大题号
        int classifyNum = 0;
        // classifyNum ends up as the largest entry of checkedIds below this question's serial
        // number. For example, with checkedIds [0, 3, 7] and serial number 5, the entries 0 and 7
        // fail the tests and 3 is kept. The title then starts with 5 - 3 = "2.".
        for (Integer num : checkedIds) {
            if (num < question.getShowSerialNum()
                    && num > classifyNum) {
                classifyNum = num;
            }
        }
        mQuestionName.setHtml((question.getShowSerialNum() - classifyNum) + "." + question.getContent());
        mQuestionName.setOnClickListener(questionClick);

        //选项
        LinearLayout mOptionLayout = (LinearLayout) helper.getView(R.id.options_layout);
        //一定要先清除掉已有的view，不然会界面差乱
        mOptionLayout.removeAllViews();
        if (question.getOptionList() != null && question.getOptionList().size() > 0) {
            for (HomeworkQuestionsBean.QuestionListBean.OptionListBean option : question.getOptionList()) {
                // Each option is added with its value, its label and the question's type.
                addOption(mOptionLayout, option.getQuesValue(), option.getQuesOption(), question.getQuesType());//添加选项
            }
        }

        //设置点击事件
        mOptionLayout.setOnClickListener(questionClick);

        //复材内的子项
        if (question.isParentQuestion()) {
            // A new child view is inflated for every sub-question on every bind. The views are
            // appended to the option layout, which is why that layout is emptied first.
            for (HomeworkQuestionsBean.QuestionListBean mChildQuestion : question.getChildrenQuestion()) {
                final View childView = inflater.inflate(R.layout.act_paper_question_child_item, null);
                CommonContentView childName = (CommonContentView) childView.findViewById(R.id.question_title_c);
                childName.setHtml(mChildQuestion.getContent());

                childView.setOnClickListener(questionClick);
                childName.setOnClickListener(questionClick);

                LinearLayout childOptionLayout = (LinearLayout) childView.findViewById(R.id.options_layout_c);
                if (mChildQuestion.getOptionList() != null && mChildQuestion.getOptionList().size() > 0) {
                    for (HomeworkQuestionsBean.QuestionListBean.OptionListBean option : mChildQuestion.getOptionList()) {
                        // Child options are added with the parent's quesType, not the child's.
                        addOption(childOptionLayout, option.getQuesValue(), option.getQuesOption(), question.getQuesType());
                    }
                }


                //正确答案，解析，知识点，正确率，选项相关情况
                TextView rightAnswerTv = (TextView) childView.findViewById(R.id.answer_tv_c);
                TextView analyzeTv = (TextView) childView.findViewById(R.id.analyze_tv_c);
                TextView pointTv = (TextView) childView.findViewById(R.id.point_tv_c);
                TextView rightRateTv = (TextView) childView.findViewById(R.id.right_rate_tv_c);
                TextView optionNumTv = (TextView) childView.findViewById(R.id.option_num_tv_c);
                rightAnswerTv.setOnClickListener(questionClick);
                analyzeTv.setOnClickListener(questionClick);
                pointTv.setOnClickListener(questionClick);
                rightRateTv.setOnClickListener(questionClick);
                optionNumTv.setOnClickListener(questionClick);

                // The answer, analysis, point and statistics lines of a sub-question appear only
                // when editable; otherwise all five are hidden.
                if (editable) {
                    if (!TextUtils.isEmpty(mChildQuestion.getRightAnswer())) {
                        rightAnswerTv.setVisibility(View.VISIBLE);
                        rightAnswerTv.setText(Html.fromHtml("<font color=\"#21c4ce\">【正确答案】:</font><font color=\"#666666\">" + mChildQuestion.getRightAnswer() + "</font>"));
                    } else {
                        rightAnswerTv.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(mChildQuestion.getAnalysis())) {
                        analyzeTv.setVisibility(View.VISIBLE);
                        analyzeTv.setText(Html.fromHtml("<font color=\"#21c4ce\">【答案解析】:</font><font color=\"#666666\">" + mChildQuestion.getAnalysis() + "</font>"));
                    } else {
                        analyzeTv.setVisibility(View.GONE);
                    }
                    if (mChildQuestion.getPointList() != null && mChildQuestion.getPointList().size() > 0) {
                        // Only the first knowledge point in the list is shown.
                        HomeworkQuestionsBean.QuestionListBean.PointListBean pointBean = mChildQuestion.getPointList().get(0);
                        pointTv.setVisibility(View.VISIBLE);
                        pointTv.setText(Html.fromHtml("<font color=\"#666666\">【该题针对</font><font color=\"#21c4ce\">" + "\"" + pointBean.getPointName()
                                + "\"</font><font color=\"#666666\">知识点进行考核】</font>"));
                    } else {
                        pointTv.setVisibility(View.GONE);
                    }

                    // Without statistics, both the correct-rate line and the answer-distribution
                    // line are hidden, whatever the type.
                    if (mChildQuestion.getQuesStatic() != null) {
                        if (mChildQuestion.getQuesType() == 1 || mChildQuestion.getQuesType() == 2 || mChildQuestion.getQuesType() == 3) {//题型1、2、3显示正确率
                            rightRateTv.setText(Html.fromHtml("<font color=\"#21c4ce\">【正确率】:</font><font color=\"#666666\">" +
                                    mChildQuestion.getQuesStatic().getRightRate() + "%</font>"));
                            rightRateTv.setVisibility(View.VISIBLE);
                        } else {
                            rightRateTv.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(mChildQuestion.getQuesStatic().getOptionResult())
                                && (mChildQuestion.getQuesType() == 1 || mChildQuestion.getQuesType() == 3)) {//题型1、3显示选项结果统计
                            optionNumTv.setText(Html.fromHtml("<font color=\"#21c4ce\">【答题情况】:</font><font color=\"#666666\">" +
                                    mChildQuestion.getQuesStatic().getOptionResult() + "</font>"));
                            optionNumTv.setVisibility(View.VISIBLE);
                        } else {
                            optionNumTv.setVisibility(View.GONE);
                        }
                    } else {
                        rightRateTv.setVisibility(View.GONE);
                        optionNumTv.setVisibility(View.GONE);
                    }
                } else {
                    rightAnswerTv.setVisibility(View.GONE);
                    analyzeTv.setVisibility(View.GONE);
                    pointTv.setVisibility(View.GONE);
                    rightRateTv.setVisibility(View.GONE);
                    optionNumTv.setVisibility(View.GONE);
                }
                // The child view is placed after the parent's options, inside the same layout.
                mOptionLayout.addView(childView);
            }
        }


        // Parent questions never show row-level detail lines; their detail appears on each
        // sub-question view instead.
        if (editable && !question.isParentQuestion()) {
            if (!TextUtils.isEmpty(question.getRightAnswer())) {
                helper.setVisible(R.id.answer_tv, true);
                helper.setText(R.id.answer_tv, Html.fromHtml("<font color=\"#21c4ce\">【正确答案】：</font><font color=\"#666666\">" + question.getRightAnswer() + "</font>"));
            } else {
                helper.setVisible(R.id.answer_tv, false);
            }
            if (!TextUtils.isEmpty(question.getAnalysis())) {
                helper.setVisible(R.id.analyze_tv, true);
                helper.setText(R.id.analyze_tv, Html.fromHtml("<font color=\"#21c4ce\">【答案解析】：</font><font color=\"#666666\">" + question.getAnalysis() + "</font>"));
            } else {
                helper.setVisible(R.id.analyze_tv, false);
            }
            if (question.getPointList() != null && question.getPointList().size() > 0) {
                HomeworkQuestionsBean.QuestionListBean.PointListBean pointBean = question.getPointList().get(0);
                helper.setVisible(R.id.point_tv, true);
                helper.setText(R.id.point_tv, Html.fromHtml("<font color=\"#666666\">【该题针对</font><font color=\"#21c4ce\">" + "\"" + pointBean.getPointName()
                        + "\"</font><font color=\"#666666\">知识点进行考核】</font>"));
            } else {
                helper.setVisible(R.id.point_tv, false);
            }
            // The same rules as for sub-questions apply: the rate shows for types 1 to 3, and the
            // answer distribution only for types 1 and 3 with a non-empty result.
            if (question.getQuesStatic() != null) {
                if (question.getQuesType() == 1 || question.getQuesType() == 2 || question.getQuesType() == 3) {//题型1、2、3显示正确率
                    helper.setText(R.id.right_rate_tv, Html.fromHtml("<font color=\"#21c4ce\">【正确率】:</font><font color=\"#666666\">" +
                            question.getQuesStatic().getRightRate() + "%</font>"));
                    helper.setVisible(R.id.right_rate_tv, true);
                } else {
                    helper.setVisible(R.id.right_rate_tv, false);
                }

                if (!TextUtils.isEmpty(question.getQuesStatic().getOptionResult())
                        && (question.getQuesType() == 1 || question.getQuesType() == 3)) {//题型1、3显示选项结果统计
                    helper.setText(R.id.option_num_tv, Html.fromHtml("<font color=\"#21c4ce\">【答题情况】:</font><font color=\"#666666\">" +
                            question.getQuesStatic().getOptionResult() + "</font>"));
                    helper.setVisible(R.id.option_num_tv, true);
                } else {
                    helper.setVisible(R.id.option_num_tv, false);
                }
            } else {
                helper.setVisible(R.id.right_rate_tv, false);
                helper.setVisible(R.id.option_num_tv, false);
            }

        } else {
            helper.setVisible(R.id.answer_tv, false);
            helper.setVisible(R.id.analyze_tv, false);
            helper.setVisible(R.id.point_tv, false);
            helper.setVisible(R.id.right_rate_tv, false);
            helper.setVisible(R.id.option_num_tv, false);
        }
    }

    /**
     * A one-item list replaces the row directly, with no children. Otherwise, items with ParentID
     * above 0 become children, and the item with ParentID 0 or less becomes the parent; if there
     * are several, the last one wins. fillQuestion reads the parent without a null check, so a
     * multi-item list needs one such item when a matching row exists.
     */
    @Override
    public void bindAnswerResult(ChangeQuestionResultBean data, int questionId, EditContract.EditView editView, int limitTime, String content) {
        ChangeQuestionResultBean.QuesListBean parentBean = null;
        if (data.getQuesList().size() == 1) {
            replaceQuestion(data.getQuesList().get(0), null, questionId);
        } else {
            ArrayList<ChangeQuestionResultBean.QuesListBean> arrayList = new ArrayList<>();
            for (ChangeQuestionResultBean.QuesListBean childBean : data.getQuesList()) {
                if (childBean.getParentID() > 0) {
                    arrayList.add(childBean);
                } else {
                    parentBean = childBean;
                }
            }
            replaceQuestion(parentBean, arrayList, questionId);
        }
    }

    @Override
    public void bindScoreResult(LinkedHashMap scores, int questionId, EditContract.EditView editView, int limitTime, String content, String answer) {

    }

    /**
     * 数据替换
     */
    private void replaceQuestion(ChangeQuestionResultBean.QuesListBean questionBean, ArrayList<ChangeQuestionResultBean.QuesListBean> childQuestions, int questionID) {
        // The first row whose id equals the old question id is the one replaced. If none matches,
        // nothing is changed and no refresh is triggered.
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getQuestionID() == questionID) {
                fillQuestion(questionBean, mData.get(i), childQuestions);
                position = i;
                break;
            }
        }
        // Only the changed row is rebound, so headers and numbering of the other rows stay as they
        // were.
        if (position > -1) {
            notifyItemChanged(position);
        }
    }


    /**
     * 信息填充
     */
    private void fillQuestion(ChangeQuestionResultBean.QuesListBean source, HomeworkQuestionsBean.QuestionListBean target,
                              ArrayList<ChangeQuestionResultBean.QuesListBean> childQuestions) {
        // The row takes on the new question's id, so a later swap of this row must pass the new
        // id. quesType, serial number and parent flag are not touched, so the row keeps its
        // section and its number.
        target.setQuestionID(source.getQuestionID());//试题id
        target.setContent(source.getContent());
        target.setRightAnswer(source.getRightAnswer());
        target.setAnalysis(source.getAnalysis());
        target.setLimitMinute(source.getLimitMinute());
        //选项
        if (source.getOptionList() != null && source.getOptionList().size() > 0) {
            ArrayList<HomeworkQuestionsBean.QuestionListBean.OptionListBean> arrayList = new ArrayList<>();
            HomeworkQuestionsBean.QuestionListBean.OptionListBean optionListBean;
            for (ChangeQuestionResultBean.QuesListBean.OptionListBean option : source.getOptionList()) {
                optionListBean = new HomeworkQuestionsBean.QuestionListBean.OptionListBean();
                optionListBean.setQuestionID(option.getQuestionID());
                optionListBean.setQuesOption(option.getQuesOption());
                optionListBean.setQuesValue(option.getQuesValue());
                optionListBean.setSequence(option.getSequence());
                arrayList.add(optionListBean);
            }
            target.setOptionList(arrayList);
        } else {
            target.setOptionList(new ArrayList<HomeworkQuestionsBean.QuestionListBean.OptionListBean>());
        }
        //知识点
        if (source.getPointList() != null && source.getPointList().size() > 0) {
            ArrayList<HomeworkQuestionsBean.QuestionListBean.PointListBean> arrayList = new ArrayList<>();
            HomeworkQuestionsBean.QuestionListBean.PointListBean pointListBean;
            for (ChangeQuestionResultBean.QuesListBean.PointListBean point : source.getPointList()) {
                pointListBean = new HomeworkQuestionsBean.QuestionListBean.PointListBean();
                pointListBean.setQuestionID(point.getQuestionID());
                pointListBean.setPointID(point.getPointID());
                pointListBean.setPointName(point.getPointName());
                arrayList.add(pointListBean);
            }
            target.setPointList(arrayList);
        } else {
            target.setPointList(new ArrayList<HomeworkQuestionsBean.QuestionListBean.PointListBean>());
        }
        // Children are replaced only when some are given. A single-question swap passes null, so
        // any earlier children list of the target stays in place.
        if (childQuestions != null && childQuestions.size() > 0) {
            ArrayList<HomeworkQuestionsBean.QuestionListBean> arrayList = new ArrayList<>();
            for (ChangeQuestionResultBean.QuesListBean childQuestion : childQuestions) {
                HomeworkQuestionsBean.QuestionListBean questionListBean = new HomeworkQuestionsBean.QuestionListBean();
                // The recursive call passes null children, so the copy goes only one level deep.
                fillQuestion(childQuestion, questionListBean, null);
                arrayList.add(questionListBean);
            }
            target.setChildrenQuestion(arrayList);
        }

    }
}
