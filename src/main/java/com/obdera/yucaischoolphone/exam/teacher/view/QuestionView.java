/*
 * Inflates a fixed layout into a vertical LinearLayout, renders a question's HTML in its content
 * panel, and lets a switch view show or hide the question's options. setEntity must run before the
 * switch is clicked, because it binds the content, sets the label and attaches the click handler
 * that later reads the entity. The options panel is built from the entity only on the first expand
 * and appended below the inflated children; later toggles only change its visibility. Each click
 * flips the expanded state, updates the label and reports the new state with the question id to
 * the listener.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.question.OptionPanel;
import com.obdera.yucaischoolphone.exam.newexam.view.question.QuestionContentPanel;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class QuestionView extends LinearLayout {
    private HomeworkQuestion entity;
    private QuestionContentPanel contentPanel;
    private OptionPanel optionsPanel;
    /**
     * Starts collapsed, so the switch first shows the collapsed label; only the click handler
     * flips it.
     */
    private boolean isExpanded = false;
    private TextView detailSwitch;
    private Context context;
    private OnDetailToggleListener listener;
    private LinearLayout.LayoutParams layoutParams;
    private int currentFragmentPosition;

    public void setQuestionViewListener(OnDetailToggleListener listener){
        this.listener = listener;
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public QuestionView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.suitangce_question, this, true);
        setOrientation(LinearLayout.VERTICAL);
    }

    public int getCurrentFragmentPosition(){
        return currentFragmentPosition;
    }

    /**
     * Calling this again attaches a new click handler but keeps isExpanded and any options panel
     * already built.
     */
    public void setEntity(HomeworkQuestion entity){
        this.entity = entity;
        bindContent(entity);
        initDetailSwitch();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void bindContent(HomeworkQuestion entity){
        // Exceptions are printed and swallowed, so a missing panel or a null entity leaves the
        // content empty instead of crashing.
        try {
            contentPanel = (QuestionContentPanel) findViewById(R.id.question_content2);
            contentPanel.setHtml(entity.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOptionsPanel(HomeworkQuestion entity) {
        // Null options count as zero. No panel is added and optionsPanel stays null, so every
        // later expand click tries again.
        int count = entity.getOptions() == null ? 0 : entity.getOptions().size();
        if (count > 0) {
            optionsPanel = OptionPanel.createPanel(context, entity.getQuesType(), true);
            ArrayList options = (ArrayList) entity.getOptions();
            optionsPanel.setData(options, entity.getQuesType() + "", entity.getAnswer(),
                    entity.getUserAnswer(), true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.option_bottom_margin);
            addView(optionsPanel, layoutParams);
        }
    }

    private void initDetailSwitch() {
        detailSwitch = (TextView) findViewById(R.id.detail_switch);
        updateSwitchText(isExpanded);

        detailSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE, so a collapsed panel takes no space in the layout.
                if (isExpanded) {
                    if (optionsPanel != null) {
                        optionsPanel.setVisibility(GONE);
                    }
                } else {
                    if (optionsPanel == null) {
                        addOptionsPanel(entity);
                    } else {
                        optionsPanel.setVisibility(VISIBLE);
                    }
                }
                // Flipped even when no panel was created, so the label and the listener can report
                // expanded with nothing shown.
                isExpanded = !isExpanded;

                updateSwitchText(isExpanded);
                if (listener != null) {
                    listener.onDetailToggled(isExpanded, entity.getQuestionId());
                }


            }
        });
    }

    private void updateSwitchText(boolean isExpand) {
        if (isExpand) {
            detailSwitch.setText("收起详情");
        } else {
            detailSwitch.setText("查看详情");
        }
    }

    public interface OnDetailToggleListener{
        void onDetailToggled(boolean isExypand, String questionId);
    }
}
