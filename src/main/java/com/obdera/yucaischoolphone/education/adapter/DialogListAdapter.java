/*
 * Feeds the group list of the move-student dialog: each row shows a group's name, and getItem
 * hands back the GroupListInfo at that position.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.AddGroupTempInfo;

import java.util.List;

/**
 * 功能：移动学生弹窗中的小组列表, one row per group with its name; getItem gives the group.
 */
public class DialogListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, not copied; changes to it show after notifyDataSetChanged.
     */
    private List<AddGroupTempInfo.GroupListInfo> groups;

    public DialogListAdapter(Context context, List<AddGroupTempInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // Null counts as empty, which keeps getItem and getView from being called.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the constructor's context; the name is set on every call, so recycled rows show
            // the current group.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(groups.get(position).getGroupName());
        return convertView;
    }
}
