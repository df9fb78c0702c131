/*
 * ViewPager that can freeze its scroll position, and that records the raw screen coordinates of
 * each touch down and move before normal dispatch.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动的ViewPager，并记录触摸按下和移动时的坐标
 */
public class CustomViewPager extends ViewPager {

	private float mYDown ;
	private float mXDown ;
	private boolean isCanScroll = true;
	private float mXMove;
	private float mYMove;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public  CustomViewPager(Context context) {
		super(context);
	}

	/**
	 * 是否可以拖动，为true时能滑动，否则不行
	 * @param scanScroll
	 * 是否可以滑动
	 */
	public void setScanScroll(boolean scanScroll) {
		isCanScroll = scanScroll;
	}
	@Override
	public void scrollTo(int x, int y) {
		// While disabled, position changes are dropped and the pages stay where they are;
		// scrolling is enabled by default.
		if (isCanScroll) {
			super.scrollTo(x, y);
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Masking strips the pointer index, so secondary-finger downs and ups match their cases.
		// MOVE falls through to the UP cases, which do nothing, and every event still reaches
		// super.
		switch (ev.getAction()&MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            //当两个手指按下的时候
            case MotionEvent.ACTION_POINTER_DOWN:
	        	mXDown = ev.getRawX() ;
	    		mYDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
            	mXMove=ev.getRawX();
        		mYMove=ev.getRawY();
        		
            case MotionEvent.ACTION_UP:
            	
            	
            case MotionEvent.ACTION_POINTER_UP:
            	
	            //当有两个手指按在屏幕上时，松开了一个
	            break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
