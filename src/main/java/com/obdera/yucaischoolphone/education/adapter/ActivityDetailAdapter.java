/*
 * List adapter with one row per class of an activity, showing the class name; ActivityEditAdapter
 * reuses it unchanged.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.ActivityDetailInfo;

import java.util.List;

/**
 * 功能：活动详情的班级列表, one row per class with its name.
 */
public class ActivityDetailAdapter extends BaseAdapter {

    private List<ActivityDetailInfo.ClassListInfo> classList;

    public ActivityDetailAdapter(List<ActivityDetailInfo.ClassListInfo> classList) {
        this.classList = classList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem and getView
        // are not reached.
        return classList == null ? 0 : classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; false keeps the parent's layout params
            // without attaching the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_class, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_class_name)).setText(classList.get(position).getClassName());
        return convertView;
    }
}
