/*
 * Round letter label of an option row: a CheckedTextView that can be neither focused nor clicked,
 * so the row drives its check state. Checking turns the text white and unchecking restores the
 * option text colour. bindOption stores the question type and answer flags, then picks the
 * background from them.
 */
package com.obdera.yucaischoolphone.golessons.widget.simpleques;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;

/**
 * OptionItemButton.java
 * <p>
 * 选项按钮
 */

public class OptionItemButton extends CheckedTextView {


    private String questionType;
    /**
     * Set from the chosen flag in the answered bindOption, not from correctness; false until that
     * call.
     */
    private boolean isRight = false;
    /**
     * answered, isRight, isWrong and resultMode change only in the five-argument bindOption; the
     * three-argument one leaves them as they are.
     */
    private boolean resultMode = true;
    private boolean isWrong = false;
    private boolean answered = false;

    public OptionItemButton(Context context) {
        super(context);
        initButton();
    }

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    /**
     * 设置按钮的属性
     */
    private void initButton() {
        setGravity(Gravity.CENTER); // 居中
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        setFocusable(false); // 不能获取焦点
        // Not clickable, so taps fall through to the parent row, which toggles this button itself.
        setClickable(false); // 不能点击

    }

    /**
     * Both ways of changing the check state recolour the text, so the colour follows the state.
     */
    @Override
    public void toggle() {
        super.toggle();
        updateTextColor(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateTextColor(checked);
    }

    private void updateTextColor(boolean isChecked) {
        if (isChecked){
            setTextColor(getContext().getResources().getColor(R.color.white));
        }else{
            setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
        }
    }

    private void updateBackground() {
        // questionType is parsed as an int, so it must be numeric; single-choice and true-or-false
        // share the single styles, and every other type gets the multi styles.
        if (QuestionTypeUtil.isSingleChoice(Integer.parseInt(questionType)) || QuestionTypeUtil.isTrueOrFalse(Integer.parseInt(questionType))) { // 单选题 判断题样式
            // Only a chosen option of an answered question gets a special look: in result mode it
            // is marked wrong or right by isWrong, otherwise plainly selected; e.g. chosen "B"
            // with correct answer "AB" in result mode gives the wrong background.
            if (answered && isRight) { // 已作答且选中的选项样式
                    setTextColor(getContext().getResources().getColor(R.color.white));
                if (resultMode) {
                    if (isWrong) { // 答错的选项背景

                        setBackgroundResource(R.drawable.bg_ques_option_single_wrong);

                    } else {
                        setBackgroundResource(R.drawable.bg_ques_option_single_right);
                    }

                } else { // 选中的选项样式
                    setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                    setBackgroundResource(R.drawable.bg_ques_option_single_selected);
                }

            } else { // 正常的选项样式
                setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                setBackgroundResource(R.drawable.lesson_selector_question_option_single);
            }
        } else { // 多选题样式
            if (answered && isRight) { // 已作答且选中的选项样式
                setTextColor(getContext().getResources().getColor(R.color.white));
                if (resultMode) {
                    if (isWrong) { // 答错的选项背景
                        setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
                    } else {
                        setBackgroundResource(R.drawable.bg_ques_option_muli_right);
                    }

                } else {  // 选中的选项样式
                    setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                    setBackgroundResource(R.drawable.bg_ques_option_muli_selected);
                }

            } else { // 正常的选项样式
                setTextColor(getContext().getResources().getColor(R.color.lesson_color_option_text));
                setBackgroundResource(R.drawable.lesson_selector_question_option_muli);
            }
        }
    }


    /**
     * 设置文字显示
     */
    private void setOptionText(String option) {
        setText(option);
    }

    /**
     * 按钮绑定需要显示的选项值
     *
     * @param option       选项值 如 A/B/C...
     * @param questionType
     * @param isChose
     */
    public void bindOption(String option, String questionType, boolean isChose) {

        // Only the type is updated here; the answer flags keep their earlier values, which are the
        // defaults on a fresh button.
        this.questionType = questionType;
        updateBackground(); // 更新选项背景

        // 设置文字
        setOptionText(option);
    }

    public void bindOption(String option, String questionType,
                              boolean isChose, boolean isWrong, boolean isResultMode) {
        this.questionType = questionType;
        this.answered = true;
        this.isWrong = isWrong;
        resultMode = isResultMode;
        this.isRight = isChose;
        this.setEnabled(false);
        updateBackground(); // 更新选项背景

        // 设置文字
        setOptionText(option);
    }
}
