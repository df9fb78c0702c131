package com.obdera.yucaischoolphone.pay.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.obdera.yucaischoolphone.R;

public class MeOrderActivity_ViewBinding<T extends MeOrderActivity> implements Unbinder {
  protected T target;

  public MeOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.showItemRv = b_2.a(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = b_2.a(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
  }
}
