/*
 * Group row for a task. It reuses the parent's name and count and shows the score in place of the
 * marking state.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;

import com.obdera.yucaischoolphone.golessons.entity.GroupTaskBean;

/**
 * 任务中的小组任务条目：组名、人数和得分
 */
public class TaskGroupTaskItemView extends GroupTaskItemView {

    public TaskGroupTaskItemView(Context context) {
        super(context);
    }

    public void setData(GroupTaskBean bean, int status, int markScore) {
        showGroup(bean);
        if (bean.isSubmited()) {
            // A submitted group with markScore 8 shows "8分"; a score of 0 or less shows "已提交".
            statusView.setText(markScore > 0 ? markScore + "分" : "已提交");
        } else {
            statusView.setText("未提交");
        }
    }
}
