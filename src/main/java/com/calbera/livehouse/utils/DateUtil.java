package com.calbera.livehouse.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：月份从1开始
 */
public class DateUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当前时间 "yyyy-MM-dd HH:mm" */
	public static String getDataNow() {
		return format("yyyy-MM-dd HH:mm", new Date());
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getDataNow2() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 秒数转为 "yyyy-MM-dd HH:mm" */
	public static String getDateFormat(long seconds) {
		return format("yyyy-MM-dd HH:mm", new Date(seconds * 1000));
	}

	/** 有效期 "yyyy.MM.dd-yyyy.MM.dd"，参数为毫秒 */
	public static String getDateFormatNew(long begin, long end) {
		return format("yyyy.MM.dd", new Date(begin)) + "-" + format("yyyy.MM.dd", new Date(end));
	}

	/** 秒数(文本)转为相对时间 */
	public static String getStandardDate(String seconds) {
		return getStandardDate(Long.parseLong(seconds) * 1000);
	}

	/** 毫秒转为相对时间：刚刚、N分钟前、N小时前、昨天，更早显示日期 */
	public static String getStandardDate(long millis) {
		long passed = System.currentTimeMillis() - millis;
		if (passed < MINUTE) {
			return "刚刚";
		} else if (passed < HOUR) {
			return passed / MINUTE + "分钟前";
		} else if (passed < DAY) {
			return passed / HOUR + "小时前";
		} else if (passed < 2 * DAY) {
			return "昨天";
		}
		return format("yyyy-MM-dd HH:mm", new Date(millis));
	}

	/** 距结束时间("yyyy-MM-dd..."开头)的剩余天数，已过则为"已过期" */
	public static String getRemain(String endtime) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endtime.substring(0, 10));
			long remain = end.getTime() + DAY - System.currentTimeMillis();
			if (remain <= 0) {
				return "已过期";
			}
			return "剩余" + (remain / DAY) + "天";
		} catch (ParseException e) {
			return "";
		}
	}

	/** 今天到指定日期的天数，今天为0 */
	public static int getDays(int year, int month, int date) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, date);
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		return (int) Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / (double) DAY);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** 今天是本月的第几天 */
	public static int getCurrentMonthDays() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 今天是星期几：星期一为1，星期日为7 */
	public static int getWeekDayChina() {
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return week == 0 ? 7 : week;
	}

	/** 一年的天数 */
	public static int getYearDays(int year) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	/** 指定日期是当年的第几天 */
	public static int getDayOfYears(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, date);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/** 指定月份的天数 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 上一个星期日(今天是星期日时为上周日)的 {年, 月, 日} */
	public static int[] getPerviousWeekSunday() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -getWeekDayChina());
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH) };
	}
}
