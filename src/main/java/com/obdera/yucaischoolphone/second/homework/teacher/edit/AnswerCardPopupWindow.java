/*
 * Shows a full-screen answer card popup that lists every question of the given parts and reports a
 * tapped question back to the caller. The constructor inflates the layout and sets the window
 * options, then initContentViews wires the back button, attaches cardCallback to the
 * AnswerCardView and, in exam mode, shows the total score. The card pulls its data through
 * cardCallback, whose getItem goes to getItemState. Item states are built lazily, once, by joining
 * the parts' question lists in part order. Tapping an item passes its flat index to the listener
 * and closes the popup.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡
 */
class AnswerCardPopupWindow extends PopupWindow {

    private TextView scoreView;
    private List<QuesPart> answers;
    private OnCardItemSelectListener listener;
    /**
     * Per-question item states indexed by flat position across all parts; null until the card
     * first asks for an item.
     */
    private AnswerItemView.ProgressAnswerItem[] itemStates;

    AnswerCardPopupWindow(Context context, List<QuesPart> answers, OnCardItemSelectListener listener) {
        super(context);
        this.answers = answers;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_homework_answer_card, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.update();
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans));
        this.setBackgroundDrawable(dw);
        // Outside touches do not close the popup; here the btn_back view and item taps are what
        // call dismiss.
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        initContentViews(view);
    }

    private void initContentViews(View view) {
        ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back);
        scoreView = (TextView) view.findViewById(R.id.tv_allScore);
        btnBack.setOnClickListener(dismissListener);
        AnswerCardView card = (AnswerCardView) view.findViewById(R.id.answer_card);
        cardCallback.attachTo(card);
        // The panel count equals the number of parts; the card then asks cardCallback for
        // getQuestionCount and getPart by part index.
        card.buildPanels(answers.size(), 4);

        //考试
        boolean isExam = AppPreferences.getInstance().getBoolean("isExam", false);
        if (isExam) {
            scoreView.setVisibility(View.VISIBLE);
            // The total is the sum of each part's score, e.g. parts scored 40 and 60 show 100
            // after roundFloat2, wrapped in an HTML font tag for the colour.
            float totalScore = 0;
            for (int i = 0; i < answers.size(); i++) {
                totalScore += answers.get(i).getScore();
            }
            String result = String.format("总分：<font color= '#21c4ce'>%s分</font>", CommonUtils.roundFloat2(totalScore));
            scoreView.setText(Html.fromHtml(result));
        } else {
            scoreView.setVisibility(View.GONE);
        }
    }

    private AnswerCardView.AnswerCardDelegate cardCallback = new AnswerCardView.AnswerCardDelegate() {

        @Override
        public AnswerItemView.AnswerItemData getItem(int index) {
            // index is the flat position across all parts, e.g. with parts of 3 and 2 questions,
            // index 3 is the first question of the second part.
            return getItemState(index);
        }

        @Override
        public int getQuestionCount(int partIndex) {
            return answers.get(partIndex).getQuestionCount();
        }

        @Override
        public void onItemClick(int index) {
            // The listener receives the same flat index before the popup closes.
            listener.onCardItemSelected(index);
            dismiss();
        }

        @Override
        public QuesPart getPart(int partIndex) {
            return answers.get(partIndex);
        }
    };

    private AnswerItemView.ProgressAnswerItem getItemState(int position) {
        if (itemStates == null) {
            itemStates = createItemStates();
        }
        // The status is reset to 0 on every request, so the shown state does not depend on earlier
        // calls.
        itemStates[position].setStatus(0);
        return itemStates[position];
    }

    /**
     * Joins each part's question list in part order and sizes the array from the summed
     * getQuestionCount values; the summed counts must not exceed the joined list's length, or
     * list.get throws.
     */
    private AnswerItemView.ProgressAnswerItem[] createItemStates() {
        ArrayList<QuestionInfo> list = new ArrayList<>();
        int count = 0;
        for (QuesPart part : answers) {
            count += part.getQuestionCount();
            list.addAll(part.getQuestionList());
        }
        AnswerItemView.ProgressAnswerItem[] items = new AnswerItemView.ProgressAnswerItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new AnswerItemView.ProgressAnswerItem(list.get(i));
        }
        return items;
    }

    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Implemented by the caller, which gets the flat index of the tapped question.
     */
    interface OnCardItemSelectListener {
        void onCardItemSelected(int index);
    }
}
