/*
 * Drives an expandable list in which each group is a student group and its children are that
 * group's students, shown with an avatar, name, class and a class-leader badge. A group row shows
 * "未分组" when groupNo is -1, plus an arrow icon that switches between the expanded and collapsed
 * drawables. getGroupView records each group's arrow ImageView in groupIconViews, and
 * updateGroupIcon changes an arrow through that map. Expanding a group forwards its position to
 * the GroupExpandListener when one is set.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentManagerInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 类描述：学生分组列表的父控件和子控件
 */
public class StudentManagerAdapter extends BaseExpandableListAdapter {

    private List<StudentManagerInfo.GroupListInfo> groups;
    private Context context;
    /**
     * Maps a group position to the arrow ImageView last bound for it; the entry is replaced on
     * every getGroupView call for that position.
     */
    private SparseArray<ImageView> groupIconViews;

    // 指针监听器
    private GroupExpandListener groupExpandListener;

    public StudentManagerAdapter(Context _context, List<StudentManagerInfo.GroupListInfo> _groups) {
        this.context = _context;
        this.groups = _groups;
        groupIconViews = new SparseArray<>();
    }

    // 指针的监听响应事件
    public void setOnGroupExpandListener(GroupExpandListener _listener) {
        this.groupExpandListener = _listener;
    }

    // 对指针的更换操作
    public void updateGroupIcon(int _groupPosition, boolean _isExpand) {

        // getGroupView must already have run for this position, since a missing entry makes get
        // return null and the call throws NullPointerException. Expanded shows list_btn_shouqi_n,
        // collapsed shows list_btn_zhankai_n.
        if (_isExpand) {
            groupIconViews.get(_groupPosition).setImageResource(R.drawable.list_btn_shouqi_n);
        } else {
            groupIconViews.get(_groupPosition).setImageResource(R.drawable.list_btn_zhankai_n);
        }
    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups.
        if (groups != null && groups.size() != 0) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // groups must be non-null and i in range; a null or empty student list gives zero
        // children.
        if (groups.get(i).getStudentList() != null && groups.get(i).getStudentList().size() != 0) {
            return groups.get(i).getStudentList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getStudentList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are the group positions, and child ids are the child positions within their
        // group.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class GroupViewHolder {
        TextView nameTv;
        ImageView iconIv;
    }

    // 父控件的获取
    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the row's XML layout params without
            // attaching the row, which the list does itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_manager_farther, parent, false);
            holder = new GroupViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_farther_name);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_farther_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 分组名称显示状态判断
        if (-1 == groups.get(groupPosition).getGroupNo()) {
            // groupNo -1 marks students in no group, so a fixed label replaces getGroupName.
            holder.nameTv.setText("未分组");
        } else {
            holder.nameTv.setText(groups.get(groupPosition).getGroupName());
        }

        // Registering first guarantees the map entry that updateGroupIcon reads on the next line;
        // b is the list's expanded flag for this group.
        groupIconViews.put(groupPosition, holder.iconIv);
        updateGroupIcon(groupPosition, b);

        return convertView;
    }

    /**
     * Fields are package-private so the generated binding class can assign them during
     * ButterKnife.bind.
     */
    static class ChildViewHolder {

        @BindView(R.id.iv_portrait_icon)
        CircleImageView portraitIconIv;

        @BindView(R.id.tv_name_show)
        TextView nameShowTv;

        @BindView(R.id.tv_class_leader)
        TextView classLeaderTv;

        @BindView(R.id.tv_class_class)
        TextView classClassTv;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

    // 子控件的加载
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_manager_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // 头像处理
        if (com.obdera.frame.util.StringUtils.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            // fit() scales the image to the view's size, and list_img_erro is shown while loading
            // and when the load fails.
            Picasso.with(context).load(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg()).fit().
                    placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).
                    into(viewHolder.portraitIconIv);
        } else {
            // Cancelling stops a pending load from this recycled view's previous student from
            // replacing the default image.
            Picasso.with(context).cancelRequest(viewHolder.portraitIconIv);
            viewHolder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }

        // 学生名字设置
        viewHolder.nameShowTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getFullname());

        // 班干部判断
        if (1 == groups.get(groupPosition).getStudentList().get(childPosition).getIsGrouper()) {
            // Visibility is set in both branches because a recycled row may still show the badge
            // from another student.
            viewHolder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.classLeaderTv.setVisibility(View.GONE);
        }

        // 班级设置
        viewHolder.classClassTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getClassName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true lets taps on student rows reach the list's child click handling.
        return true;
    }

    // 指针的作用的实现
    @Override
    public void onGroupExpanded(int groupPosition) {
        // The listener is optional; without one, expanding only changes the list itself.
        if (groupExpandListener != null) {
            groupExpandListener.onGroupExpand(groupPosition);

        }
    }

    /**
     * Collapsing is not forwarded; the listener hears only expansions.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
    }
}
