/*
 * Shows two kinds of date pickers and reports the choice as a string to a listener. showDatePicker
 * uses the project's DateSelectDialog with time selection enabled and also writes the result into
 * the given TextView. showYearMonthDayPicker uses the AndroidPicker DatePicker and first refreshes
 * the shared current-date fields so the wheels open on today. The instance is a lazily built
 * singleton.
 */
package com.obdera.yucaischoolphone.education.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.DateSelectDialog;

import cn.qqtheme.framework.picker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <br>功能描述：日期选择器
 */
public class DatePickerHelper {

    public interface DateSelectListener {

        void onDateSelected(String time);
    }
    /**
     * Static and shared by all calls; initCurrentDate overwrites them right before each
     * year-month-day picker is shown.
     */
    private static int currentYear;
    private static int currentMonth;
    private static int currentDay;
    private DatePickerHelper() {

    }

    private static class DatePickerHolder {
        private static final DatePickerHelper instance = new DatePickerHelper();
    }

    public static final DatePickerHelper getInstance() {
        //静态内部类单例 （延迟加载）
        return DatePickerHolder.instance;
    }

    public void showDatePicker(final TextView textView, final Context context, final DateSelectListener listener) {
        // The selectable span starts at the current date-time and ends 630720000 later as given to
        // addSecondsToTime. That is 7300 × 86400, so read as seconds it is 7300 days.
        DateSelectDialog dateSelectDialog = new DateSelectDialog(context, new DateSelectDialog.DateSelectListener() {

            @Override
            public void onDateSelected(String time) {
                // The TextView is updated before the listener runs, so the listener can already
                // read the new text.
                textView.setText(time);
                if (listener!=null) {
                    listener.onDateSelected(time);
                }
            }
        },  DateUtils.getCurrentDateTime(),PrepareUtil.addSecondsToTime(DateUtils.getCurrentDateTime(),630720000L));
        dateSelectDialog.setShowTime(true);
        dateSelectDialog.setLoop(true);
        // The TextView's current text is the initial value, so reopening the dialog starts from
        // the last choice.
        dateSelectDialog.show(textView.getText().toString());
    }
    public void showYearMonthDayPicker(Activity activity,final DateSelectListener listener) {
        DatePicker picker = new DatePicker(activity);
        // The picker's bounds come from these arguments, 2010-1-2 through 2030-12-31.
        picker.setRangeStart(2010, 1, 2);
        picker.setRangeEnd(2030, 12, 31);
        initCurrentDate();
        picker.setSelectedItem(currentYear, currentMonth, currentDay);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                StringBuilder sb = new StringBuilder();
                // The parts are joined with hyphens as year-month-day, in the form the picker
                // hands them over.
                sb.append(year).append("-").append(month).append("-").append(day);
                if (listener!=null) {
                    listener.onDateSelected(sb.toString());
                }
            }
        });
        picker.show();
    }
    private static void initCurrentDate() {
        // Formatting into comma-separated fields and splitting on commas gives three numeric
        // parts. parseInt drops leading zeros, so a month formatted 03 becomes 3.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd", Locale.CHINA);
        String[] date = sdf.format(new Date(System.currentTimeMillis())).split(",");
        currentYear = Integer.parseInt(date[0]);
        currentMonth = Integer.parseInt(date[1]);
        currentDay = Integer.parseInt(date[2]);
    }
}
