/*
 * Logs messages to Logcat at a chosen priority, with optional borders and an optional copy into a
 * daily text file. All settings are static and written by a Builder, whose constructor must run,
 * usually once at startup, before file logging can work. Each d/i/w/e call goes through log(),
 * which checks the switch and filter, picks a tag, formats the text, prints it, and may append it
 * to the file.
 */
package com.app.library.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类，由 {@link Builder} 在Application中配置
 */
public class LogUtil {

    private static boolean sLogSwitch = true;
    private static boolean sLog2FileSwitch = false;
    private static boolean sBorderSwitch = true;
    private static String sGlobalTag = null;
    // 低于此优先级(android.util.Log.VERBOSE..ERROR)的日志不输出
    private static int sLogFilter = Log.VERBOSE;
    /**
     * Stays null until a Builder is created; while it is null nothing is written to file.
     */
    private static String sDir;

    private static final String TOP_BORDER = "╔════════════════════════════════════════";
    private static final String LEFT_BORDER = "║ ";
    private static final String BOTTOM_BORDER = "╚════════════════════════════════════════";

    private LogUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static class Builder {

        public Builder(Context context) {
            // Prefers the external cache directory and falls back to the internal one, then uses a
            // "log" subfolder inside it.
            File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            sDir = cacheDir.getPath() + File.separator + "log" + File.separator;
        }

        /** 总开关 */
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        /** 全局标签，为空时用调用处的类名 */
        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag;
            return this;
        }

        /** 是否同时写入日志文件(缓存目录下的log目录，每天一个文件) */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        /** 是否给日志加边框 */
        public Builder setBorderSwitch(boolean borderSwitch) {
            sBorderSwitch = borderSwitch;
            return this;
        }

        /** 过滤级别，取值同android.util.Log的优先级，低于它的日志不输出 */
        public Builder setLogFilter(int logFilter) {
            sLogFilter = logFilter;
            return this;
        }
    }

    public static void d(Object msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        log(Log.INFO, null, msg);
    }

    public static void w(String tag, Object msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, Object msg) {
        // For example, with the filter at Log.WARN (5), d() at DEBUG (3) is dropped while e() at
        // ERROR (6) prints.
        if (!sLogSwitch || priority < sLogFilter) {
            return;
        }
        if (tag == null) {
            // An explicit tag wins, then the global tag, then the simple name of the calling
            // class.
            tag = sGlobalTag != null ? sGlobalTag : callerClassName();
        }
        String text = String.valueOf(msg);
        if (sBorderSwitch) {
            // Every line of a multi-line message gets the left border, so "a\nb" prints as the top
            // border, "║ a", "║ b" and the bottom border.
            text = TOP_BORDER + "\n" + LEFT_BORDER + text.replace("\n", "\n" + LEFT_BORDER) + "\n" + BOTTOM_BORDER;
        }
        Log.println(priority, tag, text);
        if (sLog2FileSwitch && sDir != null) {
            write2File(priority, tag, text);
        }
    }

    private static String callerClassName() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // 0: callerClassName, 1: log, 2: d/i/w/e, 3: 调用处
        String className = trace.length > 3 ? trace[3].getClassName() : LogUtil.class.getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Synchronized so lines from different threads do not interleave in the file.
     */
    private static synchronized void write2File(int priority, String tag, String text) {
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now);
        File dir = new File(sDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Maps the Log priority to a letter by index: 3 gives "D" and 6 gives "E". A priority
        // outside 0–7 would throw here.
        String level = "VVVDIWEA".substring(priority, priority + 1);
        FileWriter writer = null;
        try {
            // Opened in append mode, so each day's lines build up in a file named after that date.
            writer = new FileWriter(new File(dir, date + ".txt"), true);
            writer.write(time + " " + level + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.e("LogUtil", "log to file failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
