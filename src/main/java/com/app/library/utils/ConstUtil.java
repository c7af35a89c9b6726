/*
 * Holds shared unit factors: byte sizes in powers of 1024 and time spans in milliseconds, plus
 * enums naming those units. It only carries constants, and its constructor throws so it is never
 * instantiated.
 */
package com.app.library.utils;

/**
 * <pre>
 * desc   : 常量工具类
 */
public class ConstUtil {

    /**
     * 构造函数私有化，避免外部初始化
     */
    private ConstUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 内存常量
     */
    public static final int BYTE = 1;
    public static final int KB   = 1024;
    public static final int MB   = 1048576;
    public static final int GB   = 1073741824;

    /**
     * 时间常量，毫秒
     */
    public static final int MSEC = 1;
    public static final int SEC  = 1000;
    public static final int MIN  = 60000;
    public static final int HOUR = 3600000;
    /**
     * 24 × HOUR = 86 400 000 ms, which still fits in an int.
     */
    public static final int DAY  = 86400000;

    /**
     * 时间单位
     */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }

    /**
     * 容量单位
     */
    public enum MemoryUnit {
        BYTE, KB, MB, GB
    }

}
