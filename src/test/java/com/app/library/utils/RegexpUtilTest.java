/*
 * Checks the phone and password patterns through RegexpUtil.validate, which must match the whole
 * text. Phones are 11 digits starting with 1, and passwords are one or more ASCII letters or
 * digits. Empty text fails both checks, and null fails the phone check.
 */
package com.app.library.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The patterns are the ones LoginActivity, RegisterActivity and the phone forms pass in.
 */
public class RegexpUtilTest {

    /**
     * [1] is a one-character class, so the pattern is a 1 followed by exactly ten digits.
     */
    private static final String PHONE = "[1]\\d{10}";
    /**
     * The anchors here are explicit, while the phone pattern relies on validate matching the whole
     * text, as the 12-digit case shows.
     */
    private static final String PASSWORD = "^[A-Za-z0-9]+$";

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        assertTrue(RegexpUtil.validate("13800000000", PHONE));
        assertTrue(RegexpUtil.validate("19912345678", PHONE));

        assertFalse(RegexpUtil.validate("1380000000", PHONE));    // 10 digits
        assertFalse(RegexpUtil.validate("138000000001", PHONE));  // 12 digits: whole text must match
        assertFalse(RegexpUtil.validate("23800000000", PHONE));   // not starting with 1
        assertFalse(RegexpUtil.validate("1380000000a", PHONE));
        assertFalse(RegexpUtil.validate(" 13800000000", PHONE));  // callers trim first
        assertFalse(RegexpUtil.validate("", PHONE));
        assertFalse(RegexpUtil.validate(null, PHONE));
    }

    @Test
    public void passwordTakesOnlyLettersAndDigits() {
        assertTrue(RegexpUtil.validate("abc123", PASSWORD));
        assertTrue(RegexpUtil.validate("ABCdef", PASSWORD));
        assertTrue(RegexpUtil.validate("123456", PASSWORD));

        assertFalse(RegexpUtil.validate("abc 123", PASSWORD));
        assertFalse(RegexpUtil.validate("abc_123", PASSWORD));
        assertFalse(RegexpUtil.validate("密码abc123", PASSWORD));
        assertFalse(RegexpUtil.validate("", PASSWORD));
    }
}
