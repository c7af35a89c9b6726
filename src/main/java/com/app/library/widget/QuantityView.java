/*
 * An integer stepper that keeps mQuantity within [mMinQuantity, mMaxQuantity]. Button clicks,
 * typed text and setQuantity all end in change, which stores the value, rewrites the field through
 * showQuantity and notifies the listener. showQuantity only writes when the text differs, and it
 * raises mSelfChange so the field's own watcher ignores that write. Raising the minimum or
 * lowering the maximum re-clamps the current value.
 */
package com.app.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.R;

/**
 * 整数数量加减控件：[-] 数量 [+]，数量始终在 [最小值, 最大值] 之内，到达边界再点回调 onLimitReached。
 * 数量框默认可以直接输入，setQuantityNoEnabled 后只能用加减按钮改。
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private TextView mTvRemove, mTvAdd;
    private EditText mEdtQuantity;
    private int mQuantity = 1;
    private int mMinQuantity = 1;
    private int mMaxQuantity = Integer.MAX_VALUE;
    private boolean mSelfChange;
    private OnQuantityChangeListener mListener;

    public QuantityView(Context context) {
        this(context, null);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.library_quantity_view, this);
        mTvRemove = (TextView) findViewById(R.id.tv_quantity_remove);
        mTvAdd = (TextView) findViewById(R.id.tv_quantity_add);
        mEdtQuantity = (EditText) findViewById(R.id.edt_quantity);
        mTvRemove.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mEdtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is left empty, and mQuantity keeps its last value until the
                // next edit.
                if (mSelfChange || TextUtils.isEmpty(s)) return;
                long typed;
                try {
                    // Parsed as a long so typed values beyond int range still compare against the
                    // bounds. Text that does not parse keeps the old quantity.
                    typed = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    typed = mQuantity;
                }
                if (typed > mMaxQuantity && mListener != null) mListener.onLimitReached();
                // Example: with min 1 and max 10, typing "25" fires onLimitReached and sets 10,
                // while typing "0" sets 1 with no limit callback. The cast cannot overflow because
                // the clamped value lies between two ints.
                change((int) Math.max(mMinQuantity, Math.min(mMaxQuantity, typed)), false);
            }
        });
        showQuantity();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvAdd) {
            // Uses >= and <= so a value already past a bound also counts as at the limit.
            if (mQuantity >= mMaxQuantity) {
                if (mListener != null) mListener.onLimitReached();
            } else {
                change(mQuantity + 1, false);
            }
        } else if (v == mTvRemove) {
            if (mQuantity <= mMinQuantity) {
                if (mListener != null) mListener.onLimitReached();
            } else {
                change(mQuantity - 1, false);
            }
        }
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        mListener = listener;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * 超出边界的值取最近的边界；最小值大于最大值时以最小值为准。
     */
    public void setQuantity(int quantity) {
        // Example: with min 5 and max 3, max(5, min(3, q)) is 5 for any q.
        change(Math.max(mMinQuantity, Math.min(mMaxQuantity, quantity)), true);
    }

    public void setMinQuantity(int minQuantity) {
        mMinQuantity = minQuantity;
        // setQuantity clamps against the new bound and reports the change as programmatic.
        if (mQuantity < minQuantity) setQuantity(mQuantity);
    }

    public void setMaxQuantity(int maxQuantity) {
        mMaxQuantity = maxQuantity;
        if (mQuantity > maxQuantity) setQuantity(mQuantity);
    }

    public void setAddButtonEnabled(boolean enabled) {
        mTvAdd.setEnabled(enabled);
    }

    public void setRemoveButtonEnabled(boolean enabled) {
        mTvRemove.setEnabled(enabled);
    }

    /**
     * 数量框不能再直接输入，只能用加减按钮改。
     */
    public void setQuantityNoEnabled() {
        mEdtQuantity.clearFocus();
        // Not focusable in either touch or key mode, so touches cannot start editing and no
        // keyboard appears. The text still changes through the buttons.
        mEdtQuantity.setFocusable(false);
        mEdtQuantity.setFocusableInTouchMode(false);
        mEdtQuantity.setCursorVisible(false);
    }

    private void change(int quantity, boolean programmatically) {
        mQuantity = quantity;
        showQuantity();
        if (mListener != null) mListener.onQuantityChanged(quantity, programmatically);
    }

    private void showQuantity() {
        String text = String.valueOf(mQuantity);
        // Skipping an identical write keeps the user's cursor and avoids a pointless watcher pass.
        // Typed "07" still differs from "7" and is rewritten.
        if (!text.equals(mEdtQuantity.getText().toString())) {
            mSelfChange = true;
            mEdtQuantity.setText(text);
            mEdtQuantity.setSelection(text.length());
            mSelfChange = false;
        }
    }
}
