/*
 * Serves the given fragments as view-pager pages in list order. The list is kept by reference, so
 * its size at each getCount call sets the page count.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TSHomeViewPagerAdapter extends FragmentPagerAdapter {

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	List<Fragment> fragments;

	public TSHomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

}
