/*
 * Wraps text in a span builder that colors its whole length.
 */
package com.app.base.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpanStringUtil {
    public static SpannableStringBuilder addColor(CharSequence s, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        // A color of 0 means no span, so fully transparent black cannot be set this way.
        if (color != 0) {
            style.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
}
