/*
 * Drives DecimalInputTextWatcher through setText on a Robolectric EditText. It checks both the
 * text the watcher leaves in the box and the values it reports to the callback. A second watcher,
 * set to 0 integer digits and 2 decimals with empty reports on, shows that 0 puts no cap on the
 * integer part.
 */
package com.app.library.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The dose boxes of the goods editor use DecimalInputTextWatcher(edit, 2, 1, false, ...): at most
 * two integer digits and one decimal, and an emptied box is not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputTextWatcherTest {
    private EditText mEdit;
    /**
     * Collects each reported value in order.
     */
    private final List<String> mReported = new ArrayList<>();

    @Before
    public void setUp() {
        mEdit = new EditText(RuntimeEnvironment.getApplication());
        mEdit.addTextChangedListener(new DecimalInputTextWatcher(mEdit, 2, 1, false, mReported::add));
    }

    @Test
    public void typedDoseIsCutToTwoIntegerDigitsAndOneDecimal() {
        mEdit.setText("123");
        // 123 loses its third integer digit and 1.25 its second decimal. Each trimmed text is
        // reported once.
        assertEquals("12", mEdit.getText().toString());
        mEdit.setText("1.25");
        assertEquals("1.2", mEdit.getText().toString());
        mEdit.setText("99.9");
        assertEquals("99.9", mEdit.getText().toString());
        assertEquals(List.of("12", "1.2", "99.9"), mReported);
    }

    @Test
    public void leadingDotAndZerosAreFixed() {
        mEdit.setText(".");
        assertEquals("0.", mEdit.getText().toString());
        mEdit.setText("05");
        assertEquals("5", mEdit.getText().toString());
        mEdit.setText("00.5");
        assertEquals("0.5", mEdit.getText().toString());
        // A second dot is dropped, not kept.
        mEdit.setText("1.2.");
        assertEquals("1.2", mEdit.getText().toString());
    }

    @Test
    public void emptyBoxIsReportedOnlyWhenAsked() {
        mEdit.setText("3");
        mEdit.setText("");
        // With the fourth argument false, clearing the box reports nothing, so only 3 is recorded.
        assertEquals(List.of("3"), mReported);

        List<String> all = new ArrayList<>();
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new DecimalInputTextWatcher(edit, 0, 2, true, all::add));
        edit.setText("12345.678");
        edit.setText("");
        assertEquals(List.of("12345.67", ""), all);
    }
}
