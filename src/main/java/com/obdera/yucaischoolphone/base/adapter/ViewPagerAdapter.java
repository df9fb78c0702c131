/*
 * Serves a list of fragments to a ViewPager. The page count is the list size, and each position
 * returns the fragment at the same index. The list is kept by reference, so changes made by the
 * caller show through on the next call.
 */
package com.obdera.yucaischoolphone.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @Description: ViewPager 的 Fragment 适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments ;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
