/*
 * FragmentStatePagerAdapter that creates one BillDetailFragment per bill, each given the tap
 * listener that sourceProvider returns when the page is created. It records created fragments by
 * position so getFragment can return the live page, and drops them in destroyItem, so getFragment
 * returns null for a page not currently held. getItemPosition answers POSITION_NONE for every
 * page, so setBills makes the pager rebuild all pages from the new list.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.bill.bean.BillDetailBean;
import com.obdera.yucaischoolphone.bill.ui.BillDetailFragment;

import java.util.List;

public class BillDetailPageAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private List<BillDetailBean.Bill> bills = null;
    private DetailSourceProvider sourceProvider;

    public BillDetailPageAdapter(FragmentManager fm, List<BillDetailBean.Bill> bills, DetailSourceProvider sourceProvider) {
        super(fm);
        this.bills = bills;
        this.sourceProvider = sourceProvider;
    }

    public void setBills(List<BillDetailBean.Bill> bills) {
        this.bills = bills;
        notifyDataSetChanged();//刷新数据
    }

    @Override
    public Fragment getItem(int position) {
        // bills must be non-null here; the pager only asks for positions below getCount.
        BillDetailFragment detailFragment = BillDetailFragment.newInstance(this.bills.get(position), sourceProvider.getSource());
        if (fragments.get(position) != null) {
            fragments.remove(position);
        }
        fragments.put(position, detailFragment);
        return detailFragment;
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * 获取指定位置的Fragment
     */
    public Fragment getFragment(int y) {
        return fragments.get(y);
    }

    public interface DetailSourceProvider {
        BillDetailFragment.OnBillTapListener getSource();
    }
}
