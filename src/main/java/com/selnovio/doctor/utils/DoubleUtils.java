package com.selnovio.doctor.utils;

import java.math.BigDecimal;

public class DoubleUtils {
    /**
     * 保留两位小数点，四舍五入
     */
    public static double converterDecimalTwo(double d) {
        // Rounds half up to two decimals, e.g. 1.005 gives 1.01 because the shortest decimal
        // form of the value is used.
        BigDecimal b = BigDecimal.valueOf(d);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
