/*
 * Shows a loading dialog with a spinning wheel and an optional message line. show(String) and
 * showNoText start the wheel before showing the dialog. The dismiss listener set in the
 * constructor stops the wheel and forwards to OnDialogDismissListener.
 */
package com.app.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.app.library.R;

/**
 * 加载对话框：转圈加一行提示文字（showNoText 时只转圈）。关闭时停转并回调 OnDialogDismissListener，
 * 不论是代码关闭还是点外面关闭。
 */
public class MProgressDialog extends Dialog {

    public interface OnDialogDismissListener {
        void dismiss();
    }

    private final MProgressWheel mProgressWheel;
    private final TextView mTvMessage;
    private OnDialogDismissListener mOnDialogDismissListener;

    public MProgressDialog(Context context) {
        super(context, R.style.LibraryProgressDialog);
        setContentView(R.layout.library_progress_dialog);
        mProgressWheel = (MProgressWheel) findViewById(R.id.progress_wheel);
        mTvMessage = (TextView) findViewById(R.id.tv_progress_message);
        // Installed once in the constructor, so a dismiss from code and a cancel both pass through
        // here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mProgressWheel.stopSpinning();
                if (mOnDialogDismissListener != null) mOnDialogDismissListener.dismiss();
            }
        });
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    /**
     * Makes the message visible again, since an earlier showNoText may have hidden it.
     */
    public void show(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        mProgressWheel.spin();
        show();
    }

    public void showNoText() {
        mTvMessage.setVisibility(View.GONE);
        mProgressWheel.spin();
        show();
    }
}
