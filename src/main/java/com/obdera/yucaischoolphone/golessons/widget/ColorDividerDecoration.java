package com.obdera.yucaischoolphone.golessons.widget;

import android.content.Context;

import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;

/**
 * One-pixel light grey line after every item of a linear RecyclerView.
 */
public class ColorDividerDecoration extends ListDividerDecoration {

	public ColorDividerDecoration(Context context, int orientation) {
		super(context, orientation, 1, 0xFFE5E5E5);
	}
}
