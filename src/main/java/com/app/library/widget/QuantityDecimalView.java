/*
 * A stepper whose quantity is kept as text. Typed text passes through DecimalInputTextWatcher,
 * with no integer limit and one decimal place, and then the callback here, which caps it at the
 * maximum. The buttons step by one with BigDecimal and refuse steps that leave the range. Every
 * program-driven update goes through change and showQuantity. showQuantity sets mSelfChange, so
 * the watcher's callback ignores the echo of its own write.
 */
package com.app.library.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.R;

import java.math.BigDecimal;

/**
 * 小数数量加减控件（用量）：[-] 数量 [+]，按钮每次加减 1，结果不出 [最小值, 最大值]；
 * 数量框可直接输入一位小数，输入超过最大值时改成最大值。点数量框时回调 needRequestFocus，
 * 界面变动后可用 setRequestFocus 把焦点放回数量框。
 */
public class QuantityDecimalView extends LinearLayout implements View.OnClickListener {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(String newQuantity, boolean programmatically);

        void onLimitReached();

        void needRequestFocus();
    }

    private TextView mTvRemove, mTvAdd;
    private EditText mEdtQuantity;
    /**
     * Held as text because it can be a partial decimal such as "2." while the user types.
     */
    private String mQuantity = "1";
    private int mMinQuantity = 1;
    private int mMaxQuantity = Integer.MAX_VALUE;
    /**
     * True while showQuantity writes the field, so finalText skips reporting that write.
     */
    private boolean mSelfChange;
    private OnQuantityChangeListener mListener;

    public QuantityDecimalView(Context context) {
        this(context, null);
    }

    public QuantityDecimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.library_quantity_view, this);
        mTvRemove = (TextView) findViewById(R.id.tv_quantity_remove);
        mTvAdd = (TextView) findViewById(R.id.tv_quantity_add);
        mEdtQuantity = (EditText) findViewById(R.id.edt_quantity);
        mEdtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mTvRemove.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        // Returns false so the EditText still handles the touch and places the cursor. The
        // listener only gets a notice on finger up.
        mEdtQuantity.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.needRequestFocus();
                }
                return false;
            }
        });
        // Integer digits 0 means no limit. reportEmpty false means clearing the field never
        // reaches finalText, so mQuantity keeps its last value.
        mEdtQuantity.addTextChangedListener(new DecimalInputTextWatcher(mEdtQuantity, 0, 1, false,
                new DecimalInputTextWatcher.DecimalInputTextWatcherInterface() {
                    @Override
                    public void finalText(String s) {
                        if (mSelfChange) return;
                        // Only values above the maximum are corrected here; typed values below the
                        // minimum are stored as typed. Example: with max 99, typing "100" fires
                        // onLimitReached and rewrites the field to "99".
                        if (isNumber(s) && new BigDecimal(s).compareTo(BigDecimal.valueOf(mMaxQuantity)) > 0) {
                            if (mListener != null) mListener.onLimitReached();
                            change(String.valueOf(mMaxQuantity), false);
                            return;
                        }
                        // Partial text such as "3." is stored as typed.
                        mQuantity = s;
                        if (mListener != null) mListener.onQuantityChanged(s, false);
                    }
                }));
        showQuantity();
    }

    @Override
    public void onClick(View v) {
        // Falls back to the minimum when the stored text does not parse, for example after
        // setQuantity with non-numeric text.
        BigDecimal current = isNumber(mQuantity) ? new BigDecimal(mQuantity) : BigDecimal.valueOf(mMinQuantity);
        BigDecimal next = v == mTvAdd ? current.add(BigDecimal.ONE) : current.subtract(BigDecimal.ONE);
        // Example: with min 1 and quantity "1.5", minus gives 0.5, which is below 1, so
        // onLimitReached fires and nothing changes.
        if (next.compareTo(BigDecimal.valueOf(mMaxQuantity)) > 0 || next.compareTo(BigDecimal.valueOf(mMinQuantity)) < 0) {
            if (mListener != null) mListener.onLimitReached();
            return;
        }
        // toPlainString keeps the scale, so "2.5" plus one shows "3.5" and "2" plus one shows "3".
        change(next.toPlainString(), false);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        mListener = listener;
    }

    public void setQuantity(String quantity) {
        // Not clamped to the bounds. The text is shown and reported as programmatic.
        change(quantity, true);
    }

    public void setMinQuantity(int minQuantity) {
        // Changing a bound does not adjust the current quantity.
        mMinQuantity = minQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        mMaxQuantity = maxQuantity;
    }

    /**
     * 数量框不主动获取焦点（不自动弹键盘），要用户点了才输入。
     */
    public void setQuantityNoEnabled() {
        mEdtQuantity.clearFocus();
    }

    public void setRequestFocus() {
        mEdtQuantity.requestFocus();
        // The cursor goes to the end so further typing appends.
        mEdtQuantity.setSelection(mEdtQuantity.length());
    }

    private void change(String quantity, boolean programmatically) {
        mQuantity = quantity;
        showQuantity();
        if (mListener != null) mListener.onQuantityChanged(quantity, programmatically);
    }

    private void showQuantity() {
        mSelfChange = true;
        // The watcher may tidy this text, but its callback returns early while the flag is set.
        mEdtQuantity.setText(mQuantity);
        mEdtQuantity.setSelection(mEdtQuantity.length());
        mSelfChange = false;
    }

    /**
     * BigDecimal's parser decides, so "1e2" counts as a number while ".", "-" and empty text do
     * not.
     */
    private static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) return false;
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
