package com.app.library.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group-name and disease fields of the "save as common prescription" dialog share one
 * AddDrugInputFilter(16): a Chinese character counts 2, other characters 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDrugInputFilterTest {
    private EditText mFirst, mSecond;

    @Before
    public void setUp() {
        // One filter instance serves both fields. It must count from the text of the field it is
        // filtering.
        InputFilter[] filters = {new AddDrugInputFilter(16)};
        mFirst = new EditText(RuntimeEnvironment.getApplication());
        mSecond = new EditText(RuntimeEnvironment.getApplication());
        mFirst.setFilters(filters);
        mSecond.setFilters(filters);
    }

    @Test
    public void nameIsCutAtSixteenUnits() {
        mFirst.setText("高血压常用组合一二三");
        assertEquals("高血压常用组合一", mFirst.getText().toString());    // 8 Chinese = 16
        mSecond.setText("abcdefghijklmnopq");
        assertEquals("abcdefghijklmnop", mSecond.getText().toString()); // the shared filter keeps no state
        mSecond.setText("糖尿病2型abcdefgh");
        assertEquals("糖尿病2型abcdefg", mSecond.getText().toString());   // 6+1+2+7
    }

    @Test
    public void appendingCountsWhatIsAlreadyThere() {
        mFirst.setText("感冒药abcdefghij");          // 6 + 10 = 16
        mFirst.append("x");
        assertEquals("感冒药abcdefghij", mFirst.getText().toString());
        mFirst.getText().replace(0, 3, "咳");       // replaced text no longer counts: 2 + 10
        // 咳 (2) + 10 letters + 发烧 (4) = 16, exactly the limit, so the two fit.
        mFirst.append("发烧");
        assertEquals("咳abcdefghij发烧", mFirst.getText().toString());
        // At 16 any further character is dropped whole.
        mFirst.append("1");
        assertEquals("咳abcdefghij发烧", mFirst.getText().toString());
    }

    @Test
    public void emojiIsNotSplitInHalf() {
        mFirst.setText("一二三四五六a\uD83D\uDE00");   // 13 units; the emoji's first half would fit
        // A surrogate pair is kept or dropped as one. Cutting between its halves would leave a
        // broken character.
        assertEquals("一二三四五六a", mFirst.getText().toString());
    }
}
