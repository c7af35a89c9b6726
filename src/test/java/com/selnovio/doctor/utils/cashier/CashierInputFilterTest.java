/*
 * Tests CashierInputFilter on a Robolectric EditText. Typed keys pass through the filter one
 * append at a time, so the tests see what survives key by key. setText and direct filter calls
 * check whole replacements.
 */
package com.selnovio.doctor.utils.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The consultation fee field (InquiryReceptionMoneyActivity) takes money: digits, one point, at
 * most two decimals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierInputFilterTest {

    private EditText mMoney;

    @Before
    public void setUp() {
        mMoney = new EditText(RuntimeEnvironment.getApplication());
        // A new field per test, since each test starts from empty text.
        mMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
    }

    private String type(String keys) {
        for (char c : keys.toCharArray()) {
            mMoney.append(String.valueOf(c));
        }
        return mMoney.getText().toString();
    }

    @Test
    public void typingKeepsDigitsOnePointAndTwoDecimals() {
        // The third decimal is refused; in 1.2.3 the second point is dropped and 3 becomes the
        // second decimal; letters, minus and space are dropped.
        assertEquals("12.34", type("12.345"));
        mMoney.setText("");
        assertEquals("1.23", type("1.2.3"));
        mMoney.setText("");
        assertEquals("25", type("2a-5 "));
    }

    @Test
    public void aLeadingPointBecomesZeroPoint() {
        assertEquals("0.5", type(".5"));
    }

    @Test
    public void theStoredAmountIsShownAsSetAndBadTextIsRefused() {
        mMoney.setText("30.00");
        assertEquals("30.00", mMoney.getText().toString());
        // The whole text goes through as one replacement, so one bad character drops all of it.
        mMoney.setText("3a0");
        assertEquals("", mMoney.getText().toString());
    }

    @Test
    public void aRefusedReplacementKeepsTheSelectedText() {
        CashierInputFilter filter = new CashierInputFilter();
        SpannedString dest = new SpannedString("12.34");

        // Replacing the selected 34 with 567 would give 12.567; the filter returns the selected
        // text itself, which keeps 12.34.
        assertEquals("34", filter.filter("567", 0, 3, dest, 3, 5).toString());
        // A null result accepts the source unchanged, here 12.5 and then 12.4 with the point
        // deleted.
        assertNull(filter.filter("5", 0, 1, dest, 3, 5));
        assertNull(filter.filter("", 0, 0, dest, 2, 3));
    }
}
