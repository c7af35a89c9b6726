/*
 * Shows a full-window, bottom-aligned text entry dialog whose hint, starting text and confirm
 * label come from the arguments bundle built by newInstance. Once the activity is created, two
 * delayed tasks are posted on the edit field. At 200 ms one focuses the field, opens the soft
 * keyboard and puts the caret at the end. At 700 ms this class's own run() lifts the root view if
 * its lower edge would sit under the keyboard. Confirming with non-blank text hands the trimmed
 * text to the OnClickPasswordListener. The dismiss, cancel, Back and onPause paths all notify the
 * OnDismissListener before closing.
 */
package com.selnovio.doctor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.ToastUtil;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;

/**
 * Implements Runnable so this same instance can be posted as the lift task and later removed with
 * removeCallbacks(this) in onDestroy.
 */
public class BankInputDialog extends DialogFragment implements View.OnClickListener, Runnable {
    /**
     * Bundle keys shared by newInstance, onCreateView and onClick; changing one string here
     * without the others loses that argument.
     */
    private static final String ARGUMENTS_HINT = "Arguments_Hint";
    private static final String ARGUMENTS_TEXT = "Arguments_Text";
    private static final String ARGUMENTS_ENTER = "Arguments_Enter";
    private AppCompatEditText mEdText;
    private FrameLayout mFlEnter;
    private View mView;
    private OnDismissListener mOnDismissListener;
    private OnClickPasswordListener mOnClickPasswordListener;
    private AppCompatTextView mTvEnter;
    /**
     * Starting text read once from the arguments in onCreateView and used only to place the caret;
     * typing never updates it.
     */
    private String mText;

    /**
     * Values go into the arguments bundle rather than fields, so the fragment can read them back
     * after the system recreates it.
     */
    public static BankInputDialog newInstance(String text, String hint, String enter) {
        BankInputDialog dialog = new BankInputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_HINT, hint);
        bundle.putString(ARGUMENTS_TEXT, text);
        bundle.putString(ARGUMENTS_ENTER, enter);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void dismiss() {
        // The listener runs before super.dismiss(), while the fragment is still attached.
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.dialog_bank_input, container, false);
        mEdText = (AppCompatEditText) mView.findViewById(R.id.ed_text);
        mFlEnter = (FrameLayout) mView.findViewById(R.id.fl_enter);
        mTvEnter = (AppCompatTextView) mView.findViewById(R.id.tv_enter);

        mEdText.setHint(getArguments().getString(ARGUMENTS_HINT));
        mText = getArguments().getString(ARGUMENTS_TEXT);

        // When the enter argument is null or empty, the label defined in the layout is kept.
        if (!TextUtils.isEmpty(getArguments().getString(ARGUMENTS_ENTER))) {
            mTvEnter.setText(getArguments().getString(ARGUMENTS_ENTER));
        }
        mEdText.setFocusable(true);
        mEdText.setFocusableInTouchMode(true);
        mEdText.setText(getArguments().getString(ARGUMENTS_TEXT));
        // isEmpty also covers null, which would otherwise throw on length(). For example, text
        // "1234" puts the caret at index 4, and null puts it at 0.
        mEdText.setSelection(!TextUtils.isEmpty(mText) ? mText.length() : 0);

        // Back is consumed and routed to this class's dismiss() so the listener is notified. Other
        // keys return false and keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return mView;
    }

    public EditText getEditText() {
        return mEdText;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mFlEnter.setOnClickListener(this);
        // The root view also gets this listener, but onClick only dismisses when the clicked id is
        // fl_dialog; any other id falls to the default branch.
        mView.setOnClickListener(this);


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //200延期弹键盘免得弹不出来
        mEdText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEdText.requestFocus();//获取焦点
                KeyBoardUtil.showSoftInput(mEdText.getContext(), mEdText);
                // The end-of-text selection is set again here, after focus and keyboard, using the
                // same rule as onCreateView.
                mEdText.setSelection(TextUtils.isEmpty(mText) ? 0 : mText.length());

            }
        }, 200);


        //保证软键盘全部冲出来了
        mEdText.postDelayed(this, 700);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {

            // Applied on every resume, so the window fills the screen with content anchored to the
            // bottom each time the dialog returns.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending lift task so run() cannot touch views after destruction.
        mEdText.removeCallbacks(this);
        if (KeyBoardUtil.isKeyboardShow(requireActivity())) {
            KeyBoardUtil.hideSoftInput(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_enter:
                // Whitespace-only input counts as empty, and the hint is reused as the toast text.
                // With no listener set, valid input is simply ignored.
                if (TextUtils.isEmpty(mEdText.getText().toString().trim())) {
                    ToastUtil.showShortToast(getContext(), getArguments().getString(ARGUMENTS_HINT));
                    return;
                } else {
                    if (null != mOnClickPasswordListener) {
                        mOnClickPasswordListener.onClick(v, mEdText.getText().toString().trim());
                    }
                }

                break;
            case R.id.fl_dialog:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnClickPasswordListener(OnClickPasswordListener mOnClickPasswordListener) {
        this.mOnClickPasswordListener = mOnClickPasswordListener;
    }

    @Override
    public void run() {

        // Compares the root view's bottom edge, plus a 50 px margin, with the screen height. If it
        // overflows, the view is shifted up by the keyboard height, or by a computed amount when
        // that height is unknown.
        WindowManager wm = (WindowManager) mEdText.getContext().getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕的宽和高
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int[] top = new int[2];
        mView.getLocationOnScreen(top);
        //如果组件所在的位置大于键盘预留的高度
        if (top[1] + mView.getHeight() + 50 > metrics.heightPixels) {
            int keyboardHeight = ViewHelper.getInputMethodHeight(mView.getContext());
            if (keyboardHeight > 0) {
                mView.setTranslationY(-keyboardHeight);
            } else {
                // The fallback applies when the keyboard height is not positive. With top 1500 and
                // height 600 the translation is -(750+300) = -1050.
                mView.setTranslationY(-(top[1] / 2 + (mView.getHeight() / 2)));
            }
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnClickPasswordListener {
        void onClick(View v, String number);
    }

    @Override
    public void onPause() {
        super.onPause();

        // While shown as a dialog, leaving the screen closes it, and dismiss() notifies the
        // listener.
        if (getShowsDialog()) {
            Log.i("kestrel", "getShowsDialog:" + getShowsDialog());
            dismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }
}
