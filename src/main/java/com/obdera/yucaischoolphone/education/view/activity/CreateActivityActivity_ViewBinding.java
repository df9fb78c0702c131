/*
 * Finds the finish text view and the task list in a root view and assigns them to the activity. It
 * sends clicks on the finish view and the add icon to the activity's onClick and resolves the
 * divider color using the root view's theme. unbind clears the fields and listeners and can
 * succeed only once.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class CreateActivityActivity_ViewBinding<T extends CreateActivityActivity> implements Unbinder {
  protected T target;
  
  private View taskAddView;
  
  private View btnOverView;
  
  public CreateActivityActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.tv_btn_over, "field 'btnOverTv' and method 'onClick'");
    target.btnOverTv = Utils.castView(view, R.id.tv_btn_over, "field 'btnOverTv'", TextView.class);
    this.btnOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    // The add icon has no field on the activity, only a click binding, so taskAddView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.iv_task_add, "method 'onClick'");
    this.taskAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    // Utils.getColor resolves the color resource against the context's theme. The activity reads
    // dividerColor later, when it sets up the list divider.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.dividerColor = Utils.getColor(res, theme, R.color.color_ffebebeb);
  }
  
  /**
   * Throws IllegalStateException if called again, because the first call leaves target null.
   */
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    target.btnOverTv = null;
    target.showItemRv = null;
    this.btnOverView.setOnClickListener(null);
    this.btnOverView = null;
    this.taskAddView.setOnClickListener(null);
    this.taskAddView = null;
    this.target = null;
  }
}
