/*
 * Shows a frameless comment input dialog that raises the soft keyboard on open. It closes itself
 * when the keyboard is hidden or the area around the input is tapped. Views are captured in
 * onCreateView so onViewCreated can wire listeners, request the keyboard and attach a
 * KeyboardChangeListener to the host activity. That listener lives from onViewCreated until
 * onDestroyView, where it is destroyed.
 */
package com.app.knowledge.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.base.utils.KeyboardChangeListener;
import com.app.knowledge.R;
import com.app.library.utils.KeyBoardUtil;

public class CommentEditDialog extends DialogFragment implements View.OnClickListener {
    private FrameLayout mFlView;
    private AppCompatEditText mEdWriteComment;
    private AppCompatButton mBtnSend;
    /**
     * Created in onViewCreated and destroyed in onDestroyView, so it is null before the view
     * exists.
     */
    KeyboardChangeListener mKeyboardChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.EditDialogLight);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.knowledge_dialog_comment_edit, container, false);
        mFlView = view.findViewById(R.id.fl_view);
        mEdWriteComment = view.findViewById(R.id.ed_write_comment);
        mBtnSend = view.findViewById(R.id.btn_send);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnSend.setOnClickListener(this);
        mFlView.setOnClickListener(this);
        // Opens the soft keyboard on the comment field as soon as the dialog's view is ready.
        KeyBoardUtil.showInputMethod(mEdWriteComment,200);
        //添加键盘监听.
        mKeyboardChangeListener = new KeyboardChangeListener((AppCompatActivity) getActivity());
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // A keyboard-hidden event closes the dialog; show events and the reported height
                // are ignored.
                if (!isShow) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //移除键盘监听
        mKeyboardChangeListener.destroy();
    }

    @Override
    public void onClick(View v) {
        // Only the outer frame is handled here, and the keyboard is hidden before the dialog is
        // dismissed.
        if (mFlView == v) {
            KeyBoardUtil.hideKeyboard(mEdWriteComment);
            dismiss();
        }
    }
}
