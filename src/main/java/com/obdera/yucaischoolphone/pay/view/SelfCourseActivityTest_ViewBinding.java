/*
 * Assigns SelfCourseActivityTest's four view fields by id and sends clicks on the select-all and
 * checkout views to the activity's onClick. Those two views are also kept in fields of their own,
 * so unbind can remove their listeners after setting the activity's fields to null. A missing
 * required view makes the constructor fail, and a second unbind throws because target is cleared
 * at the end of the first.
 */
package com.obdera.yucaischoolphone.pay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class SelfCourseActivityTest_ViewBinding<T extends SelfCourseActivityTest> implements Unbinder {
  protected T target;

  private View selectAllView;

  private View goCountView;

  public SelfCourseActivityTest_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'recyclerViewRv'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
    selectAllView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding the click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'selectNumTv'", TextView.class);
    // Same pattern as the select-all view: one lookup, one cast and one forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_go_count, "field 'goCountTv' and method 'onClick'");
    target.goCountTv = Utils.castView(view, R.id.tv_go_count, "field 'goCountTv'", TextView.class);
    goCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewRv = null;
    target.selectAllTv = null;
    target.selectNumTv = null;
    target.goCountTv = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    goCountView.setOnClickListener(null);
    goCountView = null;

    this.target = null;
  }
}
