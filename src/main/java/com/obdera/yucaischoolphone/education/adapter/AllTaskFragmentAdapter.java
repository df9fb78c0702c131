/*
 * Shows a student's tasks, one per row of item_alltask_fragment_list: theme, a start-to-end time
 * range, a status tag and, once the task has ended, the points earned. convert hands every item to
 * bindTask, so a subclass can change the row by overriding bindTask alone.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AllTaskFragmentAdapter extends BaseQuickAdapter<StudentExtracurricularListDetailDetailInfo.TaskListInfo, BaseViewHolder> {

    public AllTaskFragmentAdapter() {
        // Created with a null data list; the items are supplied afterwards through
        // BaseQuickAdapter.
        super(R.layout.item_alltask_fragment_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo info) {
        //设置主题
        helper.setText(R.id.tv_activity_name, info.getTheme());
        //设置活动时间
        helper.setText(R.id.tv_activity_time, info.getStartTime().substring(0, info.getStartTime().length() - 3) + "至" + info.getEndTime().substring(0, info.getEndTime().length() - 3));
        // Only status 2, shown below as ended, displays a score. An empty score is shown as "+0
        // 分".
        if (2 == info.getTaskStatus()) {
            //设置加分
            helper.setVisible(R.id.tv_activity_score, true);
            if (StringUtils.isNotEmpty(info.getUserScore()))
                helper.setText(R.id.tv_activity_score, "+" + info.getUserScore() + "分");
            else
                helper.setText(R.id.tv_activity_score, "+0 分");
        } else {
            helper.setVisible(R.id.tv_activity_score, false);
        }
        //设置任务状态
        TextView view = helper.getView(R.id.tv_activity_status);
        // Statuses 0, 1 and 2 set both the text and the background; any other value leaves
        // whatever a recycled row showed before.
        if (info.getTaskStatus() == 0) {
            view.setText("未开始");
            view.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == info.getTaskStatus()) {
            view.setText("进行中");
            view.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == info.getTaskStatus()) {
            view.setText("已结束");
            view.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
    }
}
