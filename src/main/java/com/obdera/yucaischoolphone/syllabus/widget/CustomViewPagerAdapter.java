/*
 * Serves a fixed array of views over 1000 pages. instantiateItem detaches the view from any old
 * parent before adding it, because pages share views and a View can have only one parent.
 * destroyItem leaves views attached, and isViewFromObject matches by identity, since the view
 * itself is the page key.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用一组日历控件的翻页适配器：页数很大，第 position 页显示 views[position % views.length]
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {

    private final V[] views;

    public CustomViewPagerAdapter(V[] views) {
        this.views = views;
    }

    public V[] getAllItems() {
        return views;
    }

    @Override
    public int getCount() {
        return 1000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position % views.length];
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
