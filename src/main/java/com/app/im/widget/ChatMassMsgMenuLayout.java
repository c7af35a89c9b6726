/*
 * Provides a chat input bar with two modes: a text mode (message box, voice icon, and either a
 * send button or an image icon) and a voice mode (record button and keyboard icon). Every user
 * action is forwarded to one registered MassMenuListener. initView inflates the layout, wires the
 * click handlers, and subscribes to text changes so the send button and image icon swap as the box
 * empties or fills. onClick ignores all taps until setOnMenuListener has been called. Entering
 * voice mode first asks for microphone and storage permissions, and finished recordings reach the
 * listener through MyRecordListener as Voice objects.
 */
package com.app.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.im.R;
import com.app.library.glide.path.CachePath;
import com.app.library.media.Voice;
import com.app.library.utils.RuntimeRationale;
import com.app.library.utils.StringUtil;
import com.app.voicerecord.RecordButton;
import com.app.voicerecord.RecordListener;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ChatMassMsgMenuLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Stays null until setOnMenuListener is called; onClick drops every tap while it is null.
     */
    public MassMenuListener mMassMenuListener;
    public View view;
    public LinearLayout ll_icon_voice;
    public LinearLayout ll_icon_keyboard;
    public RecordButton record_btn;
    public LinearLayout ll_icon_emoji;
    public LinearLayout ll_icon_image;
    public EditText edt_message;
    public Button btn_send;
    public ImageView iv_image;

    public ChatMassMsgMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatMassMsgMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMassMsgMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor. Inflating with this as the root attaches the layout's children
     * directly to this LinearLayout, so findViewById on the returned view finds them.
     */
    private void initView(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.layout_mass_msg_menu, this);
        ll_icon_voice = view.findViewById(R.id.ll_icon_voice);
        ll_icon_keyboard = view.findViewById(R.id.ll_icon_keyboard);
        record_btn = view.findViewById(R.id.record_btn);
        ll_icon_emoji = view.findViewById(R.id.ll_icon_emoji);
        ll_icon_image = view.findViewById(R.id.ll_icon_image);
        edt_message = view.findViewById(R.id.edt_message);
        btn_send = view.findViewById(R.id.btn_send);
        iv_image = view.findViewById(R.id.iv_image);

        ll_icon_voice.setOnClickListener(this);
        ll_icon_keyboard.setOnClickListener(this);
        record_btn.setOnRecordListener(new MyRecordListener());
        ll_icon_emoji.setOnClickListener(this);
        ll_icon_image.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // Keeps btn_send and iv_image mutually exclusive in text mode: empty text shows iv_image,
        // any text shows btn_send. For example, typing "a" into an empty box hides iv_image and
        // shows btn_send, and deleting it swaps them back.
        RxTextView.textChanges(edt_message).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // In voice mode the box is hidden, so edits are ignored here; toggleLayout
                // recomputes the two buttons when text mode returns.
                if (edt_message.getVisibility() == VISIBLE) {
                    if (StringUtil.isEmpty(charSequence.toString())) {
                        if (btn_send.getVisibility() == VISIBLE) {
                            btn_send.setVisibility(GONE);
                            iv_image.setVisibility(VISIBLE);
                        }
                    } else {
                        if (btn_send.getVisibility() == GONE) {
                            iv_image.setVisibility(GONE);
                            btn_send.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
        // Recordings made by record_btn are written under the shared file cache path.
        record_btn.setCachePath(CachePath.getInstance().getFileCachePath());
    }

    @Override
    public void onClick(View v) {
        // Without a listener, even the voice and keyboard toggles do nothing.
        if (null == mMassMenuListener)
            return;
        int id = v.getId();
        if (id == R.id.ll_icon_voice) {
            // Voice mode is entered only after both permission groups are granted. On denial the
            // settings dialog appears only if a permission was permanently denied; otherwise the
            // bar silently stays in text mode.
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.MICROPHONE,Permission.Group.STORAGE)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            toggleLayout();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            if (AndPermission.hasAlwaysDeniedPermission(getContext(), data)) {
                                RuntimeRationale.showSettingDialog(getContext(), data);
                            }
                        }
                    })
                    .start();
        } else if (id == R.id.ll_icon_keyboard) {
            // Going back to text mode needs no permission, unlike entering voice mode.
            toggleLayout();
        } else if (id == R.id.ll_icon_image) {
            mMassMenuListener.onImageClicked();
        } else if (id == R.id.ll_icon_emoji) {
            mMassMenuListener.onEmojiClicked();
        } else if (id == R.id.btn_send) {
            if (mMassMenuListener != null){
                String content = edt_message.getText().toString();
                // Empty text is not sent. The box is not cleared here after sending.
                if (TextUtils.isEmpty(content)){
                    return;
                }
                // 发送消息
                mMassMenuListener.onSendClicked(content);
            }
        }
    }

    /**
     * Chooses the direction from the message box's visibility, so calling it twice returns to the
     * starting mode. It is public so outside code can switch modes too, and it still works with no
     * listener set.
     */
    public void toggleLayout(){
        if (edt_message.getVisibility() == VISIBLE) {
            edt_message.setVisibility(GONE);
            ll_icon_voice.setVisibility(GONE);
            record_btn.setVisibility(VISIBLE);
            ll_icon_keyboard.setVisibility(VISIBLE);
            // Voice mode always shows the image icon in place of the send button, whatever text is
            // in the box.
            btn_send.setVisibility(GONE);
            iv_image.setVisibility(VISIBLE);
        } else {
            edt_message.setVisibility(VISIBLE);
            // Applies the same empty/non-empty rule as the text subscription, because edits were
            // ignored while the box was hidden.
            if (StringUtil.isEmpty(edt_message.getText().toString())) {
                if (btn_send.getVisibility() == VISIBLE) {
                    btn_send.setVisibility(GONE);
                    iv_image.setVisibility(VISIBLE);
                }
            } else {
                if (btn_send.getVisibility() == GONE) {
                    iv_image.setVisibility(GONE);
                    btn_send.setVisibility(VISIBLE);
                }
            }
            ll_icon_voice.setVisibility(VISIBLE);
            record_btn.setVisibility(GONE);
            ll_icon_keyboard.setVisibility(GONE);
        }
        // The listener is told only after all visibilities have changed, so it sees the final
        // layout.
        if (null == mMassMenuListener) return;
        mMassMenuListener.onToggleLayout();
    }

    public void setOnMenuListener(MassMenuListener listener){
        this.mMassMenuListener = listener;
    }

    /**
     * Callbacks for each action in the bar. onToggleLayout fires after every mode switch,
     * including ones started by outside calls to toggleLayout.
     */
    public interface MassMenuListener {
        void onToggleLayout();
        void onSendClicked(String content);
        void onVoiceClicked(Voice voice);
        void onEmojiClicked();
        void onImageClicked();
    }

    /**
     * Receives record_btn events; only a finished recording is forwarded.
     */
    public class MyRecordListener implements RecordListener{
        @Override
        public void startRecord() {

        }

        @Override
        public void recordFinish(float time, String fileName) {
            // The duration is turned into a string and passed with 0L as the first argument, so a
            // time of 3.5f becomes "3.5".
            Voice voice = new Voice(0L, time + "", fileName);
            mMassMenuListener.onVoiceClicked(voice);
        }
    }
}
