/*
 * Caps the weighted length of an edit at mMax, counting chars below 128 as 1 and all others as 2.
 * filter measures the text outside the replaced range, keeps as many inserted chars as still fit,
 * and returns null to accept the whole insertion.
 */
package com.app.library.widget.dialog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 组合名称、疾病名称的长度限制：汉字等非 ASCII 字符算 2，其余算 1，合计不超过 max，超出的部分不输入。
 * 不保存任何输入框的状态，可以被多个输入框共用。
 */
public class AddDrugInputFilter implements InputFilter {
    private final int mMax;

    public AddDrugInputFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Budget left after the text kept around the replaced range: max 10 with dest "ab中" and
        // the cursor at the end gives 10 - 4 = 6.
        int keep = mMax - width(dest, 0, dstart) - width(dest, dend, dest.length());
        int i = start;
        while (i < end) {
            int w = width(source.charAt(i));
            if (w > keep) break;
            keep -= w;
            i++;
        }
        if (i == end) return null; // 全部保留
        // 不把一个表情的两个半字拆开
        if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) i--;
        return source.subSequence(start, i);
    }

    private static int width(CharSequence s, int from, int to) {
        int w = 0;
        for (int i = from; i < to; i++) {
            w += width(s.charAt(i));
        }
        return w;
    }

    private static int width(char c) {
        return c < 128 ? 1 : 2;
    }
}
