package com.obdera.yucaischoolphone.ts.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.obdera.yucaischoolphone.R;
import com.shizhefei.view.viewpager.SViewPager;

/**
 * Writes the four views straight into the target's fields. Those fields in StuMarkInfoFragment
 * must stay non-private and keep these names, and each id must exist in the inflated layout.
 */
public class StuMarkInfoFragment_ViewBinding<T extends StuMarkInfoFragment> implements Unbinder {
  protected T target;

  public StuMarkInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = butterknife.a.b_2.a(source, R.id.tabmain_viewPager, "field 'viewPager'", SViewPager.class);
    target.indicator = butterknife.a.b_2.a(source, R.id.tabmain_indicator, "field 'indicator'", com.shizhefei.view.indicator.b_2.class);
    target.lv_list = butterknife.a.b_2.a(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    target.ll_null = butterknife.a.b_2.a(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
  }
}
