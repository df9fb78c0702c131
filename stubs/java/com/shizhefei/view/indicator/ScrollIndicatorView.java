// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.ScrollIndicatorView): the tab
// row of FixedIndicatorView inside a horizontal scroller that keeps the selected tab in sight.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private final FixedIndicatorView tabs;

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabs = new FixedIndicatorView(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		tabs.setAdapter(adapter);
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		tabs.setOnItemSelectListener(listener);
	}

	@Override
	public void setCurrentItem(int item, boolean anim) {
		tabs.setCurrentItem(item, anim);
		if (item < tabs.getChildCount()) {
			View tab = tabs.getChildAt(item);
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public int getCurrentItem() {
		return tabs.getCurrentItem();
	}

	@Override
	public void setScrollBar(ScrollBar scrollBar) {
		tabs.setScrollBar(scrollBar);
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		tabs.setOnTransitionListener(listener);
	}
}
