/*
 * Renders task rows for a BaseQuickAdapter list, each showing the task theme, a start-to-end time
 * range, a colored status badge and, for finished tasks, the earned score. convert hands every row
 * to bindTask, which is protected so a subclass can change the binding. Status codes are 0 for not
 * started, 1 for in progress and 2 for finished.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 类描述：进行中页面的任务列表适配器
 */
public class UnderwayFragmentAdapter extends BaseQuickAdapter<StudentExtracurricularListDetailDetailInfo.TaskListInfo,
        BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo item) {
        bindTask(helper, item);
    }

    public UnderwayFragmentAdapter() {
        // Passing null data makes BaseQuickAdapter start with an empty list; rows appear once data
        // is supplied later.
        super(R.layout.item_underway_fragment_list, null);
    }

    // 各种数据的赋值
    protected void bindTask(BaseViewHolder holder, StudentExtracurricularListDetailDetailInfo.TaskListInfo task) {
        holder.setText(R.id.tv_activity_name, task.getTheme());
        // Drops the last three characters of each time, so "08:30:00" becomes "08:30". A null time
        // throws NullPointerException, and one shorter than three characters throws
        // StringIndexOutOfBoundsException.
        holder.setText(R.id.tv_activity_time, task.getStartTime().substring(0,
                task.getStartTime().length() - 3) + "至" + task.getEndTime().substring(0, task.getEndTime().length() -
                3));

        // 显示分数，只有已结束的状态下才会显示改分值
        if (2 == task.getTaskStatus()) {
            holder.setVisible(R.id.tv_activity_score, true);
            // An empty score shows "+0 分", with a space the non-empty form "+85分" lacks.
            if (StringUtils.isNotEmpty(task.getUserScore())) {
                holder.setText(R.id.tv_activity_score, "+" + task.getUserScore() + "分");
            } else {
                holder.setText(R.id.tv_activity_score, "+" + 0 + " " + "分");
            }
        } else {
            holder.setVisible(R.id.tv_activity_score, false);
        }

        TextView tv_status = holder.getView(R.id.tv_activity_status);
        // Any status other than 0, 1 or 2 leaves the badge text and background as the recycled row
        // last had them.
        if (task.getTaskStatus() == 0) {
            tv_status.setText("未开始");
            tv_status.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == task.getTaskStatus()) {
            tv_status.setText("进行中");
            tv_status.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == task.getTaskStatus()) {
            tv_status.setText("已结束");
            tv_status.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
    }
}
