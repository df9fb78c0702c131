/*
 * Keeps one dragged item as state (capturedView, capturedPosition, itemHeight). A long press in
 * LONG_PRESS mode, or a touch-down in TOUCH mode, captures it, and from then on the grid claims
 * every touch event. Each move onto another non-fixed position asks the adapter to swap the data,
 * lays the children out again and re-captures the view now shown there, telling the ItemListener.
 * Near the top or bottom edge a ScrollRunner scrolls the list through the ScrollHost callback. On
 * lift or cancel the scroll stops, the listener hears of the drop and the state resets.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obdera.yucaischoolphone.ts.view.handygridview.a.ItemListener;
import com.obdera.yucaischoolphone.ts.view.handygridview.b.PositionListener;
import com.obdera.yucaischoolphone.ts.view.handygridview.b.ScrollHost;
import com.obdera.yucaischoolphone.ts.view.handygridview.b.ScrollRunner;

/**
 * 可拖动排序的网格：LONG_PRESS 模式下长按（长按监听返回 true）抓起条目，TOUCH 模式下按下即抓起；
 * 拖过其他位置时由适配器（PositionListener）交换数据，松手时回调 ItemListener.onItemRemoved。
 * 适配器 canMove(position) 为 true 的位置固定不动。拖到上下边缘时自动滚动（autoOptimize）。
 */
public class HandyGridView extends GridView implements ScrollHost {

	public enum Mode {TOUCH, LONG_PRESS, NONE}

	/**
	 * NONE by default, so no drag starts until setMode picks TOUCH or LONG_PRESS.
	 */
	private Mode mode = Mode.NONE;
	private boolean autoOptimize = true;
	/**
	 * Passed as the duration argument of every edge scroll.
	 */
	private int scrollSpeed = 750;
	private ItemListener itemListener;
	private final ScrollRunner scrollRunner = new ScrollRunner(this);
	private View capturedView;
	/**
	 * INVALID_POSITION means no drag is in progress; isDragging tests only this field.
	 */
	private int capturedPosition = INVALID_POSITION;
	/**
	 * Height of the captured view: half of it is the depth of each edge zone, and all of it is the
	 * distance of one edge scroll.
	 */
	private int itemHeight;

	public HandyGridView(Context context) {
		super(context);
	}

	public HandyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setAutoOptimize(boolean autoOptimize) {
		this.autoOptimize = autoOptimize;
	}

	public void setScrollSpeed(int scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
	}

	public void setOnItemCapturedListener(ItemListener listener) {
		this.itemListener = listener;
	}

	public boolean isTouchMode() {
		return mode == Mode.TOUCH;
	}

	public boolean isNoneMode() {
		return mode == Mode.NONE;
	}

	public boolean isDragging() {
		return capturedPosition != INVALID_POSITION;
	}

	public boolean isScrolling() {
		return scrollRunner.isRunning();
	}

	private boolean isFixed(int position) {
		ListAdapter adapter = getAdapter();
		// True only for a PositionListener adapter whose canMove returns true, so an adapter of
		// any other type fixes no position.
		return adapter instanceof PositionListener && ((PositionListener) adapter).canMove(position);
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A null listener counts as unhandled, so a long press captures only when a
				// listener returns true and the mode is LONG_PRESS.
				boolean handled = listener != null && listener.onItemLongClick(parent, view, position, id);
				if (handled && mode == Mode.LONG_PRESS) {
					capture(position);
				}
				return handled;
			}
		});
	}

	private void capture(int position) {
		if (position == INVALID_POSITION || isFixed(position)) {
			return;
		}
		// Children are indexed from the first visible position: with position 12 and first visible
		// 8, child 4 is taken; an off-screen position yields null and nothing is captured.
		capturedView = getChildAt(position - getFirstVisiblePosition());
		if (capturedView == null) {
			return;
		}
		capturedPosition = position;
		itemHeight = capturedView.getHeight();
		if (itemListener != null) {
			itemListener.onItemAdded(capturedView, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// unbounded (in a page of wrap_content height) the grid cannot scroll, so it takes the height of all its rows
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// MAX_VALUE >> 2 fits inside the size bits of a MeasureSpec, so the mode bits stay
			// intact.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.TOUCH && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			capture(pointToPosition((int) ev.getX(), (int) ev.getY()));
		}
		// While dragging, intercepting sends the rest of the gesture to onTouchEvent instead of to
		// a child.
		return isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
				// Only one edge scroll runs at a time. With itemHeight 200, a finger above y 100
				// scrolls up 200 px, and a finger below getHeight() - 100 scrolls down 200 px.
				if (autoOptimize && !scrollRunner.isRunning()) {
					if (ev.getY() < itemHeight / 2) {
						scrollRunner.scrollByWithDuration(0, -itemHeight, scrollSpeed);
					} else if (ev.getY() > getHeight() - itemHeight / 2) {
						scrollRunner.scrollByWithDuration(0, itemHeight, scrollSpeed);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The drop is reported with the last position reached, then both fields are
				// cleared so that isDragging turns false.
				scrollRunner.stop();
				if (itemListener != null) {
					itemListener.onItemRemoved(capturedView, capturedPosition);
				}
				capturedView = null;
				capturedPosition = INVALID_POSITION;
				break;
		}
		// While dragging, every event is consumed, including actions not matched above.
		return true;
	}

	private void moveTo(int target) {
		// Nothing happens over a gap, over the item itself or over a fixed slot. For example, with
		// 2 captured and the finger over 5, this calls onPositionChanged(2, 5) and makes 5 the
		// captured position.
		if (target == INVALID_POSITION || target == capturedPosition || isFixed(target)) {
			return;
		}
		((PositionListener) getAdapter()).onPositionChanged(capturedPosition, target);
		if (capturedView != null) {
			// Resets the scale of the view being left behind before the captured view changes.
			capturedView.setScaleX(1);
			capturedView.setScaleY(1);
		}
		capturedPosition = target;
		// The children are rebound and laid out first, so that getChildAt below returns the view
		// now showing the moved item.
		invalidateViews();
		layoutChildren();
		capturedView = getChildAt(target - getFirstVisiblePosition());
		if (itemListener != null && capturedView != null) {
			itemListener.onItemAdded(capturedView, target);
		}
	}

	@Override
	public void scrollTo(int startX, int startY, int currX, int currY) {
		// ScrollHost callback: scrolls the list by the vertical distance between the two y values.
		scrollListBy(currY - startY);
	}

	@Override
	public void onScrollFinished() {
	}
}
