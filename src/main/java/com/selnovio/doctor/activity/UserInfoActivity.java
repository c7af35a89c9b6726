/*
 * Shows the doctor's profile and lets the doctor change the head image and reach the specialty,
 * password and qualification-change screens. The head image comes from the first Audit row in the
 * local database. A new one is picked and cropped, compressed and uploaded, and the returned URL
 * is sent to the server. After that the row is saved and the avatar is rewritten on every sent
 * chat message. The qualification label shows the state of the latest change request. It is
 * queried on start and again on restart after an event marks a change. An EventBus subscription
 * shows or hides the offline tip as connectivity changes.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.media.MediaFileBean;
import com.app.http.media.MediaUtil;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.BaseMsgManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.enums.AuditStatusEnum;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {
    TextView tvTip;
    ImageView ivHead;
    Login mLogin;
    /**
     * mAudit is the local profile row, and its headImg holds either a remote URL or, during an
     * upload, a local file path. mChangeAudit is the latest change request that came back with a
     * non-empty id.
     */
    Audit mAudit, mChangeAudit;
    TextView tvQualification;
    final String HEAD = "head";//头像
    /**
     * Set from the REFRESH_DOCTOR_CHANGE_INFO event and used up in onRestart, so the change log is
     * queried again only once per reported change.
     */
    boolean mIsChange;
    /**
     * Pending uploads keyed by file type (only HEAD here) to a local path. An entry is removed
     * when its upload succeeds. The server update runs only once the map is empty.
     */
    Map<String, String> mTaskMap = new HashMap<>();//资料修改的图片集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        int eventCode = eventBusContent.getEventCode();
        switch (eventCode) {
            case EventBusConstant.INTERNET_CONNECTED:
                // The visibility checks keep repeated connectivity events from setting the same
                // state again.
                if (tvTip.getVisibility() == View.VISIBLE) {
                    tvTip.setVisibility(View.GONE);
                }
                break;
            case EventBusConstant.INTERNET_DISCONNECTED:
                if (tvTip.getVisibility() == View.GONE) {
                    tvTip.setVisibility(View.VISIBLE);
                }
                break;
            case EventBusConstant.REFRESH_DOCTOR_CHANGE_INFO:
                Map<String, Object> map = (Map<String, Object>) eventBusContent.getData();
                mIsChange = (Boolean) map.get("isChange");
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mIsChange){
            mIsChange = false;
            getDoctorChangeLog();
        }


    }

    @Override
    protected void initUI() {
        tvTip = findView(R.id.tv_tip);
        ivHead = findView(R.id.iv_head);
        tvQualification = findView(R.id.tv_qualification);
        // Stays disabled until getDoctorChangeLog finds a change request with an id.
        tvQualification.setEnabled(false);
        addClick(R.id.lay_head);
        addClick(R.id.tv_specialty);
        addClick(R.id.lay_qualification);
        addClick(R.id.tv_lock);
    }

    @Override
    protected void initData() {
        setTitle("个人资料");
        if (!NetworkUtil.isConnected(mActivity)) {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }
        }

        mLogin = LoginManager.getInstance().getLoginInfo();
        refreshData();
        getDoctorChangeLog();
    }

    @Override
    protected void onClick(int viewId, View view) {
        switch (viewId) {
            case R.id.tv_specialty://擅长编辑
                Bundle bundle = new Bundle();
                bundle.putBoolean("isModify", true);
                openActivity(SpecialtyEditActivity.class,bundle);
                break;
            case R.id.tv_lock:
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.lay_head:
                ImagePickerUtil.getInstance().cropImage(mActivity, true);
                break;
            case R.id.lay_qualification:
                getDoctorInfo();
                break;
        }
    }

    private void getDoctorChangeLog() {
        showLoadingDialog("请稍后...");
        UserRepository.getDoctorChangeLogByUserId(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<Audit>(this) {
                    @Override
                    public void onNext(Audit audit) {
                        // With no change request the label stays disabled and keeps its layout
                        // text.
                        if (TextUtils.isEmpty(audit.id)) {
                            return;
                        }
                        mChangeAudit = audit;
                        tvQualification.setEnabled(true);
                        // The fail color is the default, so "审核中" and "变更失败" share it. Only a
                        // newly seen success switches to the success color.
                        tvQualification.setTextColor(mActivity.getResources().getColor(R.color.color_certificate_fail));
                        if (audit.state == AuditStatusEnum.CHECK_IN.getCode()) {//审核中
                            tvQualification.setText("审核中");
                        } else if (audit.state == AuditStatusEnum.CHECK_SUCCESS.getCode()) {//审核成功
                            // The stored change id makes "变更成功" show only the first time a given
                            // successful change is seen. On later loads with the same id the label
                            // text is left as it was.
                            String changeId = CertificateManager.getInstance().getChangeId(mActivity);
                            //未存储或存储的变更id不同,也就是新的变更审核成功
                            if (StringUtil.isEmpty(changeId) || !audit.changeId.equals(changeId)){
                                tvQualification.setText("变更成功");
                                tvQualification.setTextColor(mActivity.getResources().getColor(R.color.color_certificate_success_1));
                                CertificateManager.getInstance().saveChangeId(mActivity,audit.changeId);
                            }
                        } else if (audit.state == AuditStatusEnum.CHECK_FAIL.getCode()) {//审核失败
                            tvQualification.setText("变更失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }
                });
    }

    private void getDoctorInfo() {
        showRequestMessage();
        UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<Audit>(this) {
                    @Override
                    public void onNext(Audit audit) {
                        // A member with no data gets a message instead of the change page.
                        if (TextUtils.isEmpty(audit.id)) {//无资料
                            showMessage("您暂无资料可以变更");
                            return;
                        }
                        // Passes whatever change request the last change-log query stored. This is
                        // null if none had an id.
                        CertificateManager.getInstance().goToQualificationChangePage(mChangeAudit,mActivity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeRequestMessage();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        closeRequestMessage();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 刷新用户头像
     */
    private void refreshData() {
        // Takes the first locally stored audit row. If there is none, an empty Audit stands in so
        // later code can read and set its fields.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit))
            mAudit = new Audit();

        if (!StringUtil.isEmpty(mAudit.headImg)) {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, mAudit.headImg);
        } else {
            // Without a stored head image, the default doctor icon is shown in the same round
            // style.
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, Integer.valueOf(R.mipmap.me_male_doctor_icon));
        }
    }

    /**
     * 更新消息列表中自己发送的消息的头像
     */
    public void updateIMAvatar(String uri) {
        // Sets the shared avatar and rewrites the avatar of every stored message whose direction
        // is SENT. All of them are saved back in one batch.
        BaseMsgManager.mUserAvatar = uri;
        List<ChatMsg> list = DBManager.getInstance().mChatMsgDao.queryByColumns(new String[]{"direction"},
                new Object[]{IMEnum.DirectionType.SENT.getCode()});
        if (list == null || list.isEmpty()) return;
        for (int i = 0, size = list.size(); i < size; i++) {
            ChatMsg msg = list.get(i);
            msg.avatar = BaseMsgManager.mUserAvatar;
        }
        DBManager.getInstance().mChatMsgDao.saveOrUpdateList(list);
    }

    /*************************************
     * 创建上传图片的任务
     **************************************************/
    private void createUploadFileTasks() {
        // Queues the head image only while it is a local path. A value already starting with
        // "http" has been uploaded and is not sent again.
        showLoadingDialog("请稍后...");

        //头像
        if (!mAudit.headImg.startsWith("http"))
            mTaskMap.put(HEAD, mAudit.headImg);

        if (mTaskMap.size() > 0) {
            for (Map.Entry<String, String> entry : mTaskMap.entrySet()) {
                uploadFile(entry.getKey(), entry.getValue());
            }
        }
    }

    /*************************************
     * 上传图片
     **************************************************/
    private synchronized void uploadFile(final String fileType, String filePath) {
        // synchronized serializes starting uploads from this activity. The callbacks share
        // mTaskMap to know when every queued file has finished.
        MediaUtil.getInstance().uploadFile(filePath, IMEnum.MsgType.IMAGE.code, new MediaUtil.UploadCallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void success(MediaFileBean mediaFileBean) {
                // The server's result replaces the local path, so mAudit.headImg becomes the
                // remote value that setDocHeadImg sends.
                if (HEAD.equals(fileType)) {//头像
                    mAudit.headImg = mediaFileBean.getResult();
                    mTaskMap.remove(HEAD);
                }
            }

            @Override
            public void fail() {
                // The failure UI is posted to the main thread. The entry stays in mTaskMap, so
                // complete does not go on to update the server.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (HEAD.equals(fileType)) {//上传头像
                            showMessage("上传头像失败！");
                        }
                        closeLoadingDialog();
                    }
                });
            }

            @Override
            public void complete() {
                closeRequestMessage();
                // The server update happens only when no queued upload is left, that is, after the
                // head image upload succeeded.
                if (mTaskMap.size() == 0)
                    setDocHeadImg(mLogin.memberId, mAudit.headImg);
            }
        });
    }

    //修改资料
    private void setDocHeadImg(String docId, String img) {
        // Runs in a fixed order: save mAudit with the new URL, push the avatar into stored sent
        // messages, notify the "me" screen, then reload the head image from the database.
        mActivity.showRequestMessage();
        UserRepository.setDocHeadImg(docId, img).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onNext(NewResponeBean baseResponeBean) {
                saveToDB();
                updateIMAvatar(img);
                //发送修改缓存
                ChatNotifyEmitter.refreshMeFragment();
                refreshData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    private void saveToDB() {
        DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the head image picker result that carries selected items. Any other result
        // is ignored.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {//头像
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (ImagePickerUtil.getInstance().curSelImages == null) return;
                // Only the first selected image is used as the head image.
                ImageItem imgItem = ImagePickerUtil.getInstance().curSelImages.get(0);
                //压缩头像
                ImagePickerUtil.getInstance().compressImage(mActivity, imgItem, new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final File file) {
                        // The compressed file's path is stored first, and createUploadFileTasks
                        // queues it because it does not start with "http".
                        mAudit.headImg = file.getAbsolutePath();
                        //上传图片
                        createUploadFileTasks();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }
}
