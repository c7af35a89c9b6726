/*
 * Provides the message input bar of a group chat. It inflates its own layout, finds its child
 * views and sends each tap to a single MenuListener. The voice and keyboard buttons first ask for
 * the microphone and storage permission groups through AndPermission, and switch between the text
 * field and the recording panel only once both are granted. A finished recording is wrapped in a
 * Voice and passed to the same listener. Until setOnMenuListener is called, taps do nothing.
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

/**
 * 群聊 消息输入框
 */
public class TeamChatMenuLayout extends LinearLayout implements View.OnClickListener{


    /**
     * Holds the value returned by inflate. Because this layout is passed as the root, that value
     * is this layout itself and not a separate child view.
     */
    public View view;

    /**
     * Receives every menu event. It stays null until setOnMenuListener is called, and onClick
     * checks for that before doing anything.
     */
    public MenuListener mMenuListener;

    public EditText edtMessage;

    public Button btnSend;
    public ImageButton btnRevert;
    public RecordButton btnRecord;
    public ImageButton btnKeyboard;
    public ImageButton btnVoice;
    public ImageButton btnAlbum;
    public ImageButton btnCamera;

    public LinearLayout layRecord;
    public LinearLayout layEdtMessage;
    public ImageView ivExpression;
    public LinearLayout layCommended;

    public TeamChatMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    public TeamChatMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeamChatMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the parent attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below search its own children.
        view = LayoutInflater.from(context).inflate(R.layout.layout_team_chat_msg_menu,this);
        layEdtMessage = view.findViewById(R.id.lay_edt_message);
        ivExpression = view.findViewById(R.id.iv_expression);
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
        // The record button reports through its own recording listener instead of the shared click
        // handler, and a finished recording arrives in MyRecordListener.recordFinish.
        btnRecord.setOnRecordListener(new MyRecordListener());
        btnVoice.setOnClickListener(this);
        btnKeyboard.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        layCommended.setOnClickListener(this);

        // Passes the file cache directory from the CachePath singleton to the record button.
        btnRecord.setCachePath(CachePath.getInstance().getFileCachePath());
    }

    @Override
    public void onClick(View v) {

        // Without a listener every tap is dropped, including the permission requests for the voice
        // and keyboard buttons, so the mode toggle cannot happen either.
        if (mMenuListener == null){
            return;
        }

        int id = v.getId();

        if (id == R.id.iv_expression) {
            mMenuListener.onExpressionClicked();

        } else if (id == R.id.btn_send) {
            // Empty text sends nothing, but whitespace such as " " is not empty and is still sent.
            // The field is not cleared here.
            if (TextUtils.isEmpty(edtMessage.getText().toString())){
                return;
            }
            mMenuListener.onSendClicked(edtMessage.getText().toString());

        } else if (id == R.id.btn_revert) {
            mMenuListener.onRevertClicked();

        } else if (id == R.id.btn_voice) {
            // The keyboard branch below repeats this same request, so switching back to typing
            // also needs both permission groups granted.
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.MICROPHONE,Permission.Group.STORAGE)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            toggleLayout();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Only a permanent ("don't ask again") denial leads to the settings
                            // dialog; an ordinary denial leaves the layout unchanged.
                            if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                                RuntimeRationale.showSettingDialog(getContext(), permissions);
                            }
                        }
                    })
                    .start();

        } else if (id == R.id.btn_keyboard) {
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.MICROPHONE,Permission.Group.STORAGE)
                    .rationale(new RuntimeRationale())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            toggleLayout();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(getContext(), permissions)) {
                                RuntimeRationale.showSettingDialog(getContext(), permissions);
                            }
                        }
                    })
                    .start();

        } else if (id == R.id.btn_album) {
            mMenuListener.onAlbumClicked();

        } else if (id == R.id.btn_camera) {
            mMenuListener.onCameraClicked();

        } else if (id == R.id.lay_commended) {
            mMenuListener.onCommendedClicked(v);
        }

    }

    /**
     * 切换右下角布局
     */
    public void toggleLayout(){
        // The text field's visibility is the only mode flag, and the four views are swapped
        // together. For example, in text mode a tap hides the text field and voice button and
        // shows the keyboard button and recording panel.
        if (layEdtMessage.getVisibility() == View.VISIBLE){
            layEdtMessage.setVisibility(View.GONE);
            btnKeyboard.setVisibility(View.VISIBLE);
            layRecord.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
        }else {
            layEdtMessage.setVisibility(View.VISIBLE);
            btnKeyboard.setVisibility(View.GONE);
            layRecord.setVisibility(View.GONE);
            btnVoice.setVisibility(View.VISIBLE);
        }
        // The views have already been switched, so the toggle works with no listener and only the
        // notification is skipped.
        if (mMenuListener == null){
            return;
        }
        mMenuListener.onToggleLayout();
    }


    /**
     * A non-static inner class, so it can read the enclosing layout's mMenuListener.
     */
    public class MyRecordListener implements RecordListener {

        @Override
        public void startRecord() {

        }

        @Override
        public void recordFinish(float second, String savePath) {
            // The duration becomes text by string concatenation, so a 3.5f second recording is
            // stored as "3.5".
            Voice voice = new Voice(0,second + "",savePath);
            mMenuListener.onVoiceClicked(voice);

        }
    }


    /**
     * Replaces any earlier listener; passing null makes onClick ignore all taps.
     */
    public void setOnMenuListener(MenuListener menuListener){
        mMenuListener = menuListener;
    }

    /**
     * Callbacks through which the host screen handles every action on the input bar.
     */
    public interface MenuListener{
        void onExpressionClicked();
        void onSendClicked(String message);
        void onRevertClicked();
        void onToggleLayout();
        void onAlbumClicked();
        void onCameraClicked();
        void onVideoClicked();
        void onVoiceClicked(Voice voice);
        void onCommendedClicked(View v);
    }
}
