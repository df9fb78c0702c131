/*
 * Pairs a child view, fixed when the item is built, with the grid set on it later, which stays
 * null until setGridView is called.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview;

import android.view.View;

/**
 * 网格中的一个子视图及其所属网格
 */
public class GridItem {
	private final View view;
	private HandyGridView gridView;

	public GridItem(View view) {
		this.view = view;
	}

	public void setGridView(HandyGridView gridView) {
		this.gridView = gridView;
	}

	public View getView() {
		return view;
	}
}
