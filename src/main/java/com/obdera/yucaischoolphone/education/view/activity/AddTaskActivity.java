/*
 * Builds one task entry for an education activity: the user picks a task from the task library,
 * chooses to run it once or to repeat it daily, weekly or monthly, and sets the period and the
 * per-cycle bounds. Every choice is written into the shared taskInfo draft as it is made, and each
 * mode switch first wipes the schedule fields and then loads that mode's defaults. On confirm the
 * draft is checked step by step. If an activity to edit arrived over RxBus, the task is sent to
 * the server; otherwise it is posted through EventBus under the tag "TaskInfos" and the screen
 * closes.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.education.bean.EducationActivityListInfo;
import com.obdera.yucaischoolphone.education.bean.TaskInfos;
import com.obdera.yucaischoolphone.education.bean.TaskListObj;
import com.obdera.yucaischoolphone.education.util.DatePickerHelper;
import com.obdera.yucaischoolphone.education.util.PickerDialogs;
import com.obdera.yucaischoolphone.exam.api.JsonListHelper;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加任务：选择任务并设置执行方式
 */

public class AddTaskActivity extends MBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_task_first)
    RadioGroup taskFirstRg;
    @BindView(R.id.rb_task_once)
    RadioButton taskOnceRb;
    @BindView(R.id.rb_task_repeat)
    RadioButton taskRepeatRb;
    @BindView(R.id.rb_task_execute_day)
    RadioButton taskExecuteDayRb;
    @BindView(R.id.rb_task_execute_week)
    RadioButton taskExecuteWeekRb;
    @BindView(R.id.rb_task_execute_month)
    RadioButton taskExecuteMonthRb;
    @BindView(R.id.iv_location_one)
    ImageView ivLocationOne;
    @BindView(R.id.iv_location_two)
    ImageView ivLocationTwo;
    @BindView(R.id.iv_location_three)
    ImageView ivLocationThree;
    @BindView(R.id.ll_location_one)
    LinearLayout locationOneLl;
    @BindView(R.id.ll_location_two)
    LinearLayout locationTwoLl;
    @BindView(R.id.ll_location_three)
    LinearLayout locationThreeLl;
    @BindView(R.id.ll_location_four)
    LinearLayout locationFourLl;
    @BindView(R.id.rg_task_second)
    RadioGroup taskSecondRg;
    @BindView(R.id.rl_task_start_time)
    RelativeLayout taskStartTimeRl;
    @BindView(R.id.tv_task_start_time)
    TextView taskStartTimeTv;
    @BindView(R.id.rl_task_end_time)
    RelativeLayout taskEndTimeRl;
    @BindView(R.id.tv_task_end_time)
    TextView taskEndTimeTv;
    @BindView(R.id.tv_everyday_start)
    TextView everydayStartTv;
    @BindView(R.id.tv_everyday_end)
    TextView everydayEndTv;
    @BindView(R.id.rl_everyday_time_start)
    RelativeLayout everydayTimeStartRl;
    @BindView(R.id.tv_everyday_time_start)
    TextView everydayTimeStart;
    @BindView(R.id.rl_everyday_time_end)
    RelativeLayout everydayTimeEndRl;
    @BindView(R.id.tv_everyday_time_end)
    TextView everydayTimeEnd;
    @BindView(R.id.tv_everyweek_start)
    TextView everyWeekStartTv;
    @BindView(R.id.tv_everyweek_end)
    TextView everyWeekEndTv;
    @BindView(R.id.rl_everyweek_time_start)
    RelativeLayout everyWeekTimeStartRl;
    @BindView(R.id.tv_everyweek_time_start)
    TextView everyWeekTimeStart;
    @BindView(R.id.rl_everyweek_time_end)
    RelativeLayout everyWeekTimeEndRl;
    @BindView(R.id.tv_everyweek_time_end)
    TextView everyWeekTimeEnd;
    @BindView(R.id.tv_everymonth_start)
    TextView everyMonthStartTv;
    @BindView(R.id.tv_everymonth_end)
    TextView everyMonthEndTv;
    @BindView(R.id.rl_everymonth_time_start)
    RelativeLayout everyMonthTimeStartRl;
    @BindView(R.id.tv_everymonth_time_start)
    TextView everyMonthTimeStart;
    @BindView(R.id.rl_everymonth_time_end)
    RelativeLayout everyMonthTimeEndRl;
    @BindView(R.id.tv_everymonth_time_end)
    TextView everyMonthTimeEnd;

    @BindView(R.id.rl_task_choose)
    RelativeLayout taskChooseRl;
    @BindView(R.id.tv_task_choose_name)
    TextView taskChooseNameTv;
    @BindView(R.id.btn_add_task_over)
    Button addTaskOverBtn;
    /**
     * Request helper whose updateActivityTasks call sends the task list when an existing activity
     * is being edited.
     */
    private CheckRequest checkRequest = new CheckRequest();
    /**
     * Draft task built by this screen. Its cycle is -1 while no mode is chosen, 0 for once, 1
     * daily, 2 weekly and 3 monthly. taskID and theme come from the task library and are kept
     * across mode resets.
     */
    private TaskInfos taskInfo;
    /**
     * Self reference used as the click and checked-change listener and as the context for the
     * pickers; set in initParams and again in onResume.
     */
    private AddTaskActivity activity;
    /**
     * Filled only from the RxBus event in initViews. classIds stays unset when the event's class
     * list is null or empty.
     */
    private String actName,actId,classIds;
    //编辑活动的详情
    private EducationActivityListInfo.ActivitiesListInfo activityInfo;
    /**
     * RxBus registration made in initViews and released in onDestroy.
     */
    private Disposable busSubscription;
    /**
     * Holds the submit request so onDestroy can dispose it, and its callbacks then no longer run
     * on a closed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registers for RxBus EventMsg items. Only the tag "MeActivitiesListInfo" is handled: it
     * stores the activity being edited, which makes the confirm button submit to the server
     * instead of returning the task by EventBus.
     */
    @Override
    protected void initViews() {
        super.initViews();
        busSubscription = RxBus.getInstance().register(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg msg) throws Exception {
                if ("MeActivitiesListInfo".equals(msg.getTag())) {
                    activityInfo = (EducationActivityListInfo.ActivitiesListInfo) msg.getData();
                    actName = activityInfo.getActName();
                    actId = activityInfo.getActID();
                    // The loop appends each class ID followed by a comma and the last comma is
                    // then cut off; for IDs 12 and 15 cIds becomes "12,15," and classIds "12,15".
                    // The size check keeps substring from running on an empty string.
                    if (activityInfo.getActClassList() != null && activityInfo.getActClassList().size() > 0) {
                        String cIds = "";
                        for (int i = 0; i < activityInfo.getActClassList().size(); i++) {
                            cIds = cIds + activityInfo.getActClassList().get(i).getClassID() + ",";
                        }
                        classIds = cIds.substring(0, cIds.length() - 1);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_task;
    }

    /**
     * Creates and resets taskInfo so its cycle is -1 until a mode is chosen; the listeners below
     * all write into this object, so it must exist before any of them fire.
     */
    @Override
    protected void initParams() {
        super.initParams();
        setTitle("添加任务");
        activity = AddTaskActivity.this;
        taskInfo = new TaskInfos();
        resetTaskInfo();
    }

    /**
     * Only the task chooser, the confirm button and the once/repeat group get listeners here. The
     * sub-mode group gets its listener in bindLeftButton, and the date and time rows get theirs in
     * the show methods, so each row responds only after its panel has been shown.
     */
    @Override
    protected void initObservers() {
        super.initObservers();
        taskChooseRl.setOnClickListener(activity);
        addTaskOverBtn.setOnClickListener(activity);
        taskFirstRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Choosing "once" hides the repeat panels and sets cycle 0 with a default one-day
                // period.
                if (id == taskOnceRb.getId()) {
                    showOnceOptions();
                } else if (id == taskRepeatRb.getId()) {
                    // Switching back to "repeat" re-applies whichever sub-mode is still checked,
                    // or leaves taskInfo reset when none is. This keeps the visible fields and
                    // taskInfo in step with that mode.
                    bindLeftButton();
                    resetTaskInfo();
                    if (taskExecuteDayRb.isChecked()) {
                        showDailyOptions();
                    } else if (taskExecuteWeekRb.isChecked()) {
                        showWeeklyOptions();
                    } else if (taskExecuteMonthRb.isChecked()) {
                        showMonthlyOptions();
                    }
                }
            }
        });
    }

    /**
     * Points activity back at this instance; it already holds the same reference from initParams.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activity = AddTaskActivity.this;
    }

    /**
     * Dispatches every registered click. Period rows open a date picker and store its result as
     * the period start or end; the every-day, every-week and every-month labels go through
     * showDatePicker to set startDay or endDay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Once mode: the picker gets taskStartTimeTv, and the callback saves the chosen value
            // as the period start.
            case R.id.rl_task_start_time:
                DatePickerHelper.getInstance().showDatePicker(taskStartTimeTv, activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodStartTime(dateTime);
                    }
                });
                break;
            case R.id.rl_task_end_time:
                DatePickerHelper.getInstance().showDatePicker(taskEndTimeTv, activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodEndTime(dateTime);
                    }
                });
                break;
            case R.id.tv_everyday_start:
                showDatePicker(R.id.tv_everyday_start);
                break;
            case R.id.tv_everyday_end:
                showDatePicker(R.id.tv_everyday_end);
                break;
            // Daily mode period start: the year-month-day picker's result is stored and shown in
            // the label in the same callback, so value and label stay equal.
            case R.id.rl_everyday_time_start:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodStartTime(dateTime);
                        everydayTimeStart.setText(dateTime);
                    }
                });
                break;
            case R.id.rl_everyday_time_end:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodEndTime(dateTime);
                        everydayTimeEnd.setText(dateTime);
                    }
                });
                break;
            case R.id.tv_everyweek_start:
                showDatePicker(R.id.tv_everyweek_start);
                break;
            case R.id.tv_everyweek_end:
                showDatePicker(R.id.tv_everyweek_end);
                break;
            // Weekly period bounds work like the daily ones but write to the week panel labels.
            case R.id.rl_everyweek_time_start:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodStartTime(dateTime);
                        everyWeekTimeStart.setText(dateTime);
                    }
                });
                break;
            case R.id.rl_everyweek_time_end:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodEndTime(dateTime);
                        everyWeekTimeEnd.setText(dateTime);
                    }
                });
                break;
            case R.id.tv_everymonth_start:
                showDatePicker(R.id.tv_everymonth_start);
                break;
            case R.id.tv_everymonth_end:
                showDatePicker(R.id.tv_everymonth_end);
                break;
            // Monthly period bounds, same pattern as daily and weekly.
            case R.id.rl_everymonth_time_start:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodStartTime(dateTime);
                        everyMonthTimeStart.setText(dateTime);
                    }
                });
                break;
            case R.id.rl_everymonth_time_end:
                DatePickerHelper.getInstance().showYearMonthDayPicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String dateTime) {
                        taskInfo.setPeriodEndTime(dateTime);
                        everyMonthTimeEnd.setText(dateTime);
                    }
                });
                break;
            // Sets several static fields on ModelApplication and opens the task library list; the
            // chosen task comes back to getData under the tag "taskListInfo".
            case R.id.rl_task_choose:
                ModelApplication.imei = "add";
                ModelApplication.isLoggedIn = false;
                ModelApplication.isDebug = true;
                ModelApplication.versionName="detail";
                launch(YRTaskListActivity.class);
                break;
            // Checks run in a fixed order: task chosen, mode chosen, period start set, period end
            // set, period ordered, bounds ordered. The first failure shows its toast and nothing
            // is saved.
            case R.id.btn_add_task_over:
                if (StringUtils.isNotEmpty(taskInfo.getTaskID())) {
                    // A cycle of -1 means resetTaskInfo ran and no mode was loaded after it, for
                    // example after switching to repeat with no sub-mode checked.
                    if (taskInfo.getCycle() != -1) {
                        if (StringUtils.isNotEmpty(taskInfo.getPeriodStartTime())) {
                            if (StringUtils.isNotEmpty(taskInfo.getPeriodEndTime())) {
                                // Monthly day bounds are compared as numbers. The other checks
                                // compare strings character by character, so they order
                                // correctly only when both sides use the same zero-padded
                                // layout. For example, "08:00" sorts before "23:59". The check
                                // runs on the period dates first and then on the per-day, per-week
                                // or per-month bounds in startDay and endDay.
                                if (taskInfo.getPeriodStartTime().compareTo(taskInfo.getPeriodEndTime()) <= 0) {
                                    // In once mode startDay and endDay are both the empty strings
                                    // left by resetTaskInfo, so compareTo returns 0 and the check
                                    // passes. In monthly mode the values are the plain day numbers
                                    // from the picker, such as "1" and "5".
                                    if (taskInfo.getCycle() == 3
                                            ? Integer.parseInt(taskInfo.getStartDay()) <= Integer.parseInt(taskInfo.getEndDay())
                                            : taskInfo.getStartDay().compareTo(taskInfo.getEndDay()) <= 0) {
                                        // When editing an existing activity, the single task is
                                        // wrapped in a list and sent to the server; if actId is
                                        // empty the click does nothing.
                                        if (activityInfo != null) {
                                            List<TaskInfos> taskInfosList = new ArrayList<>();
                                            taskInfosList.add(taskInfo);
                                            if (StringUtils.isNotEmpty(actId)) {
                                                submitTasks(actId, taskInfosList);
                                            }
                                        } else {
                                            // With no activity being edited, the draft goes back
                                            // to whichever screen subscribes to the "TaskInfos"
                                            // tag, and this screen closes.
                                            EventBus.getDefault().post(taskInfo, "TaskInfos");
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.showToast(getCurrentActivity(), "执行开始时间不能大于结束时间");
                                    }
                                } else {
                                    ToastUtil.showToast(getCurrentActivity(), "任务开始时间不能大于任务结束时间");
                                }
                            } else {
                                ToastUtil.showToast(getCurrentActivity(), "选择执行方式");
                            }
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), "选择执行方式");
                        }
                    } else {
                        ToastUtil.showToast(getCurrentActivity(), "选择执行次数");
                    }
                } else {
                    ToastUtil.showToast(getCurrentActivity(), "请从任务库选择任务");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理每天、每周、每月时间选择弹框
     */
    private void showDatePicker(int viewId) {
        switch (viewId) {
            case R.id.tv_everyday_start:
                // Daily bounds are times of day stored as the picker's text, such as "08:00",
                // which the string comparison on confirm depends on.
                PickerDialogs.getInstance().showTimePicker(activity, new PickerDialogs.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        everydayStartTv.setText(time);
                        taskInfo.setStartDay(time);
                    }
                });
                break;
            case R.id.tv_everyday_end:
                PickerDialogs.getInstance().showTimePicker(activity, new PickerDialogs.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        everydayEndTv.setText(time);
                        taskInfo.setEndDay(time);
                    }
                });
                break;
            case R.id.tv_everyweek_start:
                // Weekly bounds store the picker index plus one, so the first entry becomes "1"
                // and the seventh "7"; the label shows the picker's own text.
                PickerDialogs.getInstance().showWeekPicker(activity, new PickerDialogs.ItemListener() {
                    @Override
                    public void onItemSelected(int i, String text) {
                        everyWeekStartTv.setText(text);
                        taskInfo.setStartDay(String.valueOf(i + 1));
                    }
                });
                break;
            case R.id.tv_everyweek_end:
                PickerDialogs.getInstance().showWeekPicker(activity, new PickerDialogs.ItemListener() {
                    @Override
                    public void onItemSelected(int i, String text) {
                        everyWeekEndTv.setText(text);
                        taskInfo.setEndDay(String.valueOf(i + 1));
                    }
                });
                break;
            case R.id.tv_everymonth_start:
                // Monthly bounds store a day number, which confirm parses with Integer.parseInt.
                PickerDialogs.getInstance().showDayOfMonthPicker(activity, new PickerDialogs.IntPairListener() {
                    @Override
                    public void onSelected(int i, int j) {
                        // The label and the value stored for the day are both built from j.
                        everyMonthStartTv.setText(j + "日");
                        taskInfo.setStartDay(String.valueOf(j));
                    }
                });
                break;
            case R.id.tv_everymonth_end:
                PickerDialogs.getInstance().showDayOfMonthPicker(activity, new PickerDialogs.IntPairListener() {
                    @Override
                    public void onSelected(int i, int j) {
                        everyMonthEndTv.setText(j + "日");
                        taskInfo.setEndDay(String.valueOf(j));
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * EventBus receiver for the task picked in the library list. A null object is ignored;
     * otherwise only taskID, theme and the name label change, so mode and time settings already
     * entered are kept.
     */
    @Subscriber(tag = "taskListInfo")
    public void getData(TaskListObj taskListObj) {
        if (taskListObj != null) {
            taskInfo.setTaskID(taskListObj.getTaskID());
            taskInfo.setTheme(taskListObj.getTheme());
            taskChooseNameTv.setText(taskListObj.getTheme());
        }
    }

    /**
     * Listener for the daily, weekly and monthly sub-mode group, attached in bindLeftButton. Each
     * show method resets taskInfo first, so switching sub-mode discards earlier picks and loads
     * that mode's defaults.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == taskExecuteDayRb.getId()) {
            showDailyOptions();
        } else if (i == taskExecuteWeekRb.getId()) {
            showWeeklyOptions();
        } else if (i == taskExecuteMonthRb.getId()) {
            showMonthlyOptions();
        }
    }

    /**
     * 显示重复执行的方式选项
     */
    private void bindLeftButton() {
        locationOneLl.setVisibility(View.GONE);
        taskSecondRg.setVisibility(View.VISIBLE);
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        taskSecondRg.setOnCheckedChangeListener(activity);
    }

    /* 执行一次的选项 */
    private void showOnceOptions() {
        locationOneLl.setVisibility(View.VISIBLE);
        taskSecondRg.setVisibility(View.GONE);
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        taskInfo.setCycle(0);
        taskInfo.setPeriodStartTime(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 0L));
        taskInfo.setPeriodEndTime(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 24 * 60 * 60L));
        taskStartTimeTv.setText(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 0L));
        taskEndTimeTv.setText(PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(), 24 * 60 * 60L));
        taskStartTimeRl.setOnClickListener(activity);
        taskEndTimeRl.setOnClickListener(activity);
    }

    /**
     * 重复执行的每天执行方式的相关显示
     */
    private void showDailyOptions() {
        locationTwoLl.setVisibility(View.VISIBLE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        taskInfo.setCycle(1);
        taskInfo.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfo.setPeriodEndTime(DateUtils.getTomorrowDate());
        everydayTimeStart.setText(DateUtils.getCurrentDate());
        everydayTimeEnd.setText(DateUtils.getTomorrowDate());
        everydayStartTv.setText("00:00");
        taskInfo.setStartDay(everydayStartTv.getText().toString());
        everydayEndTv.setText("23:59");
        taskInfo.setEndDay(everydayEndTv.getText().toString());
        everydayStartTv.setOnClickListener(activity);
        everydayEndTv.setOnClickListener(activity);
        everydayTimeStartRl.setOnClickListener(activity);
        everydayTimeEndRl.setOnClickListener(activity);
    }

    /**
     * 重复执行的每周执行方式的相关显示
     */
    private void showWeeklyOptions() {
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.VISIBLE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        taskInfo.setCycle(2);
        taskInfo.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfo.setPeriodEndTime(DateUtils.getDateOneWeekLater());
        everyWeekTimeStart.setText(DateUtils.getCurrentDate());
        everyWeekTimeEnd.setText(DateUtils.getDateOneWeekLater());
        everyWeekStartTv.setText("周一");
        taskInfo.setStartDay(String.valueOf(1));
        everyWeekEndTv.setText("周日");
        taskInfo.setEndDay(String.valueOf(7));
        everyWeekStartTv.setOnClickListener(activity);
        everyWeekEndTv.setOnClickListener(activity);
        everyWeekTimeStartRl.setOnClickListener(activity);
        everyWeekTimeEndRl.setOnClickListener(activity);
    }

    /**
     * 重复执行的每月执行方式的相关显示
     */
    private void showMonthlyOptions() {
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.VISIBLE);
        resetTaskInfo();
        taskInfo.setCycle(3);
        taskInfo.setPeriodStartTime(DateUtils.getCurrentDate());
        taskInfo.setPeriodEndTime(DateUtils.getNextMonthDate());
        everyMonthTimeStart.setText(DateUtils.getCurrentDate());
        everyMonthTimeEnd.setText(DateUtils.getNextMonthDate());
        everyMonthStartTv.setText("1日");
        taskInfo.setStartDay(String.valueOf(1));
        everyMonthEndTv.setText("5日");
        taskInfo.setEndDay(String.valueOf(5));
        everyMonthStartTv.setOnClickListener(activity);
        everyMonthEndTv.setOnClickListener(activity);
        everyMonthTimeStartRl.setOnClickListener(activity);
        everyMonthTimeEndRl.setOnClickListener(activity);

    }

    /* 重新设置任务相关数据 */
    private void resetTaskInfo() {
        taskInfo.setCycle(-1);
        taskInfo.setStartDay("");
        taskInfo.setEndDay("");
        taskInfo.setPeriodStartTime("");
        taskInfo.setPeriodEndTime("");
    }

    /**
     * 修改任务内容
     */
    private void submitTasks(String actId,
                             List<TaskInfos> mList) {
        LoadingDialog.show(getCurrentActivity(), "正在加载中...");
        Disposable subscribe = checkRequest.updateActivityTasks(actId,
                JsonListHelper.toJson(mList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        // The body is parsed into BaseJsonBean. On success the server message is
                        // shown, "close" is posted under the tag "closeNewEducateAct" and this
                        // screen finishes; otherwise only the message is shown and the user can
                        // try again.
                        BaseJsonBean baseJsonBean = JSON.parseObject(body.string(), BaseJsonBean.class);
                        if (baseJsonBean.isOk()) {
                            ToastUtil.showToast(getCurrentActivity(), baseJsonBean.getMsg());
                            EventBus.getDefault().post("close", "closeNewEducateAct");
                            finish();
                        } else ToastUtil.showToast(getCurrentActivity(), baseJsonBean.getMsg());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parsing error the dialog is closed and the throwable's
                        // text is shown; the screen stays open.
                        LoadingDialog.dismiss(AddTaskActivity.this);
                        ToastUtil.showToast(AddTaskActivity.this, throwable.toString());
                    }
                });
        disposables.add(subscribe);

    }

    /**
     * Releases the RxBus registration only when the bus reports subscriptions, then disposes the
     * pending submit so its callbacks no longer reach this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RxBus.getInstance().hasSubscriptions()) {
            RxBus.getInstance().unregister(busSubscription);
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
