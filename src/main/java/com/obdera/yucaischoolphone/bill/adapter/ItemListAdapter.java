/*
 * Alphabetical item list built on AzListAdapter: rows show each ItemEntity's value from the
 * parent's itemList, and tapping the name text passes that entity and its position to the
 * listener.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.bean.ItemEntity;
import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.AzListAdapter;

import java.util.List;

public class ItemListAdapter extends AzListAdapter<ItemListAdapter.ItemViewHolder> {
    private  OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The raw List goes straight to the parent; its elements are read back as ItemEntity when rows
     * bind.
     */
    public ItemListAdapter(List list) {
        super(list);
    }

    public interface OnItemClickListener {
        void onItemClick(ItemEntity entity, int position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.nameView.setText(this.itemList.get(position).getValue());
        // The position is fixed at bind time, and the listener has no null check, so it must be
        // set before the first tap.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemList.get(position), position);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_item_name);
        }
    }
}
