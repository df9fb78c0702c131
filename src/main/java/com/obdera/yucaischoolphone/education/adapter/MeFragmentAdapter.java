/*
 * Serves a fixed set of pages to a ViewPager from two lists given at construction: fragments by
 * position, and titles at the same positions. The count follows the fragment list, so the title
 * list needs at least as many entries. Pages are never destroyed and no state is saved.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功    能：“我” Tab 界面viewpager + fragment 适配器
 */
public class MeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given, so any change to this list changes what the pager returns, and the pager must
     * be notified of that change.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public MeFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 不销毁已创建的 fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Parcelable saveState() {
        // 不保存状态
        return null;
    }
}
