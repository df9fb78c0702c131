/*
 * Month-grid helpers on java.util.Calendar using 1-based months. getDaysInMonth only forwards to
 * DateUtils.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import java.util.Calendar;

/**
 * 月历的日期计算，月份从1开始
 */
public class CalendarUtils {

    /**
     * 今天是本月的第几天
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static int getDaysInMonth(int year, int month) {
        return DateUtils.getDaysInMonth(year, month);
    }

    /**
     * 该月1号之前有几天（周日为一周的第一天）
     */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields so only the set date counts. DAY_OF_WEEK runs from
        // 1 for Sunday to 7, so a month starting on a Wednesday (4) gives 3 blank cells.
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isThisMonth(CalendarDate date) {
        Calendar cal = Calendar.getInstance();
        return date.year == cal.get(Calendar.YEAR) && date.month == cal.get(Calendar.MONTH) + 1;
    }
}
