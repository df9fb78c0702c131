/*
 * Row view for one group in a group task. It inflates its layout into itself and shows the group
 * name, the member count and a status text. setData picks the status from the activity status: 2
 * shows the marking state, and any other value shows the submission state. showGroup is shared
 * with TaskGroupTaskItemView, which brings its own status rule.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;

/**
 * 课堂小组任务中一个小组的条目：组名、人数和提交/评分状态
 */
public class GroupTaskItemView extends LinearLayout {
    protected final TextView nameView;
    protected final TextView numberView;
    protected final TextView statusView;

    public GroupTaskItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_group_task_view, this);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        numberView = (TextView) findViewById(R.id.tv_group_student_nuber);
        statusView = (TextView) findViewById(R.id.tv_group_status);
    }

    /**
     * @param status        活动状态，2为评分中
     * @param scoreEnabled  当前用户能否给该组评分
     */
    public void setData(GroupTaskBean bean, int status, boolean scoreEnabled, String actionId) {
        showGroup(bean);
        if (status == 2) {
            // With status 2, a marked group shows "已评分". An unmarked group shows "待评分" if this
            // user can score and blank text otherwise.
            statusView.setText(bean.isMarked() ? "已评分" : scoreEnabled ? "待评分" : "");
        } else {
            statusView.setText(bean.isSubmited() ? "已提交" : "未提交");
        }
    }

    protected void showGroup(GroupTaskBean bean) {
        nameView.setText(bean.getGroupName());
        String max = bean.getGroupMaxStudentNumber();
        // With 3 members and a maximum of 5 the text is "3/5人"; with no maximum it is "3人".
        numberView.setText(bean.getGroupStudentNumber() + (max == null ? "" : "/" + max) + "人");
    }
}
