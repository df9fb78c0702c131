/*
 * Connects StuMarkInfoFragment's four @BindView fields to views found in the given root view, and
 * clears them again on unbind. The constructor fails if any of the four ids is missing or has the
 * wrong view type.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.shizhefei.view.viewpager.SViewPager;

public class StuMarkInfoFragment_ViewBinding<T extends StuMarkInfoFragment> implements Unbinder {
  protected T target;

  public StuMarkInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tabmain_viewPager, "field 'viewPager'", SViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.tabmain_indicator, "field 'indicator'", com.shizhefei.view.indicator.ScrollIndicatorView.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
    target.lv_list = null;
    target.ll_null = null;
  }
}
