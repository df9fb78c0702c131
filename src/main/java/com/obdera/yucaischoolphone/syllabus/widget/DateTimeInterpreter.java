package com.obdera.yucaischoolphone.syllabus.widget;

import java.util.Calendar;

/**
 * An interface to provide interpreted strings for the hours and days that are
 * shown in the calendar view.
 * 
 */

public interface DateTimeInterpreter {
	/**
	 * Interpret the time.
	 *
	 * @param hour
	 *            The hour to interpret.
	 * @return The interpreted hour.
	 */
	public String interpretTime(int hour);

	/**
	 * Interpret the date.
	 *
	 * @param date
	 *            The date to interpret.
	 * @return The interpreted date.
	 */
	public String interpretDate(Calendar date);
}
