/*
 * Shows the mode dialog that switches the question pager between answer mode and review mode. The
 * choice is kept in the boolean preference "answer_mode", which defaults to true. Tapping either
 * mode only stores the choice and restyles the two options: highlight colour plus light icon for
 * the picked one, grey plus plain icon for the other. Confirm then applies the stored mode to the
 * adapter, the answer card button and the not-done count label, and closes the dialog. A single
 * lazily created instance is shared, and each show call builds a fresh dialog.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.yucaischoolphone.exam.newexam.widget.FilterableViewPager;
import com.obdera.yucaischoolphone.exam.widget.ExamModeDialog;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

/** 页面模式切换 */
public class MistakeModeDialog {

	private volatile static MistakeModeDialog instance;

	/**
	 * Double-checked locking on the class; the volatile field keeps a half-built instance from
	 * being seen by another thread.
	 */
	public static MistakeModeDialog getInstance() {
		if (instance == null) {
			synchronized (MistakeModeDialog.class) {
				if (instance == null)
					instance = new MistakeModeDialog();
			}
		}
		return instance;
	}

	private MistakeModeDialog() {
	}

	/**
	 * All arguments are captured by the click listeners, so they must stay valid for as long as
	 * the dialog is open.
	 */
	public void show(final Context context,
			final QuestionPagerAdapter adapter,
			final QuestionActionBar questionActionBar,
			final TextView noDoneCountTV,
			final FilterableViewPager questionViewPager) {

		final ExamModeDialog dialog = new ExamModeDialog(context);
		dialog.show();

		// The dialog opens styled after the stored choice; with nothing stored it shows answer
		// mode as selected, since the default is true.
		if (AppPreferences.getInstance().getBoolean("answer_mode", true)) {
			dialog.setReviewModeTextColor(Color.parseColor("#676562"));
			dialog.setAnswerModeTextColor(Color.parseColor("#eea31f"));
			dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
			dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem);
		} else {
			dialog.setAnswerModeTextColor(Color.parseColor("#676562"));
			dialog.setReviewModeTextColor(Color.parseColor("#eea31f"));
			dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
			dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);
		}

		dialog.getAnswerModeText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference is written at tap time, so the choice persists even if the dialog
				// is closed without pressing confirm.
				AppPreferences.getInstance().saveBoolean("answer_mode", true);
				dialog.setAnswerModeTextColor(Color.parseColor("#eea31f"));
				dialog.setReviewModeTextColor(Color.parseColor("#676562"));
				dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_examlight);
				dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem);
			}
		});

		dialog.getReviewModeText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppPreferences.getInstance().saveBoolean("answer_mode", false);
				dialog.setAnswerModeTextColor(Color.parseColor("#676562"));
				dialog.setReviewModeTextColor(Color.parseColor("#eea31f"));
				dialog.setReviewIconBackground(R.drawable.phone_exam_mistakerem_light);
				dialog.setAnswerIconBackground(R.drawable.phone_exam_mistake_exam);
			}
		});

		dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current pager item is recorded on the adapter before its page index is
				// switched.
				adapter.setPosition(questionViewPager.getCurrentItem());
				if (AppPreferences.getInstance().getBoolean("answer_mode", true)) {
					// 256 is the answering page, which shows the answer card button and the
					// not-done count; 257 hides both.
					adapter.setPageIndex(256);
					questionActionBar.showAnswerCardButton();
					noDoneCountTV.setVisibility(View.VISIBLE);
				} else {
					adapter.setPageIndex(257);
					questionActionBar.hideAnswerCardButton();
					noDoneCountTV.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
	}

}
