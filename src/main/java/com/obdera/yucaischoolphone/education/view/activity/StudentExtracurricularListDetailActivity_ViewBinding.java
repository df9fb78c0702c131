/*
 * Fills the activity's TabLayout, ViewPager and title TextView fields from the layout. tv_left_btn
 * is made to call the parameterless onClick through a DebouncingOnClickListener. unbind clears all
 * of this and can run only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentExtracurricularListDetailActivity_ViewBinding<T extends StudentExtracurricularListDetailActivity> implements Unbinder {
  protected T target;

  private View leftBtnView;

  public StudentExtracurricularListDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabTbl = Utils.findRequiredViewAsType(source, R.id.tbl_tab, "field 'tabTbl'", TabLayout.class);
    target.pagerVp = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'pagerVp'", ViewPager.class);
    target.midTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'midTitleTv'", TextView.class);
    // The back view has no field in the activity, so leftBtnView is kept only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick takes no View, so the tapped view is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabTbl = null;
    target.pagerVp = null;
    target.midTitleTv = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;

    this.target = null;
  }
}
