// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.Indicator): a row of tab views
// built by an adapter, one of them selected, with an optional scroll bar and a transition listener.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener listener);

	void setCurrentItem(int item, boolean anim);

	int getCurrentItem();

	void setScrollBar(ScrollBar scrollBar);

	void setOnTransitionListener(OnTransitionListener listener);

	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}

	abstract class IndicatorAdapter {
		private Runnable observer;

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void notifyDataSetChanged() {
			if (observer != null) {
				observer.run();
			}
		}

		void setObserver(Runnable observer) {
			this.observer = observer;
		}
	}
}
