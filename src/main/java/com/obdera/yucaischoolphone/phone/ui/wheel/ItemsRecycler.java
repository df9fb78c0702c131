package com.obdera.yucaischoolphone.phone.ui.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views a wheel takes out of its layout so that its adapter can reuse them. Views
 * of real items and of empty places (outside a non-cyclic wheel's items) are kept apart.
 */
public class ItemsRecycler {

	private final WheelView wheel;
	private List<View> items;
	private List<View> emptyItems;

	public ItemsRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Removes the children of layout whose item index (counted from firstItem) is outside range
	 * and keeps them; returns the index of the first child left.
	 */
	public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
		int index = firstItem;
		for (int i = 0; i < layout.getChildCount(); index++) {
			if (range.contains(index)) {
				i++;
				continue;
			}
			recycleView(layout.getChildAt(i), index);
			layout.removeViewAt(i);
			if (i == 0) {
				firstItem++;
			}
		}
		return firstItem;
	}

	public View getItem() {
		return take(items);
	}

	public View getEmptyItem() {
		return take(emptyItems);
	}

	public void clearAll() {
		if (items != null) {
			items.clear();
		}
		if (emptyItems != null) {
			emptyItems.clear();
		}
	}

	private void recycleView(View view, int index) {
		WheelAdapter adapter = wheel.getViewAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if ((index < 0 || index >= count) && !wheel.isCyclic()) {
			emptyItems = keep(view, emptyItems);
		} else {
			items = keep(view, items);
		}
	}

	private static List<View> keep(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	private static View take(List<View> cache) {
		return cache != null && cache.size() > 0 ? cache.remove(0) : null;
	}
}
