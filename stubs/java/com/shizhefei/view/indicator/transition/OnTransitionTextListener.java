// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.transition.OnTransitionTextListener):
// gives a tab's text the selected or unselected colour and size.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

	private int selectColor;
	private int unSelectColor;
	private float selectSize;
	private float unSelectSize;
	private boolean colorSet;

	public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
		this.colorSet = true;
		return this;
	}

	public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		return this;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		if (!(view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) view;
		// Colour and size switch at the half-way point here; the library blends them gradually by
		// selectPercent.
		boolean selected = selectPercent >= 0.5f;
		if (colorSet) {
			textView.setTextColor(selected ? selectColor : unSelectColor);
		}
		if (selectSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? selectSize : unSelectSize);
		}
	}
}
