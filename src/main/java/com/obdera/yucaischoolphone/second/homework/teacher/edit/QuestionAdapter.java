/*
 * Abstract base for question list adapters built on BaseQuickAdapter, each row using
 * act_paper_question_item. The constructor stores the inflater, the checked-id list, the question
 * type and the answer listener. It also starts in editable mode and installs an empty view reading
 * 暂无题目 for when the data is empty. Subclasses fill rows in convert and can call addOption to
 * append option rows. They implement bindAnswerResult and bindScoreResult to apply the result of a
 * question change or of scoring to a given position.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionItemButton;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *  试题列表adapter基类
 */
abstract class QuestionAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    LayoutInflater inflater;
    boolean editable;
    /**
     * Stored by reference, so later changes made by the caller or by subclasses to this list are
     * seen on both sides.
     */
    ArrayList<Integer> checkedIds;
    int questionType;
    OnAnswerChangeListener answerListener;

    QuestionAdapter(Context context, List<T> data,
                    int type, ArrayList<Integer> checked, OnAnswerChangeListener listener) {
        super(R.layout.act_paper_question_item, data);
        inflater = LayoutInflater.from(context);
        checkedIds = checked;
        answerListener = listener;
        questionType = type;
        // New adapters start editable; setEditable is the only shown place that changes this.
        editable = true;
        EmptyView view = new EmptyView(context);
        view.setNoDataDesc("暂无题目");
        setEmptyView(view);
    }

    boolean isEditable() {
        return editable;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
        // Every row is rebound, so convert draws again with the new flag.
        notifyDataSetChanged();
    }

    /**
     * 添加一个选项，内容含图片时显示图片，否则显示文本
     */
    protected void addOption(LinearLayout contentsLayout, String opID, String optionContent, int index) {
        // Each call appends exactly one option row to contentsLayout.
        View optionView = inflater.inflate(R.layout.view_question_option_for_show, null);
        OptionItemButton optionTag = (OptionItemButton) optionView.findViewById(R.id.option_button);
        TextView optionValue = (TextView) optionView.findViewById(R.id.option_value);
        ImageView optionImage = (ImageView) optionView.findViewById(R.id.option_image);
        // The label gets the index as a string, e.g. index 2 gives "2".
        optionTag.bind(opID, "" + index, false, false);
        LogUtil.i("AAA", "quesOption" + optionContent);
        // Any content containing "img" and a double-quoted part is treated as an image, even plain
        // text. The image address is the text between the first pair of double quotes, e.g.
        // <img src="a.png"> gives "a.png". Other content is shown as text.
        String[] split = optionContent.split("\"");
        // split.length > 1 ensures split[1] exists before it is loaded as the image address.
        if (optionContent.contains("img") && split.length > 1) {
            Picasso.with(mContext).load(split[1]).into(optionImage);
            optionImage.setVisibility(View.VISIBLE);
            optionValue.setVisibility(View.GONE);
        } else {
            optionValue.setText(Html.fromHtml(optionContent));
            optionImage.setVisibility(View.GONE);
            optionValue.setVisibility(View.VISIBLE);
        }
        contentsLayout.addView(optionView);
    }

    /**
     * Subclasses apply the result of replacing oldQuestionID with newQuestionId at the given
     * position, using parentView for the screen-level side.
     */
    public abstract void bindAnswerResult(ChangeQuestionResultBean result, int position, EditContract.EditView parentView,
                                          int oldQuestionID, String newQuestionId);

    /**
     * Subclasses apply per-sub-question scores, keyed by sub-question in insertion order, to the
     * question at the given position.
     */
    public abstract void bindScoreResult(LinkedHashMap<Integer, Float> subQuesMap,
                                         int position, EditContract.EditView parentView, int answerType,
                                         String questionId, String answer);

    @Override
    protected abstract void convert(BaseViewHolder holder, T data);


    /**
     * Reports an answer change for a row by position, sub-question number and answer type; the
     * answer is an Object so each answer type can supply its own value.
     */
    interface OnAnswerChangeListener {
        void onAnswerChanged(int position, int subQuesNum, int answerType, Object answer);
    }


}
