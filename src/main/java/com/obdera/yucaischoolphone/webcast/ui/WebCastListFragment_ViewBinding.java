/*
 * Binds the views of WebCastListFragment's layout to its fields and routes the clicks of four of
 * them to its onClick, then undoes all of it in unbind. The constructor looks each view up by id
 * in the source view. unbind clears the fields, detaches the click listeners and drops the target,
 * so it can run only once.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;

public class WebCastListFragment_ViewBinding<T extends WebCastListFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View todayView;

  private View leftBtnView;

  private View rightBtnView;

  private View courseGridView;

  public WebCastListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field if the id is absent from the layout
    // or the view has another type.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_banner, "field 'frameLayout'", FrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_tea_go_lesson, "field 'listView'", NoScrollListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the backToday field and the click route, so the view is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.tv_today, "field 'backToday' and method 'onClick'");
    target.backToday = Utils.castView(view, R.id.tv_today, "field 'backToday'", TextView.class);
    todayView = view;
    // All four click listeners call the same target.onClick, which tells the buttons apart by view
    // id. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left_btn, "field 'leftBtnIv' and method 'onClick'");
    target.leftBtnIv = Utils.castView(view, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_btn, "field 'rightBtnIv' and method 'onClick'");
    target.rightBtnIv = Utils.castView(view, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_course_grid, "field 'courseGrid' and method 'onClick'");
    target.courseGrid = Utils.castView(view, R.id.image_course_grid, "field 'courseGrid'", ImageView.class);
    courseGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dateTxtTv = Utils.findRequiredViewAsType(source, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frameLayout = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.backToday = null;
    target.leftBtnIv = null;
    target.rightBtnIv = null;
    target.courseGrid = null;
    target.dateTxtTv = null;
    target.emptyView = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the fragment.
    todayView.setOnClickListener(null);
    todayView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    courseGridView.setOnClickListener(null);
    courseGridView = null;

    this.target = null;
  }
}
