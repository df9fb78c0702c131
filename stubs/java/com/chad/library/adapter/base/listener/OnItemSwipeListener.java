// Stands in for BaseRecyclerViewAdapterHelper 2.9.x (com.github.CymChad): hears a row being swiped away.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);
}
