/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves filling each row
 * to a subclass's bindItem. onBindViewHolder attaches click and long-click handlers to every row.
 * Those handlers find the row's current position through the RecyclerView captured in
 * onAttachedToRecyclerView, so the listeners set through the two setters receive positions at
 * click time. A null item list reads as an empty adapter.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    private Context context;
    private List<T> items;
    private int layoutId;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private boolean selected;

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(layoutId, parent, false);
        return BaseViewHolder2.create(context, rootView);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, int position) {
        // The background resource is applied only if a click listener is already registered when
        // the row binds, so rows bound before setOnItemClickListener keep their old background.
        if (this.itemClickListener != null) {
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is resolved at click time rather than captured at bind, so rows shifted
                // by inserts report their current index; nothing fires while the adapter is
                // detached.
                if (itemClickListener != null && v != null && recyclerView != null) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    itemClickListener.onItemClick(recyclerView, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null && v != null && recyclerView != null) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    itemLongClickListener.onItemLongClick(recyclerView, v, position);
                    // The event is consumed whenever a listener ran, whatever boolean the listener
                    // returned; returning false lets the view handle it normally.
                    return true;
                }
                return false;
            }
        });
        // Reads from the list set last; replace it only through setItems so the count and the
        // refresh stay in step.
        bindItem(holder, items.get(position), position, selected);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the reference stops click dispatch after detach.
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public abstract void bindItem(BaseViewHolder2 holder, T item, int position, boolean selected);

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }
}
