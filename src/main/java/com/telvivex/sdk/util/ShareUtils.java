/*
 * Turns a past timestamp into a short Chinese relative time, or into a full date once seven days
 * have passed.
 */
package com.telvivex.sdk.util;

import java.util.Date;

/**
 * 分享、点歌等列表的时间显示。
 */
public class ShareUtils {

	/** "N天N小时前" 这样的相对时间; 七天以上显示日期 */
	public static String getTimeDesc(long dateLong) {
		Date date = new Date(dateLong);
		long diff = System.currentTimeMillis() - dateLong;
		long day = diff / (24 * 60 * 60 * 1000);
		long hour = diff / (60 * 60 * 1000) % 24;
		long minute = diff / (60 * 1000) % 60;
		long second = diff / 1000 % 60;
		if (day >= 7) {
			return DateUtil.formatToTightYYYYMMDDhhmmss(date);
		}
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		// Minutes show only within the first day: 1 day 2 h 5 min gives "1天2小时前", and 90 min gives
		// "1小时30分钟前".
		if (minute > 0 && day == 0) {
			sb.append(minute).append("分钟");
		}
		if (day == 0 && hour == 0 && minute == 0 && second >= 0) {
			// Under a minute, the seconds are shown plus one, so a zero difference reads "1秒前".
			sb.append(second + 1).append("秒");
		}
		return sb.append("前").toString();
	}
}
