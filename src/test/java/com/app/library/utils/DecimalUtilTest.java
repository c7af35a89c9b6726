/*
 * Checks that DecimalUtil's arithmetic and rounding give exact decimal results. A zero delta makes
 * any binary-float residue fail the assertion.
 */
package com.app.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Prices, totals and withdrawal charges are computed with DecimalUtil; results must be exact
 * decimals, not binary-float approximations.
 */
public class DecimalUtilTest {

    @Test
    public void arithmeticIsExactInDecimal() {
        assertEquals(0.3, DecimalUtil.add(0.1, 0.2), 0);        // plain double: 0.30000000000000004
        assertEquals(0.1, DecimalUtil.sub(1.0, 0.9), 0);        // plain double: 0.09999999999999998
        assertEquals(0.3, DecimalUtil.mul(0.1, 3), 0);
        assertEquals(37.5, DecimalUtil.mul(12.5, 3), 0);
        assertEquals(0.08, DecimalUtil.div(8, 100.0), 0);
        assertEquals(0.3333333333, DecimalUtil.div(1, 3), 0);  // 10 decimals, half up
    }

    @Test
    public void cartTotalAddsPriceTimesQuantity() {
        double total = 0;
        // Two lines, 19.9 x 3 = 59.7 and 0.7 x 1 = 0.7, must add up to exactly 60.4.
        total = DecimalUtil.add(total, DecimalUtil.mul(19.9, 3));
        total = DecimalUtil.add(total, DecimalUtil.mul(0.7, 1));
        assertEquals(60.4, total, 0);
    }

    @Test
    public void roundIsHalfUpAndRoundDownCuts() {
        // 2.345 is not exact as a double, yet it must still round up to 2.35.
        assertEquals(2.35, DecimalUtil.round(2.345, 2), 0);
        assertEquals(2.34, DecimalUtil.round(2.344, 2), 0);
        assertEquals(1.23, DecimalUtil.roundDown(1.239, 2), 0);
        assertEquals(0.123, DecimalUtil.roundDown(0.1239, 3), 0);
        assertEquals(-1.23, DecimalUtil.roundDown(-1.239, 2), 0);   // toward zero
    }

    @Test(expected = ArithmeticException.class)
    public void divideByZeroThrows() {
        // Division by zero must throw instead of giving the infinity that plain double division
        // returns.
        DecimalUtil.div(1, 0);
    }
}
