// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.BannerComponent): an
// IndicatorViewPager that turns to the next page every autoPlayTime milliseconds while playing.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

public class BannerComponent extends IndicatorViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long autoPlayTime = 3000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, autoPlayTime);
		}
	};

	public BannerComponent(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
		// indicatorClickable is ignored here, so tapping a tab always turns the page; the library
		// passes it on to decide that.
		super(indicator, viewPager);
	}

	public void setAutoPlayTime(long autoPlayTime) {
		this.autoPlayTime = autoPlayTime;
	}

	public void startAutoPlay() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, autoPlayTime);
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(next);
	}
}
