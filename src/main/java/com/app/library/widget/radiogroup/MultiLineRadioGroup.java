/*
 * Adds deleteAllViews to the base multi-line radio group. It clears the checked state before
 * removing the buttons, so the group can be filled again starting with no selection.
 */
package com.app.library.widget.radiogroup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.app.library.widget.MultiLineRadioGroup 同一个换行单选组，多了清空选项的方法，
 * 选项由 MultiLineRadioGroupUtil 填入。
 */
public class MultiLineRadioGroup extends com.app.library.widget.MultiLineRadioGroup {

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void deleteAllViews() {
        clearCheck();
        removeAllViews();
    }
}
