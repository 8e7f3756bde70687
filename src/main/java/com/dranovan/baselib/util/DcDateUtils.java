/*
 * Provides static date helpers built on Calendar and SimpleDateFormat, using the default time zone
 * and locale. Each format and parse call creates its own SimpleDateFormat, so no formatter state
 * is shared between threads. The week helpers share one 0 to 6 index, where 0 is Sunday.
 */
package com.dranovan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DcDateUtils {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static Date now() {
		return new Date();
	}

	/**
	 * 按格式输出日期，日期为null时返回""
	 */
	public static String toString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式解析日期，失败时返回null
	 */
	public static Date toDate(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
			// instead of failing; only text that cannot be parsed returns null.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期加上指定字段的数量（可为负）
	 */
	public static Date add(Date date, DateField field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries into larger fields; for example, adding 1 DATE on a month's last
		// day gives the next month's first day. A null date throws from setTime.
		c.add(field.getCalendarField(), amount);
		return c.getTime();
	}

	/**
	 * 当前时间 yyyyMMddHHmmssSSS（用于文件名）
	 */
	public static String getCurrentTimeAsString() {
		return toString(now(), "yyyyMMddHHmmssSSS");
	}

	/**
	 * 当前时间 yyyy-MM-dd_HH-mm-ss（不含冒号，可用于文件名）
	 */
	public static String getCurrentTimeAsString1() {
		return toString(now(), "yyyy-MM-dd_HH-mm-ss");
	}

	/**
	 * 星期几的中文名
	 */
	public static String getWeekOfDate(Date date) {
		return WEEK_DAYS[getWeekIntOfDate(date)];
	}

	/**
	 * 星期几：0=星期日 ... 6=星期六
	 */
	public static int getWeekIntOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a 0 to 6 index
		// into WEEK_DAYS.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
