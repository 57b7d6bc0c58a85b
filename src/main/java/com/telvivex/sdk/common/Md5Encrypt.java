/*
 * Hashes a string with MD5 and writes the 16-byte digest as hex.
 */
package com.telvivex.sdk.common;

import java.security.MessageDigest;

/**
 * MD5 摘要, 用于接口签名。
 */
public class Md5Encrypt {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 字符串按 UTF-8 取 MD5, 返回 32 位小写十六进制 */
	public static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask drops the sign bits that >> copies in for negative bytes: byte 0xA3 is
				// -93 and still yields 'a' then '3'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return null;
		}
	}
}
