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
		long l = curDate.getTime();
		newTime = String.valueOf(l).substring(0, 10);
		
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
		long l = time1.getTime() - time2.getTime();// 获取之间的毫秒数
		
		return l;
	}

	public long timeIntervalNow(String startTime) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Date time = df.parse(startTime);
		Date now = new Date();
		long l = time.getTime() - now.getTime();// 获取之间的毫秒数
		
		return l;
	}

}
