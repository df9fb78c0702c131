/*
 * Vertical view for one question: an index line, HTML content and an option panel that OptionPanel
 * builds for the question type. Each showQuestion call replaces the previous panel, so the same
 * view can show another question. When the user picks an option, the panel's callback writes it
 * into the Question. It then forwards the question id, the answer and the single-choice flag to
 * the SimpleQuestionListener, if one is set.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.exam.newexam.view.question.CommonContentView;
import com.obdera.yucaischoolphone.golessons.entity.Option;
import com.obdera.yucaischoolphone.golessons.entity.Question;
import com.obdera.yucaischoolphone.golessons.widget.simpleques.OptionPanel;

import java.util.ArrayList;

/**
 * 课堂活动中的一道简单题：序号、题干和按题型生成的选项面板
 */
public class SimpleQuestionView extends LinearLayout {

    /**
     * 作答监听：单选选中一项时isResetAnswer为true，可切换到下一题
     */
    public interface SimpleQuestionListener {
        void onAnswer(String questionId, String userAnswer, boolean isResetAnswer);
    }

    private final TextView indexView;
    private final CommonContentView contentView;
    /**
     * Null until the first showQuestion. Each later call removes the old panel before adding a new
     * one, so only one panel sits below the content.
     */
    private OptionPanel optionPanel;
    private SimpleQuestionListener listener;

    public SimpleQuestionView(Context context) {
        this(context, null);
    }

    public SimpleQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indexView = new TextView(context);
        contentView = new CommonContentView(context);
        addView(indexView);
        addView(contentView);
    }

    public void setSimpleQuestionListener(SimpleQuestionListener listener) {
        this.listener = listener;
    }

    /**
     * 只读显示（已作答或预览）
     */
    public void showQuestion(Question question, String index, boolean isAnswered) {
        // Shorthand with simple mode and result display both turned off.
        showQuestion(question, index, false, false, isAnswered);
    }

    /**
     * @param simpleMode 小题模式
     * @param showResult 显示各选项的统计结果
     * @param isAnswered 已作答，选项不可再选
     */
    public void showQuestion(final Question question, String index, boolean simpleMode,
                             boolean showResult, boolean isAnswered) {
        String typeName = question.getViewTypeName();
        // A type name is added after a space: index "3" with type name "Choice" gives "3 Choice".
        // With no type name, the index stands alone.
        indexView.setText(typeName == null ? index : index + " " + typeName);
        contentView.setHtml(question.getContent());
        if (optionPanel != null) {
            removeView(optionPanel);
        }
        optionPanel = OptionPanel.createPanel(getContext(), question.getQuesTypeID(), simpleMode, showResult);
        // The panel gets its own list, so adding or removing entries there does not change
        // question.getOptions(). A null option list becomes an empty one.
        ArrayList<Option> options = question.getOptions() == null ? new ArrayList<Option>()
                : new ArrayList<>(question.getOptions());
        // The type id is passed again as a string, along with the user's answer, the correct
        // answer and isAnswered.
        optionPanel.setOptions(options, String.valueOf(question.getQuesTypeID()),
                question.getUserAnswer(), question.getAnswer(), isAnswered);
        optionPanel.setOptionPanelListener(new OptionPanel.OnepPanelListener() {
            @Override
            public void onOptionSelected(String option, boolean isSingle) {
                // The answer is written before the listener runs, so a listener that reads the
                // question sees the new answer.
                question.setUserAnswer(option);
                if (listener != null) {
                    listener.onAnswer(question.getQuestionID(), option, isSingle);
                }
            }
        });
        // Added last so the panel sits below the index and the content.
        addView(optionPanel);
    }
}
