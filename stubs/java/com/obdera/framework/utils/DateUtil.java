// Stand-in for the maker's framework library class com.obdera.framework.utils.DateUtil, written from its callers:
// request time stamps (yyyy-MM-dd HH:mm:ss), dates (yyyy-MM-dd) and clock times as the schedule stores them (yyyy-MM-dd HH:mm).
package com.obdera.framework.utils;

import com.obdera.frame.util.DateUtils;

import java.util.Date;

public class DateUtil {
    public static String format(Date date) { return DateUtils.format(date, DateUtils.DATE_TIME); }
    public static String getCurrentDate() { return format(new Date()); }
    public static String formatDate(Date date) { return DateUtils.format(date, DateUtils.DATE); }
    public static String formatTime(Date date) { return DateUtils.format(date, "yyyy-MM-dd HH:mm"); }
}
