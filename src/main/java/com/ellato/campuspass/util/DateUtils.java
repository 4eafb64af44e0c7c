package com.ellato.campuspass.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/** Java日期格式常量 */
	public final static String DatePattern = "yyyy-MM-dd";
	
	public final static String DateTimePattern = "yyyy-MM-dd HH:mm:ss";

	private static String datePattern = "MM/dd/yyyy";

	/**
	 *
	 * 获取日期格式（yyyy-MM-dd）
	 *
	 *
	 * @return String
	 */
	public static String getDatePattern() {
		return DatePattern;
	}

	/**
	 *
	 * 获取日期时间格式（yyyy-MM-dd HH:mm:ss.S）
	 *
	 *
	 * @return String
	 */
	public static String getDateTimePattern() {
		return getDatePattern() + " HH:mm:ss.S";
	}

	/**
	 *
	 * 将日期类型按默认日期时间格式转换成日期串
	 *
	 *
	 * @param date
	 *            Date
	 *
	 * @return String
	 */
	public static String convert(Date date) {

		return convert(DateTimePattern, date);

	}

	/**
	 *
	 * 将日期类型按指定格式转换成日期串，日期为空时返回空串
	 *
	 *
	 * @param mask
	 *            String
	 * @param date
	 *            Date
	 *
	 * @return String
	 */
	public static String convert(String mask, Date date) {
		String dates = "";
		if (date == null) {
			dates = "";
		} else {
			DateFormat df = null;
			try {

				df = new SimpleDateFormat(mask);

			} catch (Exception e) {
				df = new SimpleDateFormat(DateTimePattern);
			}
			dates = df.format(date);
		}
		return dates;
	}

	public static String reformat(String strDate) {
		return reformat(DatePattern, strDate);
	}

	/**
	 *
	 * 将日期串转换成日期类型，再按同一格式转换成字符串
	 *
	 *
	 * @param mask
	 *            String
	 * @param strDate
	 *            String
	 *
	 * @return String
	 */
	public static String reformat(String mask, String strDate) {
		Date parsed = convert(mask, strDate);
		return convert(mask, parsed);
	}

	public static Date reformat(Date date) {
		return reformat(DatePattern, date);
	}

	/**
	 *
	 * 将日期类型转换成字符串，再按同一格式转换成日期类型
	 *
	 *
	 * @param mask
	 *            String
	 * @param date
	 *            Date
	 *
	 * @return Date
	 */
	public static Date reformat(String mask, Date date) {
		String formatted = convert(mask, date);
		return convert(mask, formatted);

	}

	public static Date convert(String strDate) {
		return convert(DatePattern, strDate);
	}

	/**
	 *
	 * 将日期串转换成日期类型，为空或无法解析时返回null
	 *
	 *
	 * @param mask
	 *            String
	 * @param strDate
	 *            String
	 *
	 * @return Date
	 */
	public static Date convert(String mask, String strDate) {
		if (StringUtils.isEmpty(strDate)) {
			return null;
		} else {
			DateFormat df = null;
			try {

				df = new SimpleDateFormat(mask);

			} catch (Exception e) {
				df = new SimpleDateFormat(DateTimePattern);
			}
			Date date = null;
			try{
			date = df.parse(strDate);
			}catch(Exception e){
				
			}

			return date;
		}
	}

	/**
	 * 日期时间比较
	 * 
	 * @param startDate
	 * @param endDate
	 * @return 1 表示开始时间较晚，-1 表示开始时间较早，否则为 0
	 */
	public static int CompareDate(String startDate, String endDate) {
		int result = 0;
		DateFormat df = new SimpleDateFormat(DateTimePattern);
		try {

			Date start = convert(DateTimePattern, startDate);
			Date end = convert(DateTimePattern, endDate);
			if (start.getTime() > end.getTime()) {
				result = 1;
			} else if (start.getTime() < end.getTime()) {
				result = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 *
	 * 返回两个日期时间串之间的间隔（毫秒）
	 *
	 *
	 * @param startDate
	 * @param endDate
	 * @return 时间间隔
	 */
	public static long getIntervalTime(String startDate, String endDate) {
		Date start = convert(DateTimePattern, startDate);
		Date end = convert(DateTimePattern, endDate);
		return getIntervalTime(start, end);
	}

	/**
	 *
	 * 返回两个日期之间的间隔（毫秒）
	 *
	 *
	 * @param startDate
	 * @param endDate
	 * @return 时间间隔
	 */
	public static long getIntervalTime(Date startDate, Date endDate) {
		return endDate.getTime() - startDate.getTime();
	}

	/**
	 *
	 * 返回两个日期串（yyyy-MM-dd）之间间隔的天数，无法解析时返回0
	 *
	 *
	 * @param startDate
	 * @param endDate
	 * @return 间隔天数
	 */
	public static long getIntervalDays(String startDate, String endDate) {
		Date start = convert(DatePattern, startDate);
		Date end = convert(DatePattern, endDate);
		if ((start != null) && (end != null)) {
			return getIntervalDays(start, end);
		}
		return 0;
	}

	/**
	 *
	 * 返回两个日期时间串之间间隔的天数，无法解析时返回0
	 *
	 *
	 * @param startDate
	 * @param endDate
	 * @return 间隔天数
	 */
	public static long getIntervalTimes(String startDate, String endDate) {
		Date start = convert(DateTimePattern, startDate);
		Date end = convert(DateTimePattern, endDate);
		if ((start != null) && (end != null)) {
			return getIntervalDays(start, end);
		}
		return 0;
	}

	/**
	 *
	 * 返回两个日期之间间隔的天数（忽略时分秒）
	 *
	 *
	 * @param startDate
	 * @param endDate
	 * @return 间隔天数
	 */
	public static long getIntervalDays(Date startDate, Date endDate) {
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		startCal.setTime(startDate);
		endCal.setTime(endDate);

		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		endCal.set(Calendar.HOUR_OF_DAY, 0);
		endCal.set(Calendar.MINUTE, 0);
		endCal.set(Calendar.SECOND, 0);

		long interval = endCal.getTime().getTime() / 1000
				- startCal.getTime().getTime() / 1000;
		interval = interval / 60 / 60 / 24;
		return interval;
	}

	/**
	 *
	 * 获得指定日期的前i天或者后i天的日期
	 *
	 *
	 * @param date
	 *            Date 日期
	 *@param num
	 * @param type
	 *            String 格式为: year month day
	 * @return 指定日期的前i天或者后i天的日期
	 */
	public static Date add(Date date, int num, String type) {
		if (date == null) {
			return null;
		}
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		if (type.equals("year")) {
			rightNow.add(Calendar.YEAR, num);
		}
		if (type.equals("month")) {
			rightNow.add(Calendar.MONTH, num);
		}
		if (type.equals("day")) {
			rightNow.add(Calendar.DAY_OF_YEAR, num);
		}

		return rightNow.getTime();
	}

	/**
	 *
	 * 获得指定日期的前i天或者后i天的日期
	 * 默认格式为:yyyy-MM-dd
	 *
	 * @param date
	 *            String 日期 yyyy-MM-dd
	 *@param num
	 * @param type
	 *            String 格式为: year month day
	 * @return 指定日期的前i天或者后i天的日期 yyyy-MM-dd
	 */
	public static String adds(String date, int num, String type) {
		return adds(convert(date), num, type, DatePattern);
	}

	/**
	 *
	 * 获得指定日期的前i天或者后i天的日期
	 * 默认格式为:yyyy-MM-dd
	 *
	 * @param date
	 *            Date 日期
	 *@param num
	 * @param type
	 *            String 格式为: year month day
	 * @return 指定日期的前i天或者后i天的日期 yyyy-MM-dd
	 */
	public static String adds(Date date, int num, String type) {
		return adds(date, num, type, DatePattern);
	}

	/**
	 *
	 * 获得指定日期的前i天或者后i天的日期
	 * 按指定格式返回
	 *
	 * @param date
	 *            Date 日期
	 *@param num
	 * @param type
	 *            String 格式为: year month day
	 * @param mask
	 *            String 返回格式
	 * @return 指定日期的前i天或者后i天的日期
	 */
	public static String adds(Date date, int num, String type, String mask) {
		Date shifted = add(date, num, type);
		return convert(mask, shifted);
	}

	public static String getYear() {
		return getYear(new Date());
	}

	/**
	 *
	 * 获得指定日期的年份
	 *
	 *
	 * @param date
	 *            Date 日期
	 *
	 * @return 指定日期的年份
	 */
	public static String getYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		return year + "";
	}

	public static String getMonth() {
		return getMonth(new Date());
	}

	/**
	 *
	 * 获得指定日期的月份
	 *
	 *
	 * @param date
	 *            Date 日期
	 *
	 * @return 指定日期的月份 (01-12)
	 */
	public static String getMonth(Date date) {
		String strMonth = "";
		if (date == null) {
			strMonth = "";
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int month = c.get(Calendar.MONTH) + 1;
			strMonth = month + "";
			if (month < 10) {
				strMonth = "0" + month;
			}
		}

		return strMonth;
	}

	public static String getDay() {
		return getDay(new Date());
	}

	/**
	 *
	 * 获得指定日期的天
	 *
	 *
	 * @param date
	 *            Date 日期
	 *
	 * @return 指定日期的天 (01-31)
	 */
	public static String getDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_MONTH);
		String strDay = "";
		if (day < 10) {
			strDay = "0" + day;
		} else {
			strDay = day + "";
		}
		return strDay;
	}

	public static String getHour() {
		return getHour(new Date());
	}

	/**
	 *
	 * 获得指定日期的小时
	 *
	 *
	 * @param date
	 *            Date 日期
	 *
	 * @return 指定日期的小时 (00-23)
	 */
	public static String getHour(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		String strHour = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = hour + "";
		}
		return strHour;
	}

	/**
	 * 返回星期几
	 *
	 * @param date
	 *            日期 yyyy-MM-dd
	 * @return
	 */
	public static String getDayOfWeek(String date) {
		return getDayOfWeek(convert(date));
	}

	/**
	 * 返回星期几
	 *
	 * @param date
	 *            日期
	 * @return
	 */
	public static String getDayOfWeek(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayIndex < 0) {
			dayIndex = 0;
		}
		return weekDays[dayIndex];
	}

	/**
	 * 从起始月份开始，返回连续 cycle 个月的月份，超过 12 时回绕
	 *
	 * @param begin
	 *            起始月份
	 * @param cycle
	 *            月份个数
	 * @return
	 */
	public static int[] getRtnMon(int begin, int cycle) {
		int mon = begin;
		int[] monthCycle = new int[cycle];
		for (int i = 0; i < cycle; i++) {
			if (mon <= 12) {
				monthCycle[i] = mon;
			} else {
				mon = mon - 12;
				monthCycle[i] = mon;
			}
			mon++;
		}
		return monthCycle;
	}

	public static void main(String[] args) {
	}

}
