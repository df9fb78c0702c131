package com.obdera.yucaischoolphone.exam.newexam.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Chronometer that counts up, or down from a base when one is set. Counting down, it stops at
 * zero and then tells the ClockListener and the OnChronometerTickListener once. Times handed out
 * are in seconds; the listener gets the shown time in milliseconds every second.
 */
public class SupportAntiChronometer extends Chronometer {

	public interface ClockListener {
		void onTimeComplete();

		void onTimeUpdate(long millis);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			update();
			if (running) {
				handler.postDelayed(this, 1000);
			}
		}
	};
	private ClockListener clockListener;
	private String format = "HH:mm:ss";
	private boolean running;
	private boolean countDown;
	private long countDownMillis;
	private long spentMillis;
	private long startedAt;

	public SupportAntiChronometer(Context context) {
		super(context);
	}

	public SupportAntiChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SupportAntiChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTimeCompleteListener(ClockListener listener) {
		clockListener = listener;
	}

	/** Shown format, such as "mm : ss"; without HH the minutes run past 59. */
	public void setMMSS(String format) {
		this.format = format;
	}

	/** Counts down from seconds; 0 or less counts up from zero. */
	public void setBaseSeconds(long seconds) {
		countDown = seconds > 0;
		countDownMillis = seconds * 1000;
		spentMillis = 0;
		startedAt = SystemClock.elapsedRealtime();
	}

	/** Counts up, starting from millis already spent. */
	public void setTimeBase(long millis) {
		countDown = false;
		spentMillis = millis;
	}

	/** Counts down to the wall-clock time endTime in milliseconds. */
	public void startCountDown(long endTime) {
		setBaseSeconds(Math.max(1, (endTime - System.currentTimeMillis()) / 1000));
		start();
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			startedAt = SystemClock.elapsedRealtime();
			handler.post(ticker);
		}
	}

	@Override
	public void stop() {
		if (running) {
			spentMillis += SystemClock.elapsedRealtime() - startedAt;
			running = false;
		}
		handler.removeCallbacks(ticker);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	private long elapsedMillis() {
		return spentMillis + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
	}

	private long shownMillis() {
		return countDown ? Math.max(0, countDownMillis - elapsedMillis()) : elapsedMillis();
	}

	/** Seconds run since the base was set. */
	public long getSpendTime() {
		return elapsedMillis() / 1000;
	}

	/** Seconds shown: left when counting down, run otherwise. */
	public long getNowTime() {
		return shownMillis() / 1000;
	}

	public long getCountDownRemainTime() {
		return countDown ? shownMillis() / 1000 : 0;
	}

	private void update() {
		long shown = shownMillis();
		long seconds = (shown + 999) / 1000;
		if (!countDown) {
			seconds = shown / 1000;
		}
		boolean hours = format.contains("HH");
		setText(format.replace("HH", twoDigits(seconds / 3600))
				.replace("mm", twoDigits(hours ? seconds / 60 % 60 : seconds / 60))
				.replace("ss", twoDigits(seconds % 60)));
		if (clockListener != null) {
			clockListener.onTimeUpdate(shown);
		}
		if (countDown && shown == 0) {
			stop();
			if (clockListener != null) {
				clockListener.onTimeComplete();
			}
			if (getOnChronometerTickListener() != null) {
				getOnChronometerTickListener().onChronometerTick(this);
			}
		}
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
