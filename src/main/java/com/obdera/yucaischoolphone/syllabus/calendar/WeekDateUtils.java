/*
 * Moves a yyyy-MM-dd string to another day of its week or by a number of days, all through
 * shift(), and formats the result the same way.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 学周的日期计算，日期格式 yyyy-MM-dd，一周从周日开始
 */
public class WeekDateUtils {

    /**
     * 给定日期所在周的周日
     */
    public static String getWeekStart(String date) {
        return shift(date, Calendar.SUNDAY, 0);
    }

    /**
     * 给定日期所在周的周六（学周的结束日期）
     */
    public static String getWeekStatus(String date) {
        return shift(date, Calendar.SATURDAY, 0);
    }

    /**
     * 下一周的同一天
     */
    public static String getNextWeekStart(String date) {
        return shift(date, 0, 7);
    }

    /**
     * 加上（或减去）若干天
     */
    public static String addDays(String date, int days) {
        return shift(date, 0, days);
    }

    private static String shift(String date, int dayOfWeek, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        try {
            // An unparseable date falls back to today rather than throwing.
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            cal.setTime(new Date());
        }
        // With Sunday as the first day, setting DAY_OF_WEEK stays within the same
        // Sunday-to-Saturday week. A Wednesday goes back 3 days for Sunday or ahead 3 days for
        // Saturday, and a dayOfWeek of 0 skips this step.
        if (dayOfWeek != 0) {
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        cal.add(Calendar.DATE, days);
        return format.format(cal.getTime());
    }
}
