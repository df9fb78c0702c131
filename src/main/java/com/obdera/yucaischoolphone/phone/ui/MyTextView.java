/*
 * A TextView that can be dragged inside a RelativeLayout and tapped. Each move event shifts its
 * margins by how far the finger moved since the previous event. A release within 10 pixels of the
 * press on both axes calls the TapListener.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The value -1 means no event has been seen yet, so a move that arrives first does not use a
	 * made-up previous position.
	 */
	int lastRawX = -1, lastRawY = -1;
	int downRawX, downRawY, upRawX, upRawY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 本方法用于响应触摸监听
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			upRawX = (int) event.getRawX();
			upRawY = (int) event.getRawY();
			// 按下与抬起位置相差很小时视为点击
			if (Math.abs(downRawX - upRawX) < 10 && Math.abs(downRawY - upRawY) < 10) {
				listener.onTap();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 记录坐标移动位置的差值，根据差值移动当前控件
			if (lastRawY != -1) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
				// Example: a previous position of (100, 200) and a current one of (130, 190) move
				// the view 30 right and 10 up. The layout params must be RelativeLayout params.
				layoutParams.leftMargin += (rawX - lastRawX);
				layoutParams.topMargin += (rawY - lastRawY);
				this.setLayoutParams(layoutParams);
			}
			break;
		default:
			break;
		}
		// The position is recorded after every event, including the press, so the first move
		// measures from where the finger went down.
		lastRawX = rawX;
		lastRawY = rawY;

		// Returning true claims the gesture, so the move and release events keep arriving.
		return true;
	}

	public interface TapListener {
		void onTap();
	}

	TapListener listener;

	public void setListener(TapListener listener) {
		this.listener = listener;
	}
}
