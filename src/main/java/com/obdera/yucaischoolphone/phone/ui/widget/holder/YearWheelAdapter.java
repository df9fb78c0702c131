/*
 * Year adapter installed once by initWheels: a NumberAdapter whose items end with the year suffix
 * character, bound to its holder through holder.super.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;

class YearWheelAdapter extends DatePickerHolder.NumberAdapter {

	final DatePickerHolder outer;

	YearWheelAdapter(DatePickerHolder holder, Context context, int minValue, int maxValue, int selected) {
		holder.super(context, minValue, maxValue, selected);
		outer = holder;
	}
	
	@Override
	public CharSequence getSuffix(){
		return  "年";
	}
}
