package com.obdera.yucaischoolphone.golessons.widget;

import android.content.Context;

import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;

/**
 * Divider after every item of a linear RecyclerView: the theme's list divider or a drawable.
 */
public class DividerItemDecoration extends ListDividerDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}

	public DividerItemDecoration(Context context, int orientation, int drawableId) {
		super(context, orientation, drawableId);
	}
}
