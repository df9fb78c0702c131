/*
 * ViewHolder that caches findViewById results per id in a SparseArray, so repeated getViewById
 * calls for one id search the row only once; instances come from the create factory.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    private Context context;
    private SparseArray<View> views;

    private BaseViewHolder2(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<>(8);
    }

    public static BaseViewHolder2 create(Context context, View itemView) {
        return new BaseViewHolder2(context, itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller.
     */
    public <T extends View> T getViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
