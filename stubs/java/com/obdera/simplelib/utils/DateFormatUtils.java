// Stand-in for the maker's simplelib (com.obdera.simplelib.utils.DateFormatUtils): a date as its day, yyyy-MM-dd.
package com.obdera.simplelib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String formatDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
