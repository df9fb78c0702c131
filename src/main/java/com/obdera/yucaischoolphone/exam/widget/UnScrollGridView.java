/*
 * Makes a GridView that swallows move gestures and measures to the full height of its content, so
 * it never scrolls on its own.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义不带滚动条的GridView
 */
public class UnScrollGridView extends GridView
{

	public UnScrollGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public UnScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UnScrollGridView(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true for ACTION_MOVE consumes moves without dispatching them, so the grid
		// never scrolls or drags. ACTION_DOWN and ACTION_UP still pass through.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The shift by 2 keeps the size clear of MeasureSpec's two mode bits. AT_MOST with that
		// size makes the grid report the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
