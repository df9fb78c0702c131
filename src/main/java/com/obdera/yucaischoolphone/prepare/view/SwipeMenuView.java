/*
 * The horizontal scroll offset of this view is the menu state: scrollX 0 is shut, and scrollX
 * equal to menuWidth is fully open, since the menus sit past the right edge. onMeasure sizes the
 * menus and sums menuWidth. onInterceptTouchEvent decides whether a gesture is a sideways drag,
 * onTouchEvent follows the finger, and smoothTo with computeScroll animates the snap.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content and whose other children are menu buttons laid out
 * to its right. A sideways drag reveals the menu; on release the row snaps open or shut.
 */
public class SwipeMenuView extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	private boolean swipeEnable = true;
	private boolean dragging;
	/**
	 * Sum of the visible menus' widths, recomputed on each measure; at 0 no drag starts.
	 */
	private int menuWidth;
	private float downX;
	private float downY;
	/**
	 * downX and downY judge the drag direction against the first touch, and lastX gives the step
	 * between move events.
	 */
	private float lastX;

	public SwipeMenuView(Context context) {
		this(context, null);
	}

	public SwipeMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnable(boolean enable) {
		swipeEnable = enable;
		if (!enable) {
			scroller.forceFinished(true);
			scrollTo(0, 0);
		}
	}

	public void closeMenu() {
		smoothTo(0);
	}

	private void smoothTo(int x) {
		scroller.forceFinished(true);
		// Runs for 250 ms from the current offset. invalidate leads to computeScroll, which moves
		// one step per frame and invalidates again until the scroller finishes.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		View content = getChildAt(0);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int height = content.getMeasuredHeight();
		menuWidth = 0;
		for (int i = 1; i < getChildCount(); i++) {
			View menu = getChildAt(i);
			if (menu.getVisibility() == GONE) {
				continue;
			}
			// Menus get an unbounded width, so their own layout width decides it, and exactly the
			// content's height.
			menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					0, menu.getLayoutParams().width),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			menuWidth += menu.getMeasuredWidth();
		}
		// Only the content's width counts, so the menus lie outside the bounds until scrolled in.
		setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Example: width 300 and menus of 80 and 60 give content at 0-300, menus at 300-380
			// and 380-440, and menuWidth 140.
			int width = i == 0 ? r - l : child.getMeasuredWidth();
			child.layout(left, 0, left + width, b - t);
			left += width;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			dragging = false;
			// A tap on the content of an open row only closes the menu.
			return getScrollX() > 0 && event.getX() < getWidth() - getScrollX();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			// A drag needs swiping on, a menu, a move past touch slop, and more sideways than
			// vertical movement.
			dragging = swipeEnable && menuWidth > 0 && dx > touchSlop
					&& dx > Math.abs(event.getY() - downY);
			if (dragging && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves reach here without an intercept call when no child took the down event, so the
			// same drag test runs here.
			if (dragging || onInterceptTouchEvent(event)) {
				// Moving left raises the offset: scrollX 40, lastX 200 and x 180 give 60, which is
				// then clamped into 0..menuWidth.
				int x = (int) (getScrollX() + lastX - event.getX());
				scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap on a closed row that no child took is the click of the row around this view.
			if (!dragging && getScrollX() == 0 && event.getAction() == MotionEvent.ACTION_UP
					&& getParent() instanceof View && ((View) getParent()).hasOnClickListeners()) {
				((View) getParent()).performClick();
			}
			// Snaps open only after a drag past half the menu: with menuWidth 140, an offset of 80
			// opens and 60 shuts. Any release without a drag shuts the row.
			smoothTo(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0);
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
