/*
 * Feeds groups of students to an expandable list for the award page. Each group row shows the
 * group name, an expand indicator and an EditText for the group's score; each child row shows a
 * student's portrait, name, class and leader badge. Any change in a group's score field goes out
 * through ScoreChangeListener along with the group position. The adapter never writes typed text
 * back into groups: what a rebound row shows comes from getScore, which also locks the field, or
 * else from getTempScore.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentManagerInfo;
import com.obdera.yucaischoolphone.education.callback.GroupExpandListener;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 教育中心 颁奖页
 */
public class AwardAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<StudentManagerInfo.GroupListInfo> groups;
    private GroupExpandListener expandListener;
    /**
     * Gets every change to a group's score field, including the ones caused by the programmatic
     * setText calls in getGroupView.
     */
    private ScoreChangeListener scoreChangeListener;

    /**
     * Maps a group position to the indicator from its latest binding; updateIndicator needs an
     * entry here, or get returns null.
     */
    private SparseArray<ImageView> indicatorViews;

    public AwardAdapter(Context context, List<StudentManagerInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
        indicatorViews = new SparseArray<>();
    }

    /**
     * 更新组指示器的外观(展开和收起)
     */
    public void updateIndicator(int groupPosition, boolean isExpanded) {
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
        return groups != null && groups.size() != 0 ? groups.size() : 0;
    }

    /**
     * 获取子节点的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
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
        return groups.get(groupPosition).getStudentList().get(childPosition);
    }

    /**
     * 得到组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 得到子节点的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view is inflated on every call and convertView is ignored. Each binding
        // therefore gets a new EditText with a single TextWatcher, and no recycled field can keep
        // reporting for an older position.
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_award_farther, parent, false);
        TextView farther_tv = (TextView) convertView.findViewById(R.id.tv_farther_name);
        TextView location_one = (TextView) convertView.findViewById(R.id.tv_location_one);
        TextView location_two = (TextView) convertView.findViewById(R.id.tv_location_two);
        EditText input_et = (EditText) convertView.findViewById(R.id.et_input_score);
        ImageView iv_farther_icon = (ImageView) convertView.findViewById(R.id.iv_farther_icon);
        //分组信息
        if (-1 == groups.get(groupPosition).getGroupNo()) {
            farther_tv.setText("未分组");
            location_one.setVisibility(View.GONE);
            input_et.setVisibility(View.GONE);
            location_two.setVisibility(View.GONE);
        } else {
            farther_tv.setText(groups.get(groupPosition).getGroupName());
        }

        /** 解决EditText的点击冲突 */
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                ViewGroup header = (ViewGroup) v;
                header.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return false;
            }
        });
        /** 解决EditText的点击冲突 */
        input_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                ViewGroup header = (ViewGroup) v.getParent();
                header.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                return false;
            }
        });
        // The watcher is attached before the setText calls below, so restoring a saved or
        // temporary score also fires onScoreChanged for this group.
        input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (scoreChangeListener != null) {
                    scoreChangeListener.onScoreChanged(s.toString().trim(), groupPosition);
                }
            }
        });
        //根据所给的Info里的内容来看是不是空
        if (StringUtils.isNotEmpty(groups.get(groupPosition).getScore())) {
            input_et.setText(groups.get(groupPosition).getScore());
            input_et.setEnabled(false);
        } else {
            input_et.setEnabled(true);
            if (StringUtils.isNotEmpty(groups.get(groupPosition).getTempScore())) {
                input_et.setText(groups.get(groupPosition).getTempScore());
            } else {
                input_et.setText("");
            }
        }
        //保存当前的Position和对应的indicatorIv
        indicatorViews.put(groupPosition, iv_farther_icon);
        //更新当前的指示器
        updateIndicator(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows do reuse views, unlike group rows, because they hold no input field.
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_add_group_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (StringUtils.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            Picasso.with(context).load(groups.get(groupPosition).getStudentList()
                    .get(childPosition).getStuImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro)
                    .into(holder.portraitIconIv);
        } else {
            // Cancelling the pending load on the recycled ImageView stops another student's
            // portrait from landing on this row later.
            Picasso.with(context).cancelRequest(holder.portraitIconIv);
            holder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }
        holder.nameShowTv.setText(groups.get(groupPosition).getStudentList()
                .get(childPosition).getFullname());
        if (1 == groups.get(groupPosition).getStudentList()
                .get(childPosition).getIsGrouper()) {
            holder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            holder.classLeaderTv.setVisibility(View.GONE);
        }
        // This layout is shared with the group-manager list, so the "more" icon is hidden here.
        holder.studentMoreIv.setVisibility(View.GONE);
        holder.classNameTv.setText(groups.get(groupPosition).getStudentList()
                .get(childPosition).getClassName());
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

    public void setOnGroupExpandListener(GroupExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setScoreChangeListener(ScoreChangeListener scoreChangeListener) {
        this.scoreChangeListener = scoreChangeListener;
    }

    /**
     * Gets the trimmed text of a group's score field and the group's position.
     */
    public interface ScoreChangeListener {
        void onScoreChanged(String content, int groupPosition);
    }

    /**
     * The fields are package-private so the generated ViewBinding class can assign them.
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
}
