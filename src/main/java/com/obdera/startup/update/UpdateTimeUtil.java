package com.obdera.startup.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.obdera.startup.preference.StartupPreference;

/**
 * 时间工具类，获得当前年月日，判断忽略更新是否过期
 */
public class UpdateTimeUtil {

	/**
	 * @param ignrorDays 由使用者制定则需要填写为真实数字，否则传递0
	 * @return true 需要显示更新对话框 false 不显示
	 */
	public static boolean isIgnoreActive(long ignrorDays) {
		boolean flag = true;
		if (StartupPreference.getInstance().isIngenor()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String dateString = StartupPreference.getInstance().readUpadteTime();
			Date updateDate = null;
			try {
				updateDate = format.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			GregorianCalendar calendar = new GregorianCalendar();
			GregorianCalendar updateCalendar = new GregorianCalendar();
			calendar.setTime(new Date());
			updateCalendar.setTime(updateDate);

			long millionSeconds = (updateCalendar.getTimeInMillis() - calendar
					.getTimeInMillis()) / (1000 * 60 * 60 * 24);// 日期相差天数

			// 相差天数超过ignrorDays时，写入忽略标记并不再显示
			if (millionSeconds > ignrorDays) {
				StartupPreference.getInstance().writeIngenor(true);
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * 获取当前日期
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
