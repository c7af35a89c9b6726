/*
 * Sits on an EditText and, after each edit, runs the text through the static format. If the result
 * differs, it replaces the whole Editable and moves the cursor to the end, then hands the tidied
 * text to the callback. mSelfChange ties the two steps together, so the nested afterTextChanged
 * caused by the replacement neither reformats nor reports.
 */
package com.app.library.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 小数输入监听：整数部分最多 integerDigits 位（<=0 不限），小数部分最多 decimalDigits 位，
 * 首位输入"."补成"0."，多余的前导0和第二个"."被去掉；整理后的文字交给 finalText。
 * reportEmpty 为 false 时，输入框清空不回调。
 */
public class DecimalInputTextWatcher implements TextWatcher {

    public interface DecimalInputTextWatcherInterface {
        void finalText(String s);
    }

    private final EditText mEditText;
    private final int mIntegerDigits;
    private final int mDecimalDigits;
    private final boolean mReportEmpty;
    private final DecimalInputTextWatcherInterface mCallback;
    /**
     * True only while this watcher replaces the text. The re-entrant call checks it.
     */
    private boolean mSelfChange;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits, boolean reportEmpty,
                                   DecimalInputTextWatcherInterface callback) {
        mEditText = editText;
        mIntegerDigits = integerDigits;
        mDecimalDigits = decimalDigits;
        mReportEmpty = reportEmpty;
        mCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 自己改写文字时会再次进入，这里直接跳过
        if (mSelfChange) return;
        String text = editable.toString();
        String fixed = format(text, mIntegerDigits, mDecimalDigits);
        if (!fixed.equals(text)) {
            mSelfChange = true;
            editable.replace(0, editable.length(), fixed);
            mSelfChange = false;
            // The cursor goes to the end because the replaced text can be shorter than the old
            // cursor position.
            mEditText.setSelection(editable.length());
        }
        // Reached once per user edit. The nested call made by the replacement has already returned
        // early, so the callback is not invoked twice.
        if (mCallback != null && (mReportEmpty || fixed.length() > 0)) {
            mCallback.finalText(fixed);
        }
    }

    /**
     * 例：integerDigits 2、decimalDigits 1 时 "123" 得 "12"，"1.25" 得 "1.2"，"." 得 "0."，"05" 得 "5"。
     */
    static String format(String text, int integerDigits, int decimalDigits) {
        int dot = text.indexOf('.');
        String intPart = dot < 0 ? text : text.substring(0, dot);
        // Strips leading zeros but keeps the last digit, so "000" becomes "0" and "007" becomes
        // "7".
        while (intPart.length() > 1 && intPart.charAt(0) == '0') {
            intPart = intPart.substring(1);
        }
        if (integerDigits > 0 && intPart.length() > integerDigits) {
            intPart = intPart.substring(0, integerDigits);
        }
        if (dot < 0) return intPart;
        if (intPart.isEmpty()) intPart = "0";
        // With decimalDigits of zero or less, the dot and everything after it are dropped, so
        // "3.5" gives "3".
        if (decimalDigits <= 0) return intPart;
        // Any later dots are removed, so "1.2.3" with two decimal digits gives "1.23".
        String decPart = text.substring(dot + 1).replace(".", "");
        if (decPart.length() > decimalDigits) {
            decPart = decPart.substring(0, decimalDigits);
        }
        return intPart + "." + decPart;
    }
}
