/*
 * Trims whitespace first; null, empty, non-numeric or out-of-range input gives 0, so a real 0 and
 * a failed parse look the same.
 */
package com.telvivex.sdk.util;

/**
 * 字符串转数字, 不能转换时得 0。
 */
public class NumUtils {

	public static int stringToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long stringToLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
