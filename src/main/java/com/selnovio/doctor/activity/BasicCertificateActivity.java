/*
 * Lets a doctor fill in and submit basic certification data: name, sex, avatar, hospital,
 * department, title, specialty and a work-permit photo. initData first fetches the default male
 * and female avatar URLs. Only when both arrive does init() load the locally stored Audit row, or
 * create one, and fill the form; after that, server state is fetched once the network is
 * available. Each edit is written straight back to that Audit row, and onRestart reruns initData,
 * so the form is rebuilt from the stored row whenever the activity returns to the foreground.
 * Submitting validates the fields, uploads any local image paths, swaps them for the returned
 * URLs, then posts the doctor info and opens the results screen.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.base.BaseActivity;
import com.app.http.media.Media;
import com.app.http.media.MediaFileBean;
import com.app.http.media.MediaUtil;
import com.app.http.utils.IOUtil;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.LogUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.DefaultHeadResponseBean;
import com.selnovio.doctor.enums.CertificateEnum;
import com.selnovio.doctor.manager.repository.DefaultHeadRepository;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Implements the radio-group listener itself so sex changes go through onCheckedChanged, which
 * also updates the default avatar.
 */
public class BasicCertificateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    TextView tvTip;
    RelativeLayout layHead;
    ImageView ivHead, ivHeadNext;
    EditText edtDoctorName;
    RadioGroup radioGroupSex;
    RadioButton rbMan;
    RadioButton rbWoman;
    TextView tvHospitalName;
    TextView tvDepartmentName;
    TextView tvJobName;
    TextView tvSpecialty;
    ImageView ivWorkTemplate;
    ImageView ivWorkPermit;
    LinearLayout layHospital, layDepartment, layJob, laySpecialty, laySubmitCertification, layAlreadyCertification;

    /**
     * The TYPE_ constants record which picker was opened, so onActivityResult knows where to put
     * the compressed image. HEAD and WORK key the pending-upload map and tag the upload callbacks.
     */
    final int TYPE_HEAD = 0;
    final int TYPE_WORK = -1;
    final String HEAD = "head";
    final String WORK = "work";

    /**
     * Set in onClick just before a picker is launched and read in onActivityResult. Any value
     * other than TYPE_WORK is treated as the avatar.
     */
    int clickType;
    /**
     * Makes getDoctorInfo run at most once per activity instance, whether it is started from init
     * while connected or from the first INTERNET_CONNECTED event.
     */
    boolean mIsLoaded;
    Login mLogin;
    Audit mAudit;
    /**
     * Pending uploads, keyed by HEAD or WORK with the local path as value. Each successful upload
     * removes its entry, and submission goes ahead only once the map is empty.
     */
    Map<String, String> mTaskMap;
    /**
     * Cached file holding the sample work-permit image. showWorkTemplate creates it lazily and
     * downloadImg also sets it, so later taps reuse it instead of decoding again.
     */
    File mSamplePlateFile;
    /**
     * Filled from fetchDefaultHead before init runs. Besides serving as default avatars, they let
     * init tell a default avatar URL apart from one the doctor chose.
     */
    public String doctorDefaultFemaleImg;
    public String doctorDefaultMaleImg;

    public static void open(Context context) {
        Intent intent = new Intent(context, BasicCertificateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_certificate;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * A disconnect shows the tip banner and a reconnect hides it. The first reconnect also
     * triggers the server fetch if init skipped it because the device was offline.
     */
    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        if (eventBusContent.getEventCode() == EventBusConstant.INTERNET_CONNECTED) {
            if (tvTip.getVisibility() == View.VISIBLE) {
                tvTip.setVisibility(View.GONE);
            }

            if (!mIsLoaded) {
                mIsLoaded = true;
                getDoctorInfo();
            }
        } else if (eventBusContent.getEventCode() == EventBusConstant.INTERNET_DISCONNECTED) {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reruns the whole chain: default heads are fetched again and init rebuilds every field from
     * the stored Audit row.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void initUI() {
        setTitle("基础认证");

        tvTip = findView(R.id.tv_tip);
        layHead = findView(R.id.lay_head);
        ivHead = findView(R.id.iv_head);
        ivHeadNext = findView(R.id.iv_head_next);
        edtDoctorName = findView(R.id.edt_doctor_name);
        radioGroupSex = findView(R.id.radio_group_sex);
        rbMan = findView(R.id.rb_man);
        rbWoman = findView(R.id.rb_woman);
        tvHospitalName = findView(R.id.tv_hospital_name);
        tvDepartmentName = findView(R.id.tv_department_name);
        tvJobName = findView(R.id.tv_job_name);
        tvSpecialty = findView(R.id.tv_specialty);
        ivWorkTemplate = findView(R.id.iv_work_template);
        ivWorkPermit = findView(R.id.iv_work_permit);
        layHospital = findView(R.id.lay_hospital);
        layDepartment = findView(R.id.lay_department);
        layJob = findView(R.id.lay_job);
        laySpecialty = findView(R.id.lay_specialty);
        laySubmitCertification = findView(R.id.lay_submit_certification);
        layAlreadyCertification = findView(R.id.lay_already_certification);

        addClick(R.id.lay_head);

        // Every keystroke is saved through saveDocName. init's setText also fires this watcher, so
        // mAudit must already be assigned when the name is set, which is why init loads or creates
        // it first.
        edtDoctorName.addTextChangedListener(mTextWatcher);
        // setChecked calls in init also fire onCheckedChanged, which swaps the default avatar and
        // saves the row.
        radioGroupSex.setOnCheckedChangeListener(this);
        addClick(R.id.lay_hospital);
        addClick(R.id.lay_department);
        addClick(R.id.lay_job);
        addClick(R.id.lay_specialty);
        addClick(R.id.iv_work_template);
        addClick(R.id.iv_work_permit);
        addClick(R.id.tv_submit);
    }


    /**
     * The emitted Pair is read as first = male default URL and second = female default URL. If
     * either bean is null or has an empty result, or the request errors, the activity finishes,
     * because init needs both URLs to classify and assign avatars.
     */
    @Override
    protected void initData() {
        DefaultHeadRepository.INSTANCE.fetchDefaultHead()
                .subscribe(new TagObserver<Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        BasicCertificateActivity.this.showLoadingDialog("");
                        BasicCertificateActivity.this.showRequestMessage();
                    }

                    @Override
                    public void onNext(Pair<DefaultHeadResponseBean , DefaultHeadResponseBean> newResponeBeanNewResponeBeanPair) {
                        closeRequestMessage();
                        closeLoadingDialog();

                        // For example, a Pair whose second bean has an empty result fails this
                        // check, so the user sees the retry message and the screen closes without
                        // init running.
                        if (newResponeBeanNewResponeBeanPair.getFirst() == null ||
                                newResponeBeanNewResponeBeanPair.getSecond() == null ||
                                StringUtil.isEmpty(newResponeBeanNewResponeBeanPair.getFirst().getResult()) ||
                                StringUtil.isEmpty(newResponeBeanNewResponeBeanPair.getSecond().getResult())) {
                            showMessage("请求失败，请重试");
                            finish();
                        } else {
                            doctorDefaultMaleImg = newResponeBeanNewResponeBeanPair.getFirst().getResult();
                            doctorDefaultFemaleImg = newResponeBeanNewResponeBeanPair.getSecond().getResult();
                            init();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeRequestMessage();
                        closeLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the first Audit row ordered by "_id". When none is stored, a fresh record starts as
     * male with a blank specialty, and changeAvatar assigns the matching default avatar.
     */
    private void init() {
        mLogin = LoginManager.getInstance().getLoginInfo();
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);

        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
            mAudit.sex = 1;             // 默认为男医生
            mAudit.beGoodAt = "";
            changeAvatar();
        }

        String name = StringUtil.isEmpty(mAudit.name) ? "" : mAudit.name;
        edtDoctorName.setText(name);
        if (!TextUtils.isEmpty(edtDoctorName.getText())) {
            Editable etext = edtDoctorName.getText();
            Selection.setSelection(etext, etext.length());
        }
        String hospitalName = StringUtil.isEmpty(mAudit.hospitalName) ? "" : mAudit.hospitalName;
        tvHospitalName.setText(hospitalName);
        String departmentName = StringUtil.isEmpty(mAudit.departmentName) ? "" : mAudit.departmentName;
        tvDepartmentName.setText(departmentName);
        String jobName = StringUtil.isEmpty(mAudit.titlesName) ? "" : mAudit.titlesName;
        tvJobName.setText(jobName);
        String specialty = StringUtil.isEmpty(mAudit.beGoodAt) ? "" : mAudit.beGoodAt;
        tvSpecialty.setText(specialty);

        // A stored http avatar that matches neither default URL is flagged as custom, so later sex
        // changes will not overwrite it. Local paths are not flagged here; only onActivityResult
        // flags them. With no avatar at all, the default URL for the current sex is used.
        if (!StringUtil.isEmpty(mAudit.headImg)) {
            if (mAudit.headImg.startsWith("http")) {
                if (!mAudit.headImg.equals(doctorDefaultMaleImg) && !mAudit.headImg.equals(doctorDefaultFemaleImg)) {
                    mAudit.isCustomAvatar = true;
                }
            }
        } else {
            if (mAudit.sex == 1 && !StringUtil.isEmpty(doctorDefaultMaleImg)) {
                mAudit.headImg = doctorDefaultMaleImg;
            } else if (mAudit.sex != 1 && !StringUtil.isEmpty(doctorDefaultFemaleImg)) {
                mAudit.headImg = doctorDefaultFemaleImg;
            }
        }
        String headPath = StringUtil.isEmpty(mAudit.headImg) ? "" : mAudit.headImg;
        // An avatar is displayed only if it is an existing local file or an http URL. Anything
        // else, such as a deleted local path, falls back to the bundled icon for the current sex
        // without changing the stored value.
        if ((!StringUtil.isEmpty(headPath) && new File(headPath).exists()) || (!StringUtil.isEmpty(headPath) && headPath.startsWith("http"))) {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, headPath);
        } else {
            if (mAudit.sex == 1) {
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, R.mipmap.me_male_doctor_icon);
            } else {
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, R.mipmap.me_female_doctor_icon);
            }
        }

        // The template view always starts with the sample image. The picker view shows the stored
        // permit under the same rule as the avatar: existing local file or http URL.
        ivWorkTemplate.setImageResource(R.mipmap.me_work_permit_icon);
        ivWorkPermit.setVisibility(View.VISIBLE);
        String workPath = StringUtil.isEmpty(mAudit.workPermitPath) ? "" : mAudit.workPermitPath;
        ivWorkPermit.setVisibility(View.VISIBLE);
        if ((!StringUtil.isEmpty(workPath) && new File(workPath).exists()) || (!StringUtil.isEmpty(workPath) && workPath.startsWith("http"))) {
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivWorkPermit, workPath);
        }

        // When checkState is 2 the form turns read-only. The submit area is replaced, the avatar,
        // name, hospital, department and job rows are disabled, only the chosen sex button stays
        // visible, and the stored permit moves into the template view while the picker view is
        // hidden.
        if (mAudit.checkState == 2) {
            laySubmitCertification.setVisibility(View.GONE);
            layAlreadyCertification.setVisibility(View.VISIBLE);

            layHead.setEnabled(false);
            edtDoctorName.setEnabled(false);
            if (mAudit.sex == 2) {
                rbWoman.setEnabled(false);
                rbMan.setVisibility(View.GONE);
            } else {
                rbMan.setEnabled(false);
                rbWoman.setVisibility(View.GONE);
            }
            layHospital.setEnabled(false);
            layDepartment.setEnabled(false);
            layJob.setEnabled(false);
            hideNextIcon();

            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivWorkTemplate, workPath);
            ivWorkPermit.setVisibility(View.GONE);
        } else {
            // Any sex other than 2 is normalised to 1 with the man button checked. For example, a
            // stored sex of 0 becomes 1, and the setChecked listener then persists it.
            if (mAudit.sex == 2) {
                rbWoman.setChecked(true);
            } else {
                rbMan.setChecked(true);
                if (mAudit.sex != 1) {
                    mAudit.sex = 1;
                }
            }
            laySubmitCertification.setVisibility(View.VISIBLE);
            layAlreadyCertification.setVisibility(View.GONE);
        }

        // Because refreshData calls initData again, this flag is what stops init and getDoctorInfo
        // from calling each other in a loop.
        if (!mIsLoaded) {
            if (NetworkUtil.isConnected(mActivity)) {
                mIsLoaded = true;
                getDoctorInfo();
            } else {
                if (tvTip.getVisibility() == View.GONE) {
                    tvTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only checkState and tempState are taken from the server copy; every other field keeps its
     * local value. The row is saved and the Me page is told to refresh, then the form is rebuilt
     * so a newly locked state is shown.
     */
    private void refreshData(Audit audit) {
        if (StringUtil.isEmpty(audit)) {
            return;
        }

        mAudit.checkState = audit.checkState;
        mAudit.tempState = audit.tempState;
        saveToDB();
        ChatNotifyEmitter.refreshMeFragment();

        initData();
    }

    /**
     * Both image rows set clickType before launching their picker: the avatar uses the crop flow
     * and the permit uses single-image selection. Submit ignores rapid repeated taps.
     */
    @Override
    protected void onClick(int viewId, View view) {
        switch (viewId) {
            case R.id.lay_head:
                clickType = TYPE_HEAD;
                ImagePickerUtil.getInstance().cropImage(mActivity, true);
                break;
            case R.id.lay_hospital:
                openActivity(HospitalActivity.class);
                break;
            case R.id.lay_department:
                openActivity(DepartmentActivity.class);
                break;
            case R.id.lay_job:
                openActivity(JobActivity.class);
                break;
            case R.id.lay_specialty:
                openActivity(SpecialtyEditActivity.class);
                break;
            case R.id.iv_work_template:
                showWorkTemplate();
                break;
            case R.id.iv_work_permit:
                clickType = TYPE_WORK;
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;
            case R.id.tv_submit:
                if (isFastDoubleClick()) {
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * Removes the arrow drawables from the locked rows so they no longer look tappable.
     */
    private void hideNextIcon() {
        ivHeadNext.setVisibility(View.INVISIBLE);
        tvHospitalName.setCompoundDrawables(null, null, null, null);
        tvDepartmentName.setCompoundDrawables(null, null, null, null);
        tvJobName.setCompoundDrawables(null, null, null, null);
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
            saveDocName();
        }
    };

    /**
     * Stores the trimmed name, or "" when the field is empty, and persists it straight away.
     */
    private void saveDocName() {
        if (TextUtils.isEmpty(edtDoctorName.getText())) {
            mAudit.name = "";
        } else {
            mAudit.name = edtDoctorName.getText().toString().trim();
        }
        saveToDB();
    }

    private void saveToDB() {
        DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit);
    }

    /**
     * Checks run in this order and stop at the first failure: name, hospital id, department id,
     * title id and name, work permit. An empty specialty does not block submission; it only
     * triggers a reminder dialog.
     */
    private void submit() {
        if (TextUtils.isEmpty(edtDoctorName.getText())) {
            showMessage("请填真实姓名");
            KeyBoardUtil.showSoftInput(mActivity, edtDoctorName);
            return;
        } else {
            mAudit.name = edtDoctorName.getText().toString().trim();
        }

        if (TextUtils.isEmpty(mAudit.hospitalId)) {
            showMessage("请选择医院");
            return;
        }

        if (TextUtils.isEmpty(mAudit.departmentId)) {
            showMessage("请选择科室");
            return;
        }

        if (TextUtils.isEmpty(mAudit.titlesId) || TextUtils.isEmpty(mAudit.titlesName)) {
            showMessage("请选择职称");
            return;
        }

        // The permit passes only if it is an http URL or an existing local file. For example,
        // "/sdcard/a.jpg" that has since been deleted fails both tests and blocks submission.
        if ((TextUtils.isEmpty(mAudit.workPermitPath) || !mAudit.workPermitPath.startsWith("http")) && (TextUtils.isEmpty(mAudit.workPermitPath) || !new File(mAudit.workPermitPath).exists())) {
            showMessage("请上传工作证");
            return;
        }

        if (TextUtils.isEmpty(mAudit.beGoodAt)) {
            showRemindDialog();
        } else {
            createUploadFileTasks();
        }
    }

    /**
     * With no cached sample: a locked form opens the stored http permit in the viewer, or does
     * nothing. Otherwise the sample icon is decoded and written to a file on a worker thread, then
     * the viewer opens on the UI thread. A cached sample is reopened directly if the file still
     * exists.
     */
    private void showWorkTemplate() {
        if (mSamplePlateFile == null) {
            if (mAudit != null && mAudit.checkState == 2) {
                String imgPath = StringUtil.isEmpty(mAudit.workPermitPath) ? "" : mAudit.workPermitPath;
                if (!StringUtil.isEmpty(imgPath) && imgPath.startsWith("http")) {
                    ArrayList<ImageItem> select = new ArrayList<>();
                    ImageItem item = new ImageItem();
                    item.path = imgPath;
                    select.add(item);

                    ImagePickerUtil.getInstance().watchImage(this, select, 0);
                }

                return;
            }

            showLoadingDialog("请稍后...");
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.me_work_permit_icon);
                    mSamplePlateFile = ImagePickerUtil.getInstance().bitmapToFile(bitmap);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();

                            ArrayList<ImageItem> select = new ArrayList<>();
                            ImageItem item = new ImageItem();
                            item.path = mSamplePlateFile.getAbsolutePath();
                            select.add(item);

                            ImagePickerUtil.getInstance().curSelImages = select;
                            ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                        }
                    });
                }
            });
        } else {
            if (mSamplePlateFile.exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();

                        ArrayList<ImageItem> select = new ArrayList<>();
                        ImageItem item = new ImageItem();
                        item.path = mSamplePlateFile.getAbsolutePath();
                        select.add(item);

                        ImagePickerUtil.getInstance().curSelImages = select;
                        ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                    }
                });
            } else {
                showMessage("图片资源不存在");
            }
        }
    }

    /**
     * Downloads the image at url, caches it as the sample file and opens it in the viewer.
     * complete closes both dialogs, and an exception thrown while starting the download is only
     * logged.
     */
    private void downloadImg(String url) {
        try {
            showLoadingDialog("请稍后...");
            MediaUtil.getInstance().downloadFile(url, new MediaUtil.CallBack() {
                @Override
                public void onStart() {
                    showRequestMessage();
                }

                @Override
                public void success(final Media bean) {
                    mSamplePlateFile = new File(bean.FileDownLoadUrl);

                    ArrayList<ImageItem> select = new ArrayList<>();
                    ImageItem item = new ImageItem();
                    item.path = bean.FileDownLoadUrl;
                    select.add(item);

                    ImagePickerUtil.getInstance().curSelImages = select;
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

    /**
     * The positive button goes to the specialty editor, and returning from it rebuilds the form
     * through onRestart. The negative button continues straight to the upload step.
     */
    private void showRemindDialog() {
        MDialog.getInstance().showNoTitleDialog(mActivity, "填写个人擅长可让患者更信赖喔！", "继续填写", "直接提交", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                openActivity(SpecialtyEditActivity.class);
            }

            @Override
            public void onNegative() {
                createUploadFileTasks();
            }
        }, true);
    }

    /**
     * Maps the checked button to sex 1 or 2, swaps the default avatar if the avatar is not custom,
     * then persists the row.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_man:
                mAudit.sex = 1;
                break;
            case R.id.rb_woman:
                mAudit.sex = 2;
                break;
        }
        changeAvatar();
        saveToDB();
    }

    /**
     * Custom avatars are never replaced. Otherwise the default URL for the sex is used when it is
     * non-empty. If it is empty, the bundled icon is turned into a local file, which will later be
     * uploaded like a chosen avatar.
     */
    private void changeAvatar() {
        if (mAudit.isCustomAvatar) {
            return;
        }

        int resIcon;
        if (mAudit.sex == 2) {
            if (!StringUtil.isEmpty(doctorDefaultFemaleImg)) {
                mAudit.headImg = doctorDefaultFemaleImg;
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, mAudit.headImg);
                return;
            }
            resIcon = R.mipmap.me_female_doctor_icon;
        } else {
            if (!StringUtil.isEmpty(doctorDefaultMaleImg)) {
                mAudit.headImg = doctorDefaultMaleImg;
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, mAudit.headImg);
                return;
            }
            resIcon = R.mipmap.me_male_doctor_icon;
        }
        getDefaultHeadPath(resIcon);
    }

    /**
     * Decoding and writing the bitmap run on a worker thread. The compressed file's path becomes
     * headImg and is displayed, which makes it a local path that createUploadFileTasks will
     * upload.
     */
    private void getDefaultHeadPath(int resIcon) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resIcon);
                File file = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                ImageItem imageItem = new ImageItem();
                imageItem.path = file.getAbsolutePath();
                ImagePickerUtil.getInstance().compressImage(mActivity, imageItem, new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        mAudit.headImg = file.getAbsolutePath();
                        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, mAudit.headImg);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
    }

    /**
     * Only non-http paths need uploading. For example, an http headImg with a local workPermitPath
     * gives a map with just WORK, so one upload runs. If nothing is local, the info is posted at
     * once.
     */
    private void createUploadFileTasks() {
        showLoadingDialog("请稍后...");
        IOUtil.writeToLogFile("基础认证，确定之前audit：" + JSON.toJSONString(mAudit));
        mTaskMap = new HashMap<>();

        if (!TextUtils.isEmpty(mAudit.headImg) && !mAudit.headImg.startsWith("http")) {
            mTaskMap.put(HEAD, mAudit.headImg);
        }

        if (!TextUtils.isEmpty(mAudit.workPermitPath) && !mAudit.workPermitPath.startsWith("http")) {
            mTaskMap.put(WORK, mAudit.workPermitPath);
        }

        if (mTaskMap.size() > 0) {
            IOUtil.writeToLogFile("基础认证，taskMap：" + JSON.toJSONString(mTaskMap));
            // All uploads start together. The shared map, not the loop, decides when every upload
            // has finished.
            for (Map.Entry<String, String> entry : mTaskMap.entrySet()) {
                uploadFile(entry.getKey(), entry.getValue());
            }
        } else {
            setDoctorInfo();
        }
    }

    /**
     * Success replaces the local path with the returned URL and removes the task. Whenever
     * complete runs, submission goes ahead only once the map is empty. With two tasks, the first
     * completion leaves one entry and does nothing; the second empties the map and posts. A failed
     * upload keeps its entry, so that attempt never posts.
     */
    private synchronized void uploadFile(final String fileType, String filePath) {
        MediaUtil.getInstance().uploadFile(filePath, IMEnum.MsgType.IMAGE.code, new MediaUtil.UploadCallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void success(MediaFileBean bean) {
                if (HEAD.equals(fileType)) {
                    mAudit.headImg = bean.getResult();
                    mTaskMap.remove(HEAD);
                    IOUtil.writeToLogFile("基础认证，上传头像成功：" + mAudit.headImg + "      " + mTaskMap.size());
                } else if (WORK.equals(fileType)) {
                    mAudit.workPermitPath = bean.getResult();
                    mTaskMap.remove(WORK);
                    IOUtil.writeToLogFile("基础认证，上传工作证成功：" + mAudit.workPermitPath + "      " + mTaskMap.size());
                }
            }

            @Override
            public void fail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (HEAD.equals(fileType)) {
                            IOUtil.writeToLogFile("基础认证，上传头像失败");
                            showMessage("上传头像失败！");
                        } else if (WORK.equals(fileType)) {
                            IOUtil.writeToLogFile("基础认证，上传工作证失败");
                            showMessage("上传工作证失败！");
                        }
                        closeLoadingDialog();
                    }
                });
            }

            @Override
            public void complete() {
                closeRequestMessage();

                if (mTaskMap.size() == 0) {
                    setDoctorInfo();
                }
            }
        });
    }

    /**
     * Refuses to post without an avatar. The permit is sent as a one-element list with sort 0 and
     * newVersion true, and memberId comes from the login read in init.
     */
    private void setDoctorInfo() {
        if (TextUtils.isEmpty(mAudit.headImg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage("请重新上传头像，上传头像失败");
                }
            });
            return;
        }

        Map<String, Object> licenseImgMap = new HashMap<>();
        licenseImgMap.put("sort", 0);
        licenseImgMap.put("newVersion", true);
        licenseImgMap.put("licenseImg", mAudit.workPermitPath);
        List<Map<String, Object>> licenseImgList = new ArrayList<>();
        licenseImgList.add(licenseImgMap);

        Map<String, Object> doctorInfo = new HashMap<>();
        doctorInfo.put("beGoodAt", mAudit.beGoodAt);
        doctorInfo.put("departmentId", mAudit.departmentId);
        doctorInfo.put("departmentName", mAudit.departmentName);
        doctorInfo.put("headImg", mAudit.headImg);
        doctorInfo.put("hospitalId", mAudit.hospitalId);
        doctorInfo.put("hospitalName", mAudit.hospitalName);
        doctorInfo.put("memberId", mLogin.memberId);
        doctorInfo.put("name", mAudit.name);
        doctorInfo.put("sex", mAudit.sex);
        doctorInfo.put("titlesId", mAudit.titlesId);
        doctorInfo.put("titlesName", mAudit.titlesName);
        doctorInfo.put("type", 1);
        doctorInfo.put("workLicenseImg", licenseImgList);
        JSONObject jsonObject = new JSONObject(doctorInfo);

        IOUtil.writeToLogFile("基础认证，提交：" + jsonObject);
        mActivity.showRequestMessage();
        UserRepository.setDoctorInfo(jsonObject).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onNext(NewResponeBean newResponeBean) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }

            // Only onComplete acts on a successful post. It marks the record as under review in
            // both state fields, persists it, refreshes the Me page, then opens the results screen
            // with certificateType false and closes this one.
            @Override
            public void onComplete() {
                mActivity.closeRequestMessage();
                closeLoadingDialog();

                mAudit.checkState = CertificateEnum.CHECK_IN.getCode();
                mAudit.tempState = mAudit.checkState;
                saveToDB();
                ChatNotifyEmitter.refreshMeFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("certificateType", false);
                mActivity.openActivity(CertificateResultsActivity.class, bundle);
                mActivity.finish();
            }
        });
    }

    /**
     * The server record is used only when it has an id; an empty id leaves local state unchanged.
     * The dialogs close on both complete and error.
     */
    private void getDoctorInfo() {
        showLoadingDialog("请稍后...");
        UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<Audit>(this) {
            @Override
            public void onNext(Audit audit) {
                if (TextUtils.isEmpty(audit.id)) {
                    return;
                }

                refreshData(audit);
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
     * Only result code 1004 with data is handled, and only for request code 1001. The first
     * selected item is compressed; the permit or the avatar is chosen by clickType, and a chosen
     * avatar is flagged custom. If compression fails, the previous value stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 1004 || data == null) {
            return;
        }

        if (requestCode == 1001) {
            ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (ImagePickerUtil.getInstance().curSelImages == null) {
                return;
            }

            ImageItem item = ImagePickerUtil.getInstance().curSelImages.get(0);
            ImagePickerUtil.getInstance().compressImage(mActivity, item, new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    if (clickType == TYPE_WORK) {
                        mAudit.workPermitPath = file.getAbsolutePath();
                        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivWorkPermit, mAudit.workPermitPath);
                        saveToDB();
                    } else {
                        mAudit.isCustomAvatar = true;
                        mAudit.headImg = file.getAbsolutePath();
                        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, ivHead, mAudit.headImg);
                        saveToDB();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }
}
