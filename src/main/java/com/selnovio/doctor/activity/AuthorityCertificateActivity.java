/*
 * Lets a doctor pick, preview and submit photos of a qualification certificate for authority
 * verification, choosing a new-style certificate that needs one image or an old-style one that
 * also needs a second information image. All working state lives in one Audit record: initData
 * loads it from the local database, onPause saves it back, and getDoctorInfo refreshes its state
 * from the server. The radio buttons set its isOldCertification flag, and the image picker result
 * fills its two paths. Submitting uploads each path not already starting with "http" and swaps in
 * the returned URL; only when the pending-task map is empty does it send the image list and open
 * the result screen.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.media.Media;
import com.app.http.media.MediaFileBean;
import com.app.http.media.MediaUtil;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.LogUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.enums.CertificateEnum;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份认证(资格证书)
 */
public class AuthorityCertificateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Key in mTaskMap for the first image; the upload callback also uses it to decide that the
     * result URL belongs in newCertificationPath.
     */
    final String NEW_CERTIFICATION = "newCertification";//队列任务key-新版资格证-正面
    /**
     * Key for the second image, written to oldCertificationPath. It is only queued when the old
     * version is selected.
     */
    final String OLD_CERTIFICATION = "oldCertification";//队列任务key-旧版资格证-反面（老版本的资格证有正反面、执业证有正反面）

    /**
     * Values for clickType and the "sort" field sent to the server: 0 marks the first image slot
     * and 1 marks the second.
     */
    final int TYPE_NEW_CERTIFICATION = 0;//0-新版
    final int TYPE_OLD_CERTIFICATION = 1;//1-旧版

    /**
     * Single record that holds the selected version, both image paths, memberId and the check and
     * authority states. It is never null after initData, which substitutes an empty Audit when the
     * database has no row.
     */
    Audit mAudit;
    /**
     * Tells which slot the next picked or compressed image fills. It is set on every image click
     * before the picker opens, so onActivityResult writes to the slot the user tapped last.
     */
    int clickType;
    /**
     * Guards getDoctorInfo so the server fetch runs once per screen, whether it is triggered from
     * initData or from a later network-connected event.
     */
    boolean mIsLoaded;
    /**
     * Cached bitmap files for the two template previews; once created, later template taps reuse
     * them instead of decoding the resource again.
     */
    File mCertificatePhotoFile, mCertificateInfoFile;//本地图片文件
    /**
     * Uploads still pending in one submit, keyed by NEW_CERTIFICATION or OLD_CERTIFICATION. Each
     * successful upload removes its entry, and the screen submits only when the map is empty.
     */
    Map<String, String> mTaskMap;//任务列表[key->value]

    TextView tvTip, tvSubmit;
    RadioGroup radioGroupVersion;
    RadioButton rbNewVersion, rbOldVersion;
    RelativeLayout layCertificateOld;//编辑旧版资格证
    ImageView ivCertificatePhotoTemplate, ivCertificatePhoto;
    ImageView ivCertificateInfoTemplate, ivCertificateInfo;

    LinearLayout layAlreadyCertification;//已认证中的布局

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authority;
    }

    @Override
    protected void onEventComing(EventBusContent event) {
        int eventCode = event.getEventCode();
        if (eventCode == EventBusConstant.INTERNET_CONNECTED) {
            if (tvTip.getVisibility() == View.VISIBLE) tvTip.setVisibility(View.GONE);
            if (!mIsLoaded) {
                mIsLoaded = true;
                getDoctorInfo();
            }
        } else if (eventCode == EventBusConstant.INTERNET_DISCONNECTED) {
            if (tvTip.getVisibility() == View.GONE) tvTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveToDB();
    }

    @Override
    protected void initUI() {
        setTitle("权威认证");
        tvTip = findView(R.id.tv_tip);
        radioGroupVersion = findView(R.id.radio_group_version);
        rbNewVersion = findView(R.id.rb_new_version);
        rbOldVersion = findView(R.id.rb_old_version);
        layCertificateOld = findView(R.id.lay_certificate_old);
        ivCertificatePhotoTemplate = findView(R.id.iv_certificate_photo_template);
        ivCertificatePhoto = findView(R.id.iv_certificate_photo);
        ivCertificateInfoTemplate = findView(R.id.iv_certificate_info_template);
        ivCertificateInfo = findView(R.id.iv_certificate_info);
        tvSubmit = findView(R.id.tv_submit);
        layAlreadyCertification = findView(R.id.lay_already_certification);

        // The listener writes the choice into mAudit.isOldCertification and toggles the
        // second-image layout. Because the buttons are set programmatically in initData, the same
        // callback also applies the stored version when the screen loads.
        radioGroupVersion.setOnCheckedChangeListener(this);

        addClick(R.id.iv_certificate_photo_template);
        addClick(R.id.iv_certificate_photo);
        addClick(R.id.iv_certificate_info_template);
        addClick(R.id.iv_certificate_info);
        addClick(R.id.tv_submit);
    }

    @Override
    protected void initData() {
        if (!NetworkUtil.isConnected(mActivity)) {
            if (tvTip.getVisibility() == View.GONE) tvTip.setVisibility(View.VISIBLE);
        }
        // Loads the first Audit record from the local DAO, sorted by _id; the argument order is
        // the DAO's own.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit)) mAudit = new Audit();
        // Checking a button fires onCheckedChanged, which re-applies the same flag and shows or
        // hides the old-version layout.
        if (mAudit.isOldCertification) {
            rbNewVersion.setChecked(false);
            rbOldVersion.setChecked(true);
        } else {
            rbNewVersion.setChecked(true);
            rbOldVersion.setChecked(false);
        }
        ivCertificatePhotoTemplate.setImageResource(R.mipmap.me_new_version_front_icon);
        ivCertificatePhoto.setVisibility(View.VISIBLE);
        ivCertificateInfoTemplate.setImageResource(R.mipmap.me_old_version_contrary_icon);
        ivCertificateInfo.setVisibility(View.VISIBLE);
        String certificatePhotoPath, certificateInfoPath;
        certificatePhotoPath = StringUtil.isEmpty(mAudit.newCertificationPath) ? "" : mAudit.newCertificationPath;
        // A stored path is shown only when it is a local file that still exists or a remote "http"
        // URL. For example, a cached local path whose file was deleted leaves the empty
        // placeholder.
        if ((!StringUtil.isEmpty(certificatePhotoPath) && new File(certificatePhotoPath).exists())
                || (!StringUtil.isEmpty(certificatePhotoPath) && certificatePhotoPath.startsWith("http")))
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificatePhoto, certificatePhotoPath);
        certificateInfoPath = StringUtil.isEmpty(mAudit.oldCertificationPath) ? "" : mAudit.oldCertificationPath;
        if ((!StringUtil.isEmpty(certificateInfoPath) && new File(certificateInfoPath).exists())
                || (!StringUtil.isEmpty(certificateInfoPath) && certificateInfoPath.startsWith("http")))
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificateInfo, certificateInfoPath);
        // State 2 switches to the read-only certified layout: submit is hidden, only the selected
        // version's radio stays visible and disabled, and the stored images replace the template
        // pictures in place of the upload slots.
        if (mAudit.authorityState == 2) {
            tvSubmit.setVisibility(View.GONE);
            layAlreadyCertification.setVisibility(View.VISIBLE);
            if (mAudit.isOldCertification) {
                rbOldVersion.setEnabled(false);
                rbNewVersion.setVisibility(View.GONE);
            } else {
                rbNewVersion.setEnabled(false);
                rbOldVersion.setVisibility(View.GONE);
            }
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificatePhotoTemplate, certificatePhotoPath);
            ivCertificatePhoto.setVisibility(View.GONE);
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificateInfoTemplate, certificateInfoPath);
            ivCertificateInfo.setVisibility(View.GONE);
        } else {
            tvSubmit.setVisibility(View.VISIBLE);
            layAlreadyCertification.setVisibility(View.GONE);
        }
        // Runs the server fetch only on the first call, so the re-entry from refreshData does not
        // start an endless fetch-refresh loop.
        if (!mIsLoaded) {
            mIsLoaded = true;
            getDoctorInfo();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshData(Audit audit) {
        // Copies only authorityState from the server record; a missing state becomes 0. Paths and
        // version stay as stored locally. It then saves, asks the profile fragment to refresh, and
        // redraws through initData.
        if (StringUtil.isEmpty(audit)) return;
        if (StringUtil.isEmpty(audit.authorityState)) {
            mAudit.authorityState = 0;
        } else {
            mAudit.authorityState = audit.authorityState;
        }
        saveToDB();
        ChatNotifyEmitter.refreshMeFragment();
        initData();
    }

    @Override
    protected void onClick(int id, View view) {
        // Each image tap sets clickType before anything else, because the picker result and the
        // template preview both read it later to know which slot they belong to.
        switch (id) {
            case R.id.iv_certificate_photo_template:
                clickType = TYPE_NEW_CERTIFICATION;
                showCertificatePhotoTemplate();
                break;
            case R.id.iv_certificate_photo:
                clickType = TYPE_NEW_CERTIFICATION;
                // The picker result comes back through onActivityResult, which compresses the
                // image and stores it in the slot named by clickType.
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;
            case R.id.iv_certificate_info_template:
                clickType = TYPE_OLD_CERTIFICATION;
                showCertificateInfoTemplate();
                break;
            case R.id.iv_certificate_info:
                clickType = TYPE_OLD_CERTIFICATION;
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void showCertificatePhotoTemplate() {
        // Without a cached template file, state 2 previews the uploaded remote image when its path
        // is an "http" URL, and otherwise does nothing. Any other state decodes the bundled
        // template bitmap on a worker thread, writes it to a file, and opens the preview on the UI
        // thread.
        if (mCertificatePhotoFile == null) {
            if (mAudit != null && mAudit.checkState == 2) {
                String downUrl = StringUtil.isEmpty(mAudit.newCertificationPath) ? "" : mAudit.newCertificationPath;//下载链接
                if (!StringUtil.isEmpty(downUrl) && downUrl.startsWith("http")) {
                    ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = downUrl;
                    curSelImages.add(imageItem);
                    ImagePickerUtil.getInstance().watchImage(this, curSelImages, 0);
                }
                return;
            }
            showLoadingDialog("请稍后...");
            // The decode and file write run off the main thread; only the dialog and the viewer
            // calls go back through runOnUiThread.
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    Resources res = mActivity.getResources();
                    Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.me_work_permit_icon);
                    mCertificatePhotoFile = ImagePickerUtil.getInstance().bitmapToFile(bmp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = mCertificatePhotoFile.getAbsolutePath();
                            curSelImages.add(imageItem);
                            ImagePickerUtil.getInstance().curSelImages = curSelImages;
                            ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                        }
                    });
                }
            });
        } else {
            // A cached file is reused only while it still exists on disk; otherwise the user just
            // sees a message and the field keeps the stale reference.
            if (mCertificatePhotoFile.exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = mCertificatePhotoFile.getAbsolutePath();
                        curSelImages.add(imageItem);
                        ImagePickerUtil.getInstance().curSelImages = curSelImages;
                        ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                    }
                });
            } else {
                showMessage("图片资源不存在");
            }
        }
    }

    private void showCertificateInfoTemplate() {
        // Mirrors showCertificatePhotoTemplate for the second slot, using oldCertificationPath and
        // mCertificateInfoFile.
        if (mCertificateInfoFile == null) {
            if (mAudit != null && mAudit.checkState == 2) {
                String downUrl = StringUtil.isEmpty(mAudit.oldCertificationPath) ? "" : mAudit.oldCertificationPath;//下载链接
                if (!StringUtil.isEmpty(downUrl) && downUrl.startsWith("http")) {
                    ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = downUrl;
                    curSelImages.add(imageItem);
                    ImagePickerUtil.getInstance().watchImage(this, curSelImages, 0);
                }
                return;
            }
            showLoadingDialog("请稍后...");
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    Resources res = mActivity.getResources();
                    Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.me_work_permit_icon);
                    mCertificateInfoFile = ImagePickerUtil.getInstance().bitmapToFile(bmp);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = mCertificateInfoFile.getAbsolutePath();
                            curSelImages.add(imageItem);
                            ImagePickerUtil.getInstance().curSelImages = curSelImages;
                            ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                        }
                    });
                }
            });
        } else {
            if (mCertificateInfoFile.exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = mCertificateInfoFile.getAbsolutePath();
                        curSelImages.add(imageItem);
                        ImagePickerUtil.getInstance().curSelImages = curSelImages;
                        ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                    }
                });
            } else {
                showMessage("图片资源不存在");
            }
        }
    }

    private void downloadImg(String url) {
        try {
            showLoadingDialog("请稍后...");
            MediaUtil.getInstance().downloadFile(url, new MediaUtil.CallBack() {
                @Override
                public void onStart() {
                    showRequestMessage();
                }

                @Override
                public void success(Media media) {
                    if (clickType == TYPE_NEW_CERTIFICATION) {
                        mCertificatePhotoFile = new File(media.FileDownLoadUrl);
                    } else if (TYPE_OLD_CERTIFICATION == clickType) {
                        mCertificateInfoFile = new File(media.FileDownLoadUrl);
                    }
                    ArrayList<ImageItem> curSelImages = new ArrayList<ImageItem>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = media.FileDownLoadUrl;
                    curSelImages.add(imageItem);
                    ImagePickerUtil.getInstance().curSelImages = curSelImages;
                    ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                }

                @Override
                public void fail() {
                    mActivity.showMessage("图片下载失败");
                }

                @Override
                public void complete() {
                    closeRequestMessage();
                    closeLoadingDialog();
                }
            });
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void saveToDB() {
        // Inserts or updates the single Audit row that initData reads back on the next visit.
        DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit);
    }

    /**
     * 提交数据
     */
    private void submit() {
        // The first image is required and passes if its path is a remote URL or an existing local
        // file. In the old version the second image must pass the same test. For example, an
        // old-version audit with an "http" first path and an empty second path stops here with the
        // information-photo prompt.
        if (!TextUtils.isEmpty(mAudit.newCertificationPath) && mAudit.newCertificationPath.startsWith("http")
                || (!TextUtils.isEmpty(mAudit.newCertificationPath) && new File(mAudit.newCertificationPath).exists())) {
            if (mAudit.isOldCertification && (TextUtils.isEmpty(mAudit.oldCertificationPath)
                    || !mAudit.oldCertificationPath.startsWith("http"))
                    && (TextUtils.isEmpty(mAudit.oldCertificationPath)
                    || !new File(mAudit.oldCertificationPath).exists())) {
                showMessage("请上传资格证书信息照片");
            } else {
                createUploadFileTasks();
            }
        } else {
            showMessage("请上传资格证书照片");
        }
    }

    /**
     * 创建图片上传任务
     */
    private void createUploadFileTasks() {
        showLoadingDialog("请稍后...");
        // A fresh map each submit ensures no key from an earlier, failed attempt lingers and
        // blocks the final submit.
        mTaskMap = new HashMap<>();
        // Paths that already start with "http" were uploaded before and are sent as they are, so
        // only local files become upload tasks.
        if (!TextUtils.isEmpty(mAudit.newCertificationPath) && !mAudit.newCertificationPath.startsWith("http"))
            mTaskMap.put(NEW_CERTIFICATION, mAudit.newCertificationPath);
        if (mAudit.isOldCertification && !TextUtils.isEmpty(mAudit.oldCertificationPath) && !mAudit.oldCertificationPath.startsWith("http"))
            mTaskMap.put(OLD_CERTIFICATION, mAudit.oldCertificationPath);
        // With no local files, for example when both paths are already URLs, the server request is
        // sent at once without any upload.
        if (mTaskMap.size() > 0) {
            for (Map.Entry<String, String> entry : mTaskMap.entrySet()) {
                uploadFile(entry.getKey(), entry.getValue());
            }
        } else {
            setDoctorInfo();
        }
    }

    /**
     * 队列提交任务
     */
    private synchronized void uploadFile(final String fileType, String filePath) {
        // Each upload replaces its path in mAudit with the URL in the result and removes its own
        // key. complete then submits once the map is empty. For example, with two tasks, the first
        // complete sees one key left and waits, and the second sees zero and calls setDoctorInfo.
        MediaUtil.getInstance().uploadFile(filePath, IMEnum.MsgType.IMAGE.code, new MediaUtil.UploadCallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void success(MediaFileBean mediaFileBean) {
                if (NEW_CERTIFICATION.equals(fileType)) {
                    mAudit.newCertificationPath = mediaFileBean.getResult();
                    mTaskMap.remove(NEW_CERTIFICATION);
                } else if (OLD_CERTIFICATION.equals(fileType)) {
                    mAudit.oldCertificationPath = mediaFileBean.getResult();
                    mTaskMap.remove(OLD_CERTIFICATION);
                }
            }

            @Override
            public void fail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (NEW_CERTIFICATION.equals(fileType)) {
                            showMessage("上传资格证书失败！");
                        } else if (OLD_CERTIFICATION.equals(fileType)) {
                            showMessage("上传资格证书信息失败！");
                        }
                        closeLoadingDialog();
                    }
                });
            }

            @Override
            public void complete() {
                closeRequestMessage();
                if (mTaskMap.size() == 0) setDoctorInfo();
            }
        });
    }

    /**
     * 设置身份及认证资料
     */
    private void setDoctorInfo() {
        List<Map<String, Object>> qualiLicenseImg = new ArrayList<>();//旧版、新版的资格证书信息

        Map<String, Object> newCertificationMap = new HashMap<>();//新版的资格证书
        if (!StringUtil.isEmpty(mAudit.newCertificationPath)) {
            newCertificationMap.put("newVersion", !mAudit.isOldCertification);
            newCertificationMap.put("sort", TYPE_NEW_CERTIFICATION);
            newCertificationMap.put("licenseImg", mAudit.newCertificationPath);
        }
        if (newCertificationMap.size() > 0) qualiLicenseImg.add(newCertificationMap);

        Map<String, Object> oldCertificationMap = new HashMap<>();//旧版的资格证书
        // The second image is included only for the old version, so a leftover
        // oldCertificationPath from an earlier old-version choice is not sent after switching to
        // new.
        if (!StringUtil.isEmpty(mAudit.oldCertificationPath) && mAudit.isOldCertification) {
            oldCertificationMap.put("newVersion", !mAudit.isOldCertification);
            oldCertificationMap.put("sort", TYPE_OLD_CERTIFICATION);
            oldCertificationMap.put("licenseImg", mAudit.oldCertificationPath);
        }
        if (oldCertificationMap.size() > 0 && mAudit.isOldCertification) {
            qualiLicenseImg.add(oldCertificationMap);
        }

        Map<String, Object> authorityMap = new HashMap<>();//权威认证信息
        authorityMap.put("memberId", mAudit.memberId);
        authorityMap.put("qualiLicenseImg", qualiLicenseImg);

        // The request body is {"memberId": ..., "qualiLicenseImg": [...]}, built from the maps
        // above.
        JSONObject authorityJson = new JSONObject(authorityMap);
        mActivity.showRequestMessage();
        UserRepository.setDocAuthorityState(authorityJson).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onNext(NewResponeBean result) {
                //刷新UI[待审核]
                mAudit.authorityState = CertificateEnum.CHECK_IN.getCode();
                saveToDB();
                ChatNotifyEmitter.refreshMeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("certificateType", true);
                mActivity.openActivity(CertificateResultsActivity.class, bundle);
                mActivity.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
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

    /**
     * [调用场景]
     * 在进入身份认证界面时，先调用，获取该医生最新的认证信息
     */
    private void getDoctorInfo() {
        // Fetches the doctor's latest audit by the logged-in memberId. A result with an empty id
        // is treated as having no server record and leaves the local state unchanged.
        showLoadingDialog("请稍后...");
        UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<Audit>(this) {
            @Override
            public void onNext(Audit result) {
                if (TextUtils.isEmpty(result.id)) return;
                refreshData(result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the version flag and the second-image layout change. Both paths are kept, and
        // submit and setDoctorInfo decide from the flag whether the second one is used.
        switch (checkedId) {
            case R.id.rb_new_version:
                mAudit.isOldCertification = false;//使用新版
                layCertificateOld.setVisibility(View.GONE);
                break;
            case R.id.rb_old_version:
                mAudit.isOldCertification = true;//使用旧版
                layCertificateOld.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to result code 1004 with request code 1001 and non-null data. It takes the
        // first picked item, compresses it, and stores the compressed file's absolute path.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                ImagePickerUtil.getInstance().curSelImages = images;
                // A missing result list ends the flow here, leaving the shared selection null and
                // both slots unchanged.
                if (ImagePickerUtil.getInstance().curSelImages == null) return;
                ImageItem imageItem = ImagePickerUtil.getInstance().curSelImages.get(0);
                ImagePickerUtil.getInstance().compressImage(mActivity, imageItem, new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // clickType 0 fills the first slot. Any other value, which here can only
                        // be 1, fills the second slot and its preview. The path is saved to the
                        // database in the next onPause.
                        if (clickType == TYPE_NEW_CERTIFICATION) {
                            mAudit.newCertificationPath = file.getAbsolutePath();
                            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificatePhoto, mAudit.newCertificationPath);
                        } else {
                            mAudit.oldCertificationPath = file.getAbsolutePath();
                            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificateInfo, mAudit.oldCertificationPath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }

}
