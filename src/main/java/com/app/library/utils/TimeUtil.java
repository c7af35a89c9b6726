/*
 * Formats millisecond timestamps and reformats date strings with SimpleDateFormat, using
 * Locale.CHINA and the default time zone. Each call builds its own formatter, so no formatter is
 * shared between threads. The month boundary methods move a Calendar to the first or last day of
 * the timestamp's month and its first or last second, then format through the same private helper.
 */
package com.app.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd
     */
    public static String date2StringYYYY_MM_DD(long millis) {
        return format(millis, YYYY_MM_DD);
    }

    /**
     * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String date2StringYYYY_MM_DD_ddHHmmss(long millis) {
        return format(millis, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间去掉秒，转成 yyyy-MM-dd HH:mm；解析不了时原样返回
     */
    public static String date2StringYYYY_MM_DD_ddHHmm(String time) {
        try {
            // Text that does not match the seconds pattern throws ParseException and is returned
            // unchanged, so a string already in minute form passes through as is.
            Date date = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.CHINA).parse(time);
            return new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 时间戳所在月份的第一天 00:00:00，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getMonthBegin(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // MILLISECOND is left unchanged, but it does not appear in the output because the pattern
        // stops at seconds.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return format(c.getTimeInMillis(), YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 时间戳所在月份的最后一天 23:59:59，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getMonthEnd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // getActualMaximum gives the real length of this month, so the day becomes 29 for February
        // in a leap year and 30 for April.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return format(c.getTimeInMillis(), YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * Every timestamp method formats through here. A new SimpleDateFormat is built on each call
     * because that class keeps mutable state.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
