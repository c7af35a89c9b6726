/*
 * Provides a chat input bar that switches between a text row and a record row, and forwards taps
 * on expression, send, revert, voice, album, camera and recommend controls to one MenuListener.
 * initView inflates the layout and makes this view the click handler for each control. onClick
 * dispatches by view id and ignores every tap until setOnMenuListener has supplied a listener. The
 * voice and keyboard buttons both request microphone and storage permissions before calling
 * toggleLayout, which flips which row is visible and then notifies the listener. Finished
 * recordings reach the listener through MyRecordListener as Voice objects.
 */
package com.app.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.im.R;
import com.app.library.glide.path.CachePath;
import com.app.library.media.Voice;
import com.app.library.utils.RuntimeRationale;
import com.app.voicerecord.RecordButton;
import com.app.voicerecord.RecordListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class ChatMenuLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setOnMenuListener is called; onClick drops every tap while it is null.
     */
    public MenuListener mMenuListener;
    public View view;
    public ImageView ivExpression;
    public LinearLayout layEdtMessage;
    public EditText edtMessage;
    public Button btnSend;
    public ImageButton btnRevert;
    public LinearLayout layRecord;
    public RecordButton btnRecord;
    public ImageButton btnVoice;
    public ImageButton btnKeyboard;
    public ImageButton btnAlbum;
    public ImageButton btnCamera;
    public LinearLayout layCommended;

    public ChatMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by every constructor. Inflating with this as the root attaches the layout's children
     * directly to this LinearLayout, so findViewById on the returned view finds them.
     */
    private void initView(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_menu, this);
        ivExpression = view.findViewById(R.id.iv_expression);
        layEdtMessage = view.findViewById(R.id.lay_edt_message);
        edtMessage = view.findViewById(R.id.edt_message);
        btnSend = view.findViewById(R.id.btn_send);
        btnRevert = view.findViewById(R.id.btn_revert);
        layRecord = view.findViewById(R.id.lay_record);
        btnRecord = view.findViewById(R.id.btn_record);
        btnVoice = view.findViewById(R.id.btn_voice);
        btnKeyboard = view.findViewById(R.id.btn_keyboard);
        btnAlbum = view.findViewById(R.id.btn_album);
        btnCamera = view.findViewById(R.id.btn_camera);
        layCommended = view.findViewById(R.id.lay_commended);

        ivExpression.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnRevert.setOnClickListener(this);
        btnRecord.setOnRecordListener(new MyRecordListener());
        btnVoice.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        layCommended.setOnClickListener(this);
        // Recordings made by btnRecord are written under the shared file cache path.
        btnRecord.setCachePath(CachePath.getInstance().getFileCachePath());
    }

    @Override
    public void onClick(View v) {
        // Without a listener, even the mode toggles do nothing, although toggleLayout itself works
        // with no listener.
        if (null == mMenuListener)
            return;
        int id = v.getId();
        if (id == R.id.iv_expression) {
            mMenuListener.onExpressionClicked();
        } else if (id == R.id.btn_send) {
            // 发送消息
            String content = edtMessage.getText().toString();
            // Empty text is not sent. The box is not cleared here; that is left to whatever the
            // listener does.
            if (TextUtils.isEmpty(content)){
                return;
            }
            mMenuListener.onSendClicked(content);
        } else if (id == R.id.btn_revert) {
            mMenuListener.onRevertClicked();
        } else if (id == R.id.btn_voice) {
            // The record row is shown only after both permission groups are granted. On denial the
            // settings dialog appears only if a permission was permanently denied; otherwise
            // nothing changes.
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
        } else if (id == R.id.btn_keyboard) {
            // Switching back to the text row goes through the same permission request, so if
            // permissions were revoked while in record mode, the bar stays in record mode until
            // they are granted again.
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
        } else if (id == R.id.btn_album) {
            mMenuListener.onAlbumClicked();
        } else if (id == R.id.btn_camera) {
            mMenuListener.onCameraClicked();
        } else if (id == R.id.lay_commended) {
            // Passes the tapped view itself, so the listener receives the exact view that was
            // clicked.
            mMenuListener.onCommendedClicked(v);
        }
    }

    /**
     * Chooses the direction from the text row's visibility and keeps exactly one of the text and
     * record rows visible, and exactly one of the voice and keyboard buttons. Calling it twice
     * returns to the starting state.
     */
    public void toggleLayout(){
        if (layEdtMessage.getVisibility() == VISIBLE) {
            layEdtMessage.setVisibility(View.GONE);
            btnKeyboard.setVisibility(View.VISIBLE);
            layRecord.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
        } else {
            layEdtMessage.setVisibility(VISIBLE);
            btnKeyboard.setVisibility(GONE);
            layRecord.setVisibility(GONE);
            btnVoice.setVisibility(VISIBLE);
        }
        // The listener is told only after all four visibilities have changed, so it sees the final
        // layout.
        if (null == mMenuListener) return;
        mMenuListener.onToggleLayout();
    }

    public void setOnMenuListener(MenuListener listener){
        this.mMenuListener = listener;
    }

    /**
     * Callbacks for the bar's actions. onToggleLayout fires after every row switch, including ones
     * started by outside calls to toggleLayout.
     */
    public interface MenuListener {
        void onToggleLayout();
        void onExpressionClicked();
        void onSendClicked(String content);
        void onRevertClicked();
        void onCommendedClicked(View convertView);
        void onVoiceClicked(Voice voice);
        void onAlbumClicked();
        void onCameraClicked();
        void onVideoClicked();
    }

    /**
     * Receives btnRecord events; only a finished recording is forwarded.
     */
    public class MyRecordListener implements RecordListener{

        @Override
        public void startRecord() {

        }

        @Override
        public void recordFinish(float time, String fileName) {
            // The duration is turned into a string and passed with 0L as the first argument, so a
            // time of 2.0f becomes "2.0".
            Voice voice = new Voice(0L, time + "", fileName);
            mMenuListener.onVoiceClicked(voice);
        }
    }

}
