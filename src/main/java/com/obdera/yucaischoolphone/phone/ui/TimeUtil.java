/*
 * Formats the current local time as one digit string: the year, then month, day, hour and minute
 * as two digits each, with no separators. It can give either the present time or 30 minutes ahead.
 * Any field below 10 gets a leading zero, so a four-digit year gives a twelve-digit result.
 */
package com.obdera.yucaischoolphone.phone.ui;

import java.util.Calendar;

public class TimeUtil {

	public static String timeAfterHalfHour() {
		String timeString = null;

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);

		// Adding 30 can pass the hour: at minute 45 this gives 75, the branch below turns it into
		// 15, and hour goes up by one.
		minute = minute + 30;
		if (minute >= 60) {
			minute = minute - 60;
			hour++;
			if(hour > 23){
				hour = 0;
				day++;
			}
		}
		// Fields are appended in the order year, month, day, hour, minute, each padded to two
		// digits after the year.
		timeString = String.valueOf(year);
		if (month < 10) {
			timeString += "0" + String.valueOf(month);
		} else {
			timeString += String.valueOf(month);
		}
		if (day < 10) {
			timeString += "0" + String.valueOf(day);
		} else {
			timeString += String.valueOf(day);
		}
		if (hour < 10) {
			timeString += "0" + String.valueOf(hour);
		} else {
			timeString += String.valueOf(hour);
		}
		if (minute < 10) {
			timeString += "0" + String.valueOf(minute);
		} else {
			timeString += String.valueOf(minute);
		}

		return timeString;
	}

	/**
	 * Uses the same formatting as timeAfterHalfHour, without the 30-minute shift.
	 */
	public static String currentTime() {
		String timeString = null;

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);

		timeString = String.valueOf(year);
		if (month < 10) {
			timeString += "0" + String.valueOf(month);
		} else {
			timeString += String.valueOf(month);
		}
		if (day < 10) {
			timeString += "0" + String.valueOf(day);
		} else {
			timeString += String.valueOf(day);
		}
		if (hour < 10) {
			timeString += "0" + String.valueOf(hour);
		} else {
			timeString += String.valueOf(hour);
		}
		if (minute < 10) {
			timeString += "0" + String.valueOf(minute);
		} else {
			timeString += String.valueOf(minute);
		}

		return timeString;
	}

}
