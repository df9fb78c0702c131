/*
 * Tracks the last selected page and, on each selection, tells the reused month view at index %
 * length to slide right when the index rose or left when it fell; an unchanged index does nothing.
 * Example: with five views, moving from 498 to 499 calls rightSilde on view 4.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.support.v4.view.ViewPager;

/**
 * 月历左右滑动时，让滑到的月历切换到相邻的一个月
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

    private final CalendarView[] mShowViews;
    /** 与 MonthActivity 设置的起始页一致 */
    private int mCurrIndex = 498;

    public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
        mShowViews = adapter.getAllItems();
    }

    @Override
    public void onPageSelected(int index) {
        if (index > mCurrIndex) {
            mShowViews[index % mShowViews.length].rightSilde();
        } else if (index < mCurrIndex) {
            mShowViews[index % mShowViews.length].leftSilde();
        }
        mCurrIndex = index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
