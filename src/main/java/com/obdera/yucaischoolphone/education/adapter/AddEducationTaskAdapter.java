/*
 * Shows each TaskInfos as one row of item_add_task_list: its theme, a single-or-repeat label with
 * the repeat range, and its period start and end times. convert hands every item to bindTask, so a
 * subclass can change the row by overriding bindTask alone. The delete icon is registered as a
 * child click, so taps on it reach the host through BaseQuickAdapter's child-click callback and
 * not through this class.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.TaskInfos;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddEducationTaskAdapter extends BaseQuickAdapter<TaskInfos, BaseViewHolder> {
    public AddEducationTaskAdapter(List<TaskInfos> data) {
        super(R.layout.item_add_task_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfos item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder helper, TaskInfos info) {
        // Registering the delete icon on every bind covers a freshly inflated row as well as a
        // recycled one.
        helper.addOnClickListener(R.id.iv_activity_delete);
        //设置主题
        helper.setText(R.id.tv_activity_name, info.getTheme());
        // Cycle 1 is daily and shows the raw range, for example startDay 3 and endDay 5 gives
        // "3-5"; cycle 2 is weekly and gives "周3-周5"; cycle 3 is monthly and gives "3日-5日".
        if (info.getCycle() == 1) {
            //重复任务
            helper.setText(R.id.tv_task_name, "重复任务");
            // Each branch sets rl_location_two's visibility itself, because a recycled row may
            // have been hidden by an earlier single-task binding.
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            //周期 类型每天
            helper.setText(R.id.tv_task_day_date, "每天");
            //周期时间
            helper.setText(R.id.tv_task_day_time, info.getStartDay() + "-" + info.getEndDay());
        } else if (info.getCycle() == 2) {
            //重复任务
            helper.setText(R.id.tv_task_name, "重复任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            //周期类型 每周
            helper.setText(R.id.tv_task_day_date, "每周");
            //周期时间
            helper.setText(R.id.tv_task_day_time, "周" + info.getStartDay() + "-周" + info.getEndDay());
        } else if (info.getCycle() == 3) {
            //重复任务
            helper.setText(R.id.tv_task_name, "重复任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.VISIBLE);
            //周期类型 每月
            helper.setText(R.id.tv_task_day_date, "每月");
            //周期时间 日
            helper.setText(R.id.tv_task_day_time, info.getStartDay() + "日-" + info.getEndDay() + "日");
        } else {
            // Any cycle value other than 1, 2 or 3, including 0, counts as a single task and hides
            // the repeat block.
            helper.setText(R.id.tv_task_name, "单次任务");
            helper.getView(R.id.rl_location_two).setVisibility(View.GONE);
        }
        // The period times are shown as given, with no formatting.
        helper.setText(R.id.tv_task_start_time, info.getPeriodStartTime());
        helper.setText(R.id.tv_task_end_date, info.getPeriodEndTime());
    }
}
