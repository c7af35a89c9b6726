/*
 * Performs decimal-exact arithmetic and rounding on double values. Each method converts its
 * operands through one private helper to BigDecimal from their shortest decimal text, computes
 * there, and converts the result back to double.
 */
package com.app.library.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算：double先转成字符串再交给BigDecimal，避免 0.1 + 0.2 = 0.30000000000000004 这类误差
 */
public class DecimalUtil {

    // 除法除不尽时保留的小数位数
    private static final int DEF_DIV_SCALE = 10;

    private DecimalUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * 除法，除不尽时四舍五入到小数点后10位；除数为0时抛出ArithmeticException
     */
    public static double div(double v1, double v2) {
        // For example, div(1, 3) gives 0.3333333333, rounded half-up at ten places.
        return decimal(v1).divide(decimal(v2), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留scale位小数，例如 round(2.345, 2) = 2.35
     */
    public static double round(double v, int scale) {
        return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 直接舍去scale位以后的小数，例如 roundDown(1.239, 2) = 1.23
     */
    public static double roundDown(double v, int scale) {
        return decimal(v).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    private static BigDecimal decimal(double v) {
        // Using the string form keeps 2.345 as exactly 2.345; new BigDecimal(2.345) would hold
        // 2.34499999…, which rounds to 2.34.
        return new BigDecimal(Double.toString(v));
    }
}
