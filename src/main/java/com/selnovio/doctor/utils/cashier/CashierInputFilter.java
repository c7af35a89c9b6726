/*
 * Checks each edit against the whole text the edit would produce. The filter builds the text as
 * the part before the edit, then the new input, then the part after. It accepts the edit only if
 * that full text matches the money pattern.
 */
package com.selnovio.doctor.utils.cashier;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数最多两位；以小数点开头时自动补 0（".5" 变为 "0.5"）。
 * 不合规的输入被丢弃，原有文字保持不变。
 */
public class CashierInputFilter implements InputFilter {

    /**
     * Also matches the empty string and a trailing dot such as "12.", so clearing the field and
     * typing "12." are both allowed.
     */
    private static final Pattern MONEY = Pattern.compile("\\d*(\\.\\d{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // The 0 is added only when the insert is at the start; for example, typing "." before "5"
        // gives "0.5".
        if (dstart == 0 && input.startsWith(".")) {
            input = "0" + input;
        }
        // For example, when "5" is typed at the end of "12.34", this builds "12.345", which fails
        // the pattern because it has three decimal places.
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            // Returning null keeps the source as typed; the changed input is returned only when a
            // 0 was added.
            return input.contentEquals(source.subSequence(start, end)) ? null : input;
        }
        // 拒绝：被替换的原文字保留
        return dest.subSequence(dstart, dend);
    }
}
