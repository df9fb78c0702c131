/*
 * Letter badge for an answer option, built on CheckedTextView and made non-clickable so the parent
 * row handles input. Its checked state drives the text color, while bind and bindAnswered store
 * the question type, selection and correctness and choose the background: single or multiple
 * shape, and right, wrong or plain once answered.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.QuestionTypeUtil;

public class OptionItemButton extends CheckedTextView {


	/**
	 * Selection given at bind time, kept apart from the widget's own checked state; toggle does
	 * not change it.
	 */
	private boolean checked = false;
	/**
	 * Holds the question type code, which must parse as an int.
	 */
	private String optionIndex;
	private boolean wrong = false;
	private boolean answered = false;

	public OptionItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OptionItemButton(Context context) {
		super(context);
		init();
	}

	private void init() {

		setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT >= 17) {
			setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
		}
		setFocusable(false);
		setClickable(false);
	}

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

	/**
	 * White text when checked, the theme color otherwise.
	 */
	private void updateTextColor(boolean enabled) {
		if (enabled) {
			setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			setTextColor(getContext().getResources().getColor(R.color.app_theme_color));
		}
	}

	private void updateBackground() {
		// Throws NumberFormatException if the stored type is not a number. Single choice and
		// true/false share the single-choice drawables; every other type uses the multiple ones.
		boolean isSingle = QuestionTypeUtil.isSingleChoice(Integer.parseInt(optionIndex))
				|| QuestionTypeUtil.isTrueOrFalse(Integer.parseInt(optionIndex));
		if (!isSingle) {
			// Right and wrong backgrounds apply only to options the user selected on an answered
			// question.
			if (answered && checked) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				if (wrong) {
					setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
				} else {
					setBackgroundResource(R.drawable.bg_ques_option_muli_right);
				}
			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_muli);
			}
		} else {
			if (answered && checked) {
				setTextColor(getContext().getResources().getColor(R.color.white));
				if (wrong) {
					setBackgroundResource(R.drawable.bg_ques_option_single_wrong);
				} else {
					setBackgroundResource(R.drawable.bg_ques_option_single_right);
				}
			} else {
				setTextColor(getContext().getResources().getColor(R.color.color_option_text));
				setBackgroundResource(R.drawable.selector_question_option_single);
			}
		}
	}

	private void setOptionText(String option) {
		setText(option);
	}

	public void bind(String option, String type, boolean enabled, boolean select) {
		this.optionIndex = type;
		this.checked = select;
		updateBackground();
		setOptionText(option);
		setEnabled(enabled);
	}

	public void bindAnswered(String option, String type, boolean select, boolean isWrong) {
		this.optionIndex = type;
		this.answered = true;
		this.wrong = isWrong;
		this.checked = select;
		setEnabled(false);
		updateBackground();
		setOptionText(option);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// Reapplies the bound selection after state restore, replacing the restored checked state.
		setChecked(checked);
		requestLayout();
	}
}
