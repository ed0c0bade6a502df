package com.cs090.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time formatting helpers; every method reads fields in the device's default time zone,
 * so the same instant can give different strings on different devices.
 */
public class CalendarUtil {

	@SuppressWarnings("deprecation")
	public static String getDateTimeString(Date date) {
		// Date.getYear counts from 1900 and getMonth from 0, so both are shifted here; e.g.
		// 2015-03-07 reads back as year 115, month 2.
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		int hour = date.getHours();
		int minutes = date.getMinutes();
		
		// Hours and minutes are zero-padded by hand, so 9:05 becomes "09:05" and the whole result
		// is like "2015-03-07 09:05".
		String timeString = getDateTimeString(year, month, day) + " " + (hour < 10 ? ("0" + hour) : hour) + ":" + (minutes < 10 ? ("0" + minutes) : minutes);
		return timeString;
	}

	@SuppressWarnings("deprecation")
	public static String getDateTimeString(long milliseconds) {
		Date date = new Date(milliseconds);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();

		// No separators here: 2015-03-07 becomes "20150307", unlike the other overloads that use
		// dashes.
		String timeString = year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
		return timeString;
	}

	@SuppressWarnings("deprecation")
	public static String getDateTimeString1(long milliseconds) {
		Date date = new Date(milliseconds);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		int hour = date.getHours();
		int min = date.getMinutes();

		// Drops the year entirely, e.g. "03-07 09:05".
		String timeString = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + " " + (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
		return timeString;
	}
	@SuppressWarnings("deprecation")
	public static String getDateTimeString2(long milliseconds) {
		Date date = new Date(milliseconds);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		int hour = date.getHours();
		int min = date.getMinutes();

		String timeString = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) ;
		return timeString;
	}
	@SuppressWarnings("deprecation")
	public static String getDateTimeString3(long milliseconds) {
		Date date = new Date(milliseconds);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		int hour = date.getHours();
		int min = date.getMinutes();

		String timeString = getDateTimeString(year, month, day);
		return timeString;
	}

	/**
	 * Pads month and day to two digits but leaves the year as given, so year 5 gives "5-03-07".
	 */
	public static String getDateTimeString(int year, int month, int day) {
		String timeString = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
		return timeString;
	}

	@SuppressWarnings("deprecation")
	public static String getDateStringCH(long milliseconds) {
		Date date = new Date(milliseconds);
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();

		// Same date shown with Chinese year, month and day markers, e.g. "2015年03月07日".
		return year + "年" + (month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日";
	}

	// 将时间戳转为时间
	public static String TimeStamp2Date2(String timestampString) {
		// Cuts the last three characters of the string before multiplying by 1000, so the input is
		// expected to be a millisecond count; the last three digits are lost, and a string shorter
		// than three characters throws.
		Long timestamp = Long.parseLong(timestampString.substring(0, timestampString.length() - 3)) * 1000;
		// Two-digit year, e.g. "15-03-07".
		String date = new SimpleDateFormat("yy-MM-dd").format(new Date(timestamp));
		return date;
	}
	
	// 根据一个日期计算星期几
	public static String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time, so an unparseable string
			// yields today's weekday instead of an error.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; exactly one branch matches.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}

	// 截取日期
	public static String toShortTimeString(String date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = new Date();
		try {
			// If parsing fails, dt stays at the current time, so bad input returns today's short
			// date.
			dt = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat myFmt = new SimpleDateFormat("yy-MM-dd");
		return myFmt.format(dt);
	}

	// 将时间戳转为时间
	public static String getTime1(String t) {
		// Input is seconds; multiplying by 1000 gives the milliseconds Date expects.
		long time = Long.parseLong(t) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	// 将时间戳转为时间
	public static String getTime1(long time) {
		// Unlike the String overload, this one takes milliseconds directly.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	// 将时间戳转为时间
	public static String getTime2(String t) {
		long time = Long.parseLong(t) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	// 将时间戳转为时间
	public static String getTime3(String t) {
		long time = Long.parseLong(t) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}

	// 判断毫秒数表示的时间是否是今天
	@SuppressWarnings("deprecation")
	public static boolean isToday(long milliseconds) {
		Date today = new Date();
		// Compares year, month and day as strings in the local zone; the raw deprecated values are
		// fine here because both sides carry the same offsets.
		String tDate = today.getYear() + "." + today.getMonth() + "." + today.getDate();
		Date old = new Date(milliseconds);
		String oldData = old.getYear() + "." + old.getMonth() + "." + old.getDate();
		return tDate.equals(oldData);
	}

	public static String getTime(long milliSeconds, String format) {
		// The pattern is supplied by the caller; an invalid pattern makes the SimpleDateFormat
		// constructor throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d1 = new Date(milliSeconds);
		String t1 = sdf.format(d1);
		return t1;
	}
}
