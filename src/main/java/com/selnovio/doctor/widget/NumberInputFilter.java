package com.selnovio.doctor.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.app.library.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 0-9数字过滤
 */
public class NumberInputFilter implements InputFilter {
    private int digitLength;

    public int getDigitLength() {
        return digitLength;
    }

    public void setDigitLength(int digitLength) {
        this.digitLength = digitLength;
    }

    Pattern pattern;

    public NumberInputFilter() {
        this(Integer.MAX_VALUE);
    }

    public NumberInputFilter(int digitLength) {
        this.digitLength = digitLength;
        pattern = Pattern.compile("[0-9]*");
    }

    /**
     * Accepts an insertion only when it is all digits and the field's total length stays within
     * digitLength; anything else is dropped.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 删除等特殊字符，直接返回
        String content = source.toString();
        String current = dest.toString();

        if (StringUtil.isEmpty(content)) {
            return "";
        }
        Matcher matcher = pattern.matcher(source);
        if (!matcher.matches()) {
            return "";
        }
        // The returned text is the new digits alone, so the selected text is replaced by them.
        // The length check adds the whole current text without subtracting the replaced range, so
        // with limit 3 and "123" selected, typing "4" is still refused.
        if ((current.length() + content.length()) <= digitLength) {
            return  content;
        } else {
            return "";
        }
    }
}
