/*
 * Builds date strings with Calendar and SimpleDateFormat in Locale.CHINA, formatting each result
 * with the pattern the caller passes.
 */
package com.dalviza.elevator_main.utils.dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：今天的日期、某月的第一天和最后一天
 */
public class DateUtils {
	public static final String format_Y_M_D_H_m_S = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Digits are not pattern letters, so the time part prints literally: any date formats as that
	 * day followed by 00:00:01.
	 */
	public static final String format_Y_M_D_00_00_01 = "yyyy-MM-dd 00:00:01";
	public static final String format_Y_M_D_23_59_59 = "yyyy-MM-dd 23:59:59";

	/** 今天，yyyy-MM-dd */
	public static String getToday() {
		return format("yyyy-MM-dd", new Date());
	}

	/** year年month月（1-12）的第一天 00:00:00 */
	public static String getFirstDayOneMonth(String fmt, int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time so unset fields such as milliseconds are zero; month - 1
		// is needed because Calendar months start at 0.
		calendar.clear();
		calendar.set(year, month - 1, 1, 0, 0, 0);
		return format(fmt, calendar.getTime());
	}

	/** year年month月（1-12）的最后一天 23:59:59 */
	public static String getEndDayOneMonth(String fmt, int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1, 23, 59, 59);
		// Day 1 is set first so getActualMaximum measures the requested month; for month 2 in a
		// leap year it gives 29.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(fmt, calendar.getTime());
	}

	/** 本月的第一天 */
	public static String getFirstDayNowMonth(String fmt) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the + 1 to match the 1-12 argument.
		return getFirstDayOneMonth(fmt, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	/** 本月的最后一天 */
	public static String getEndDayNowMonth(String fmt) {
		Calendar calendar = Calendar.getInstance();
		return getEndDayOneMonth(fmt, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	private static String format(String fmt, Date date) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
	}
}
