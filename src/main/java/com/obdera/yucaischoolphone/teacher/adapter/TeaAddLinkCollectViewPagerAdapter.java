/*
 * Feeds a FragmentPagerAdapter from a caller-supplied Fragment list kept by reference, giving one
 * page per entry in list order and returning the stored instance from getItem rather than creating
 * one.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TeaAddLinkCollectViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    public TeaAddLinkCollectViewPagerAdapter(FragmentManager fm, List<Fragment> fragments){
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
