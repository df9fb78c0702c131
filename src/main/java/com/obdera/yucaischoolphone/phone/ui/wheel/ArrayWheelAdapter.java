/*
 * Only adds a public List constructor to TextWheelAdapter, whose own List constructor is
 * protected.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.content.Context;

import java.util.List;

/**
 * 列表滚轮适配器：每项显示元素的 toString()
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter<T> {

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context, items);
	}
}
