/*
 * Wheel adapter whose rows are the consecutive integers from minValue to maxValue.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮适配器：从 minValue 到 maxValue 的整数
 */
public class NumericWheelAdapter extends TextWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	/**
	 * Inclusive at both ends: 1 and 12 give twelve rows, and minValue above maxValue gives none.
	 */
	private static List<Integer> range(int minValue, int maxValue) {
		List<Integer> values = new ArrayList<Integer>();
		for (int i = minValue; i <= maxValue; i++) {
			values.add(i);
		}
		return values;
	}
}
