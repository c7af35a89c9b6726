package com.app.library.utils

import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * 正则工具类(格式化数字,浮点数等)
 */
object RegexUtils {

    /**
     * 数字字符串转换为整数字符串
     * @param str
     * @return
     */
    fun formatDoubleStrToIntString(str: String): String {
        // toInt truncates toward zero, so "3.9" gives "3" and "-3.9" gives "-3".
        return str.toDouble().toInt().toString()
    }

    /**
     * 判断是否为小数
     * 前面加减号都没毛病
     */
    fun isDecimal(str: String?): Boolean {
        str ?: return false
        if (str.isBlank()) {
            return false
        }
        // Accepts an optional sign followed only by digits and dots; the contains check then
        // requires at least one dot, so "-.5" and "3." pass while "12" fails.
        val pattern = Pattern.compile("^[-\\+]?[.\\d]*$")
        return pattern.matcher(str).matches() and str.contains(".")
    }


    /**
     * 整型占位符的个位+1
     *
     * @param str    原字符串
     * @param isPlus true为加, false为减
     * @return 格式化后的字符串
     */
    fun formatIntString(str: String, isPlus: Boolean): String {
        if (isPlus) {
            return (str.toDouble().toInt() + 1).toString()
        } else {
            // Decrement never goes below 1: for "1" the result would be 0, so the value comes back
            // unchanged, while "3.6" truncates to 3 and gives "2".
            return if (str.toDouble().toInt() - 1 < 1) {
                str.toDouble().toInt().toString()
            } else {
                (str.toDouble().toInt() - 1).toString()
            }
        }
    }

    /**
     * 小数点后的个位+1
     *
     * @param str    原字符串
     * @param isPlus true为加, false为减
     * @param min    减时整数部分的下限
     * @return 格式化后的字符串
     */
    fun formatDecimalString(str: String, isPlus: Boolean, min: Int = 1): String {
        // Step up: a trailing ".", ".0" or ".9" jumps to the next integer ("2.9" gives "3"); any
        // other value adds exactly 0.1 with BigDecimal ("2.3" gives "2.4").
        if (isPlus) {
            return when {
                str.endsWith(".") -> ((str.toDouble().toInt()) + 1).toString()
                str.endsWith(".0") -> ((str.toDouble().toInt()) + 1).toString()
                str.endsWith(".9") -> ((str.toDouble().toInt()) + 1).toString()
                else -> BigDecimal(str).add(BigDecimal("0.1")).toString()
            }
        } else {
            // Step down: "2." and "2.0" drop to "1" unless that is below min, in which case the
            // input comes back unchanged. "2.1" falls to "2", but a value starting with "0" such
            // as "0.1" stays as it is, and "2.5" gives "2.4".
            return when {
                str.endsWith(".") -> {
                    return if ((str.toDouble().toInt() - 1) < min) {
                        str
                    } else {
                        ((str.toDouble().toInt()) - 1).toString()
                    }
                }
                str.endsWith(".1") -> if (str.startsWith("0")) {
                    str
                } else {
                    (str.toDouble().toInt()).toString()
                }
                str.endsWith(".0") -> {
                    return if ((str.toDouble().toInt() - 1) < min) {
                        str
                    } else {
                        ((str.toDouble().toInt()) - 1).toString()
                    }
                }
                else -> BigDecimal(str).subtract(BigDecimal("0.1")).toString()
            }

        }
    }

}
