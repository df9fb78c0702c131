/*
 * Bottom-anchored dialog with a month calendar that marks days having scheduled courses and
 * reports a tapped day as a year-month-day string with two-digit month and day. onCreate reads the
 * current year and month, loads that month's schedule, and wires the previous/next buttons and the
 * date tap. Each load calls queryClassRoleList with the month's first and last day on an IO thread
 * and handles the reply on the main thread. The handler stores the reply in courseBean, fills each
 * schedule's liveDay, and passes the bean to the month view. currentYear and currentMonth hold the
 * month the dialog last requested. The three load methods differ only in how they move the view
 * and whether they step those fields back on failure.
 */
package com.obdera.yucaischoolphone.webcast.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.webcast.bean.WebCastCourseBean;

import java.util.List;

import com.alibaba.fastjson.JSON;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class WebCastCalendarDialog extends Dialog {

    private WebCastCourseMonthDateView monthDateView;

    private OnDateSelectedListener dateSelectedListener;

    /**
     * Replaced by every parsed reply, whatever its code. The show methods hand this same object to
     * the month view.
     */
    private WebCastCourseBean courseBean = new WebCastCourseBean();

    private CheckRequest courseApi = new CheckRequest();

    /**
     * One-based month, because showMonth subtracts one before passing it to the view's zero-based
     * setDate.
     */
    private int currentYear;
    private int currentMonth;

    /**
     * Holds the value of DateUtils.getTodayDay(). It must parse as an integer, because showMonth
     * calls Integer.parseInt on it and uses it as the day part of the marker string.
     */
    private String currentYearText;

    private Context context;

    public WebCastCalendarDialog(Context context, OnDateSelectedListener listener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.dateSelectedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_grid_course_web_cast);


        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ImageView previousMonthButton = (ImageView) findViewById(R.id.iv_left_btn);
        ImageView nextMonthButton = (ImageView) findViewById(R.id.iv_right_btn);
        TextView textView = (TextView) findViewById(R.id.tv_date_txt);
        monthDateView = (WebCastCourseMonthDateView) findViewById(R.id.mdv_month_txt);
        currentYearText = DateUtils.getTodayDay();
        // The month view rewrites this TextView with the year and month each time it draws.
        monthDateView.setTextView(textView);

        String time = DateUtils.getCurrentYearMonthKey();
        // The key is expected to have at least two dash-separated numeric fields, year first and
        // month second; any other shape throws while parsing.
        String[] timeKey = time.split("-");

        currentYear = Integer.valueOf(timeKey[0]);
        currentMonth = Integer.valueOf(timeKey[1]);
        String startDay = DateUtils.getFirstDayOfMonth(currentYear, currentMonth);
        String endDay = DateUtils.getLastDayOfMonth(currentYear, currentMonth);

        // The first load uses showMonth, which sets the view's month absolutely. The buttons later
        // step the view one month at a time.
        loadMonth(startDay, endDay);


        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's year and month change before the request. The view moves only when
                // the reply has code "1"; a failure steps them back, so both keep the same month.
                shiftMonth("subtract");
                String startDay = DateUtils.getFirstDayOfMonth(currentYear, currentMonth);
                String endDay = DateUtils.getLastDayOfMonth(currentYear, currentMonth);
                loadPreviousMonth(startDay, endDay);
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the previous-month button, moving forward. A failed load steps the
                // fields back with "subtract".
                shiftMonth("add");
                String startDay = DateUtils.getFirstDayOfMonth(currentYear, currentMonth);
                String endDay = DateUtils.getLastDayOfMonth(currentYear, currentMonth);
                loadNextMonth(startDay, endDay);
            }
        });

        //具体日期点击
        monthDateView.setDateClick(new WebCastCourseMonthDateView.OnDateClickListener() {
            @Override
            public void onDateClick() {
                // The dialog closes first; the selected date is then read from the view, whose
                // onDateTapped has already stored the tapped day.
                WebCastCalendarDialog.this.dismiss();
                String month;
                // getSelMonth is already one-based. Values below 10 get a leading zero, so month 3
                // becomes "03" and day 7 becomes "07".
                int monthValue = monthDateView.getSelMonth();
                if (monthValue < 10) {
                    month = "0" + monthValue;
                } else {
                    month = monthValue + "";
                }
                String day;
                int dayValue = monthDateView.getSelDay();
                if (dayValue < 10) {
                    day = "0" + dayValue;
                } else {
                    day = dayValue + "";
                }
                String time = monthDateView.getSelYear() + "-" + month + "-" + day;
                // A day of 0 is not reported, although the dialog has still closed.
                if (dayValue != 0) {
                    dateSelectedListener.onDateSelected(time);
                }

            }
        });
    }

    /**
     * Loads the dialog's current month and shows it absolutely. The loading dialog is dismissed
     * first in both consumers. A reply whose code is not "1" only shows its msg in a toast and
     * leaves the view as it was.
     */
    private void loadMonth(String startDay, String endDay) {

        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseApi.queryClassRoleList(startDay, endDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        // The body is read into a string once and parsed with fastjson; the result
                        // replaces courseBean before its code is checked.
                        String res = responseBody.string();
                        courseBean = JSON.parseObject(res, WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            // The month is shown whether or not there are schedules; only the
                            // liveDay filling is skipped for a null or empty list.
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markScheduleDays(scheduleList);
                                showMonth();
                            } else {
                                showMonth();
                            }
                        } else {
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), courseBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        // Errors are toasted with the throwable's text using the dialog's own
                        // context, not the current activity.
                        ToastUtil.show(context, throwable.toString());
                    }
                });

    }

    /**
     * Expects currentYear and currentMonth to have been moved back already. On success the view
     * steps back one month. On a bad code or an error the fields are moved forward again, so they
     * match the month the view still shows.
     */
    private void loadPreviousMonth(String startDay, String endDay) {

        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseApi.queryClassRoleList(startDay, endDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        String res = responseBody.string();
                        courseBean = JSON.parseObject(res, WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markScheduleDays(scheduleList);
                                showPreviousMonth();
                            } else {
                                showPreviousMonth();
                            }
                        } else {
                            shiftMonth("add");
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), courseBean.msg);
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
     * Mirror of loadPreviousMonth: the fields were already moved forward, success steps the view
     * forward, and failure moves the fields back with "subtract".
     */
    private void loadNextMonth(String startDay, String endDay) {

        LoadingDialog.show(MBaseActivity.getCurrentActivity(), "加载中。。。");
        courseApi.queryClassRoleList(startDay, endDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrentActivity());
                        String res = responseBody.string();
                        courseBean = JSON.parseObject(res, WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markScheduleDays(scheduleList);
                                showNextMonth();
                            } else {
                                showNextMonth();
                            }
                        } else {
                            shiftMonth("subtract");
                            ToastUtil.show(MBaseActivity.getCurrentActivity(), courseBean.msg);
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
     * Parses the year-month string that DateUtils.shiftYearMonth returns for the given direction.
     * "add" and "subtract" are used to undo each other's step after a failed load.
     */
    private void shiftMonth(String direction) {
        String[] timeToKeys = DateUtils.shiftYearMonth(currentYear, currentMonth, direction).split("-");
        currentYear = Integer.valueOf(timeToKeys[0]);
        currentMonth = Integer.valueOf(timeToKeys[1]);
    }


    /**
     * 设置选中直播日期
     */
    private void markScheduleDays(List<WebCastCourseBean.Schedule> scheduleList) {

        // liveDay is the third dash-separated field of liveDate as an integer; a third field of
        // "05" gives liveDay 5. The month view matches these numbers against day cells.
        for (int i = 0; i < scheduleList.size(); i++) {
            WebCastCourseBean.Schedule schedule = scheduleList.get(i);
            String[] liveDay = schedule.liveDate.split("-");
            schedule.liveDay = Integer.parseInt(liveDay[2]);
        }
    }

    /**
     * 显示当月
     */
    private void showMonth() {
        // The marker string is built as today's day, the requested month and the requested year,
        // which the view compares with today to decide where the today icon goes. setDate receives
        // a zero-based month and today's day number.
        monthDateView.setDayMonthYear(currentYearText + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.setDate(currentYear, currentMonth - 1, Integer.parseInt(currentYearText));
    }

    /**
     * 显示上个月
     */
    private void showPreviousMonth() {
        // previousMonth and nextMonth step from the view's own selected month, so the view and the
        // dialog fields stay in step only while each successful load moves both by exactly one
        // month.
        monthDateView.setDayMonthYear(currentYearText + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.previousMonth();
    }

    /**
     * 显示下个月
     */
    private void showNextMonth() {
        monthDateView.setDayMonthYear(currentYearText + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.nextMonth();
    }

    /**
     * Receives the year-month-day string built in the date-click handler.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }


}
