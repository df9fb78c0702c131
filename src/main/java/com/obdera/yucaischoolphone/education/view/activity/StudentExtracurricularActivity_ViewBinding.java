/*
 * Connects StudentExtracurricularActivity to its layout. It finds and type-checks the group-leader
 * TextView, the RecyclerView, the SwipeRefreshLayout and the empty-page RelativeLayout into the
 * activity's fields. Clicks on the group-leader, my-items and statistics views go to onClick
 * through DebouncingOnClickListener. unbind reverses all of this and can run only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class StudentExtracurricularActivity_ViewBinding<T extends StudentExtracurricularActivity> implements Unbinder {
  protected T target;

  private View groupLeaderView;

  private View meItemsView;

  private View dataStatisticsView;

  public StudentExtracurricularActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_group_leader is both a field and a click target, so one lookup feeds castView and the
    // listener; castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_group_leader, "field 'groupLeaderTv' and method 'onClick'");
    target.groupLeaderTv = Utils.castView(view, R.id.tv_group_leader, "field 'groupLeaderTv'", TextView.class);
    groupLeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
    target.emptyPageRl = Utils.findRequiredViewAsType(source, R.id.rl_empty_page, "field 'emptyPageRl'", RelativeLayout.class);
    // tv_me_items and tv_data_statistics have no field in the activity; their views are kept here
    // only so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.tv_me_items, "method 'onClick'");
    meItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_data_statistics, "method 'onClick'");
    dataStatisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's view fields are null, so views must not be touched through them
    // once unbind has run.
    target.groupLeaderTv = null;
    target.showItemRv = null;
    target.refreshItemSrl = null;
    target.emptyPageRl = null;
    // Removing each listener drops the anonymous listener that captured target, so the views stop
    // referring to the activity.
    groupLeaderView.setOnClickListener(null);
    groupLeaderView = null;
    meItemsView.setOnClickListener(null);
    meItemsView = null;
    dataStatisticsView.setOnClickListener(null);
    dataStatisticsView = null;

    this.target = null;
  }
}
