/*
 * Time helpers: a Unix timestamp in seconds as text, and millisecond differences between
 * "yyyy-MM-dd HH:mm:ss" strings parsed in the default time zone.
 */
package com.talveren.smart.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GreeTime {

	public static String newTime;

	private static GreeTime util = null;

	public static String getTimestamp() {
		Date curDate = new Date(System.currentTimeMillis());
		// Keeping the first 10 digits of the 13-digit millisecond value drops the last three
		// digits, which gives seconds. The result is also stored in the shared newTime.
		newTime = String.valueOf(curDate.getTime()).substring(0, 10);
		
		return newTime;// 获取时间戳
	}

	public static GreeTime getInstance() {
		if(util == null){
			util = new GreeTime();
		}

		return util;
	}

	public long timeInterval(String time1_str, String time2_str)
			throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Date time1 = df.parse(time1_str);
		Date time2 = df.parse(time2_str);
		// The result is positive when time1 is later than time2.
		return time1.getTime() - time2.getTime();// 获取之间的毫秒数
	}

	public long timeIntervalNow(String startTime) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Date time = df.parse(startTime);
		Date now = new Date();
		// The result is positive when startTime is still in the future.
		return time.getTime() - now.getTime();// 获取之间的毫秒数
	}

}
