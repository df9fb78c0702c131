/*
 * Binds UnderwayFragment's annotated fields: the constructor finds the RecyclerView and
 * SwipeRefreshLayout by id in the inflated view and resolves the divider color. unbind then clears
 * the two view fields.
 */
package com.obdera.yucaischoolphone.education.view.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;

public class UnderwayFragment_ViewBinding<T extends UnderwayFragment> implements Unbinder {
  protected T target;

  public UnderwayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);

    Context context = source.getContext();
    // The color is a primitive int, so unbind leaves it as it is.
    target.dividerColor = Utils.getColor(context.getResources(),context.getTheme(),R.color.color_ffebebeb);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showItemRv = null;
    target.refreshItemSrl = null;

    this.target = null;
  }
}
