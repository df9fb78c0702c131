/*
 * Keeps the ordered list of grid items for a HandyGridView, wrapping each child View in a GridItem
 * linked to that grid. viewItems caches one wrapper per View, while items holds display order.
 * Removal touches only the order list, and clear empties both.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ItemManager {
	private HandyGridView gridView;
	private LinkedHashMap<View, GridItem> viewItems = new LinkedHashMap<View, GridItem>();
	private LinkedList<GridItem> items = new LinkedList<GridItem>();

	public ItemManager(HandyGridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * A View added again reuses its cached GridItem. location must be from 0 to size() inclusive,
	 * or LinkedList throws.
	 */
	public void addView(int location, View child) {
		GridItem item = viewItems.get(child);
		if (item == null) {
			item = new GridItem(child);
			item.setGridView(gridView);
			viewItems.put(child, item);
		}
		items.add(location, item);
	}

	/**
	 * Removes only from the order list, so the wrapper stays cached in viewItems for a later
	 * addView.
	 */
	public boolean removeView(GridItem child) {
		return items.remove(child);
	}

	public void removeViewAt(int location) {
		items.remove(location);
	}

	public GridItem getItem(int location) {
		return items.get(location);
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		viewItems.clear();
		items.clear();
	}
}
