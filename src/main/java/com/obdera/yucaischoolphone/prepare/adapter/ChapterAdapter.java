/*
 * Shows chapter names as rows on a light gray background and marks one row as the current choice
 * with the title-bar color. When the constructor gets a non-empty chapter ID, that ID decides the
 * highlight. Otherwise the row index decides it, and setSelectedPosition changes that index and
 * redraws the list. Each inflated row stores its ChapterViewHolder as its view tag, so the views
 * are looked up only once.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces this initial list with the caller's list, so the adapter reads the
     * same list object the caller holds.
     */
    List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
    LayoutInflater inflater;
    /**
     * Used only when selectedChapterId is empty. Because it starts at 0, the first row is
     * highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    /**
     * When non-empty, this ID decides the highlight for every row and selectedPosition is not
     * consulted at all.
     */
    private String selectedChapterId;

    public ChapterAdapter(Context context, List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters, String id) {
        this.context = context;
        this.chapters = chapters;
        this.selectedChapterId = id;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChapterViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item_child, null);
            holder = new ChapterViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.class_name);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        // The background is set on every bind because a recycled row keeps whatever was last
        // applied to it.
        holder.itemLayout.setBackgroundColor(BaseApplication.instance.getResources().getColor(R.color.gray_light));
        GsonResouceType.CourseListEntity.ChapterListEntity chapter = chapters.get(position);
        holder.nameView.setText(chapter.getChapterName());

        // Each branch sets a text color on both outcomes, so a recycled row never carries over the
        // highlight of the chapter it showed before.
        if (StringUtils.isNotEmpty(selectedChapterId)) {
            if (selectedChapterId.equals(chapter.getChapterID())) {
                holder.nameView.setTextColor(BaseApplication.instance.getResources().getColor(R.color.title_bar_bg_color));
            } else {
                holder.nameView.setTextColor(BaseApplication.instance.getResources().getColor(R.color.black));
            }
        } else {

            if (selectedPosition == position) {
                holder.nameView.setTextColor(BaseApplication.instance.getResources().getColor(R.color.title_bar_bg_color));
            } else {
                holder.nameView.setTextColor(BaseApplication.instance.getResources().getColor(R.color.black));
            }
        }

        return convertView;
    }
    /**
     * notifyDataSetChanged makes the list rebind its visible rows, so the old highlight clears and
     * the new one appears.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class ChapterViewHolder {
        TextView nameView;
        RelativeLayout itemLayout;
    }


}
