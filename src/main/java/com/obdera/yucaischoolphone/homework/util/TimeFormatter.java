/*
 * Formats second counts either as clock strings, capped at 99:59:59, or as Chinese hour, minute
 * and second text with each unit label wrapped in HTML font tags; padZero supplies the two-digit
 * fields of the clock form.
 */
package com.obdera.yucaischoolphone.homework.util;

import android.app.Activity;

import java.util.ArrayList;

public class TimeFormatter {
	/**
	 * A process-wide static list; any Activity added to it stays referenced until it is removed.
	 */
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * 转换一个以秒为单位的持续时间为一个格式化的，可读的字符串。
	 * 
	 * @param seconds
	 *            秒数
	 * @return 格式化和可读的形式 Duration.这种格式的范围从“00:00:00”到 “99:59:59”。
	 */
	public static String formatDuration(int seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		}

		// Below one hour only minutes and seconds are computed; for example, 125 gives 00:02:05.
		int minutes = seconds / 60;
		if (minutes < 60) {
			int pureSecond = seconds % 60;
			return "00:" + padZero(minutes) + ":" + padZero(pureSecond);
		} else {
			int hours = minutes / 60;
			// Durations of 100 hours or more (360000 seconds and up) return the cap.
			if (hours > 99) {
				return "99:59:59";
			}
			minutes = minutes % 60;
			// For example, 3725 gives 62 minutes, so hours is 1, minutes is 2 and seconds is 3725
			// - 3600 - 120 = 5, producing 01:02:05.
			int pureSecond = seconds - (60 * 60 * hours) - (60 * minutes);
			return padZero(hours) + ":" + padZero(minutes) + ":"
					+ padZero(pureSecond);
		}

	}

	/**
	 * 格式化int型值的零填充到长度2，
	 * <p>
	 * 垫零左边的一位数字。
	 * 
	 * @param timeValue
	 *            小时，分钟，秒或毫秒。
	 * @return 填补放在一起的timeValue和空字符串。
	 */
	public static String padZero(int timeValue) {
		// Only values 0 to 9 get a leading zero; 7 becomes 07, while 12 and negative values are
		// returned as plain digits.
		return (timeValue >= 0 && timeValue < 10) ? "0"
				+ Integer.toString(timeValue) : timeValue + "";
	}

	/**
	 * 播放时间转成中文字符串
	 * 
	 * @param totalsecoundes
	 * @return 中文时长字符串
	 */
	public static String formatChineseDuration(int totalsecoundes) {
		int secondes = totalsecoundes;
		int minutes = 0;
		int hour = 0;
		StringBuffer bf = new StringBuffer();
		// For example, 3725 becomes 1小时, 2分, 5秒. Units with a zero value are omitted, so an input
		// of 0 yields an empty string.
		if (totalsecoundes > 60) {
			minutes = totalsecoundes / 60;
			secondes = totalsecoundes % 60;
		}
		if (minutes > 60) {
			hour = minutes / 60;
			minutes = minutes % 60;
		}
		if (hour > 0) {
			bf.append(hour + wrapInSmallFont("小时"));

		}
		if (minutes > 0) {
			bf.append(minutes + wrapInSmallFont("分"));
		}

		if (secondes > 0) {
			bf.append(secondes + wrapInSmallFont("秒"));
		}

		return bf.toString();
	}

	public static String wrapInSmallFont(String body) {
		// The unit label renders smaller and white only where this string is interpreted as HTML.
		return "<font color='#ffffff'><small><small>" + body
				+ "</small></small></font>";
	}
}
