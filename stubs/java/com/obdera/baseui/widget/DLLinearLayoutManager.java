// Stand-in for the maker's UI library (com.obdera.baseui.widget.DLLinearLayoutManager): a vertical
// LinearLayoutManager that survives the adapter's data changing during a layout pass (the RecyclerView
// "inconsistency detected" IndexOutOfBoundsException) instead of crashing.
package com.obdera.baseui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DLLinearLayoutManager extends LinearLayoutManager {

	public DLLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
