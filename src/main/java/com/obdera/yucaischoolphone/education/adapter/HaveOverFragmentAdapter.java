/*
 * Binds task rows for a list of ended tasks: convert casts each item to a task entry, and bindTask
 * fills in the theme, the start-to-end time, the score and a status badge. The adapter starts with
 * no data list, so nothing shows until data is supplied through the base adapter.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 功    能：已结束 list 适配器
 */
public class HaveOverFragmentAdapter extends BaseQuickAdapter {

    public HaveOverFragmentAdapter() {
        super(R.layout.item_haveover_fragment_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTask(helper, (StudentExtracurricularListDetailDetailInfo.TaskListInfo) item);
    }

    /**
     * 绑定 类容
     */
    protected void bindTask(BaseViewHolder helper, StudentExtracurricularListDetailDetailInfo.TaskListInfo item) {
        helper.setText(R.id.tv_activity_name, item.getTheme());
        // Both times lose their last three characters and are joined by "至", e.g. "08:30:00" and
        // "10:00:00" give "08:30至10:00"; each time must be non-null and at least three characters
        // long.
        helper.setText(R.id.tv_activity_time, item.getStartTime().substring(0, item.getStartTime().length() - 3) + "至" + item.getEndTime().substring(0, item.getEndTime().length() - 3));
        // The score is made visible only for ended tasks (status 2) and is hidden for every other
        // status.
        if (2 == item.getTaskStatus()) {
            helper.setVisible(R.id.tv_activity_score, true);
            if (StringUtils.isNotEmpty(item.getUserScore())) {
                // A non-empty score such as "5" reads "+5分"; the empty branch puts a space before
                // 分.
                helper.setText(R.id.tv_activity_score, "+" + item.getUserScore() + "分");
            } else {
                helper.setText(R.id.tv_activity_score, "+0 分");
            }
        } else {
            helper.setVisible(R.id.tv_activity_score, false);
        }

        TextView tv_activity_status = helper.getView(R.id.tv_activity_status);
        // Statuses 0, 1 and 2 get green, red and gray badges; any other value leaves the badge
        // unchanged.
        if (0 == item.getTaskStatus()) {//0 未开始
            tv_activity_status.setText("未开始");
            tv_activity_status.setBackgroundResource(R.drawable.task_statu_bg_green);
        } else if (1 == item.getTaskStatus()) {//1 进行中
            tv_activity_status.setText("进行中");
            tv_activity_status.setBackgroundResource(R.drawable.task_statu_bg_red);
        } else if (2 == item.getTaskStatus()) {//2 已结束
            tv_activity_status.setText("已结束");
            tv_activity_status.setBackgroundResource(R.drawable.task_statu_bg_gray);
        }
    }
}
