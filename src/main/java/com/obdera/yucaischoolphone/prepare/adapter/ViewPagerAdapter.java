/*
 * Supplies a ViewPager from a fixed list of fragments: page i is fragments.get(i), and the page
 * count is the list size.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * get item
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position yet, so later changes to the list may not replace pages that were already
        // created.
        return fragments.get(position);
    }

    /**
     * get count
     */
    @Override
    public int getCount() {
        return fragments.size();
    }
}
