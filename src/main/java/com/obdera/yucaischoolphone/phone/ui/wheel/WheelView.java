/*
 * Vertical picker that builds its rows from an adapter into an offscreen LinearLayout and paints
 * that layout shifted so the current item sits between two lines at the center. Drags and flings
 * go to the WheelScroller, whose callbacks feed pixel deltas to doScroll; doScroll turns them into
 * whole-item steps through setCurrentItem, which tells the changed listeners, and keeps the
 * remainder in scrollOffset. fill rebuilds rows only when their first index, count or width spec
 * change.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. Item views come from a WheelAdapter; drags and flings go through
 * WheelScroller, the wheel settles on the nearest item and tells the changed listeners. A tap on
 * another item is reported to the item selected listeners.
 */
public class WheelView extends View {

	private int currentItem;
	private int visibleItems = 5;
	private int itemHeight;
	/**
	 * Pixels the rows are shifted from their resting place; positive moves them down, toward
	 * earlier items.
	 */
	private int scrollOffset;
	/**
	 * Index of the top row in itemsLayout; Integer.MIN_VALUE makes the next fill rebuild the rows.
	 */
	private int firstItem = Integer.MIN_VALUE;
	private int layoutSpec;
	private boolean cyclic;
	private boolean drawShadows = true;
	private boolean scrolling;
	private WheelAdapter adapter;
	private LinearLayout itemsLayout;
	private final WheelScroller scroller;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GradientDrawable topShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final GradientDrawable bottomShadow = new GradientDrawable(
			GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private final List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnItemSelectedListener> selectedListeners = new LinkedList<OnItemSelectedListener>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems(false);
		}

		@Override
		public void onInvalidated() {
			invalidateItems(true);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint.setColor(0xFFC6C6C6);
		scroller = new WheelScroller(context, new WheelScroller.ScrollCallback() {
			@Override
			public void onStart() {
				scrolling = true;
				notifyScrollStart();
			}

			@Override
			public void onScroll(int delta) {
				doScroll(delta);
				int height = getHeight();
				// A scroll never carries the rows more than one view height away; reaching that
				// clamps the offset and stops the scroller.
				if (Math.abs(scrollOffset) > height) {
					scrollOffset = scrollOffset > 0 ? height : -height;
					scroller.stopScrolling();
				}
			}

			@Override
			public void onEnd() {
				if (scrolling) {
					notifyScrollEnd();
					scrolling = false;
				}
				scrollOffset = 0;
				invalidate();
			}

			@Override
			public void onJustify() {
				// More than 1 px left over is handed back to the scroller as the distance of a new
				// scroll so the rows settle on an item.
				if (Math.abs(scrollOffset) > 1) {
					scroller.startScroll(scrollOffset, 0);
				}
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.setInterpolator(interpolator);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public WheelAdapter getViewAdapter() {
		return adapter;
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The old adapter's observer is removed first so its data changes no longer rebuild this
	 * wheel; rows and partial scroll are then dropped.
	 */
	public void setViewAdapter(WheelAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		invalidateItems(true);
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addItemSelectedListener(OnItemSelectedListener listener) {
		selectedListeners.add(listener);
	}

	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changedListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** Called when a drag or fling starts; for subclasses. */
	protected void notifyScrollStart() {
	}

	/** Called when the wheel has settled after scrolling; for subclasses. */
	protected void notifyScrollEnd() {
	}

	protected void notifyItemSelected(int index) {
		for (OnItemSelectedListener listener : selectedListeners) {
			listener.onItemSelected(this, index);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range wraps on a cyclic wheel and is ignored otherwise. Animated moves on a
	 * cyclic wheel take the shorter way round.
	 */
	public void setCurrentItem(int index, boolean animate) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// With 5 items, -1 wraps to 4 and 7 to 2.
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		// Animation needs a known row height; otherwise the item changes at once and listeners
		// hear it here, while an animated move changes it step by step in doScroll.
		if (animate && itemHeight > 0) {
			int delta = index - currentItem;
			if (cyclic) {
				// Distance the other way round the cycle: 10 items, current 1, target 9 give delta
				// 8 and back 10 + 1 - 9 = 2, so the wheel scrolls -2 items through 0.
				int back = count + Math.min(index, currentItem) - Math.max(index, currentItem);
				if (back < Math.abs(delta)) {
					delta = delta < 0 ? back : -back;
				}
			}
			startScroll(delta, 0);
		} else {
			scrollOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, currentItem);
			invalidate();
		}
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidateItems(false);
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
	}

	/** Item views are built again on the next draw; clearCaches also drops a partial scroll. */
	public void invalidateItems(boolean clearCaches) {
		firstItem = Integer.MIN_VALUE;
		if (clearCaches) {
			scrollOffset = 0;
		}
		invalidate();
	}

	public void startScroll(int itemsToScroll, int time) {
		// Pixels to go, less the offset already scrolled: 2 items of 40 px with 10 px scrolled
		// give 70.
		scroller.startScroll(itemsToScroll * itemHeight - scrollOffset, time);
	}

	/**
	 * Turns the scrolled pixels into whole items: past half an item the wheel moves on, and the
	 * rest stays in scrollOffset. A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		scrollOffset += delta;
		if (itemHeight == 0 || adapter == null) {
			return;
		}
		int itemCount = adapter.getCount();
		// Example, row height 40, current 5, offset 70, not cyclic: count 1 and pos 4; the
		// remainder 30 is past half a row, so pos becomes 3, count 2, and the offset left is 70 -
		// 80 = -10. At the ends count is set to the rows actually moved.
		int count = scrollOffset / itemHeight;
		int pos = currentItem - count;
		int fix = scrollOffset % itemHeight;
		if (Math.abs(fix) <= itemHeight / 2) {
			fix = 0;
		}
		if (cyclic && itemCount > 0) {
			if (fix > 0) {
				pos--;
				count++;
			} else if (fix < 0) {
				pos++;
				count--;
			}
			pos = (pos % itemCount + itemCount) % itemCount;
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fix > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fix < 0) {
			pos++;
			count--;
		}
		// setCurrentItem resets scrollOffset to 0, so it is saved here and the remainder rebuilt
		// from it afterwards.
		int offset = scrollOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollOffset = offset - count * itemHeight;
		if (scrollOffset > getHeight() && getHeight() > 0) {
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	private View itemView(int index) {
		int count = adapter.getCount();
		View view;
		// Only reached from fill after it checked the adapter has items, so the modulo never
		// divides by zero; a null view becomes a blank View so every row slot is filled.
		if (!cyclic && (index < 0 || index >= count)) {
			view = adapter.getEmptyItem(null, itemsLayout);
		} else {
			view = adapter.getItemView((index % count + count) % count, null, itemsLayout);
		}
		return view != null ? view : new View(getContext());
	}

	/** Fills the item layout with items first..first+count-1, measured to widthSpec. */
	private boolean fill(int first, int count, int widthSpec) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// Rebuilt only when the window or width spec moved; an unspecified height lets each row
		// take its natural height.
		if (first != firstItem || count != itemsLayout.getChildCount() || widthSpec != layoutSpec) {
			itemsLayout.removeAllViews();
			for (int i = first; i < first + count; i++) {
				itemsLayout.addView(itemView(i));
			}
			firstItem = first;
			layoutSpec = widthSpec;
			itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
			// Rows are spaced by the current item's height.
			itemHeight = itemsLayout.getChildAt(Math.max(0, Math.min(count - 1, currentItem - first)))
					.getMeasuredHeight();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		// Measures visibleItems rows around the current item at natural width; the wanted height
		// is rows times row height, e.g. 5 x 40 = 200 px.
		if (fill(currentItem - visibleItems / 2, visibleItems,
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))) {
			width = itemsLayout.getMeasuredWidth();
		}
		setMeasuredDimension(
				resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		// Row height is unknown until a row is measured, so one row is built first; with no items
		// nothing is drawn.
		if (itemHeight == 0) {
			fill(currentItem, 1, widthSpec);
			if (itemHeight == 0) {
				return;
			}
		}
		// Rows needed each side of center plus two spare for scrolling: height 200 with rows of 40
		// gives 200 / 40 / 2 + 2 = 4, so 9 rows from currentItem - 4.
		int half = getHeight() / itemHeight / 2 + 2;
		if (!fill(currentItem - half, half * 2 + 1, widthSpec)) {
			return;
		}
		// Shift that centers the current row: 4 rows above it, row height 40, view height 200 give
		// top 160 - 80 = 80, so that row lands at 80..120.
		int top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2;
		canvas.save();
		canvas.translate(0, -top + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		int center = getHeight() / 2;
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
		if (drawShadows) {
			int shadow = (int) (1.5 * itemHeight);
			topShadow.setBounds(0, 0, getWidth(), shadow);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP && !scrolling && itemHeight > 0) {
			int y = (int) event.getY() - getHeight() / 2;
			// Rounds the tap's distance from center to whole rows: with 40 px rows, 50 px below
			// gives 1 and 15 px above gives 0, which selects nothing.
			int items = (y + (y > 0 ? itemHeight : -itemHeight) / 2) / itemHeight;
			int count = adapter.getCount();
			int index = currentItem + items;
			if (items != 0 && count > 0 && (cyclic || index >= 0 && index < count)) {
				notifyItemSelected((index % count + count) % count);
			}
		}
		return scroller.onTouchEvent(event);
	}
}
