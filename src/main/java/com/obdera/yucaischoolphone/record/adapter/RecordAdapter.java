/*
 * Feeds a list view from its own copy of the records on the platform's two-line row; the record
 * type, fixed at construction, picks which figure follows the date, while setData fills or extends
 * the copy and asks for a redraw.
 */
package com.obdera.yucaischoolphone.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a test record list: the title, then the date with the score (recordType "2", papers),
 * the number of questions (knowledge points "1") or the accuracy (homework "3", already a percent).
 */
public class RecordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Fixed for the adapter's life, so one adapter shows one kind of record.
     */
    private final String recordType;
    private final List<RecordBean> records = new ArrayList<RecordBean>();

    public RecordAdapter(Context context, String recordType) {
        this.context = context;
        this.recordType = recordType;
    }

    /** Replaces the rows, or appends them when loadMore is true. */
    public void setData(List<RecordBean> data, boolean loadMore) {
        if (!loadMore) {
            records.clear();
        }
        // A null list adds nothing; with loadMore false it leaves the list empty.
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecordBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RecordBean record = records.get(position);
        // Any type other than "2" or "1", null included, falls to the accuracy branch; for example
        // type "1" with a count of 12 shows "12 道题" after the date.
        String result = "2".equals(recordType) ? "得分 " + record.getUserScore()
                : "1".equals(recordType) ? record.getCount() + " 道题" : "正确率 " + record.getAccuracy();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.getTitleName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.getCreateTime() + "　" + result);
        return convertView;
    }
}
