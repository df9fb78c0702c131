/*
 * Feeds an expandable list with one group row per chapter and one child row per video in that
 * chapter's videoList. Rows are inflated once, keep a holder in the view tag, and are rebound on
 * reuse. The group icon switches between two drawables for the expanded and collapsed states.
 * setChapters swaps the backing list and asks the list to redraw.
 */
package com.obdera.yucaischoolphone.webcast.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.webcast.bean.WebCastChapterBean;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Must be non-null, as must each chapter's videoList, because counts and lookups call size and
     * get on them directly.
     */
    private List<WebCastChapterBean.Chapter> chapters;

    public ChapterAdapter(Context context, List<WebCastChapterBean.Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        // A recycled row already carries its GroupViewHolder in the tag, so the findViewById
        // lookups are skipped.
        if (convertView != null) {
            groupHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_expend_group, null);
            groupHolder = new GroupViewHolder();
            groupHolder.chapterName = (TextView) convertView.findViewById(R.id.chapterNameTextView);
            groupHolder.openIcon = (ImageView) convertView.findViewById(R.id.image_open);
            convertView.setTag(groupHolder);
        }
        // The icon is set on every bind because a recycled row may come from a group in the other
        // state.
        if (isExpanded) {
            groupHolder.openIcon.setBackgroundResource(R.drawable.list_btn_shouqi_n);
        } else {
            groupHolder.openIcon.setBackgroundResource(R.drawable.list_btn_zhankai_n);
        }
        groupHolder.chapterName.setText(chapters.get(groupPosition).chaptertname);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView != null) {
            childHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_expend_child, null);
            childHolder = new ChildViewHolder();
            childHolder.videoName = (TextView) convertView.findViewById(R.id.videoNameTextView);
            convertView.setTag(childHolder);
        }
        // The text comes from the video at childPosition within that group's own list.
        childHolder.videoName.setText(chapters.get(groupPosition).videoList.get(childPosition).videoname);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return chapters.get(groupPosition).videoList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).videoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids repeat across groups, so the first video of every
        // chapter has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stores the given list as is and notifies the list view so every visible row is rebound. A
     * null list makes getGroupCount throw.
     */
    public void setChapters(List<WebCastChapterBean.Chapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    /**
     * Caches the group row's views so a reused row skips its lookups.
     */
    class GroupViewHolder {
        TextView chapterName;
        ImageView openIcon;
    }

    /**
     * Caches the child row's text view for reuse.
     */
    class ChildViewHolder {
        TextView videoName;
    }
}
