/*
 * Drives a QuantityView through its add and remove buttons, its setters and its text field. A
 * listener records the last reported quantity and counts limit callbacks. setUp fixes the bounds
 * at [1, 3] and the start value at 2, so each test begins one step below the top and one step
 * above the bottom.
 */
package com.app.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.app.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The prescription editor's quantity, course days and times per day: QuantityView keeps its value
 * inside [min, max] and reports a press past a bound as onLimitReached.
 */
@RunWith(RobolectricTestRunner.class)
public class QuantityViewTest {
    private QuantityView mView;
    /**
     * Starts at -1, which no in-bounds quantity equals, so an assertion on it can pass only after
     * the listener has reported a value.
     */
    private int mReported = -1;
    /**
     * Counts onLimitReached calls. The tests compare it with how many presses or typed values went
     * past a bound.
     */
    private int mLimits;

    @Before
    public void setUp() {
        mView = new QuantityView(RuntimeEnvironment.getApplication());
        mView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mReported = newQuantity;
            }

            @Override
            public void onLimitReached() {
                mLimits++;
            }
        });
        // The bounds are set before setQuantity, so the start value 2 is checked against [1, 3].
        mView.setMinQuantity(1);
        mView.setMaxQuantity(3);     // e.g. 3 in stock
        mView.setQuantity(2);
    }

    @Test
    public void buttonsStepInsideTheBounds() {
        mView.findViewById(R.id.tv_quantity_add).performClick();
        assertEquals(3, mView.getQuantity());
        assertEquals(3, mReported);
        // From 3, a second add stays at 3 and counts as the first limit hit.
        mView.findViewById(R.id.tv_quantity_add).performClick();
        assertEquals(3, mView.getQuantity());
        assertEquals(1, mLimits);

        mView.findViewById(R.id.tv_quantity_remove).performClick();
        mView.findViewById(R.id.tv_quantity_remove).performClick();
        assertEquals(1, mView.getQuantity());
        // After two removes the value has gone 3 → 2 → 1. This third remove would go below the
        // minimum, so the value holds at 1 and mLimits reaches 2.
        mView.findViewById(R.id.tv_quantity_remove).performClick();
        assertEquals(1, mView.getQuantity());
        assertEquals(2, mLimits);
        assertEquals("1", ((EditText) mView.findViewById(R.id.edt_quantity)).getText().toString());
    }

    @Test
    public void setValuesAndBoundsAreClamped() {
        mView.setQuantity(10);
        assertEquals(3, mView.getQuantity());
        mView.setQuantity(0);
        assertEquals(1, mView.getQuantity());
        mView.setQuantity(3);
        // Lowering the maximum under the current value pulls the value down to 2, and the listener
        // hears the change.
        mView.setMaxQuantity(2);     // stock dropped below the chosen quantity
        assertEquals(2, mView.getQuantity());
        assertEquals(2, mReported);
        mView.setMaxQuantity(0);     // nothing in stock: the minimum still wins
        // 5 is above the maximum of 0, yet the expected result is 1, not 0.
        mView.setQuantity(5);
        assertEquals(1, mView.getQuantity());
    }

    @Test
    public void typedQuantityIsClampedUnlessTypingIsOff() {
        EditText edit = (EditText) mView.findViewById(R.id.edt_quantity);
        // Typed text above the maximum is rewritten to the clamped value, and it counts as one
        // limit hit, just like a button press.
        edit.setText("99");
        assertEquals(3, mView.getQuantity());
        assertEquals("3", edit.getText().toString());
        assertEquals(1, mLimits);

        // After this call the field can no longer take focus for typing.
        mView.setQuantityNoEnabled();
        assertFalse(edit.isFocusable());
    }
}
