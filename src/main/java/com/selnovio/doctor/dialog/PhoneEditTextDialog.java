/*
 * A wrap-height dialog fragment anchored at the bottom for entering a phone number. newInstance
 * stores the initial text and hint in the arguments, and onCreateView shows them with the caret at
 * the end. onActivityCreated focuses the field and opens the keyboard after 200 ms. Tapping the
 * enter area forwards the trimmed input to the OnClickPasswordListener only when it is non-empty
 * and matches the phone pattern. Explicit dismiss and cancel both notify the optional
 * OnDismissListener, and onDestroy hides any keyboard still open.
 */
package com.selnovio.doctor.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.AccountBalanceSetPasswordActivity;

public class PhoneEditTextDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARGUMENTS_HINT = "Arguments_Hint";
    private static final String ARGUMENTS_TEXT = "Arguments_Text";

    private AppCompatImageView mIvClosed;
    private AppCompatEditText mEdText;
    private FrameLayout mFlEnter;


    private OnClickPasswordListener mOnClickPasswordListener;
    private String mText;

    /**
     * onCreateView and onClick read the arguments without a null check, so instances need the
     * bundle built here. The hint also serves as the toast text for empty input.
     */
    public static PhoneEditTextDialog newInstance(String text, String hint) {
        PhoneEditTextDialog phoneEditTextDialog = new PhoneEditTextDialog();
        Bundle bundle = new Bundle();
        bundle.putString(PhoneEditTextDialog.ARGUMENTS_HINT, hint);
        bundle.putString(ARGUMENTS_TEXT, text);
        phoneEditTextDialog.setArguments(bundle);

        return phoneEditTextDialog;
    }

    @Override
    public void dismiss() {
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
    public void onDestroy() {
        if (KeyBoardUtil.isKeyboardShow(requireActivity())) {
            KeyBoardUtil.hideSoftInput(getContext());
        }
        super.onDestroy();
    }

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getEditText() {
        return mEdText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_NoTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_phone_edit_text, container, false);

        mIvClosed = (AppCompatImageView) view.findViewById(R.id.iv_closed);
        mEdText = (AppCompatEditText) view.findViewById(R.id.ed_password);
        mFlEnter = (FrameLayout) view.findViewById(R.id.tv_enter);
        mEdText.setHint(getArguments().getString(ARGUMENTS_HINT));
        // The text is kept so the delayed task can place the caret again. Null or empty text puts
        // the caret at 0, and otherwise it goes after the last character.
        mText = getArguments().getString(ARGUMENTS_TEXT);
        mEdText.setText(getArguments().getString(ARGUMENTS_TEXT));
        mEdText.setSelection(!TextUtils.isEmpty(mText) ? mText.length() : 0);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mFlEnter.setOnClickListener(this);
        mIvClosed.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEdText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEdText.requestFocus();
                KeyBoardUtil.showSoftInput(mEdText.getContext(), mEdText);
                // The caret placement from onCreateView is repeated once the field has focus and
                // the keyboard request is made.
                mEdText.setSelection(TextUtils.isEmpty(mText) ? 0 : mText.length());
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window == null) return;
        // Wrap-content height keeps the window only as tall as the layout, pinned to the bottom
        // edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:
                dismiss();
                AccountBalanceSetPasswordActivity.openModify(view.getContext());
                break;
            case R.id.iv_closed:
                dismiss();
                break;
            case R.id.tv_enter:
                if (TextUtils.isEmpty(mEdText.getText().toString().trim())) {
                    ToastUtil.showShortToast(getContext(), getArguments().getString(ARGUMENTS_HINT));
                    break;
                }
                // The trimmed text is checked through RegexpUtil against a leading 1 followed by
                // ten digits, e.g. "10000000000" with 11 digits. On a mismatch the keyboard is
                // reopened, the caret moves to the end for correction, a toast is shown, and the
                // listener is skipped.
                if (!RegexpUtil.validate(mEdText.getText().toString().trim(), "[1]\\d{10}")) {
                    KeyBoardUtil.showSoftInput(view.getContext(), mEdText);
                    Editable etext = mEdText.getText();
                    Selection.setSelection(etext,etext.length());
                    ToastUtil.showShortToast(view.getContext().getApplicationContext(), "您填入的号码不正确，修改");
                    return;
                }
                if (mOnClickPasswordListener != null) {
                    // The second argument carries the trimmed phone text, whatever the interface
                    // parameter is called.
                    mOnClickPasswordListener.onClick(view, mEdText.getText().toString().trim());
                }
                break;

        }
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
