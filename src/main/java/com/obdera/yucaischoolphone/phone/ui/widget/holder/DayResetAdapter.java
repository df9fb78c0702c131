/*
 * Day adapter installed by resetDaysWithMax: a NumberAdapter whose items end with the day suffix
 * character, built through holder.super.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;

class DayResetAdapter extends DatePickerHolder.NumberAdapter {

	final DatePickerHolder outer;

	DayResetAdapter(DatePickerHolder holder, Context context, int minValue, int maxValue, int selected) {
		holder.super(context, minValue, maxValue, selected);
		outer = holder;
	}
	
	@Override
	public CharSequence getSuffix(){
		return  "日";
	}
}
