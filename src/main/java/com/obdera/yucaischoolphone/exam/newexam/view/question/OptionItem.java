/*
 * One selectable answer row: an OptionItemButton showing the option letter beside a
 * CommonContentView with the option text. The row takes every touch; on click it toggles the
 * button, restyles its background and then reports the new state to a CheckStateListener. In
 * simple mode the letter button is hidden and the letter is written in front of the content
 * instead, e.g. "A、text".
 */
package com.obdera.yucaischoolphone.exam.newexam.view.question;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

public class OptionItem extends LinearLayout {

	/**
	 * Must be set before initView runs, so only the two-argument constructor can turn it on.
	 */
	private boolean simpleMode = false;
	private OptionItemButton optionButton;
	private CommonContentView contentView;
	protected CheckStateListener checkStateListener;

	public OptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OptionItem(Context context, boolean simpleMode) {
		super(context);
		this.simpleMode = simpleMode;
		initView();
	}

	public void select() {
		optionButton.setChecked(true);
		setSelectedStyle(isOptionChecked());
	}

	public String getOptionButtonText() {
		return optionButton.getText().toString();
	}

	private void initView() {

		LayoutInflater.from(getContext())
				.inflate(R.layout.view_question_option, this);

		optionButton = (OptionItemButton) findViewById(R.id.option_button);
		contentView = (CommonContentView) findViewById(R.id.option_value);

		// 选项和内容水平排列
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.option_item_selector);
		setTag("skin:common_btn_gray_selector:background");

		if (simpleMode) {
			setPadding(1, 1, 1, 1);
			optionButton.setVisibility(View.GONE);
			contentView.setSimpleMode(simpleMode);
		} else {
			setPadding(5, 5, 5, 5);
			optionButton.setVisibility(View.VISIBLE);
		}

		// Runs after optionButton is found, since the override uses it; this is what installs the
		// click handler.
		setEnabled(true);
		contentView.setTextColorValue(R.color.do_ques_black_2);
		contentView.setTextTagValue("skin:do_ques_black_2:textColor");
	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		optionButton.setEnabled(enabled);

		if (enabled) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// When the session key equals "F", clicks change nothing.
					if (!"F".equals(ModelApplication.sessionKey)) {
						optionButton.toggle();
						// The background changes at once, while the listener is called 50 ms later
						// with the button's state read at that moment.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								checkStateListener.onCheckStateChanged(optionButton.isChecked());
							}
						}, 50);
						setSelectedStyle(isOptionChecked());
					}
				}

			});
		} else {
			setOnClickListener(null);
			contentView.setOnClickListener(null);
		}
	}

	/**
	 * Text color is the same in both states; only the background marks the selection.
	 */
	private void setSelectedStyle(boolean checked) {
		if (checked) {
			contentView.setTextColorValue(R.color.do_ques_black_2);
			setBackgroundColor(getContext().getResources().getColor(R.color.option_selected_item_color));
		} else {
			contentView.setTextColorValue(R.color.do_ques_black_2);
			setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		}
	}

	public void setContentTextSize(int s) {
		contentView.setTextSizeValue(s);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * type goes to the button as its numeric question type. select only marks the row; false does
	 * not clear a selected style left from an earlier bind.
	 */
	public void bindOption(QuestionOption2 option, String type,
			boolean select) {
		optionButton.bind(option.getQuesValue(), type, true, select);

		if (simpleMode) {
			contentView.setHtml(option.getQuesValue() + "、" + option.getQuesOption());
		} else {
			contentView.setHtml(option.getQuesOption());
		}

		if (select) {
			setSelectedStyle(true);
		}
	}

	/**
	 * The button shows right or wrong colors and is disabled there; the row's own enabled state is
	 * unchanged.
	 */
	public void bindAnsweredOption(QuestionOption2 option, String type, boolean select, boolean isWrong) {
		optionButton.bindAnswered(option.getQuesValue(), type, select, isWrong);
		if (simpleMode) {
			contentView.setHtml(option.getQuesValue() + "、" + option.getQuesOption());
		} else {
			contentView.setHtml(option.getQuesOption());
		}

		if (select) {
			setSelectedStyle(true);
		}
	}

	public CommonContentView getContentView() {
		return contentView;
	}

	public boolean isOptionChecked() {
		return optionButton.isChecked();
	}

	public final void setChecked(boolean checked) {
		optionButton.setChecked(checked);
		setSelectedStyle(checked);
	}

	public void setOnCheckStateChangeListener(CheckStateListener l) {
		this.checkStateListener = l;
	}

	public interface CheckStateListener {
		void onCheckStateChanged(boolean selected);
	}
}
