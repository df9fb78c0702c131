/*
 * Result list for fuzzy search: each row shows an ItemEntity's value taken from the parent's
 * itemList. Tapping the name text reports that entity and its position to the registered listener.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.bean.ItemEntity;
import com.obdera.yucaischoolphone.bill.fuzzysearch.adapter.BaseSearchAdapter;

import java.util.List;

public class FuzzySearchAdapter extends BaseSearchAdapter<FuzzySearchAdapter.SearchViewHolder> {

    private OnItemClickListener listener;

    public FuzzySearchAdapter() {
        super(null);
    }

    public FuzzySearchAdapter(List<ItemEntity> list) {
        super(null,list);
    }

    public interface OnItemClickListener {
        void onItemClick(ItemEntity entity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        holder.nameView.setText(this.itemList.get(position).getValue());
        // position is captured when the row binds, and the listener is called without a null
        // check, so setOnItemClickListener must run before any row is tapped.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(itemList.get(position),position);
            }
        });
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        SearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_item_name);
        }
    }
}
