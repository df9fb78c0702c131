/*
 * Shows students' answers to one task. start() passes the task entity as the "taskDetail" extra.
 * initViews copies the task's id, course, theme and instructions; initData maps its current status
 * to a label; afterInit fills the description view and loads TaskResultListFragment for the task.
 * The right title button opens the participation screen, results from request 200 refresh the list
 * through EventBus, and two subscribers update the submitted/total counts and the description's
 * visibility.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonMyTaskList;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.TaskResultListFragment;

import org.simple.eventbus.Subscriber;

/**
 * 作用:其他任务回答页<p>
 */
public class OtherTaskResultActivity extends BaseUIFragmentActivity {
    private GsonMyTaskList.TaskListEntity taskEntity;

    private String dailyTaskId;
    private String courseId;
    private String theme;
    private String instructions;
    private ExpandTextView descView;
    private TextView statusView;
    private TextView submitNumView;
    private TextView totalNumView;

    private FrameLayout contentContainer;

    public static void start(Context context, GsonMyTaskList.TaskListEntity taskListEntity) {
        Intent intent = new Intent(context, OtherTaskResultActivity.class);
        intent.putExtra("taskDetail", taskListEntity);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("学生回答");
        titleBar.getRightView().setText("参与情况");
        // Needs the "taskDetail" extra that start() adds; without it taskEntity is null and the
        // next line throws.
        taskEntity = (GsonMyTaskList.TaskListEntity)getIntent().getSerializableExtra("taskDetail");
        dailyTaskId = taskEntity.getDailyTaskID();
        courseId = taskEntity.getCourseID();
        theme = taskEntity.getTheme();
        instructions = taskEntity.getInstructions();
    }

    @Override
    protected void initData() {
        super.initData();
        descView = (ExpandTextView) findViewById(R.id.view_task_desc);
        descView.setLineViewHeight(1);
        descView.setLineMargin(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
        statusView = (TextView) findViewById(R.id.tv_task_status);
        submitNumView = (TextView) findViewById(R.id.tv_submit_num);
        totalNumView = (TextView) findViewById(R.id.tv_all_num);
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);
        // Status "2" means in progress and "0" means ended; any other value is shown as not
        // started.
        switch (taskEntity.getCurStatus()) {
            case "2":
                statusView.setText("任务进行中...");
                break;
            case "0":
                statusView.setText("任务已结束");
                break;
            default:
                statusView.setText("任务未开始");
                break;
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void afterInit() {
        descView.setTitle(theme);
        descView.setContent(instructions);
        replaceFragment(R.id.fl_content, TaskResultListFragment.newInstance(dailyTaskId, taskEntity));
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_other_task_result, null);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Passes 3 for an ended task (status "0") and 1 otherwise.
        LessonActionPartakeStudentAct.startForTask(this, dailyTaskId, courseId, "3", "0".equals(taskEntity.getCurStatus()) ? 3 : 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the returned data says marking happened, the task's isScore is set to "1"; the
        // result list is asked to refresh either way.
        if (requestCode == 200 && data != null) {
            if (data.getBooleanExtra("isMarked", false)) {
                taskEntity.setIsScore("1");
            }
            EventBusHelper.post("", "eventbus_tag_refresh_task_result");
        }
    }

    @Subscriber(tag = "eventbus_tag_update_join_student_num")
    private void updateJoinStudentNum(GsonGetTaskResultList gast) {
        // Counts are shown as submitted and "/total", for example "12" next to "/30".
        submitNumView.setText(gast.getStuNum());
        totalNumView.setText("/" + gast.getTotalStuNum());
    }

    @Subscriber(tag = "event_bus_tag_on_edit_bean_module")
    private void setTaskDescOpen(boolean isOpen) {
        descView.setContentVisibility(isOpen);
    }
}
