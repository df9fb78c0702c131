// Stand-in for the maker's framework library class com.obdera.frame.util.DateUtils, written from its callers: dates
// as yyyy-MM-dd, date-times as yyyy-MM-dd HH:mm:ss, parsing back and cache-age checks.
package com.obdera.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(Date date) { return format(date, DATE); }
    public static String formatDateTime(Date date) { return format(date, DATE_TIME); }
    public static String getCurrentTime() { return format(new Date(), DATE_TIME); }
    public static String formatNow(String pattern) { return format(new Date(), pattern); }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** A date-time, a date-time without seconds or a date; null when none fits. */
    public static Date parse(String text) {
        for (String p : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", DATE}) {
            try {
                return parseDate(text, p);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return null;
    }

    /** True when the saved time (ms) lies more than a day back. */
    public static boolean isOverOneDay(long savedTime) {
        return System.currentTimeMillis() - savedTime > DAY;
    }

    /** True when the saved time (ms) is set and less than a day old. */
    public static boolean isValid(long savedTime) {
        return savedTime > 0 && !isOverOneDay(savedTime);
    }

    /** True while the end date (or date-time) has not passed. */
    public static boolean isNotExpired(String endDate) {
        Date end = parse(endDate);
        if (end == null) return false;
        if (endDate.trim().length() <= DATE.length()) end = new Date(end.getTime() + DAY);
        return end.after(new Date());
    }
}
