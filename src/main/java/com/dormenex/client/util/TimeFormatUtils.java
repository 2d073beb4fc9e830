/*
 * Formats epoch-millisecond timestamps into fixed-pattern strings in the default time zone,
 * creating a new formatter on each call.
 */
package com.dormenex.client.util;

import java.text.SimpleDateFormat;

public class TimeFormatUtils {

	public static String formatFullDateTime(long temp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(temp);
	}
	
	public static String formatDate(long temp) {
		return new SimpleDateFormat("yyyy.MM.dd").format(temp);
	}

	public static String formatDateMinute(long temp) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(temp);
	}

	public static String formatMonthDayTime(long temp) {
		// Carries no year, so it only reads correctly for near-term times.
		return new SimpleDateFormat("MM月dd日HH:mm").format(temp);
	}
}
