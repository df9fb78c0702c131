// Stand-in for the maker's framework library class com.obdera.frame.util.TimeUtil, written from its callers: play
// positions in seconds shown as HH:mm:ss and back, and time stamps for records and requests.
package com.obdera.frame.util;

import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05". */
    public static String formatTime(long seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "HH:mm:ss", "mm:ss" or plain seconds as a number of seconds; 0 when it is not a time. */
    public static int toSeconds(String time) {
        if (time == null) return 0;
        int total = 0;
        try {
            for (String part : time.trim().split(":")) total = total * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    public static String formatTime(Date date) { return DateUtils.formatDateTime(date); }
    public static String formatDate(Date date) { return DateUtils.format(date); }
    public static String now() { return DateUtils.getCurrentTime(); }
}
