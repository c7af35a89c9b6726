/*
 * Controls the bar under a title field and a body field: an emoji picker, a picture picker button,
 * a send button and a button that collapses the keyboard. mEmoticonEditText records which field
 * emoji go into, and each switch method and each init method sets it. Showing the keyboard or the
 * picker is posted on uiHandler after SHOW_LAYOUT_DELAY, and the hide methods remove those pending
 * runnables so a late post cannot reopen what was just hidden. The constructor finds the views at
 * once, so setters such as setCheckSendButtonEnable only work after construction. onDestroy must
 * be called to release the keyboard listener.
 */
package com.app.knowledge.ui.input;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.base.utils.KeyboardChangeListener;
import com.app.im.utils.ImagePickerUtil;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.ArrayList;

/**
 * 消息表情输入框
 */
public class ImputMoodPanel implements IEmoticonSelectedListener {
    /**
     * Delay in milliseconds before the keyboard or the emoji picker is shown after a switch.
     */
    private static final int SHOW_LAYOUT_DELAY = 200;

    protected Handler uiHandler;
    protected View view;
    /**
     * Optional second watcher. The body field's own watcher forwards every callback to it after
     * doing its own work.
     */
    private TextWatcher aitTextWatcher;

    private FrameLayout mFlInputExpression;
    private AppCompatImageView mIvInputExpression;
    private FrameLayout mFlInputPicture;
    private AppCompatImageView mIvInputPicture;
    private AppCompatButton mBtnSend;
    private EmoticonPickerView mEmoticonPickerView;
    private FrameLayout mFlInputKeyboard;
    private KeyboardChangeListener mKeyboardChangeListener;
    private AppCompatActivity mActivity;

    private EditText messageTitleEditText;
    private EditText messageEditText;
    /**
     * The field that receives emoji and delete keys from the picker. It is either
     * messageTitleEditText or messageEditText.
     */
    private EditText mEmoticonEditText;

    private EditMoodAdapter mEditMoodAdapter;

    /**
     * Starts true, and hideInputMethod sets it false. showInputMethod moves the cursor to the end
     * only on the first show after a hide.
     */
    private boolean isKeyboardShowed = true;
    /**
     * When false, checkSendButtonEnable does nothing, and the send button stays in whatever state
     * setCheckSendButtonEnable left it.
     */
    private boolean isCheckSendButtonEnable = true;
    /**
     * The most images the picker allows; 9 unless setImagePickerLimit changes it.
     */
    private int mImagePickerLimit = 9;

    // 外部回调接口
    private OnImputPanelListener mOnImputPanelListener;

    public ImputMoodPanel(View view, EditText messageTitleEditText, EditText messageEditText, EditMoodAdapter mEditMoodAdapter) {
        this.view = view;
        // The view must belong to an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity) view.getContext();
        this.mEditMoodAdapter = mEditMoodAdapter;

        this.messageTitleEditText = messageTitleEditText;
        this.messageEditText = messageEditText;

        uiHandler = new Handler();
        init();
    }

    /**
     * Passing false hides the send button as GONE. Passing true only re-enables the checks, and
     * the button becomes visible again on the next focus or text change of the body field.
     */
    public void setCheckSendButtonEnable(boolean checkSendButtonEnable) {
        isCheckSendButtonEnable = checkSendButtonEnable;
        if (!isCheckSendButtonEnable) {
            mBtnSend.setVisibility(View.GONE);
        }
    }

    public void setImagePickerLimit(int imagePickerLimit) {
        mImagePickerLimit = imagePickerLimit;
    }

    /**
     * The body field is set up before the title field, so when both exist the title ends up as the
     * first emoji target.
     */
    private void init() {
        initViews();
        initInputBarListener();
        if (messageEditText != null) {
            initTextEdit();
        }
        if (messageTitleEditText != null) {
            initTextEditTitle();
        }
    }

    private void initViews() {
        mIvInputExpression = (AppCompatImageView) view.findViewById(R.id.iv_input_expression);
        mFlInputExpression = (FrameLayout) view.findViewById(R.id.fl_input_expression);
        mFlInputKeyboard = (FrameLayout) view.findViewById(R.id.fl_input_keyboard);
        mIvInputPicture = (AppCompatImageView) view.findViewById(R.id.iv_input_picture);
        mFlInputPicture = (FrameLayout) view.findViewById(R.id.fl_input_picture);
        mBtnSend = (AppCompatButton) view.findViewById(R.id.btn_send);
        mEmoticonPickerView = (EmoticonPickerView) view.findViewById(R.id.emoticon_picker_view);
    }

    private void initTextEdit() {
        mEmoticonEditText = messageEditText;
        messageEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Returning false lets the EditText still handle the touch, for focus and cursor
        // placement, after the tap switches the bar back to text mode.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switchToTextLayout(true);
                }

                return false;
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkSendButtonEnable(messageEditText);
            }
        });
        // start and count are saved in onTextChanged so that afterTextChanged replaces emoticons
        // only in the span that just changed.
        messageEditText.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
                if (aitTextWatcher != null) {
                    aitTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (aitTextWatcher != null) {
                    aitTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSendButtonEnable(messageEditText);
                MoonUtil.replaceEmoticons(mActivity, editable, start, count);

                // The watcher is removed while trimming so that its own deletions do not call it
                // again. Characters are deleted one by one before the cursor until
                // StringUtil.counterChars is within maxInputTextLength. For example, with a limit
                // of 10, a 12-character text and the cursor at 5, the characters at 4 and then 3
                // are removed and the cursor ends at 3. If the cursor reaches 0, trimming stops
                // even if the text is still over the limit.
                int editEnd = messageEditText.getSelectionEnd();
                messageEditText.removeTextChangedListener(this);
                while (StringUtil.counterChars(editable.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    editable.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                messageEditText.setSelection(editEnd);
                messageEditText.addTextChangedListener(this);

                if (aitTextWatcher != null) {
                    aitTextWatcher.afterTextChanged(editable);
                }
            }
        });
    }

    private void initTextEditTitle() {
        mEmoticonEditText = messageTitleEditText;
        messageTitleEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageTitleEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the gesture while the finger is down, so a
                // drag inside the title field is not stolen by it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 通知父控件移除事件拦截
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 通知父控件重新获取事件拦截
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    switchToTextTitleLayout(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 若事件被父控件拦截，则通知父控件重新获取事件拦截
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });
        // Works like the body field's watcher, with the same emoticon replacement and length
        // trimming, but it does not update the send button and does not forward to aitTextWatcher.
        messageTitleEditText.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MoonUtil.replaceEmoticons(mActivity, editable, start, count);

                int editEnd = messageTitleEditText.getSelectionEnd();
                messageTitleEditText.removeTextChangedListener(this);
                while (StringUtil.counterChars(editable.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    editable.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                messageTitleEditText.setSelection(editEnd);
                messageTitleEditText.addTextChangedListener(this);
            }
        });
    }


    public boolean isEmojiShow() {
        // Any visibility other than GONE, INVISIBLE included, counts as shown.
        return mEmoticonPickerView != null && mEmoticonPickerView.getVisibility() != View.GONE;
    }

    public void addAitTextWatcher(TextWatcher textWatcher) {
        this.aitTextWatcher = textWatcher;
    }

    private void checkSendButtonEnable(EditText editText) {
        if (!isCheckSendButtonEnable) {
            return;
        }

        String textMessage = editText.getText().toString();
        // The button is INVISIBLE, so it keeps its space, when the text is blank after removing
        // spaces or when the field has lost focus.
        if (TextUtils.isEmpty(StringUtil.removeBlanks(textMessage))
                || !editText.hasFocus()) {
            mBtnSend.setVisibility(View.INVISIBLE);
        } else {
            mBtnSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true shows the keyboard on the title field after the delay. Passing false hides the
     * keyboard instead. Either way the emoji picker is closed and the title becomes the emoji
     * target.
     */
    private void switchToTextTitleLayout(boolean needShowInput) {
        hideEmojiLayout();
        messageTitleEditText.setVisibility(View.VISIBLE);

        mIvInputExpression.setSelected(false);
        mEmoticonEditText = messageTitleEditText;
        if (needShowInput) {
            // Keyboard and picker opening on the same delay keeps them from fighting over the
            // screen space.
            uiHandler.postDelayed(showTextTitleRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    private void switchToTextLayout(boolean needShowInput) {
        hideEmojiLayout();
        messageEditText.setVisibility(View.VISIBLE);

        mEmoticonEditText = messageEditText;
        mIvInputExpression.setSelected(false);
        if (needShowInput) {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    private void initInputBarListener() {
        mFlInputExpression.setOnClickListener(clickListener);
        mFlInputPicture.setOnClickListener(clickListener);
        mBtnSend.setOnClickListener(clickListener);
        mFlInputKeyboard.setOnClickListener(clickListener);
        mKeyboardChangeListener = new KeyboardChangeListener(mActivity);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // The collapse button shows while either the keyboard or the picker is open. It is
                // hidden only when the keyboard closes and the picker is GONE.
                boolean isMenuShowing = isShow || (mEmoticonPickerView != null && mEmoticonPickerView.getVisibility() == View.VISIBLE);
                if (isMenuShowing) {
                    mFlInputKeyboard.setVisibility(View.VISIBLE);
                }

                if (!isShow) {
                    if (!isEmojiShow()) {
                        mFlInputKeyboard.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mFlInputExpression) {
                toggleEmojiLayout();
            } else if (v == mFlInputPicture) {
                // The adapter's current images are passed as the already-selected set, so the
                // picker opens with them checked and counts them against mImagePickerLimit.
                ImagePickerUtil.getInstance().selectMultiImageAndShowCamera(mActivity, (ArrayList) mEditMoodAdapter.getDatas(), mImagePickerLimit);
            } else if (v == mBtnSend) {
                if (mOnImputPanelListener != null) {
                    mOnImputPanelListener.onClickSend(ImputMoodPanel.this);
                }
            } else if (v == mFlInputKeyboard) {
                // The listener is told before the panel closes the picker and the keyboard, and
                // then hides this button and clears the emoji icon's selected state.
                if (mOnImputPanelListener != null) {
                    mOnImputPanelListener.onClickKeyboard(ImputMoodPanel.this);
                }
                hideEmojiLayout();
                hideInputMethod();
                mFlInputKeyboard.setVisibility(View.GONE);
                mIvInputExpression.setSelected(false);
            }
        }
    };

    private void toggleEmojiLayout() {
        // A missing or GONE picker opens it. Otherwise the keyboard comes back on whichever field
        // last took emoji.
        if (mEmoticonPickerView == null || mEmoticonPickerView.getVisibility() == View.GONE) {
            showEmojiLayout();
            if (mOnImputPanelListener != null) {
                mOnImputPanelListener.onClickEmoji(this, true);
            }
        } else {
            if (mEmoticonEditText == messageEditText) {
                switchToTextLayout(true);
            } else {
                switchToTextTitleLayout(true);
            }
            mIvInputExpression.setSelected(false);
            if (mOnImputPanelListener != null) {
                mOnImputPanelListener.onClickEmoji(this, false);
            }
        }
    }

    public void hideEmojiLayout() {
        // Removing the pending show runnable stops a picker that was queued just before from
        // reappearing after this hide.
        uiHandler.removeCallbacks(showEmojiRunnable);
        if (mEmoticonPickerView != null) {
            mEmoticonPickerView.setVisibility(View.GONE);
        }
    }

    private Runnable showEmojiRunnable = new Runnable() {

        @Override
        public void run() {
            mEmoticonPickerView.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showTextRunnable = new Runnable() {

        @Override
        public void run() {
            showInputMethod(messageEditText);
        }
    };

    private Runnable showTextTitleRunnable = new Runnable() {

        @Override
        public void run() {
            showInputMethod(messageTitleEditText);
        }
    };

    private void showEmojiLayout() {
        // The keyboard is hidden first, and the target field gets focus so that emoji and the
        // cursor stay on it while no keyboard is shown.
        hideInputMethod();

        mIvInputExpression.setSelected(true);
        mFlInputKeyboard.setVisibility(View.VISIBLE);
        mEmoticonEditText.requestFocus();

        uiHandler.postDelayed(showEmojiRunnable, SHOW_LAYOUT_DELAY);

        // The picker is made visible here right away, and the runnable posted above sets it
        // visible again after the delay.
        mEmoticonPickerView.setVisibility(View.VISIBLE);
        mEmoticonPickerView.show(this);
    }

    private void hideInputMethod() {
        isKeyboardShowed = false;
        // Cancels any keyboard show still pending for either field, so the keyboard stays down.
        uiHandler.removeCallbacks(showTextRunnable);
        uiHandler.removeCallbacks(showTextTitleRunnable);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The body field's window token is used for both fields, or the title's when there is no
        // body field; they share one window.
        EditText tokenEditText = messageEditText != null ? messageEditText : messageTitleEditText;
        imm.hideSoftInputFromWindow(tokenEditText.getWindowToken(), 0);
        // Only the body field loses focus here. Through checkSendButtonEnable, that also hides the
        // send button when the checks are on.
        if (messageEditText != null) {
            messageEditText.clearFocus();
        }
    }


    private void showInputMethod(EditText editText) {
        // Focus comes first because showSoftInput acts on the focused view.
        editText.requestFocus();
        if (!isKeyboardShowed) {
            // 将光标移动到文本末尾
            editText.setSelection(editText.getText().length());
            isKeyboardShowed = true;
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void onEmojiSelected(String key) {
        if (mEmoticonEditText == null) {
            return;
        }

        Editable editable = mEmoticonEditText.getText();
        // "/DEL" is sent as a delete key press, so it removes one character before the cursor, as
        // the keyboard would.
        if (key.equals("/DEL")) {
            mEmoticonEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = mEmoticonEditText.getSelectionStart();
            int end = mEmoticonEditText.getSelectionEnd();
            // A negative selection means the field has no cursor, and it is clamped to 0. In that
            // case the emoji goes in at the start, while a selected range is replaced by the
            // emoji.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            editable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    public void onDestroy(){
        // Called from the activity's unBind, which has to call it.
        mKeyboardChangeListener.destroy();
    }

    public void setOnImputPanelListener(OnImputPanelListener onImputPanelListener) {
        this.mOnImputPanelListener = onImputPanelListener;
    }

    /**
     * Callbacks for the bar. onClickEmoji reports whether the picker was opened (true) or closed
     * (false) by the emoji button.
     */
    public interface OnImputPanelListener {
        void onClickSend(ImputMoodPanel imputPanel);
        void onClickEmoji(ImputMoodPanel imputPanel, boolean isShow);
        void onClickKeyboard(ImputMoodPanel imputPanel);
    }
}
