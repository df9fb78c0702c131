/*
 * Makes a ListView measure itself tall enough to show every row at once instead of a scrolling
 * window.
 */
package com.obdera.yucaischoolphone.prepare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不可滚动的ListView，展开显示全部条目
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 以最大高度AT_MOST测量，使列表完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The passed heightMeasureSpec is replaced, so a parent's height limit is ignored and the
		// list sizes to all rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
