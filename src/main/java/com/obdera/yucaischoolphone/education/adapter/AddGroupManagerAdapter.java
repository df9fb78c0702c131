/*
 * Feeds a list of groups, each holding a student list, to an expandable list. Group rows show the
 * group name, delete, rename and add icons, and an expand indicator. Child rows show a student's
 * portrait, name, class and leader badge, and a "more" icon that opens a popup. Every user action
 * goes out through one of four listener interfaces that the host sets, and group expansion goes
 * out through GroupExpandListener. indicatorViews ties each group position to its indicator
 * ImageView, so getGroupView must have bound a position before updateIndicator is called for it.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.AddGroupTempInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.GroupPopupWindow;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 分组管理的可展开列表适配器
 */
public class AddGroupManagerAdapter extends BaseExpandableListAdapter {
    /**
     * Needed for Picasso loads and for building the popup window.
     */
    private Context context;
    private List<AddGroupTempInfo.GroupListInfo> groups;
    private GroupExpandListener expandListener;
    /**
     * Maps a group position to the indicator ImageView from the latest binding of that position;
     * getGroupView overwrites the entry on every bind.
     */
    private SparseArray<ImageView> indicatorViews;
    private GroupDeleteListener groupDeleteListener;
    private GroupNameEditListener groupNameEditListener;
    private GroupAddListener groupAddListener;
    private StudentMoreListener studentMoreListener;

    public AddGroupManagerAdapter(Context context, List<AddGroupTempInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
        indicatorViews = new SparseArray<>();
    }

    public void setOnGroupExpandListener(GroupExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * 更新组指示器的外观(展开和收起)
     */
    public void updateIndicator(int groupPosition, boolean isExpanded) {
        // Callers must pass a position whose group view has been bound, because otherwise get
        // returns null here.
        if (isExpanded) {
            indicatorViews.get(groupPosition).setImageResource(R.drawable.list_btn_shouqi_n);
        } else {
            indicatorViews.get(groupPosition).setImageResource(R.drawable.list_btn_zhankai_n);
        }

    }

    /**
     * 获取当前组的数量
     */
    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups.
        return groups != null && groups.size() != 0 ? groups.size() : 0;
    }

    /**
     * 获取子节点的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose student list is null counts as having zero children.
        return groups.get(groupPosition).getStudentList() != null && groups.get(groupPosition).getStudentList().size() != 0 ? groups.get(groupPosition).getStudentList()
                .size() : 0;
    }

    /**
     * 返回组实体
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * 返回子项的实体
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes a non-null student list; that holds whenever the child count for this group is
        // above zero.
        return groups.get(groupPosition).getStudentList().get(childPosition);
    }

    /**
     * 得到组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they follow a row's place in the list and not the group it
        // shows.
        return groupPosition;
    }

    /**
     * 得到子节点的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the index inside its group, so children at the same index in
        // different groups share an id.
        return childPosition;
    }

    /**
     * @return 表示每个子项的id是不同
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // A view is inflated only when none is offered for reuse; its subviews are then found once
        // and cached in a GroupViewHolder kept as the view's tag.
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_student_add_group_farther, parent, false);
            holder = new GroupViewHolder();
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name_show);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_group_name_edit);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_group_add);
            holder.indicatorIv = (ImageView) convertView.findViewById(R.id.iv_group_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        AddGroupTempInfo.GroupListInfo groupInfo = groups.get(groupPosition);
        holder.nameTv.setText(groupInfo.getGroupName());
        //设置点击事件
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupDeleteListener != null) {
                    groupDeleteListener.onGroupDelete(groupPosition);
                }
            }
        });
        //编辑名字
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupNameEditListener != null) {
                    // The name is read from groups when the click happens, so an earlier rename in
                    // the list shows up here.
                    groupNameEditListener.onGroupNameEdit(groups.get(groupPosition).getGroupName(), groupPosition);
                }
            }
        });
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupAddListener != null) {
                    groupAddListener.onGroupAdd(groupPosition);
                }
            }
        });

        // The indicator must be registered before updateIndicator runs, because updateIndicator
        // looks it up in the map.
        indicatorViews.put(groupPosition, holder.indicatorIv);
        updateIndicator(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            // The ChildViewHolder constructor binds its fields through ButterKnife against the
            // inflated row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_add_group_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // A non-empty image URL is loaded to fit the view, with the error image as placeholder. An
        // empty one first cancels any pending load on this recycled ImageView, so a slow load for
        // another student cannot land here later, and then shows the error image.
        if (StringUtils.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            Picasso.with(context).load(groups.get(groupPosition).getStudentList()
                    .get(childPosition).getStuImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro)
                    .into(holder.portraitIconIv);
        } else {
            Picasso.with(context).cancelRequest(holder.portraitIconIv);
            holder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }
        holder.nameShowTv.setText(groups.get(groupPosition).getStudentList()
                .get(childPosition).getFullname());
        // Only an isGrouper value of 1 shows the leader badge; any other value hides it, so a
        // recycled row never keeps a stale badge.
        if (1 == groups.get(groupPosition).getStudentList()
                .get(childPosition).getIsGrouper()) {
            holder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            holder.classLeaderTv.setVisibility(View.GONE);
        }
        holder.classNameTv.setText(groups.get(groupPosition).getStudentList()
                .get(childPosition).getClassName());
        // The anonymous click listener needs a final copy of the holder.
        final ChildViewHolder finalHolder = holder;
        holder.studentMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click, and only while a studentMoreListener is set.
                if (studentMoreListener != null) {
                    final GroupPopupWindow popupWindow = new GroupPopupWindow(context);
                    popupWindow.setListener(new GroupPopupWindow.PopupActionListener() {
                        @Override
                        public void onMove() {
                            // The popup's move action is reported as onStudentEdit.
                            studentMoreListener.onStudentEdit(groupPosition, childPosition);
                        }

                        @Override
                        public void onSetLeader() {
                            // 移除
                            studentMoreListener.onStudentRemove(groupPosition, childPosition);
                        }
                    });
                    if (!popupWindow.isShowing()) {
                        int[] location = ResourceHelper.calculatePopupLocation(finalHolder.studentMoreIv, popupWindow.getContentView());
                        // The popup's left edge sits the icon's width minus 20 px to the left of
                        // the computed x, and its top is raised by the icon's height less an
                        // eighth of the popup's height. For example, with an icon 60 wide and 60
                        // high, location (900, 400) and a popup 240 high, it shows at (860, 370).
                        popupWindow.showAtLocation(finalHolder.studentMoreIv, Gravity.TOP | Gravity.START, location[0] - (finalHolder.studentMoreIv.getWidth() - 20), location[1] - finalHolder.studentMoreIv.getHeight() + popupWindow.getHeight() / 8);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 设置子项是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Expansion is passed on to the host; collapse does nothing.
        if (expandListener != null) {
            expandListener.onGroupExpand(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    public void setGroupDeleteListener(GroupDeleteListener groupDeleteListener) {
        this.groupDeleteListener = groupDeleteListener;
    }

    public void setGroupNameEditListener(GroupNameEditListener groupNameEditListener) {
        this.groupNameEditListener = groupNameEditListener;
    }

    public void setGroupAddListener(GroupAddListener groupAddListener) {
        this.groupAddListener = groupAddListener;
    }

    public void setStudentMoreListener(StudentMoreListener listener) {
        this.studentMoreListener = listener;
    }

    /**
     * The group row fills this holder by hand with findViewById, while the child row's holder is
     * filled by a ButterKnife binding class.
     */
    private static class GroupViewHolder {
        ImageView deleteIcon;
        TextView nameTv;
        ImageView editIcon;
        ImageView addIcon;
        ImageView indicatorIv;
    }

    /**
     * The fields are package-private so the generated ViewBinding class in the same package can
     * assign them.
     */
    static class ChildViewHolder {
        @BindView(R.id.iv_portrait_icon)
        CircleImageView portraitIconIv;
        @BindView(R.id.tv_student_name)
        TextView nameShowTv;
        @BindView(R.id.tv_student_class)
        TextView classNameTv;
        @BindView(R.id.tv_student_leader)
        TextView classLeaderTv;
        @BindView(R.id.iv_student_more)
        ImageView studentMoreIv;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gets the position of the group whose delete icon was tapped.
     */
    public interface GroupDeleteListener {
        void onGroupDelete(int groupPosition);
    }

    /**
     * Gets the group's current name and its position when the edit icon is tapped.
     */
    public interface GroupNameEditListener {
        void onGroupNameEdit(String name, int groupPosition);
    }

    /**
     * Gets the position of the group whose add icon was tapped.
     */
    public interface GroupAddListener {
        void onGroupAdd(int groupPosition);
    }

    /**
     * Gets the group and child positions of the student row whose popup action was chosen.
     */
    public interface StudentMoreListener {
        void onStudentEdit(int groupPosition, int childPosition);

        void onStudentRemove(int groupPosition, int childPosition);
    }
}
