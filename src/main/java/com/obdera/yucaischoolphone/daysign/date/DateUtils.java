/*
 * Static calendar helpers built on java.util.Calendar and SimpleDateFormat: month lengths and
 * first weekdays for drawing a month grid, first and last day strings of a month, today, tomorrow
 * and next-month strings, day shifts of "yyyy-MM-dd" strings, Chinese weekday labels and date
 * comparisons. No state is shared, because each call builds its own Calendar and formatter. Month
 * conventions differ: getDaysInMonth and getFirstWeekday take a 0-based month like Calendar.MONTH,
 * while getLastDayOfMonth, getFirstDayOfMonth and shiftYearMonth take a 1-based month.
 */
package com.obdera.yucaischoolphone.daysign.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 返回当月天数
	 * 
	 * @param year
	 * @param month
	 *            月份从0开始
	 * @return
	 */
	public static int getDaysInMonth(int year, int month) {
		int days;
		// Adding 1 turns the 0-based month into its calendar number, so month 1 reaches case 2
		// (February); a month outside 0..11 falls to default and returns -1.
		switch (1 + month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;

		case 2:
			// Gregorian leap rule: 2024 and 2000 give 29, while 1900 gives 28.
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
				days = 29;
			else
				days = 28;

			break;

		default:
			days = -1;
			break;
		}
		return days;
	}

	/**
	 * 获取指定月份第一天为星期几
	 * 
	 * @param year
	 * @param month
	 * @return 1 为星期天 2 为星期一。。。7 为星期六
	 */
	public static int getFirstWeekday(int year, int month) {
		int weekday;
		Calendar cal = Calendar.getInstance();
		// The month is 0-based here and the time of day stays at now; DAY_OF_WEEK yields 1 for
		// Sunday through 7 for Saturday.
		cal.set(year, month, 1);
		weekday = cal.get(Calendar.DAY_OF_WEEK);
		return weekday;
	}

	/**
	 * 返回某月的最后一天字符串
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getLastDayOfMonth(int year, int month) {

		Calendar cal = Calendar.getInstance();
		// 年
		cal.set(Calendar.YEAR, year);
		// 月，因为Calendar里的月是从0开始，所以要-1
		cal.set(Calendar.MONTH, month - 1);
		// 日，设为一号，避免当天日期超出该月天数时跳到下个月
		cal.set(Calendar.DATE, 1);
		// Setting the day to 1 first makes getActualMaximum use the target month, e.g. year 2024,
		// month 2 gives 29. The pattern ends in a space, so the result is "2024-02-29 " with a
		// trailing space.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));// 本月最后一天
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
		return sf.format(cal.getTime());
	}

	/**
	 * 返回某月的第一天字符串
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getFirstDayOfMonth(int year, int month) {

		Calendar cal = Calendar.getInstance();
		// 年
		cal.set(Calendar.YEAR, year);
		// 月，因为Calendar里的月是从0开始，所以要-1
		cal.set(Calendar.MONTH, month - 1);
		// 日，设为一号
		cal.set(Calendar.DATE, cal.getMinimum(Calendar.DATE));
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
		return sf.format(cal.getTime());
	}

	/**
	 * Month is 1-based and not zero-padded, e.g. "2024-3".
	 */
	private static String getCurrentYearMonth() {
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		return year + "-" + (month);
	}

	/**
	 * Day of month without padding, e.g. "5" rather than "05".
	 */
	public static String getTodayDay() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(day);
	}

	/**
	 * The returned key is exactly getCurrentYearMonth's "yyyy-M" string, e.g. "2024-3".
	 */
	public static String getCurrentYearMonthKey() {
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		c.add(Calendar.MONTH, 0);
		Date m = c.getTime();
		return getCurrentYearMonth(); // 当前月
	}

	/**
	 * 
	 * @param year
	 * @param month
	 * @param action
	 *            : "add" 为下个月，其他为上个月
	 * @return
	 */
	public static String shiftYearMonth(int year, int month, String action) {
		// returnMonth starts at 1, which is the answer when December moves forward: (2024, 12,
		// "add") gives "2025-1". Then (2024, 5, "add") gives "2024-6", and (2024, 1, anything
		// else, null included) gives "2023-12".
		int returnYear = year;
		int returnMonth = 1;
		if ("add".equals(action)) {
			if (month == 12) {
				returnYear = year + 1;
			} else {
				returnMonth = month + 1;
			}
		} else // -1
		{
			if (month == 1) {
				returnYear = year - 1;
				returnMonth = 12;
			} else {
				returnMonth = month - 1;
			}
		}
		return returnYear + "-" + returnMonth;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		// Minute precision, e.g. "2024-03-05 14:07".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * 获取明天的日期
	 * 
	 * @return
	 */
	public static String getTomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls into the next year, so 31 December gives 1 January.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(calendar.getTime());
	}

	/**
	 * 获取下一天
	 * 
	 * @return
	 */
	public static String getNextDay(String nowDate) {
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		Date parsedDate = null;
		try {
			// Input must be "yyyy-MM-dd". The default formatter is lenient, so "2024-02-30" parses
			// as 1 March and returns "2024-03-02".
			parsedDate = dft.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(parsedDate);
		// "2024-02-28" gives "2024-02-29", and "2024-12-31" gives "2025-01-01".
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		nowDate = dft.format(calendar.getTime());
		return nowDate;
	}

	/**
	 * 获取前一天
	 * 
	 * @return
	 */
	public static String getPreviousDay(String nowDate) {
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		Date parsedDate = null;
		try {
			parsedDate = dft.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(parsedDate);
		// Month and year borders roll back too: "2024-03-01" gives "2024-02-29".
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		nowDate = dft.format(calendar.getTime());
		return nowDate;
	}

	/**
	 * 获取下个月的日期
	 * 
	 * @return
	 */
	public static String getNextMonthDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar clamps the day to the next month's length, so 31 January gives 28 or 29
		// February.
		calendar.add(Calendar.MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(calendar.getTime());
	}

	/**
	 * 获取一周以后的日期
	 * 
	 * @return
	 */
	public static String getDateOneWeekLater() {
		// 创建一个Calendar的实例
		Calendar rightNow = Calendar.getInstance();
		// 当前日期加7天
		rightNow.set(Calendar.DAY_OF_YEAR,
				rightNow.get(Calendar.DAY_OF_YEAR) + 7);
		// A lenient Calendar carries a DAY_OF_YEAR past the year's end into the next year, so 28
		// December gives 4 January.
		Date date = rightNow.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);

	}

	/**
	 * 根据给定日期，获取星期XX
	 * 
	 * @param date
	 * @return
	 */
	public static String getChineseWeekday(String date) {
		// The result is "周" plus one weekday character. If parsing fails, cal still holds the
		// current time, so today's weekday comes back.
		String weekDay = "周";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(date));
			
		} catch (ParseException e) {

			e.printStackTrace();
		}

		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			weekDay += "日";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			weekDay += "一";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			weekDay += "二";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			weekDay += "三";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			weekDay += "四";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			weekDay += "五";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			weekDay += "六";
		}
		return weekDay;

	}

	/***
	 * 第一个日期是否不早于第二个日期
	 * 
	 * @param beginDate
	 * @param currentDate
	 * @return
	 */
	public static boolean isDateOnOrAfter(String beginDate, String currentDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date startTime = sdf.parse(beginDate);
			Date currentTime = sdf.parse(currentDate);
			// Both strings parse to midnight, so equal dates count as on-or-after; a parse failure
			// returns false.
			if (startTime.getTime() >= currentTime.getTime()) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return false;

	}

	/***
	 * 第一个日期是否不晚于第二个日期
	 * 
	 * @param beginDate
	 * @param currentDate
	 * @return
	 */
	public static boolean isDateOnOrBefore(String beginDate, String currentDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date startTime = sdf.parse(beginDate);
			Date currentTime = sdf.parse(currentDate);
			// Equal dates count as on-or-before; a parse failure returns false.
			if (startTime.getTime() <= currentTime.getTime()) {
				return true;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return false;

	}

}
