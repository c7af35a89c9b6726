/*
 * A full-screen dialog fragment anchored at the bottom that collects a password and passes the
 * trimmed text to an OnClickPasswordListener when the enter area is tapped. onCreateView inflates
 * the layout and caches the views, and onViewCreated wires their clicks. onActivityCreated then
 * posts two delayed tasks on the password field: a keyboard request at 200 ms and this fragment's
 * own run() at 700 ms, which lifts the root view if the keyboard covers it. Explicit dismiss and
 * cancel both notify the optional OnDismissListener before the base class closes the dialog.
 */
package com.selnovio.doctor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.ToastUtil;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.AccountBalanceSetPasswordActivity;

/**
 * Implements Runnable so the fragment itself can be posted to the password field and later removed
 * by identity in onDestroy.
 */
public class MoneyPassWordDialog extends DialogFragment implements View.OnClickListener, Runnable {

    private View mView;

    private AppCompatImageView mIvClosed;
    private AppCompatEditText mEdPassword;
    private AppCompatTextView mTvForgetPassword;
    private FrameLayout mFlEnter;


    private OnClickPasswordListener mOnClickPasswordListener;

    @Override
    public void dismiss() {
        // The listener runs before super.dismiss(). A cancel from a back press or an outside touch
        // goes through onCancel instead, and it notifies the listener there.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_NoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.dialog_money_password, container, false);

        mIvClosed = (AppCompatImageView) mView.findViewById(R.id.iv_closed);
        mEdPassword = (AppCompatEditText) mView.findViewById(R.id.ed_password);
        mTvForgetPassword = (AppCompatTextView) mView.findViewById(R.id.tv_forget_password);
        mFlEnter = (FrameLayout) mView.findViewById(R.id.tv_enter);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mTvForgetPassword.setOnClickListener(this);
        mFlEnter.setOnClickListener(this);
        mIvClosed.setOnClickListener(this);
        // The root view shares this listener. onClick dismisses for ids fl_dialog and iv_closed
        // and ignores any id it has no case for.
        mView.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The keyboard request fires at 200 ms and the lift check at 700 ms, so run() measures the
        // layout after the keyboard has had time to open.
        mEdPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.showKeyboard(mEdPassword);
            }
        }, 200);
        mEdPassword.postDelayed(this, 700);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:

                // The dialog is dismissed before the modify-password activity starts, so the
                // dismiss listener fires first.
                dismiss();
                AccountBalanceSetPasswordActivity.openModify(view.getContext());
                break;
            case R.id.fl_dialog:
            case R.id.iv_closed:
                dismiss();
                break;
            case R.id.tv_enter:
                // Empty or whitespace-only input stops here with a toast and skips the listener.
                // Otherwise the trimmed text is passed on, e.g. "1234" for " 1234 ".
                if (TextUtils.isEmpty(mEdPassword.getText().toString().trim())) {
                    ToastUtil.showShortToast(getContext(), "请输入密码");
                    break;
                }
                if (mOnClickPasswordListener != null) {
                    mOnClickPasswordListener.onClick(view, mEdPassword.getText().toString().trim());
                }
                break;

        }
    }

    @Override
    public void run() {
        // Shift the dialog up when its bottom is covered by the soft keyboard
        WindowManager windowManager = (WindowManager) mEdPassword.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int[] intArray = new int[2];
        mView.getLocationOnScreen(intArray);
        // The view is lifted only when its bottom plus a 50 px margin passes the screen height.
        // Example: on a 1920 px screen with top 1200 and height 800, 2050 > 1920, so it shifts. A
        // keyboard height of 700 gives translationY -700. A height of 0 or less falls back to
        // -(600 + 400) = -1000, using integer halves.
        if (intArray[1] + mView.getHeight() + 50 > outMetrics.heightPixels) {
            int height = ViewHelper.getInputMethodHeight(mView.getContext());
            if (height > 0) {
                mView.setTranslationY(-height);
            } else {
                mView.setTranslationY(-(intArray[1] / 2 + mView.getHeight() / 2));
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pending run() is removed so it cannot reach the view after destruction. The keyboard
        // is then hidden if it is still showing.
        mEdPassword.removeCallbacks(this);
        if (KeyBoardUtil.isKeyboardShow(requireActivity())) {
            KeyBoardUtil.hideSoftInput(getActivity());
        }
        super.onDestroy();
    }

    public void setOnClickPasswordListener(OnClickPasswordListener onClickPasswordListener) {
        mOnClickPasswordListener = onClickPasswordListener;
    }

    public interface OnClickPasswordListener {
        void onClick(View view, String password);
    }

    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
