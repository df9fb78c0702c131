// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.FixedIndicatorView): tabs share
// the width equally; the selected tab is marked selected and the scroll bar is drawn under it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

	private IndicatorAdapter adapter;
	private OnItemSelectedListener selectedListener;
	private OnTransitionListener transitionListener;
	private ScrollBar scrollBar;
	private int current;

	public FixedIndicatorView(Context context) {
		this(context, null);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		this.adapter = adapter;
		adapter.setObserver(new Runnable() {
			@Override
			public void run() {
				buildTabs();
			}
		});
		buildTabs();
	}

	private void buildTabs() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View tab = adapter.getView(i, old, this);
			if (tab != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedListener != null) {
						selectedListener.onItemSelected(v, position, current);
					}
					setCurrentItem(position, true);
				}
			});
		}
		while (getChildCount() > count) {
			removeViewAt(count);
		}
		if (current >= count) {
			current = 0;
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == current);
			if (transitionListener != null) {
				// Each tab gets only 0 or 1 here; the library also passes fractions while a page
				// is being dragged.
				transitionListener.onTransition(getChildAt(i), i, i == current ? 1 : 0);
			}
		}
		invalidate();
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		this.selectedListener = listener;
	}

	@Override
	public void setCurrentItem(int item, boolean anim) {
		// The anim flag is ignored, so the bar jumps to the new tab, where the library slides it
		// across.
		current = item;
		updateTabs();
	}

	@Override
	public int getCurrentItem() {
		return current;
	}

	@Override
	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		this.transitionListener = listener;
		updateTabs();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (scrollBar == null || current >= getChildCount()) {
			return;
		}
		View tab = getChildAt(current);
		View bar = scrollBar.getSlideView();
		int width = scrollBar.getWidth(tab.getWidth());
		int height = scrollBar.getHeight(tab.getHeight());
		bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		bar.layout(0, 0, width, height);
		canvas.save();
		canvas.translate(tab.getLeft() + (tab.getWidth() - width) / 2f, getHeight() - height);
		bar.draw(canvas);
		canvas.restore();
	}
}
