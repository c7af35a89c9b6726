/*
 * Inflates a date panel into this layout and routes its two buttons to a caller-supplied CallBack.
 * Cancel reports onCancel, and confirm reports the stored year, month and day fields through
 * onDetermine; either click is dropped while no callback is set.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovio.doctor.R;

public class DateLayout extends LinearLayout {
    /**
     * Receiver for the panel's two button clicks, installed through setCallBack.
     */
    public interface CallBack {
        void onCancel();

        void onDetermine(int year, int month, int day);
    }

    View mView;
    LayoutInflater mLayoutInflater;

    TextView tvOk, tvCancel;
    private CallBack mCallBack;
    /**
     * Values passed unchanged to onDetermine when the confirm button is pressed.
     */
    int mYear, mMonth, mDay;

    public DateLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public DateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public DateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mLayoutInflater = LayoutInflater.from(context);
        // With this as the root, the layout is attached to this view and inflate returns the root,
        // so mView is this layout itself.
        mView = mLayoutInflater.inflate(R.layout.layout_date, this);
        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the panel be shown and clicked before a callback is
                // installed.
                if (mCallBack != null) mCallBack.onCancel();
            }
        });
        tvOk = (TextView) mView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onDetermine(mYear, mMonth, mDay);
                }
            }
        });

    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }
}
