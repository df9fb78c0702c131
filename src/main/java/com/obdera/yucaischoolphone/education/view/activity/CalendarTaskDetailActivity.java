/*
 * Shows the details of one calendar activity task and lets the user delete it, stop it or open it
 * for editing. The task summary arrives over RxBus as an EventMsg tagged "CalendarListInfo". That
 * summary sets the title and button states and triggers a request for the full task detail. The
 * response fills the header fields and reveals one collapsible row per rule block the task has
 * (attendance, homework, teacher, group leader, student peer rating); tapping a row toggles its
 * panel and fills it from the stored detail. Network subscriptions go into a shared
 * CompositeDisposable and are disposed, along with the bus subscription, in onDestroy.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.CalendarListInfo;
import com.obdera.yucaischoolphone.education.bean.CalendarTaskDetailInfo;
import com.obdera.yucaischoolphone.faq.widget.FaqBottomDialog;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.simple.eventbus.EventBus;

/**
 * Views are bound through ButterKnife annotations, and the layout comes from getLayoutId; nothing
 * here loads until the RxBus event delivers a task.
 */
public class CalendarTaskDetailActivity extends MBaseActivity {


    /**
     * Header fields: task name, description, one-off or repeating type, and recurrence text, all
     * filled by loadTaskDetail.
     */
    @BindView(R.id.tv_task_name)
    TextView taskNameTv;
    @BindView(R.id.tv_task_describe)
    TextView taskDescribeTv;
    @BindView(R.id.tv_task_type)
    TextView taskTypeTv;
    @BindView(R.id.tv_task_recycle)
    TextView taskRecycleTv;
    /**
     * Period block holding start/end day and start/end time; loadTaskDetail sets it GONE for
     * one-off tasks (cycle 0).
     */
    @BindView(R.id.rl_time_location)
    RelativeLayout timeLocationRl;
    @BindView(R.id.tv_everymonth_start)
    TextView everymonthStartTv;
    @BindView(R.id.tv_everymonth_end)
    TextView everymonthEndTv;
    @BindView(R.id.tv_everymonth_time_start)
    TextView everymonthTimeStartTv;
    @BindView(R.id.tv_everymonth_time_end)
    TextView everymonthTimeEndTv;

    /**
     * Each rule section has a clickable header row, an arrow icon and an inner panel; onClick
     * swaps the icon and shows or hides the panel.
     */
    @BindView(R.id.ll_attendance_location)
    LinearLayout attendanceLocationLl;
    @BindView(R.id.iv_icon_one)
    ImageView iconOneIv;
    @BindView(R.id.ll_attendance_set)
    LinearLayout attendanceSetLL;
    @BindView(R.id.tv_attendance_normal)
    TextView attendanceNormalTv;
    @BindView(R.id.tv_attendance_late)
    TextView attendanceLateTv;
    @BindView(R.id.tv_attendance_fall)
    TextView attendanceFallTv;
    @BindView(R.id.tv_attendance_matter)
    TextView attendanceMatterTv;
    @BindView(R.id.tv_attendance_queqin)
    TextView tv_attendance_queqin;
    @BindView(R.id.ll_homework_location)
    LinearLayout homeworkLocationLl;
    @BindView(R.id.iv_icon_two)
    ImageView iconTwoIv;
    @BindView(R.id.ll_homework_set)
    LinearLayout homeworkSetLl;
    @BindView(R.id.tv_homework_total)
    TextView homeworkTotalTv;
    @BindView(R.id.tv_homework_need)
    TextView homeworkNeedTv;
    @BindView(R.id.tv_homework_picture)
    TextView homeworkPictureTv;
    @BindView(R.id.tv_homework_say)
    TextView homeworkSayTv;
    @BindView(R.id.ll_teacher_location)
    LinearLayout teacherLocationLl;
    @BindView(R.id.iv_icon_three)
    ImageView iconThreeIv;
    @BindView(R.id.ll_teacher_set)
    LinearLayout teacherSetLL;
    @BindView(R.id.tv_teacher_evaluate)
    TextView teacherEvaluateTv;
    @BindView(R.id.tv_teacher_level)
    TextView teacherLevelTv;
    @BindView(R.id.ll_leader_location)
    LinearLayout leaderLocationLl;
    @BindView(R.id.iv_icon_four)
    ImageView iconFourIv;
    @BindView(R.id.ll_leader_set)
    LinearLayout leaderSetLl;
    @BindView(R.id.tv_leader_evaluate)
    TextView leaderEvaluateTv;
    @BindView(R.id.tv_leader_level)
    TextView leaderLevelTv;
    @BindView(R.id.tv_leader_award)
    TextView leaderAwardTv;
    @BindView(R.id.ll_student_location)
    LinearLayout studentLocationLl;
    @BindView(R.id.iv_icon_five)
    ImageView iconFiveIv;
    @BindView(R.id.ll_student_set)
    LinearLayout studentSetLl;
    @BindView(R.id.tv_student_total)
    TextView studentTotalTv;
    @BindView(R.id.tv_student_type)
    TextView studentTypeTv;
    @BindView(R.id.tv_student_people)
    TextView studentPeopleTv;
    @BindView(R.id.tv_student_award)
    TextView studentAwardTv;
    /**
     * Enabled state is set first from the summary by bindLeftButton; a stopped task (isStop 1)
     * later disables the stop button again.
     */
    @BindView(R.id.btn_task_delete)
    Button taskDeleteBtn;
    @BindView(R.id.btn_task_stop)
    Button taskStopBtn;
    @BindView(R.id.btn_task_edit)
    Button taskEditBtn;


    //数据的加载
    private CheckRequest taskService = new CheckRequest();
    /**
     * Collects the disposables of both network requests so onDestroy can dispose them together and
     * stop results reaching views after the screen closes.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Summary item taken from the RxBus event; its actID and actTaskID identify the task in both
     * requests, and its isOver flag guards every button click, so it is null until the event
     * arrives.
     */
    private CalendarListInfo.DateListInfo.TaskListInfo calendarTask;
    /**
     * Full detail from the last successful load; every section click reads its rule blocks.
     */
    private CalendarTaskDetailInfo.TaskInfo taskDetail;
    /**
     * Kept as a field so the anonymous button listeners inside the dialog can cancel it.
     */
    private FaqBottomDialog actionDialog;


    /**
     * One expansion flag per section; all start collapsed and each click flips its own flag.
     */
    private boolean attendanceExpanded = false;
    private boolean homeworkExpanded = false;
    private boolean teacherExpanded = false;
    private boolean leaderExpanded = false;
    private boolean studentExpanded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_task_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The returned subscription is stored so onDestroy can unregister it. Messages with any
        // other tag are ignored; the payload is cast straight to TaskListInfo. bindLeftButton runs
        // before loadTaskDetail because the title and button states need only the summary.
        eventSubscription =  RxBus.getInstance()
                .register(EventMsg.class, new Consumer<EventMsg>() {
                    @Override public void accept(EventMsg msg) throws Exception {
                        if ("CalendarListInfo".equals(msg.getTag())) {
                            calendarTask = (CalendarListInfo.DateListInfo.TaskListInfo) msg.getData();
                            bindLeftButton();
                            loadTaskDetail();
                        }
                    }
                });
    }

    /**
     * Sets the title and button states from the summary. When isOver is 1 all three buttons are
     * enabled, and their clicks then only show an "ended" toast. Otherwise taskStatus 0 enables
     * delete and edit, 1 enables only stop, and 2 disables all three; any other status leaves the
     * buttons as they were. Example: isOver 0, taskStatus 1 → stop on, delete and edit off.
     */
    private void bindLeftButton(){

        setTitle(calendarTask.getTheme());
        if (1 == calendarTask.getIsOver()) {
            taskStopBtn.setEnabled(true);
            taskDeleteBtn.setEnabled(true);
            taskEditBtn.setEnabled(true);
        } else {
            if (0 == calendarTask.getTaskStatus()) {
                taskStopBtn.setEnabled(false);
                taskDeleteBtn.setEnabled(true);
                taskEditBtn.setEnabled(true);
            } else if (1 == calendarTask.getTaskStatus()) {
                taskStopBtn.setEnabled(true);
                taskDeleteBtn.setEnabled(false);
                taskEditBtn.setEnabled(false);
            } else if (2 == calendarTask.getTaskStatus()) {
                taskStopBtn.setEnabled(false);
                taskDeleteBtn.setEnabled(false);
                taskEditBtn.setEnabled(false);
            }
        }
    }

    private void loadTaskDetail() {

        // The loading dialog is tied to the current activity and is dismissed at the start of both
        // the success and the error callback.
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "正在加载中...");
        // IDs are sent as strings; the request runs on the io scheduler and results come back on
        // the main thread, where the views are updated.
        Disposable subscription = taskService.queryActivityTask(String.valueOf(calendarTask.getActID()), String.valueOf(calendarTask.getActTaskID()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        // The body is read once into a string and parsed with fastjson into
                        // CalendarTaskDetailInfo.
                        String json = body.string();
                        CalendarTaskDetailInfo detailInfo = com.alibaba.fastjson.JSON.parseObject(json, CalendarTaskDetailInfo.class);
                        LogUtil.i("--->" + detailInfo.toString());
                        // When isOk is false the server's message is shown as a toast and no field
                        // is touched.
                        if (detailInfo.isOk()) {
                            taskDetail = detailInfo.getTaskInfo();
                            if (taskDetail != null && !"".equals(taskDetail)) {
                                // An empty theme clears the field rather than leaving earlier text
                                // in place; the description is handled the same way.
                                if (StringUtils.isNotEmpty(taskDetail.getTheme())) {
                                    taskNameTv.setText(taskDetail.getTheme());
                                } else {
                                    taskNameTv.setText("");
                                }
                                if (StringUtils.isNotEmpty(taskDetail.getInstructions())) {
                                    // Server line-break markers become newlines, so "a<br/>b"
                                    // shows as two lines.
                                    String instructions = taskDetail.getInstructions().replace("<br/>", "\n");
                                    taskDescribeTv.setText(instructions);
                                } else {
                                    taskDescribeTv.setText("");
                                }
                                // Rows are only ever made visible here, never hidden; a missing
                                // rule block leaves its row in whatever state the layout gives it.
                                if (taskDetail.getAttanceInfo() != null) {
                                    attendanceLocationLl.setVisibility(View.VISIBLE);
                                }
                                if (taskDetail.getWorkInfo() != null) {
                                    homeworkLocationLl.setVisibility(View.VISIBLE);
                                }
                                if (taskDetail.getTeaMarkInfo() != null) {
                                    teacherLocationLl.setVisibility(View.VISIBLE);
                                }
                                if (taskDetail.getGroupMarkInfo() != null) {
                                    leaderLocationLl.setVisibility(View.VISIBLE);
                                }
                                if (taskDetail.getStuMarkInfo() != null) {
                                    studentLocationLl.setVisibility(View.VISIBLE);
                                }

                                // Cycle 0 marks a one-off task; any non-zero cycle is labelled as
                                // repeating.
                                if (taskDetail.getCycle() == 0) {
                                    taskTypeTv.setText("单次任务");
                                } else {
                                    taskTypeTv.setText("重复任务");
                                }
                                if (taskDetail.getCycle() == 0) {
                                    timeLocationRl.setVisibility(View.GONE);
                                } else {
                                    // Cycles 1, 2 and 3 map to daily, weekly and monthly text; any
                                    // other non-zero value leaves the recurrence text unchanged.
                                    if (1 == taskDetail.getCycle()) {//每天
                                        taskRecycleTv.setText("每天");
                                    } else if (2 == taskDetail.getCycle()) {//每周
                                        taskRecycleTv.setText("每周");
                                    } else if (3 == taskDetail.getCycle()) {//每月
                                        taskRecycleTv.setText("每月");
                                    }
                                }
                                // A dash is appended to the start day so the two views read as a
                                // range, for example "5-" followed by "20".
                                everymonthStartTv.setText(taskDetail.getStartDay() + "-");
                                everymonthEndTv.setText(taskDetail.getEndDay());
                                everymonthTimeStartTv.setText(taskDetail.getPeriodStartTime());
                                everymonthTimeEndTv.setText(taskDetail.getPeriodEndTime());

                                //判断任务是否废止
                                if (1 == detailInfo.getTaskInfo().getIsStop()) {
                                    taskStopBtn.setText("已废止");
                                    taskStopBtn.setEnabled(false);
                                } else {
                                    taskStopBtn.setText("废止任务");
                                }
                            } else {
                                // Reached when the response is ok but carries no task info.
                                ToastUtil.showToast(MBaseActivity.getCurrentActivity(),detailInfo.getMsg());
                            }
                        } else {
                            ToastUtil.showToast(MBaseActivity.getCurrentActivity(),detailInfo.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        // Shows the throwable's toString, so the toast contains the exception
                        // class and its message.
                        ToastUtil.showToast(MBaseActivity.getCurrentActivity(),throwable.toString());
                    }
                });
        subscriptions.add(subscription);

    }


    /**
     * Handles the five section headers and the three action buttons. Section rows become visible
     * only after a successful load, so their clicks read a taskDetail that is already set.
     */
    @OnClick({R.id.ll_attendance_location, R.id.ll_homework_location, R.id.ll_teacher_location, R.id.ll_leader_location,
            R.id.ll_student_location, R.id.btn_task_delete, R.id.btn_task_edit, R.id.btn_task_stop})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_attendance_location://考勤统计
                // Toggle pattern shared by all five sections: collapsed shows the panel, sets the
                // collapse icon and sets the flag; expanded does the reverse. Fields are refilled
                // on every click, collapsing included.
                if (!attendanceExpanded) {
                    attendanceSetLL.setVisibility(View.VISIBLE);
                    iconOneIv.setImageResource(R.drawable.list_btn_shouqi_n);
                    attendanceExpanded = true;
                } else {
                    attendanceSetLL.setVisibility(View.GONE);
                    iconOneIv.setImageResource(R.drawable.list_btn_zhankai_n);
                    attendanceExpanded = false;
                }
                if (taskDetail.getAttanceInfo() != null) {
                    // Each attendance score gets a unit suffix appended, for example 5 becomes
                    // "5分".
                    attendanceNormalTv.setText(taskDetail.getAttanceInfo().getAttendance() + "分");
                    attendanceLateTv.setText(taskDetail.getAttanceInfo().getLateLeave() + "分");
                    attendanceMatterTv.setText(taskDetail.getAttanceInfo().getPersonLeave() + "分");
                    attendanceFallTv.setText(taskDetail.getAttanceInfo().getSickLeave() + "分");
                    tv_attendance_queqin.setText(taskDetail.getAttanceInfo().getAbsentLeave() + "分");
                }
                break;
            case R.id.ll_homework_location://作业行为
                if (!homeworkExpanded) {
                    homeworkSetLl.setVisibility(View.VISIBLE);
                    iconTwoIv.setImageResource(R.drawable.list_btn_shouqi_n);
                    homeworkExpanded = true;
                } else {
                    homeworkSetLl.setVisibility(View.GONE);
                    iconTwoIv.setImageResource(R.drawable.list_btn_zhankai_n);
                    homeworkExpanded = false;
                }
                if (taskDetail.getWorkInfo() != null) {
                    homeworkTotalTv.setText(taskDetail.getWorkInfo().getScore() + "分");
                    // Score types 1, 2 and 3 pick one of three marking labels; any other value
                    // leaves the previous text.
                    if (1 == taskDetail.getWorkInfo().getScoreType()) {
                        homeworkNeedTv.setText("不需要打分");
                    } else if (2 == taskDetail.getWorkInfo().getScoreType()) {
                        homeworkNeedTv.setText("需要老师打分");
                    }
                    if (3 == taskDetail.getWorkInfo().getScoreType()) {
                        homeworkNeedTv.setText("需要组长打分");
                    }
                    if (1 == taskDetail.getWorkInfo().getIsImage()) {
                        homeworkPictureTv.setText("允许提交图片");
                    } else {
                        homeworkPictureTv.setText("不允许提交图片");
                    }
                    if (1 == taskDetail.getWorkInfo().getIsVoice()) {
                        homeworkSayTv.setText("允许提交语音");
                    } else {
                        homeworkSayTv.setText("不允许提交语音");
                    }
                }

                break;
            case R.id.ll_teacher_location://老师评分
                if (!teacherExpanded) {
                    teacherSetLL.setVisibility(View.VISIBLE);
                    iconThreeIv.setImageResource(R.drawable.list_btn_shouqi_n);
                    teacherExpanded = true;
                } else {
                    teacherSetLL.setVisibility(View.GONE);
                    iconThreeIv.setImageResource(R.drawable.list_btn_zhankai_n);
                    teacherExpanded = false;
                }
                if (taskDetail.getTeaMarkInfo() != null) {
                    teacherEvaluateTv.setText(taskDetail.getTeaMarkInfo().getScore() + "分");
                    // Scale types 1 to 4 choose one of four rating-scale labels; other values keep
                    // the old text. The leader and student sections use the same mapping.
                    if (1 == taskDetail.getTeaMarkInfo().getScoreType()) {
                        teacherLevelTv.setText("百分制评分");
                    } else if (2 == taskDetail.getTeaMarkInfo().getScoreType()) {
                        teacherLevelTv.setText("A、B、C、D、E档次评分");
                    } else if (3 == taskDetail.getTeaMarkInfo().getScoreType()) {
                        teacherLevelTv.setText(" 1、2、3、4、5档次评分");
                    } else if (4 == taskDetail.getTeaMarkInfo().getScoreType()) {
                        teacherLevelTv.setText("特优、优、良、中档次评分");
                    }
                }
                break;
            case R.id.ll_leader_location://组长评分
                if (!leaderExpanded) {
                    leaderSetLl.setVisibility(View.VISIBLE);
                    iconFourIv.setImageResource(R.drawable.list_btn_shouqi_n);
                    leaderExpanded = true;
                } else {
                    leaderSetLl.setVisibility(View.GONE);
                    iconFourIv.setImageResource(R.drawable.list_btn_zhankai_n);
                    leaderExpanded = false;
                }
                if (taskDetail.getGroupMarkInfo() != null) {
                    leaderEvaluateTv.setText(taskDetail.getGroupMarkInfo().getScore() + "分");
                    if (1 == taskDetail.getGroupMarkInfo().getScoreType()) {
                        leaderLevelTv.setText("百分制评分");
                    } else if (2 == taskDetail.getGroupMarkInfo().getScoreType()) {
                        leaderLevelTv.setText("A、B、C、D、E档次评分");
                    } else if (3 == taskDetail.getGroupMarkInfo().getScoreType()) {
                        leaderLevelTv.setText(" 1、2、3、4、5档次评分");
                    } else if (4 == taskDetail.getGroupMarkInfo().getScoreType()) {
                        leaderLevelTv.setText("特优、优、良、中档次评分");
                    }
                    // Besides the scale, the leader section shows a separate award score with the
                    // same unit suffix.
                    leaderAwardTv.setText(taskDetail.getGroupMarkInfo().getAwardScore() + "分");
                }
                break;
            case R.id.ll_student_location://学生互评
                if (!studentExpanded) {
                    studentSetLl.setVisibility(View.VISIBLE);
                    iconFiveIv.setImageResource(R.drawable.list_btn_shouqi_n);
                    studentExpanded = true;
                } else {
                    studentSetLl.setVisibility(View.GONE);
                    iconFiveIv.setImageResource(R.drawable.list_btn_zhankai_n);
                    studentExpanded = false;
                }
                if (taskDetail.getStuMarkInfo() != null) {
                    studentTotalTv.setText(taskDetail.getStuMarkInfo().getScore() + "分");
                    if (1 == taskDetail.getStuMarkInfo().getScoreType()) {
                        studentTypeTv.setText("百分制评分");
                    } else if (2 == taskDetail.getStuMarkInfo().getScoreType()) {
                        studentTypeTv.setText("A、B、C、D、E档次评分");
                    } else if (3 == taskDetail.getStuMarkInfo().getScoreType()) {
                        studentTypeTv.setText(" 1、2、3、4、5档次评分");
                    } else if (4 == taskDetail.getStuMarkInfo().getScoreType()) {
                        studentTypeTv.setText("特优、优、良、中档次评分");
                    }
                    // Peer scope 0 to 3 picks between not peer-rated, class, group and everyone;
                    // other values keep the previous text.
                    if (0 == taskDetail.getStuMarkInfo().getStuType()) {
                        studentPeopleTv.setText("非学生互评");
                    } else if (1 == taskDetail.getStuMarkInfo().getStuType()) {
                        studentPeopleTv.setText("班级 ");
                    } else if (2 == taskDetail.getStuMarkInfo().getStuType()) {
                        studentPeopleTv.setText("组内");
                    } else if (3 == taskDetail.getStuMarkInfo().getStuType()) {
                        studentPeopleTv.setText("所有人");
                    }
                    studentAwardTv.setText(taskDetail.getStuMarkInfo().getAwardScore() + "分");
                }
                break;
            case R.id.btn_task_delete:
                // For an ended activity only a toast is shown. Otherwise a bottom dialog offers
                // two delete choices and a cancel button.
                if (1 == calendarTask.getIsOver()) {
                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "该活动已经结束");
                } else {
                    actionDialog = new FaqBottomDialog(this, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
                    actionDialog.setCanceledOnTouchOutside(true);
                    actionDialog.show();
                    actionDialog.setDoubleButtons(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the request starts, whichever item was
                            // pressed.
                            actionDialog.cancel();
                            if (v.getId() == R.id.item_one) {// 删除当前任务
                                // item_one sends type 1 and removes only this task; item_two sends
                                // type 2 and removes every task that has not started.
                                operateTask(1);
                            }
                            if (v.getId() == R.id.item_two) {// 删除所有未开始任务
                                operateTask(2);
                            }
                        }
                    }, "删除当前任务", "删除所有未开始任务");
                    actionDialog.setCancelButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.cancel();

                        }
                    }, "取消");
                }
                break;
            case R.id.btn_task_stop://废止任务
                if (1 == calendarTask.getIsOver()) {
                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "该活动已经结束");
                } else {
                    // Unlike delete, stopping sends the request straight away with no confirmation
                    // dialog.
                    operateTask(3);// 废止任务
                }
                break;
            case R.id.btn_task_edit:
                if (1 == calendarTask.getIsOver()) {
                    ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "该活动已经结束");
                } else {
                    // These are process-wide static fields on ModelApplication, so they stay set
                    // after the editor returns.
                    ModelApplication.channelId = "huodong";
                    ModelApplication.versionName = "modify";
                    startActivity(new Intent(this, YRCreateTaskActivity.class));
                }
                break;
        }
    }

    //操作任务 1为删除当前任务 2为删除所有未开始任务 3为废止任务
    private void operateTask(int type) {
        // Sends the task's actID and actTaskID with the type code. No loading dialog is shown, and
        // the result is handled on the main thread.
        Disposable subscription = taskService.updateActivityTaskFlag(String.valueOf(calendarTask.getActID()), String.valueOf(calendarTask.getActTaskID()), type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override public void accept(ResponseBody body) throws Exception {
                        BaseJsonBean jsonBean = com.alibaba.fastjson.JSON.parseObject(body.string(), BaseJsonBean.class);
                        if (jsonBean.isOk()) {
                            // On success a "finish" event tagged "finish_task" is posted on the
                            // simple EventBus for any subscriber elsewhere, then this screen
                            // closes; on failure the server message is shown and the screen stays
                            // open.
                            EventBus.getDefault().post("finish","finish_task");
                            finish();
                        }else {
                            ToastUtil.showToast(MBaseActivity.getCurrentActivity(), jsonBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure only shows a toast; the screen and its
                        // buttons are left unchanged.
                        ToastUtil.showToast(MBaseActivity.getCurrentActivity(), throwable.toString());
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    protected void onDestroy() {
        // Tear-down order: unregister the bus subscription, but only when RxBus reports any. Then
        // dispose the pending requests so no callback touches destroyed views. Then dismiss a
        // loading dialog that may still be up if the screen closed during a load. Finally
        // unregister from EventBus.
        super.onDestroy();
        if (RxBus.getInstance().hasSubscriptions()) {
            RxBus.getInstance().unregister(eventSubscription);
        }
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Set in initViews from RxBus.register; stays null if initViews never registered.
     */
    private Disposable eventSubscription;
}
