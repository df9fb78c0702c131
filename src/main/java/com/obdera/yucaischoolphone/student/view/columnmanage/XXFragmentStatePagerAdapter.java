package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 课堂栏目页面的adapter, 页面列表由调用者维护, 改变后调用notifyDataSetChanged
 */
public class XXFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;

	public XXFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

	/** The list is refilled with new fragments on reload, so every page is rebuilt. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
