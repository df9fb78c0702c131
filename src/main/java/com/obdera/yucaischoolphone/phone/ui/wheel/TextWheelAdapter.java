/*
 * Turns a list of values into one-line TextViews for a wheel: getItemText gives each row's text,
 * configureTextView applies the shared color, size in sp, gravity and padding, and both view
 * methods reuse a cached TextView when given one. Setters affect only views built afterwards.
 */
package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文字滚轮适配器：每一项是一行文字（取自 getItemText），颜色、字号、对齐可设；selectedIndex 供子类标出选中项
 */
public class TextWheelAdapter<T> implements WheelAdapter {

	protected Context context;
	protected int selectedIndex;
	/**
	 * Kept as passed, not copied; the array constructor wraps the array with Arrays.asList, so
	 * writes into that array show up in rows built afterwards.
	 */
	private final List<T> items;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	private int textColor = 0xFF585858;
	private int textSize = 18;
	private int textGravity = Gravity.CENTER;

	public TextWheelAdapter(Context context, T[] items) {
		this(context, Arrays.asList(items));
	}

	protected TextWheelAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextGravity(int textGravity) {
		this.textGravity = textGravity;
	}

	public CharSequence getItemText(int index) {
		T item = items.get(index);
		// A null element shows as an empty row instead of failing.
		return item == null ? "" : item.toString();
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(textGravity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// Vertical padding of 8 dp in pixels, e.g. 16 px each side at density 2; it adds to the
		// row height the wheel measures.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes give null; WheelView puts a blank view in their place.
		if (index < 0 || index >= getCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText("");
		configureTextView(view);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
