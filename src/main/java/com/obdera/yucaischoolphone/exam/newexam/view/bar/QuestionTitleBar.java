/*
 * Top bar of the exam screen with a back button, a submit button and a SupportAntiChronometer that
 * works either as a timer or as a clickable title. Clicks and clock events all go through one
 * TitleBarListener, and each is passed on only after a null check. The other methods hand timing
 * and text to the clock view.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.widget.SupportAntiChronometer;

public class QuestionTitleBar extends RelativeLayout {
	TitleBarListener callback;

	private ImageView					backButton;
	private SupportAntiChronometer		clockView;
	private TextView					submitView;
	/**
	 * Log tag used by the two timer-start methods.
	 */
	private String tag = "AAA";

	public QuestionTitleBar(Context context) {
		super(context);
		initViews(context);
		setupListeners();
	}
	public QuestionTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		setupListeners();
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_question_title_bar, this, true);
		backButton = (ImageView) findViewById(R.id.tv_back);
		clockView = (SupportAntiChronometer) findViewById(R.id.tv_clock);
		submitView = (TextView) findViewById(R.id.tv_submit);
	}

	private void setupListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onBackClick();
			}
		});
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onSubmitClick();
			}
		});
		//设置计时回调
		clockView.setOnTimeCompleteListener(clockListener);
	}

	public void setQuestionTitleBarCallback(TitleBarListener l) {
		callback = l;
	}

	/**
	 * The time base is set before start so that the clock runs from the given value.
	 */
	public void startOrResumePaperTime(long endtime) {
		LogUtil.d(tag, "startOrResumePaperTime");
		clockView.setTimeBase(endtime);
		clockView.start();
	}

	/**
	 * Unlike startOrResumePaperTime, this passes the value to startCountDown without setting a
	 * time base.
	 */
	public void startTimer(long endtime) {
		LogUtil.d(tag, "startTimer");
		clockView.startCountDown(endtime);
	}

	public interface TitleBarListener {
		public void onBackClick();
		public void onSubmitClick();// 交卷
		public void onTimeComplete();// 计时结束
		public void onTimeUpdate(long duration);
	}

	/** 获取当前计时时间 */
	public long getClockNowTime() {
		return clockView.getNowTime();
	}

	/** 获取作答计时时间 */
	public long getSpendTime() {
		return clockView.getSpendTime();
	}

	/** 获取倒计时剩余时间 */
	public long getCountDownRemainTime() {
		return clockView.getCountDownRemainTime();
	}

	/** 停止计时 */
	public void stopClock() {
		clockView.stop();
	}

	public void setClockText(String text) {
		clockView.setText(text);
	}

	/** 获取交卷按钮 */
	public TextView getTv_submit() {
		return submitView;
	}

	public void setErrorOrStoreTitle(String title) {
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are first set
		// from its minimum size; a drawable with empty bounds would take up no space.
		Drawable mistakeArrow = getResources().getDrawable(R.drawable.phone_exam_mistake_arrow);
		mistakeArrow.setBounds(0, 0, mistakeArrow.getMinimumWidth(), mistakeArrow.getMinimumHeight());
		clockView.setCompoundDrawables(null, null, mistakeArrow, null);
		clockView.setText(title);
	}

	public void setErrorOrStoreTitleWithoutDrawable(String title) {
		// Removes any arrow that setErrorOrStoreTitle added.
		clockView.setCompoundDrawables(null, null, null, null);
		clockView.setText(title);
	}

	public void setErrorOrStoreTitleClickListener(OnClickListener onClickListener) {
		clockView.setOnClickListener(onClickListener);
	}

	/**
	 * Passes clock events on to the title bar callback, and drops them while no callback is set.
	 */
	private SupportAntiChronometer.ClockListener clockListener = new SupportAntiChronometer.ClockListener() {

		@Override
		public void onTimeUpdate(long duration) {
			if(callback != null){
				callback.onTimeUpdate(duration);
			}
		}

		@Override
		public void onTimeComplete() {
			if(callback != null){
				callback.onTimeComplete();
			}
		}
	};

}
