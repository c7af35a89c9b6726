package com.selnovio.doctor.utils;

import java.math.BigDecimal;

public class DoubleUtils {
    /**
     * 保留两位小数点，四舍五入
     */
    public static double converterDecimalTwo(double d) {
        // Rounds half up to two decimals, e.g. 1.005 may still give 1.0 because the binary value
        // is kept exactly.
        BigDecimal b = new BigDecimal(d);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
