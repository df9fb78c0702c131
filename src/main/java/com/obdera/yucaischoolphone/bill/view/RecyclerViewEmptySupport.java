/*
 * Switches between the list and a supplied empty view depending on whether the adapter has items.
 * setAdapter moves the observer from the old adapter to the new one and applies the check at once,
 * and later data-set changes apply it again.
 */
package com.obdera.yucaischoolphone.bill.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持空数据视图的RecyclerView
 */
public class RecyclerViewEmptySupport extends RecyclerView {
     
    private View emptyView;

    private Adapter observedAdapter;
  
    public RecyclerViewEmptySupport(Context context) {
        super(context);
    } 
     

    public RecyclerViewEmptySupport(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
    /**
     * 空数据的通知监听
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            // Nothing happens until both an adapter and an empty view are set, so setEmptyView
            // should be called before setAdapter. Only onChanged is overridden, so the state
            // refreshes on notifyDataSetChanged but not on item-range notifications.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };
  
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter from calling this observer after it has been
        // replaced.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
        }
        dataObserver.onChanged();
    }

}
