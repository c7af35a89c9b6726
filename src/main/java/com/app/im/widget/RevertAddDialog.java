/*
 * A view shown inside a MaterialDialog where the user types a quick-reply text, with a live
 * character counter and cancel and confirm buttons. initView inflates the layout and wires the
 * buttons at construction. showDialog stores the InputListener, builds a dialog around this view
 * and shows it. Confirming with empty text shows a toast and keeps the dialog open; otherwise the
 * text goes to onSureClick. Cancel, back and a touch outside all reach onCancelClick.
 */
package com.app.im.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.app.im.R;
import com.app.library.utils.ToastUtil;

/**
 *
 * 功能描述：添加快捷回复弹窗
 */

public class RevertAddDialog extends LinearLayout{

    MaterialDialog dialog;
    LayoutInflater mLayoutInflater;
    View mRootView;

    Context mContext;
    EditText edtContent;

    TextView tvCancel;
    TextView tvSure;
    TextView tvNum;

    /**
     * Set by showDialog and null until then, so each call on it is guarded by a null check.
     */
    InputListener mIinputListener;

    public RevertAddDialog(Context context) {
        super(context);
        initView(context);
    }

    public RevertAddDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RevertAddDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRootView = mLayoutInflater.inflate(R.layout.layout_revert_add_dialog,this);

        edtContent = (EditText) mRootView.findViewById(R.id.edt_content);
        tvNum = (TextView) mRootView.findViewById(R.id.tv_num);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        tvSure = (TextView) mRootView.findViewById(R.id.tv_sure);

        edtContent.addTextChangedListener(mTextWatcher);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dismiss. dismiss does not fire the cancel
                // listener set in initDialog, so the caller hears of the cancel only once.
                if(mIinputListener != null)mIinputListener.onCancelClick();
                closeDialog();
            }
        });
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected; whitespace-only text passes and is sent as
                // typed.
                if(TextUtils.isEmpty(edtContent.getText())){
                    ToastUtil.showShortToastSafe(mContext,"请输入快捷回复内容");
                    return;
                }
                if(mIinputListener != null)mIinputListener.onSureClick(edtContent.getText().toString());
                closeDialog();
            }
        });
        ToastUtil.init(false);
    }

    public void showDialog(InputListener inputListener){
        mIinputListener = inputListener;
        initDialog();
        dialog.show();
    }

    private void initDialog() {
        // customView with false places this view in the dialog without wrapping it in a scroll
        // view.
        dialog = new MaterialDialog.Builder(mContext)
                .customView(this, false)
                .contentColorRes(com.app.library.R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();
        dialog.setCancelable(true);
        // Back or a touch outside cancels like the cancel button, so the caller hears of it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if(mIinputListener != null)mIinputListener.onCancelClick();
            }
        });
    }

    private void closeDialog(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The counter shows the current length over 100; for example, typing "hello" gives
            // "5/100". This code does not itself cap the length.
            if(s.length() == 0){
                tvNum.setText("0/100");
            }else {
                tvNum.setText(s.length() + "/100");
            }
        }
    };
    public interface InputListener{
        void onCancelClick();
        void onSureClick(String string);
    }
}
