/*
 * Formats dates and finds the start of a week or month, using Calendar in the default time zone
 * with the time cut to midnight.
 */
package com.telvivex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化和周、月的起始日。
 */
public class DateUtil {

	/** yyyy-MM-dd */
	public static String formatToYYYYMMDD(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** yyyyMMddHHmmss */
	public static String formatToTightYYYYMMDDhhmmss(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** 本周第一天(周一)零点 */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar c = startOfDay(date);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (d+5)%7 maps Monday to 0 and Sunday to
		// 6. For Wednesday (4), 9%7 is 2, so the date goes back two days.
		int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
		return c.getTime();
	}

	/** 往后第 monthOffset 个月的第一天零点, 0 为本月 */
	public static Date getFirstDayOfMonth(Date date, int monthOffset) {
		Calendar c = startOfDay(date);
		// The day is set to 1 before adding months, so Jan 31 with offset 1 gives Feb 1 and does
		// not clamp to a late February day.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthOffset);
		return c.getTime();
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
