/*
 * Makes a ListView measure tall enough to show all of its rows, instead of reporting a scrolling
 * window of its parent's size.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义不带滚动条的Listview
 */
public class LongListView extends ListView
{
	public LongListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LongListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LongListView(Context context)
	{
		super(context);
	}

	// 指定不带滚动条，高度按全部内容测量
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// MeasureSpec packs the mode into the top two bits, so the size is shifted right by 2 to
		// fit the remaining bits. AT_MOST with that huge size lets the list report its full
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
