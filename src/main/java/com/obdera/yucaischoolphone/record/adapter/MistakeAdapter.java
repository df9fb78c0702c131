/*
 * Feeds a list view from its own copy of the records: setData fills or extends that copy and asks
 * for a redraw, and getView binds one record onto the platform's two-line row, reusing a recycled
 * row when given one.
 */
package com.obdera.yucaischoolphone.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.record.entity.MistakeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wrong-question list: the courseware name and how many wrong questions it holds.
 */
public class MistakeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter; setData copies elements in, so later changes to the caller's list do
     * not show.
     */
    private final List<MistakeRecord> mistakes = new ArrayList<MistakeRecord>();

    public MistakeAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows, or appends them when loadMore is true. */
    public void setData(List<MistakeRecord> data, boolean loadMore) {
        if (!loadMore) {
            mistakes.clear();
        }
        // A null list adds nothing: with loadMore false the rows end up empty, with true they stay
        // as they were.
        if (data != null) {
            mistakes.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mistakes.size();
    }

    @Override
    public MistakeRecord getItem(int position) {
        return mistakes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MistakeRecord mistake = mistakes.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mistake.getSiteCwName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("错题 " + mistake.getErrorNum() + " 道");
        return convertView;
    }
}
