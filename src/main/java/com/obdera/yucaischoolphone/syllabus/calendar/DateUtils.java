package com.obdera.yucaischoolphone.syllabus.calendar;

import java.util.Calendar;

/**
 * Day arithmetic of the week calendar. Months are 1-based as in CalendarDate; month 0 means December of the year
 * before.
 */
public class DateUtils {

	public static int getDaysInMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The Sunday after today (a week on when today is Sunday), the day just after the current week. */
	public static CalendarDate getNextWeekStart() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 8 - cal.get(Calendar.DAY_OF_WEEK));
		return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
	}

	public static boolean isToday(CalendarDate date) {
		Calendar cal = Calendar.getInstance();
		return date != null && date.year == cal.get(Calendar.YEAR) && date.month == cal.get(Calendar.MONTH) + 1
				&& date.day == cal.get(Calendar.DATE);
	}
}
