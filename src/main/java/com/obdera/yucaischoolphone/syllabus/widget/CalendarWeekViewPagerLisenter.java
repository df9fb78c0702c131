/*
 * Turns ViewPager page selections into week steps on a reused set of CalendarWeekView instances.
 * The selected index is compared with the last one to choose a direction, and the view at index
 * modulo the array length slides by a week.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.support.v4.view.ViewPager;

/**
 * 主要用作左右滑动去计算view的位置的
 */
public class CalendarWeekViewPagerLisenter implements ViewPager.OnPageChangeListener {

    enum SildeDirection{RIGHT , LEFT , NO_SILDE}

    private  CalendarWeekView[] mShowViews ;
    private SildeDirection mDirection = SildeDirection.NO_SILDE ;
    /**
     * Index compared against on the first selection, and restored by setCurrIndex; moving from 498
     * to 499 counts as a right slide.
     */
    private int mCurrIndex = 498 ;
    public  CalendarWeekViewPagerLisenter(CustomViewPagerAdapter<CalendarWeekView> adapter){
        mShowViews = adapter.getAllItems() ;
    }
    public void setCurrIndex(){
        this.mCurrIndex=498;
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
        measureDirection(index);
        updateCalendarView(index) ;
	}


    /**
     * 日历左右滑动时，切换到相邻的一周
     */
    private void updateCalendarView(int index) {
        if(mDirection == SildeDirection.RIGHT){
            // Views are reused by index modulo their count; with three views, page 499 maps to
            // view 1.
            mShowViews[index%mShowViews.length].rightSilde();
        }else if(mDirection == SildeDirection.LEFT){
            mShowViews[index%mShowViews.length].leftSilde();

        }

        // Reset so that selecting the same index again, which leaves the direction unchanged in
        // measureDirection, does not slide.
        mDirection = SildeDirection.NO_SILDE ;
    }
    /**
     * 根据页面列表的下标判断出滑动的方向
     */
    private void measureDirection(int index) {
            if (index > mCurrIndex ) {
                mDirection = SildeDirection.RIGHT;
            }

            else if (index < mCurrIndex) {
                mDirection = SildeDirection.LEFT;
            }
            mCurrIndex = index;
    }
}
