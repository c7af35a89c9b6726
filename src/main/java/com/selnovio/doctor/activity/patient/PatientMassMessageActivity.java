/*
 * Lets a doctor send one message to a set of patients at once. open() packs the chosen patient
 * beans into the intent, beforeInitUI turns them into a comma-joined id string and a display-name
 * string, and initData shows the count and names and wires the input menu and the emoji panel.
 * Text goes straight to sendMessage. Voice recordings and picked images are first uploaded through
 * PublicRepository, and the returned result string is sent in their place. A successful batch send
 * posts PatientMassMessageSendFinishEvent and closes the screen.
 */
package com.selnovio.doctor.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.im.utils.ImagePickerUtil;
import com.app.im.widget.ChatMassMsgMenuLayout;
import com.app.im.widget.TeamChatExpressionLayout;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.media.Voice;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageBean;
import com.selnovio.doctor.events.PatientMassMessageSendFinishEvent;
import com.selnovio.doctor.manager.repository.PublicRepository;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class PatientMassMessageActivity extends BaseActivity implements ChatMassMsgMenuLayout.MassMenuListener {

    /**
     * Bundle key shared by open() and beforeInitUI; both must use the same key for the recipient
     * list to arrive.
     */
    private static final String MASS_MESSAGES = "MASS_MESSAGES";

    private TextView tv_names;
    private TextView tv_count;
    private TeamChatExpressionLayout lay_expression;
    private ChatMassMsgMenuLayout bottom_container;

    private ArrayList<PatientGetGroupPatientPageBean> beanArrayList;
    /**
     * Comma-separated member ids of every recipient, in list order, passed as the target list by
     * sendMessage.
     */
    private String mIds;
    /**
     * Display names joined by a comma and a space and shown in tv_names; built once in
     * beforeInitUI.
     */
    private String mNames;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_mass_message;
    }

    /**
     * Starts this screen with the selected patients, stored as a parcelable array list under
     * MASS_MESSAGES.
     */
    public static void open(Context mContext, ArrayList<PatientGetGroupPatientPageBean> data) {
        Intent intent = new Intent(mContext, PatientMassMessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(MASS_MESSAGES, data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // Reads the recipient list from the bundle passed in, under the key that open() used; the
        // loop below depends on it being present.
        beanArrayList = savedInstanceState.getParcelableArrayList(MASS_MESSAGES);

        StringBuffer ids = new StringBuffer();
        StringBuffer name = new StringBuffer();

        // Builds both strings in one pass. The first entry is appended bare and later ones get a
        // separator, so there is no leading comma. For names, patientName wins, then name, else a
        // blank. Take ids 11, 12 and 13, where the first has patientName Li, the second has only
        // name Wang and the third has neither: mIds becomes "11,12,13" and mNames becomes "Li,
        // Wang, ".
        for (int i = 0; i < beanArrayList.size(); i++) {
            PatientGetGroupPatientPageBean command = beanArrayList.get(i);
            if (i == 0) {
                ids.append(command.getMemberId());
                if (StringUtil.isEmpty(command.getPatientName())) {
                    if (StringUtil.isEmpty(command.getName())) {
                        // A first entry with neither name contributes a single space.
                        name.append(" ");
                    } else
                        name.append(command.getName());
                } else
                    name.append(command.getPatientName());
            } else {
                ids.append("," + command.getMemberId());
                if (StringUtil.isEmpty(command.getPatientName())) {
                    if (StringUtil.isEmpty(command.getName())) {
                        // Later entries with no name still add the separator, which leaves an
                        // empty slot after the comma.
                        name.append(", ");
                    } else {
                        name.append(", ");
                        name.append(command.getName());
                    }
                } else {
                    name.append(", ");
                    name.append(command.getPatientName());
                }
            }
        }

        this.mIds = ids.toString();
        this.mNames = name.toString();
    }

    @Override
    protected void initUI() {
        bottom_container = findView(R.id.bottom_container);
        tv_count = findView(R.id.tv_count);
        tv_names = findView(R.id.tv_names);
        lay_expression = findView(R.id.lay_expression);
    }

    @Override
    protected void initData() {
        setTitle("群发消息");
        // The count comes from the recipient list size, formatted into the mass_message_ids_count
        // string.
        tv_count.setText(mActivity.getString(R.string.mass_message_ids_count, beanArrayList.size()));
        tv_names.setText(mNames);
        bottom_container.setOnMenuListener(this);

        ImagePickerUtil.getInstance();
        lay_expression.setCallBack(new TeamChatExpressionLayout.CallBack() {
            @Override
            public void onClickIcon(String emojiCode) {
                // Emoji codes go into the menu's message field; if the menu has no field, the tap
                // is ignored.
                EditText editText = bottom_container.edt_message;
                if (editText == null)
                    return;

                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(emojiCode);
                } else {
                    editText.setText(editText.getText().toString() + emojiCode);
                }
                // Places the cursor after the appended emoji.
                editText.setSelection(editText.getText().toString().length());
            }

            @Override
            public void onClickClose() {
                toggleExpressionLayout();
            }
        });
    }
    /**
     * Shows or hides the emoji panel; the soft keyboard is hidden before the panel is shown so
     * that both are not open at once.
     */
    public void toggleExpressionLayout() {
        if (lay_expression.getVisibility() == View.GONE) {
            KeyBoardUtil.hideSoftInput(mActivity);
            lay_expression.setVisibility(View.VISIBLE);
        } else {
            lay_expression.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        KeyBoardUtil.hideSoftInput(mActivity);
        super.onDestroy();
    }

    @Override
    public void onEmojiClicked() {
        toggleExpressionLayout();
    }

    @Override
    public void onVoiceClicked(Voice voice) {

        // Voice messages are sent in two steps: upload the recorded file tagged with the voice
        // type, then send the server's returned string as the message body. The loading dialog
        // opens on subscribe and is closed on every outcome.
        PublicRepository.INSTANCE.uploadFile(voice.filePath,
                IMEnum.MsgType.VOICE.code).subscribe(new TagObserver<CommonStringBean>(mClassName) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                showLoadingDialog("");
            }

            @Override
            public void onNext(CommonStringBean bean) {
                closeLoadingDialog();
                // An empty upload result is treated as failure: the user is asked to retry and
                // nothing is sent.
                if (StringUtil.isEmpty(bean.getResult())) {
                    showMessage("上传语音文件失败，请重试");
                    return;
                }
                sendMessage(bean.getResult(), IMEnum.MsgType.VOICE.code);
            }

            @Override
            public void onComplete() {
                closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onImageClicked() {
        ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
    }

    @Override
    public void onSendClicked(String msg) {
        // Text needs no upload, so the dialog is opened here rather than in an onSubscribe.
        showLoadingDialog("");
        sendMessage(msg, IMEnum.MsgType.TEXT.code);
    }

    @Override
    public void onToggleLayout() {
        KeyBoardUtil.hideSoftInput(mActivity);
    }

    /**
     * Sends one message to all ids in mIds on behalf of the logged-in member; msgType is one of
     * the IMEnum codes and decides whether the input is cleared afterwards.
     */
    private void sendMessage(String msg, int msgType) {
        PatientNetInstance.INSTANCE.batchSendMessage(msg,
                LoginManager.getInstance().getLoginInfo().memberId,
                mIds, msgType)
                .subscribe(new TagObserver<BaseResponeBean>(mClassName) {
                @Override
                public void onNext(BaseResponeBean bean) {
                    closeLoadingDialog();
                    // Only text sends clear the input field; voice and image sends leave it
                    // untouched.
                    if (msgType == IMEnum.MsgType.TEXT.code) {
                        bottom_container.edt_message.setText("");
                    }
                    // Notifies other screens that the batch send finished, then closes this one.
                    EventBusHelper.getInstance().post(new PatientMassMessageSendFinishEvent());
                    showMessage("发送成功");
                    finish();
                }

                @Override
                public void onComplete() {
                    closeLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    closeLoadingDialog();
                }
            });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image picker result
        if (resultCode == 1004) {
            // Only resultCode 1004 together with requestCode 1001 is handled; any other result is
            // ignored.
            if (requestCode == 1001) {
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // A result without the selected-items extra stops here.
                if (ImagePickerUtil.getInstance().curSelImages == null) return;
                // Only the first picked image is used, which matches the single-image picker
                // started in onImageClicked.
                ImageItem item = ImagePickerUtil.getInstance().curSelImages.get(0);

                // Same upload-then-send flow as voice, with the image type code.
                PublicRepository.INSTANCE.uploadFile(item.path, IMEnum.MsgType.IMAGE.code)
                        .subscribe(new TagObserver<CommonStringBean>(mClassName) {

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                showLoadingDialog("");
                            }

                            @Override
                            public void onNext(CommonStringBean bean) {
                                closeLoadingDialog();
                                if (StringUtil.isEmpty(bean.getResult())) {
                                    showMessage("上传图片文件失败，请重试");
                                    return;
                                }
                                sendMessage(bean.getResult(), IMEnum.MsgType.IMAGE.code);
                            }

                            @Override
                            public void onComplete() {
                                closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                closeLoadingDialog();
                            }
                        });
            }
        }
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtil.hideSoftInput(mActivity);
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground, as onDestroy and
        // onBackPressed also do.
        KeyBoardUtil.hideSoftInput(mActivity);
        super.onPause();
    }
}
