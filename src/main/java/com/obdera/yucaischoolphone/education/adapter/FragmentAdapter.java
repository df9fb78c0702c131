/*
 * Serves pages to a ViewPager. The page count and each page come from FragmentFactory, keyed by
 * position and by the category fixed at construction. Titles are read from the page fragment
 * itself, which must be a BasePagerFragment. Pages are not destroyed and no state is saved.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.base.view.fragment.BasePagerFragment;
import com.obdera.yucaischoolphone.education.util.FragmentFactory;

/**
 * 功    能：viewpager + fragment 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private String category;

    public FragmentAdapter(FragmentManager fm, String category) {
        super(fm);
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createFragment(position, category);
    }

    @Override
    public int getCount() {
        return FragmentFactory.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Asks the factory for the fragment again and casts it; a factory result of another type
        // throws a ClassCastException.
        return ((BasePagerFragment) FragmentFactory.createFragment(position, category)).getPageTitle();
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
