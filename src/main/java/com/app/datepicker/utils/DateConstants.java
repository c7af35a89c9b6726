/*
 * Fixed bounds for the date wheels: a fifty-year span from a default first year, plus month, day,
 * hour and minute limits.
 */
package com.app.datepicker.utils;

public class DateConstants
{
	public static final int YEAR_COUNT = 50;
	public static final int	DEFAULT_MIN_YEAR = 2015 ;

	public static final int MIN_MONTH = 1 ;// 1 月份
	public static final int MAX_MONTH = 12; // 12 月份
	public static final int MIN_DAY = 1;
	public static final int MIN_HOUR = 0 ;// 0 小时
	public static final int MAX_HOUR = 23 ;// 23 小时
	public static final int MIN_MINUTE = 0 ;// 0 分钟
	public static final int MAX_MINUTE = 59 ;// 59 分钟
	
	/**
	 * Zero-pads to two digits, so 7 becomes "07".
	 */
	public static final String FORMAT = "%02d";
}
