/*
 * Turns drags, flings and timed scrolls into pixel deltas sent to a ScrollCallback. Drags report
 * finger movement directly, while flings and startScroll drive a Scroller that a Handler steps by
 * re-posting its own message until it finishes. When a scroll phase ends, onJustify is called and
 * a justify phase runs under a second message; the end of that phase calls onEnd. The isScrolling
 * flag makes onStart and onEnd fire once per gesture.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {

	public interface ScrollCallback {
		void onScroll(int delta);

		void onStart();

		void onEnd();

		void onJustify();
	}

	private GestureDetector gestureDetector;

	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private boolean isScrolling;
	private ScrollCallback listener;

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			lastScrollY = 0;
			// Velocity is negated because each delta is last minus current position: a downward
			// fling of 1000 px/s makes currY fall, so deltas come out positive, the same sign a
			// downward drag gives.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0,
					-Integer.MAX_VALUE, Integer.MAX_VALUE);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private Context context;

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	public WheelScroller(Context context, ScrollCallback listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	public void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// A time of 0 means 400 ms. The scroller runs from 0 to distance and each delta is last
		// minus current, so startScroll(30, 0) delivers -30 in total.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
		setNextMessage(MESSAGE_SCROLL);
		beginScrolling();
	}

	public void stopScrolling() {
		scroller.forceFinished(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			clearMessages();
			break;

		case MotionEvent.ACTION_MOVE:
			// perform scrolling
			int distanceY = (int) (event.getY() - lastTouchY);
			if (distanceY != 0) {
				beginScrolling();
				listener.onScroll(distanceY);
				lastTouchY = event.getY();
			}
			break;
		}

		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			finishScrolling();
		}
		return true;
	}

	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;

	/**
	 * Each step reports the movement since the previous step. Once the final position is reached,
	 * the scroller is forced finished, and the loop either moves on to justification or, after a
	 * justify phase, ends.
	 */
	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				listener.onScroll(delta);
			}

			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				finishScrolling();
			} else {
				endScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * onJustify runs before the justify message is posted, and posting clears pending messages. A
	 * scroll started from the callback is therefore stepped under MESSAGE_JUSTIFY and ends with
	 * endScrolling instead of justifying again.
	 */
	private void finishScrolling() {
		listener.onJustify();
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void beginScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			listener.onStart();
		}
	}

	void endScrolling() {
		if (isScrolling) {
			listener.onEnd();
			isScrolling = false;
		}
	}
}
