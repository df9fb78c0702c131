/*
 * Butter Knife style view binding for FeedbackHistoryFragment. The constructor looks up each bound
 * id in the source view and assigns the found view to the matching fragment field, with the
 * required lookups failing if a view is missing. unbind sets all nine fields to null and drops the
 * target, so it can run only once.
 */
package com.obdera.yucaischoolphone.feedback.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FeedbackHistoryFragment_ViewBinding<T extends com.obdera.yucaischoolphone.feedback.fragment.FeedbackHistoryFragment> implements Unbinder {
  protected T target;

  public FeedbackHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view is not of the
    // given class.
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", PullToRefreshListView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    target.ll_pop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'll_pop'", LinearLayout.class);
    target.ll_cklb = Utils.findRequiredViewAsType(source, R.id.ll_cklb, "field 'll_cklb'", LinearLayout.class);
    target.ll_cklx = Utils.findRequiredViewAsType(source, R.id.ll_cklx, "field 'll_cklx'", LinearLayout.class);
    target.tv_cklb = Utils.findRequiredViewAsType(source, R.id.tv_cklb, "field 'tv_cklb'", TextView.class);
    target.tv_cklx = Utils.findRequiredViewAsType(source, R.id.tv_cklx, "field 'tv_cklx'", TextView.class);
    target.tvDescListView = Utils.findRequiredViewAsType(source, R.id.tv_desc_list, "field 'tvDescListView'", TextView.class);
    // The line field is a plain View, so the untyped lookup is used here.
    target.line = Utils.findRequiredView(source, R.id.cut_line, "field 'line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.lv_list = null;
    target.ll_null = null;
    target.ll_pop = null;
    target.ll_cklb = null;
    target.ll_cklx = null;
    target.tv_cklb = null;
    target.tv_cklx = null;
    target.tvDescListView = null;
    target.line = null;

    this.target = null;
  }
}
