/*
 * Static helpers for the current time and for converting bytes to and from hex and MAC strings.
 */
package com.altetor.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳与字节数据转换
 */
public class DataConvertUtils {

	public static long getCurrentTimestampMillisecond() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTimestampSecond() {
		// Integer division truncates, so 1999 ms gives 1 s.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * @return 当天日期,如 20261216
	 */
	public static String getCurrentTimestampDay() {
		// Uses the device's default time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * 大写十六进制,每字节两位,无分隔符
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking stops sign extension, so byte -1 prints FF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 两字节,高位在前: 1 -> 00 01
	 */
	public static byte[] intToByteArrayTwo(int value) {
		// Only the low 16 bits survive: 65536 gives 00 00.
		return new byte[] { (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	/**
	 * "19:18:FC:01:02:03" -> 6字节
	 */
	public static byte[] macStringToBytes(String mac) {
		String[] parts = mac.split(":");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Array length follows the number of parts, not a fixed six; FC parses to 252 and is
			// stored as byte -4.
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}

	/**
	 * 6字节 -> "19:18:FC:01:02:03"
	 */
	public static String bytesToMacString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(":");
			}
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
