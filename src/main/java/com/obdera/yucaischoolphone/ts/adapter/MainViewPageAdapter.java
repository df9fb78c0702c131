/*
 * Serves a list of fragments as view-pager pages, one per position, and reports no icons to the
 * page indicator.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class MainViewPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	List<Fragment> fragments;

	public MainViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getIconResId(int position) {
		// Returns 0 for every position, so no tab gets an icon resource.
		return 0;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
