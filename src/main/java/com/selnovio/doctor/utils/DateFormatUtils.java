/*
 * Lazily created singleton of date conversion helpers. The two parseDate overloads handle
 * date-T-time strings, one by splitting the text and one by parsing with SimpleDateFormat. The
 * remaining methods parse or format with a pattern supplied by the caller, in the Chinese locale
 * and the fixed GMT+8 zone. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.selnovio.doctor.utils;

import com.app.library.utils.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DateFormatUtils mInstance;
    private DateFormatUtils() {
        // Rejects a second construction, for example through reflection, so getInstance stays the
        // only source of the instance.
        if (mInstance != null) {
            throw new RuntimeException(
                    "Use getInstance() method to get the single instance of this class.");
        }
    }

    private static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";

    public static DateFormatUtils getInstance() {
        if (mInstance == null) {
            synchronized (DateFormatUtils.class) {
                if (mInstance == null) {
                    mInstance = new DateFormatUtils();
                }
            }
        }
        return mInstance;
    }

    public String parseDate(String string, boolean useDateOnly) {
        if (StringUtil.isEmpty(string)) {
            return "";
        }
        // For yyyy-MM-ddTHH:mm:ss.SSS, split yields the date part and HH:mm:ss.SSS. Text without a
        // T yields one element and an empty result. Any parts beyond the first two are ignored.
        String[] split = string.split("T");
        if (StringUtil.isEmpty(split) || split.length < 2) {
            return "";
        }
        String date = split[0];
        String time = split[1];
        // drop fractional seconds
        int index = time.indexOf(".");
        // Cutting at the first dot turns HH:mm:ss.SSS into HH:mm:ss; a time with no dot is kept
        // whole.
        if (index != -1) {
            time = time.substring(0, index);
        }
        String result = "";
        result += date;
        if (!useDateOnly) {
            // Date and time are joined by two tab characters, not a space.
            result += "\t\t" + time;
        }
        return result;
    }

    public String parseDate(String string) {
        String result = "";
        // Input that does not match the leading pattern logs a stack trace and returns an empty
        // string. Trailing text such as fractional seconds is ignored, because parse reads only
        // the matching prefix.
        DateFormat df = new SimpleDateFormat(DateFormatUtils.DF_YYYY_MM_DD_HH_MM, Locale.getDefault());
        try {
            Date date = df.parse(string);
            // Both formats use the default zone, so the parsed day is written back unshifted as
            // yyyy-MM-dd.
            df = new SimpleDateFormat(DF_YYYY_MM_DD, Locale.getDefault());
            result = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将日期字符串转化成时间戳
     */
    public long dateStringToStamp(String formatStr, String dateStr) {
        Long timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINESE);
        // The input is read as GMT+8 wall time whatever the device zone is, so every device gets
        // the same epoch milliseconds for the same text.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            // Any parse failure, including a null dateStr, falls back to the current time instead
            // of throwing.
            timeStamp = sdf.parse(dateStr).getTime();
        } catch (Exception e) {
        }
        //noinspection ConstantConditions
        timeStamp = (timeStamp == null) ? System.currentTimeMillis() : timeStamp;
        return timeStamp;
    }

    /**
     * 将时间戳转化成日期字符串
     */
    public String dateStampToString(String formatStr, long timeStamp) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date d = new Date(timeStamp);
        try {
            // Returns null when formatting fails, so callers must handle a null string.
            date = sdf.format(d);
        } catch (Exception e) {
        }
        return date;
    }

    public String dateToString(String formatStr, Date data) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            date = sdf.format(data);
        } catch (Exception e) {
        }
        return date;
    }

    public String calendarToString(String formatStr, Calendar calendar) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.CHINESE);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Unlike the other formatters, this one catches nothing, so a null calendar or a bad
        // pattern throws to the caller.
        date = sdf.format(calendar.getTime());
        return date;
    }
}
