/*
 * Shows one extracurricular activity as a month calendar, with a task list for the selected day.
 * Nothing loads until an EventMsg tagged "ActivitiesListInfo" arrives on RxBus. That message sets
 * activityInfo, then builds the header and adapter, requests the current month from CheckRequest
 * and attaches the calendar listeners, in that order. Each month response is parsed into
 * calendarListInfo: its days with tasks become calendarInfos markers for the calendar view, and
 * one day's tasks fill dayTaskList, the list behind the adapter. Date taps reuse the stored
 * response, month slides fetch a new one, and two EventBus subscribers reload the current month.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.daysign.view.WeekDayView;
import com.obdera.yucaischoolphone.education.adapter.CurrentTaskAdapter;
import com.obdera.yucaischoolphone.education.bean.CalendarInfo;
import com.obdera.yucaischoolphone.education.bean.CalendarListInfo;
import com.obdera.yucaischoolphone.education.bean.EducationActivityListInfo;
import com.obdera.yucaischoolphone.education.view.view.iview.CalendarView;
import com.obdera.yucaischoolphone.education.view.view.iview.SlideCalendarView;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 课外活动任务列表界面
 */
public class ExtracurricularDetailActivity extends BaseUIFragmentActivity {

    /**
     * Shows the viewed year and month, and closes the screen when tapped.
     */
    @BindView(R.id.tv_left_btn)
    TextView leftBtnTv;
    /**
     * Starts the add-task flow; it is greyed out and disabled when the activity is over.
     */
    @BindView(R.id.tv_right_btn)
    TextView rightBtnIv;
    @BindView(R.id.wdv_week)
    WeekDayView weekWdv;
    /**
     * Month calendar that takes day markers and reports date taps and left or right slides back to
     * this screen.
     */
    @BindView(R.id.mv_day_show)
    SlideCalendarView dayShowMv;
    @BindView(R.id.lv_activity_list)
    ListView activityListLv;
    @BindView(R.id.tv_mid_title)
    TextView midTitleTv;

    /**
     * Built again in each refreshHeaderAndAdapter call over dayTaskList, so it is null until the
     * first ActivitiesListInfo message is handled. The response handlers and the listeners all
     * call notifyDataSetChanged on it.
     */
    private CurrentTaskAdapter taskAdapter;
    /**
     * Most recently parsed month response. Date taps filter it without sending a new request.
     */
    private CalendarListInfo calendarListInfo;
    /**
     * Activity received over RxBus. It supplies the title, the isOver flag and the actID sent with
     * every month query.
     */
    private EducationActivityListInfo.ActivitiesListInfo activityInfo;
    /**
     * One entry for each day of the loaded month that has at least one task. It is cleared before
     * each reload and handed to the calendar view as markers.
     */
    private List<CalendarInfo> calendarInfos = new ArrayList<>();
    /**
     * Tasks of the selected day. This same instance is given to the adapter and is never
     * reassigned, so it is cleared and refilled in place.
     */
    private List<CalendarListInfo.DateListInfo.TaskListInfo> dayTaskList = new ArrayList<>();
    private CheckRequest calendarApi = new CheckRequest();
    /**
     * Handle for the RxBus registration, released in onDestroy.
     */
    private Disposable eventSubscription;
    /**
     * Holds every month request so that onDestroy can dispose all of them at once. This stops
     * pending callbacks from touching views after the screen is gone.
     */
    private CompositeDisposable requestSubscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before subscribing, because the RxBus consumer writes to them.
        ButterKnife.bind(this);
        // Registers the @Subscriber methods closeAct and finishTask with EventBus in sticky mode.
        EventBus.getDefault().registerSticky(this);
        subscribeEventMsg();
    }


    @Override
    protected boolean hasTitleBar() {
        // The layout carries its own title and buttons (tv_mid_title, tv_left_btn, tv_right_btn)
        // instead of a base class title bar.
        return false;
    }


    /**
     * Left empty because all view setup depends on activityInfo and waits for the
     * ActivitiesListInfo message.
     */
    @Override
    protected void initViews() {
    }


    @Override
    protected void afterInit() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 订阅消息
     */
    private void subscribeEventMsg() {
        // Every EventMsg posted on RxBus reaches this consumer; only the tag "ActivitiesListInfo"
        // is acted on.
        eventSubscription = RxBus.getInstance().register(EventMsg.class,
                new Consumer<EventMsg>() {
                    @Override
                    public void accept(EventMsg msg) throws Exception {
                        if ("ActivitiesListInfo".equals(msg.getTag())) {
                            activityInfo = (EducationActivityListInfo.ActivitiesListInfo) msg.getData();
                            LogUtil.i("--->" + activityInfo.toString());
                            if (activityInfo != null) {
                                // Order matters here. refreshHeaderAndAdapter creates taskAdapter,
                                // which the response handler of loadCalendarData and the listeners
                                // then notify. A repeated message runs all three steps again,
                                // which replaces the adapter and the listeners.
                                refreshHeaderAndAdapter();
                                loadCalendarData();
                                bindCalendarListeners();
                            }
                        }
                    }
                });
    }

    /**
     * 刷新日历和listview
     */
    private void refreshHeaderAndAdapter() {
        // Resets the header to the current month and builds a fresh adapter over dayTaskList. The
        // slide listeners later overwrite leftBtnTv with the viewed month.
        midTitleTv.setText(activityInfo.getActName());
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;//获取当前月份
        // The header reads year, 年, month, 月. For example, a Calendar.MONTH value of 2 plus one
        // shows 3月.
        leftBtnTv.setText(year + "年" + month + "月");
        weekWdv.setmBottomLineColor(Color.parseColor("#CCCCCC"));
        // isOver is passed to the adapter and also decides the right button state below.
        taskAdapter = new CurrentTaskAdapter(dayTaskList, activityInfo.getIsOver());
        // A value of 1 marks the activity as over, so the add button turns grey (#AAAAAA) and
        // stops taking taps. Any other value keeps it white and enabled.
        if (1 == activityInfo.getIsOver()) {
            rightBtnIv.setTextColor(Color.parseColor("#AAAAAA"));
            rightBtnIv.setEnabled(false);
        } else {
            rightBtnIv.setTextColor(Color.parseColor("#FFFFFF"));
            rightBtnIv.setEnabled(true);
        }
        activityListLv.setAdapter(taskAdapter);
    }

    /**
     * 加载当月日历数据--->默认显示当天任务
     */
    private void loadCalendarData() {
        // Requests the current month and, once the data arrives, marks the days that have tasks
        // and lists today's tasks. Both lists are emptied first so that entries from an earlier
        // load do not remain.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DATE);

        if (calendarInfos != null && calendarInfos.size() > 0) {
            calendarInfos.clear();
        }
        if (dayTaskList != null && dayTaskList.size() > 0) {
            dayTaskList.clear();
        }
        // Shown before the request; the success and error callbacks both dismiss it as their first
        // step.
        LoadingDialog.show(this, "加载中。。。");
        // The query runs on an io thread and the result is delivered on the main thread, where the
        // lists and views are updated. The month is sent as its 1 to 12 number in string form.
        Disposable subscribe = calendarApi.queryActivityByMonth(activityInfo.getActID(), String.valueOf(month), String.valueOf(year))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                        String body = responseBody.string();
                        // Parsed with fastjson and kept in calendarListInfo so later date taps can
                        // read it.
                        calendarListInfo = JSON.parseObject(body, CalendarListInfo.class);
                        // A response that is not ok only shows its message as a toast, and both
                        // lists stay empty.
                        if (calendarListInfo.isOk()) {
                            if (calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                int size = calendarListInfo.getDateList().size();
                                // Only days whose task list is non-empty become markers. Year and
                                // month come from the first two '-'-separated pieces of getDate,
                                // while the day comes from getCurrentDay and not from the string.
                                for (int i = 0; i < size; i++) {
                                    String date = calendarListInfo.getDateList().get(i).getDate();
                                    if (calendarListInfo.getDateList().get(i).getTaskList() != null &&
                                            calendarListInfo.getDateList().get(i).getTaskList().size() > 0) {
                                        String[] dates = date.split("-");
                                        int yearCalendar = Integer.parseInt(dates[0]);
                                        int monthCalendar = Integer.parseInt(dates[1]);
                                        int dayCalendar = calendarListInfo.getDateList().get(i).getCurrentDay();
                                        calendarInfos.add(new CalendarInfo(yearCalendar, monthCalendar, dayCalendar, "0"));
                                    }
                                }
                                dayShowMv.setCalendarInfos(calendarInfos);
                            } else {
                                // With no days in the response, the calendar still receives the
                                // now-empty list.
                                dayShowMv.setCalendarInfos(calendarInfos);
                            }
                            if (calendarListInfo.isOk() && calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                int sizeTaskList = calendarListInfo.getDateList().size();
                                for (int j = 0; j < sizeTaskList; j++) {
                                    int currentDay = calendarListInfo.getDateList().get(j).getCurrentDay();
                                    // Collects every entry whose currentDay equals today's day of
                                    // the month. For example, on day 12 only entries with
                                    // currentDay 12 are added, and all of their tasks are
                                    // appended.
                                    if (day == currentDay && calendarListInfo.getDateList().get(j).getTaskList() != null &&
                                            calendarListInfo.getDateList().get(j).getTaskList().size() > 0) {
                                        dayTaskList.addAll(calendarListInfo.getDateList().get(j).getTaskList());
                                    }
                                }
                                taskAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // The server's own message is shown when isOk is false.
                            ToastUtil.show(ExtracurricularDetailActivity.this, calendarListInfo.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                        // Request failures show the throwable's text as a toast, and the lists
                        // stay cleared.
                        ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                    }
                });
        // Tracked so that onDestroy can dispose it.
        requestSubscriptions.add(subscribe);
    }

    /**
     * 给日历和listview绑定监听事件
     */
    private void bindCalendarListeners() {
        // A tap re-filters the stored response by day of the month only, matching currentDay
        // against the tapped day, and sends no request.
        dayShowMv.setOnDateClickListener(new CalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(int year, int month, int day) {
                // Cleared first so that only the tapped day's tasks are listed.
                if (dayTaskList != null && dayTaskList.size() > 0) {
                    dayTaskList.clear();
                }
                // Skipped until the first response has been parsed, while calendarListInfo is
                // still null.
                if (calendarListInfo != null && calendarListInfo.isOk() && calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                    int sizeTaskList = calendarListInfo.getDateList().size();
                    for (int j = 0; j < sizeTaskList; j++) {
                        int currentDay = calendarListInfo.getDateList().get(j).getCurrentDay();
                        if (day == currentDay && calendarListInfo.getDateList().get(j).getTaskList() != null && calendarListInfo.getDateList().get(j).getTaskList().size() > 0) {
                            dayTaskList.addAll(calendarListInfo.getDateList().get(j).getTaskList());
                        }
                    }
                    taskAdapter.notifyDataSetChanged();
                }
            }
        });

        // Reloads the month the calendar reports after a right slide. It clears both lists,
        // queries that month, and calls setRightDate once the markers are set.
        dayShowMv.setRightOnRightSlideListener(new CalendarView.OnRightSlideListener() {
            @Override
            public void onRightSlideListener(int year, int month, final int day) {
                // The month argument is shifted by one before it is displayed and queried, the
                // same shift applied to Calendar.MONTH above; for example, 4 becomes 5.
                month = month + 1;
                leftBtnTv.setText(year + "年" + month + "月");
                //清除内存数据 刷新日历和listview
                if (calendarInfos != null && calendarInfos.size() > 0) {
                    calendarInfos.clear();
                }
                if (dayTaskList != null && dayTaskList.size() > 0) {
                    dayTaskList.clear();
                }
                // Notified right after clearing, so the old month's tasks disappear while the
                // request is pending.
                taskAdapter.notifyDataSetChanged();
                LoadingDialog.show(ExtracurricularDetailActivity.this, "加载中。。。");
                final int finalMonth = month;
                Disposable subscribe = calendarApi.queryActivityByMonth(activityInfo.getActID(), String.valueOf(finalMonth), String.valueOf(year))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                String body = responseBody.string();
                                calendarListInfo = JSON.parseObject(body, CalendarListInfo.class);
                                if (calendarListInfo.isOk()) {
                                    if (calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                        int size = calendarListInfo.getDateList().size();
                                        for (int i = 0; i < size; i++) {
                                            String date = calendarListInfo.getDateList().get(i).getDate();
                                            if (calendarListInfo.getDateList().get(i).getTaskList() != null && calendarListInfo.getDateList().get(i).getTaskList().size() > 0) {
                                                String[] dates = date.split("-");
                                                int yearCalendar = Integer.parseInt(dates[0]);
                                                int monthCalendar = Integer.parseInt(dates[1]);
                                                int dayCalendar = calendarListInfo.getDateList().get(i).getCurrentDay();
                                                calendarInfos.add(new CalendarInfo(yearCalendar, monthCalendar, dayCalendar, "0"));
                                            }
                                        }
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        // setRightDate is called in both branches, after the
                                        // markers are handed over.
                                        dayShowMv.setRightDate();
                                    } else {
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        dayShowMv.setRightDate();
                                    }
                                    if (calendarListInfo.isOk() && calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                        int sizeTaskList = calendarListInfo.getDateList().size();
                                        for (int j = 0; j < sizeTaskList; j++) {
                                            int currentDay = calendarListInfo.getDateList().get(j).getCurrentDay();
                                            // day is the value reported with the slide, declared
                                            // final so this callback can read it. Entries with the
                                            // same currentDay fill the list.
                                            if (day == currentDay && calendarListInfo.getDateList().get(j).getTaskList() != null && calendarListInfo.getDateList().get(j).getTaskList().size() > 0) {
                                                dayTaskList.addAll(calendarListInfo.getDateList().get(j).getTaskList());
                                            }
                                        }
                                        taskAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    ToastUtil.show(ExtracurricularDetailActivity.this, calendarListInfo.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                            }
                        });
                requestSubscriptions.add(subscribe);
            }
        });

        // Mirrors the right-slide handler: same clearing, query and filtering, but it calls
        // setLeftDate after the markers are set.
        dayShowMv.setOnLeftSlideListener(new CalendarView.OnLeftSlideListener() {
            @Override
            public void onLeftSlideListener(int year, int month, final int day) {
                month = month + 1;
                leftBtnTv.setText(year + "年" + month + "月");
                //清除内存数据 刷新日历和listview
                if (calendarInfos != null && calendarInfos.size() > 0) {
                    calendarInfos.clear();
                }
                if (dayTaskList != null && dayTaskList.size() > 0) {
                    dayTaskList.clear();
                }
                taskAdapter.notifyDataSetChanged();
                LoadingDialog.show(ExtracurricularDetailActivity.this, "加载中。。。");
                final int finalMonth = month;
                Disposable subscribe = calendarApi.queryActivityByMonth(activityInfo.getActID(), String.valueOf(finalMonth), String.valueOf(year))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                String body = responseBody.string();
                                calendarListInfo = JSON.parseObject(body, CalendarListInfo.class);
                                if (calendarListInfo.isOk()) {
                                    if (calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                        int size = calendarListInfo.getDateList().size();
                                        for (int i = 0; i < size; i++) {
                                            String date = calendarListInfo.getDateList().get(i).getDate();
                                            if (calendarListInfo.getDateList().get(i).getTaskList() != null && calendarListInfo.getDateList().get(i).getTaskList().size() > 0) {
                                                String[] dates = date.split("-");
                                                int yearCalendar = Integer.parseInt(dates[0]);
                                                int monthCalendar = Integer.parseInt(dates[1]);
                                                int dayCalendar = calendarListInfo.getDateList().get(i).getCurrentDay();
                                                calendarInfos.add(new CalendarInfo(yearCalendar, monthCalendar, dayCalendar, "0"));
                                            }
                                        }
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        // Called in both branches, after setCalendarInfos, the
                                        // same way setRightDate is used in the right-slide
                                        // handler.
                                        dayShowMv.setLeftDate();
                                    } else {
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        dayShowMv.setLeftDate();
                                    }
                                    if (calendarListInfo.isOk() && calendarListInfo.getDateList() != null && calendarListInfo.getDateList().size() > 0) {
                                        int sizeTaskList = calendarListInfo.getDateList().size();
                                        for (int j = 0; j < sizeTaskList; j++) {
                                            int currentDay = calendarListInfo.getDateList().get(j).getCurrentDay();
                                            if (day == currentDay && calendarListInfo.getDateList().get(j).getTaskList() != null && calendarListInfo.getDateList().get(j).getTaskList().size() > 0) {
                                                dayTaskList.addAll(calendarListInfo.getDateList().get(j).getTaskList());
                                            }
                                        }
                                        taskAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.show(ExtracurricularDetailActivity.this, calendarListInfo.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                            }
                        });
                requestSubscriptions.add(subscribe);
            }
        });

        // Tapping a task opens CalendarTaskDetailActivity for it.
        activityListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarListInfo.DateListInfo.TaskListInfo item = (CalendarListInfo.DateListInfo.TaskListInfo) activityListLv.getItemAtPosition(position);
                // The task ID and activity ID are stored as strings in the static ModelApplication
                // fields siteCode and accountDomain, so they outlive this screen.
                ModelApplication.siteCode = String.valueOf(item.getActTaskID());
                ModelApplication.accountDomain = String.valueOf(item.getActID());
                // The task takes the activity's isOver flag, or 0 when no activity is loaded.
                if (activityInfo != null) {
                    item.setIsOver(activityInfo.getIsOver());
                } else {
                    item.setIsOver(0);
                }
                // The task reaches the detail screen only through this bus message tagged
                // "CalendarListInfo"; the Intent carries no extras.
                RxBus.getInstance().post(new EventMsg("CalendarListInfo", item));
                Intent intent = new Intent(ExtracurricularDetailActivity.this, CalendarTaskDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent, so no parent supplies layout params for the root view.
        return LayoutInflater.from(this).inflate(R.layout.activity_extracurricular_detail, null);
    }


    @OnClick({R.id.tv_left_btn, R.id.tv_right_btn, R.id.btn_activity_detail})
    @Override
    public void onClick(View view) {
        // The left header text also acts as a back button, while the right one opens the add-task
        // screen.
        switch (view.getId()) {
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:
                ToastUtil.show(this, "您可以选择任务库中的已有任务，也可以去任务库中创建新的任务类型");
                // activityInfo is posted with the tag "MeActivitiesListInfo" before
                // AddTaskActivity starts, and the Intent itself carries no data.
                RxBus.getInstance().post(new EventMsg("MeActivitiesListInfo", activityInfo));
                Intent intent = new Intent(this, AddTaskActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_activity_detail:
                Intent detailIntent = new Intent(this, ActivityDetailActivity.class);
                // The activity detail screen gets only actID, passed as an Intent extra rather
                // than over the bus.
                detailIntent.putExtra("actID", activityInfo.getActID());
                startActivity(detailIntent);
                break;
        }
    }

    /**
     * Reloads when the "closeNewEducateAct" event carries exactly "close"; other strings are
     * ignored. The reload resets the header to the current month and lists today's tasks.
     */
    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String str) {
        if (str.equals("close")) {
            refreshHeaderAndAdapter();
            loadCalendarData();
        }
    }

    @Subscriber(tag = "finish_task")
    private void finishTask(String msg) {
        // Any non-empty string under the "finish_task" tag triggers the same reload of the current
        // month.
        if (StringUtils.isNotEmpty(msg)) {
            refreshHeaderAndAdapter();
            loadCalendarData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the callbacks of any requests still in flight, so they never dismiss
        // dialogs or touch views.
        if (requestSubscriptions != null && !requestSubscriptions.isDisposed()) {
            requestSubscriptions.dispose();
        }
        // Closes a loading dialog that a disposed request would otherwise have dismissed.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
        // Unregisters the RxBus consumer so that later EventMsg posts no longer reach this screen.
        if (RxBus.getInstance().hasSubscriptions()) {
            RxBus.getInstance().unregister(eventSubscription);
        }
    }
}
