/*
 * Supplies rows for a list of tasks. getView reuses a recycled row when it is given one; otherwise
 * it inflates the layout and attaches a ViewHolder as the row's tag. It then fills the row from
 * the task entry at that position. The highlight mode is fixed at construction and gives every row
 * the same background: gray for mode 1 and white otherwise. Task type and status codes become
 * fixed labels, and the status also picks a colored badge.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.education.bean.CalendarListInfo;

import java.util.List;

/**
 * 功    能：当前任务list
 */
public class CurrentTaskAdapter extends BaseAdapter {

    private List<?> items;//item数据集
    /**
     * Set once in the constructor; only the value 1 turns on the gray background.
     */
    private int highlightMode;

    public CurrentTaskAdapter(List<?> items, int highlightMode) {
        this.items = items;
        this.highlightMode = highlightMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing on size().
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no row is available for reuse; the tag carries the holder so that
        // later calls skip the view lookups.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_current_task_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Entries must be task entries; other types throw a ClassCastException.
        CalendarListInfo.DateListInfo.TaskListInfo data = (CalendarListInfo.DateListInfo.TaskListInfo) items.get(position);

        LogUtil.i("--->" + highlightMode);
        if (1 == highlightMode) {//做高亮
            holder.locationViewLl.setBackgroundColor(Color.parseColor("#FFEBEBEB"));
        } else {//不做高亮
            holder.locationViewLl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.taskNameTv.setText(data.getTheme());
        // Both times lose their last three characters, e.g. "08:30:00" and "09:10:00" give
        // "08:30-09:10"; each time must be non-null and at least three characters long.
        holder.taskDateTv.setText(data.getStartTime().substring(0, data.getStartTime().length() - 3) + "-" + data.getEndTime().substring(0, data.getEndTime().length() - 3));
        // Cycle 0 means a one-off task; any other value is labeled as repeating.
        if (0 == data.getCycle()) {
            holder.taskTypeTv.setText("单次任务");
        } else {
            holder.taskTypeTv.setText("重复任务");
        }

        // Status values other than 0, 1 and 2 leave the text and background as they were.
        if (0 == data.getTaskStatus()) {
            holder.taskStatusTv.setText("未开始");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == data.getTaskStatus()) {
            holder.taskStatusTv.setText("进行中");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == data.getTaskStatus()) {
            holder.taskStatusTv.setText("已结束");
            holder.taskStatusTv.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.ll_location_view)
        LinearLayout locationViewLl;
        @BindView(R.id.tv_task_name)
        TextView taskNameTv;
        @BindView(R.id.tv_task_date)
        TextView taskDateTv;
        @BindView(R.id.tv_task_type)
        TextView taskTypeTv;
        @BindView(R.id.tv_task_status)
        TextView taskStatusTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
