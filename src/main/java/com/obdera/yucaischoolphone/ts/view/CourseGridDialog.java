/*
 * Shows a bottom-anchored month calendar of a class's scheduled lessons and reports the day the
 * user taps. onCreate reads today's year, month and day and requests the month's range from
 * CheckRequest.queryClassRoleInfo. Each reply is parsed with fastjson into gridData, whose
 * schedule entries get a numeric lessonDay before being handed to CourseMonthDateView. The arrow
 * buttons shift the year and month fields first and then load that month; if the load fails, the
 * shift is undone so the fields keep matching the month still on screen. Tapping a date dismisses
 * the dialog and passes a year-month-day string to DayPickListener.
 */
package com.obdera.yucaischoolphone.ts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.daysign.view.CourseMonthDateView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.bean.CourseGridBean;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CourseGridDialog extends Dialog {
    private Context context;
    /**
     * year and month hold the month the calendar should show, with month counted from 1; they move
     * before each load and move back when it fails.
     */
    private int year;
    private int month;
    /**
     * Today's day of month as a string, set once in onCreate and reused for every month shown.
     */
    private String day;
    private CourseMonthDateView monthView;
    /**
     * Replaced by each parsed reply and passed whole to the month view.
     */
    private CourseGridBean gridData = new CourseGridBean();
    private String classId;
    private DayPickListener dayPickListener;
    private CheckRequest courseGridApi = new CheckRequest();

    public CourseGridDialog(Context context, String classId, DayPickListener dayPickListener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.classId = classId;
        this.dayPickListener = dayPickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_grid_course);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left_btn);
        ImageView ivRight = (ImageView) findViewById(R.id.iv_right_btn);
        TextView tvDate = (TextView) findViewById(R.id.tv_date_txt);
        TextView tvPrepare = (TextView) findViewById(R.id.tv_prepare);
        // The prepare label is shown only to teachers.
        if (PageExtra.isTeacher()) {
            tvPrepare.setVisibility(View.VISIBLE);
        } else {
            tvPrepare.setVisibility(View.GONE);
        }
        monthView = (CourseMonthDateView) findViewById(R.id.mdv_month_txt);
        day = DateUtils.getTodayDay();
        monthView.setTextView(tvDate);
        String yearMonthKey = DateUtils.getCurrentYearMonthKey();
        // The key is split on "-": the first part becomes year and the second month, so the key
        // must carry at least two numeric parts.
        String[] split = yearMonthKey.split("-");
        year = Integer.valueOf(split[0]);
        month = Integer.valueOf(split[1]);
        String date = DateUtils.getFirstDayOfMonth(year, month);
        // The month end; the day field keeps today's day.
        String lastDay = DateUtils.getLastDayOfMonth(year, month);
        loadCurrentMonth(date, lastDay);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifting before loading makes year and month name the target month while the
                // request runs; loadPreviousMonth shifts forward again if the request fails.
                shiftMonth("subtract");
                String date = DateUtils.getFirstDayOfMonth(year, month);
                String lastDay = DateUtils.getLastDayOfMonth(year, month);
                loadPreviousMonth(date, lastDay);

            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftMonth("add");
                String date = DateUtils.getFirstDayOfMonth(year, month);
                String lastDay = DateUtils.getLastDayOfMonth(year, month);
                loadNextMonth(date, lastDay);
            }
        });

        monthView.setDateClick(new CourseMonthDateView.DateClick() {
            @Override
            public void onClickDate() {
                CourseGridDialog.this.dismiss();
                int selMonth = monthView.getSelMonth();
                String monthStr;
                // Month and day are padded to two digits, so month 3 and day 12 give "03" and
                // "12".
                if (selMonth < 10) {
                    monthStr = "0" + selMonth;
                } else {
                    monthStr = selMonth + "";
                }
                int selDay = monthView.getSelDay();
                String dayStr;
                if (selDay < 10) {
                    dayStr = "0" + selDay;
                } else {
                    dayStr = selDay + "";
                }
                String pickDay = monthView.getSelYear() + "-" + monthStr + "-" + dayStr;
                // A selected day of 0 is treated as no date picked: the dialog is already
                // dismissed above, but the listener is not called.
                if (selDay != 0) {
                    dayPickListener.onDayPicked(pickDay);
                }

            }
        });

    }

    /**
     * The request runs on an I/O thread and its result is handled on the main thread, so the view
     * updates below happen on the UI thread. The loading dialog is shown on and dismissed from
     * whatever activity MBaseActivity reports as current.
     */
    private void loadCurrentMonth(String startDate, String endDate) {
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseGridApi.queryClassRoleInfo(startDate, endDate, classId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        gridData = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), CourseGridBean.class);
                        // Only code "1" updates the calendar; any other code shows the server
                        // message and leaves the view as it was.
                        if ("1".equals(gridData.code)) {
                            List<CourseGridBean.Schedule> scheduleList = gridData.scheduleList;
                            // An empty or missing schedule list still shows the month, just with
                            // no lesson days marked.
                            if (scheduleList != null && scheduleList.size() > 0) {
                                fillLessonDays(scheduleList);
                                showCurrentMonth();
                            } else {
                                showCurrentMonth();
                            }
                        } else {
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), gridData.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        ToastUtil.show(context, throwable.toString());
                    }
                });
    }

    /**
     * Same request and parsing as loadCurrentMonth, but it steps the view back one month and, on a
     * bad code or an error, undoes the earlier subtract.
     */
    private void loadPreviousMonth(String startDate, String endDate) {
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseGridApi.queryClassRoleInfo(startDate, endDate, classId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        gridData = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), CourseGridBean.class);
                        if ("1".equals(gridData.code)) {
                            List<CourseGridBean.Schedule> scheduleList = gridData.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                fillLessonDays(scheduleList);
                                showPreviousMonth();
                            } else {
                                showPreviousMonth();
                            }
                        } else {
                            // Restores year and month to the month still displayed, since the view
                            // was never moved.
                            shiftMonth("add");
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), gridData.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        shiftMonth("add");
                        ToastUtil.show(context, throwable.toString());
                    }
                });
    }

    /**
     * Mirror of loadPreviousMonth for the next month; failures undo the earlier add.
     */
    private void loadNextMonth(String startDate, String endDate) {
        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseGridApi.queryClassRoleInfo(startDate, endDate, classId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        gridData = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), CourseGridBean.class);
                        if ("1".equals(gridData.code)) {
                            List<CourseGridBean.Schedule> scheduleList = gridData.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                fillLessonDays(scheduleList);
                                showNextMonth();
                            } else {
                                showNextMonth();
                            }
                        } else {
                            // Undoes the add made in the click handler so the fields match the
                            // unchanged view.
                            shiftMonth("subtract");
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), gridData.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        shiftMonth("subtract");
                        ToastUtil.show(context, throwable.toString());
                    }
                });
    }

    /**
     * direction is passed as given to DateUtils.shiftYearMonth, which returns a "year-month"
     * string that is split back into the two fields; the callers use "add" and "subtract".
     */
    private void shiftMonth(String direction) {
        String[] split = DateUtils.shiftYearMonth(year, month, direction).split("-");
        year = Integer.valueOf(split[0]);
        month = Integer.valueOf(split[1]);
    }

    private void fillLessonDays(List<CourseGridBean.Schedule> scheduleList) {
        for (int i = 0; i < scheduleList.size(); i++) {
            CourseGridBean.Schedule schedule = scheduleList.get(i);
            // lessonDay is the third dash-separated part of lessonDate as an int, so a third part
            // "07" becomes 7. A lessonDate with fewer than three parts or a non-numeric third part
            // throws here.
            schedule.lessonDay = Integer.parseInt(schedule.lessonDate.split("-")[2]);
        }
    }


    private void showCurrentMonth() {
        // The view gets day, month and year joined with "-" without padding, so day "5" with month
        // 3 becomes "5-3-" followed by the year.
        monthView.setDayMonthYear(day + "-" + month + "-" + year);
        monthView.setDaysHasThingList(gridData);
        // setTodayToView receives month - 1, so month 3 is passed as 2, while the string above
        // keeps it as 3.
        monthView.setTodayToView(year, month - 1, Integer.parseInt(day));
    }

    private void showPreviousMonth() {
        monthView.setDayMonthYear(day + "-" + month + "-" + year);
        monthView.setDaysHasThingList(gridData);
        // Moves the view back with its own left step rather than jumping to year and month. The
        // view and these fields therefore only agree while every earlier step succeeded or was
        // undone.
        monthView.onLeftClick();
    }

    private void showNextMonth() {
        monthView.setDayMonthYear(day + "-" + month + "-" + year);
        monthView.setDaysHasThingList(gridData);
        // Same as showPreviousMonth, but stepping forward with the view's right step.
        monthView.onRightClick();
    }

    /**
     * 回调日历上面的日期点击的接口
     */
    public interface DayPickListener {
        /**
         * Receives the date as year, two-digit month and two-digit day joined by "-"; it runs
         * after the dialog has been dismissed.
         */
        public void onDayPicked(String date);
    }
}
