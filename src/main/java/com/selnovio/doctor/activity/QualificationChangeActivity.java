/*
 * Lets a logged-in doctor edit and resubmit qualification details: name, sex, hospital,
 * department, title, specialty, a work permit image and, when the authority certificate is
 * approved, one or two certificate images. The working copy is an Audit row read from the local
 * database into mAudit. Every edit is written straight back with saveToDB, and refreshData
 * re-reads the row to repaint the form. A snapshot taken in initData is compared with mAudit to
 * decide whether the submit view or the no-change view is visible. Submitting validates the
 * fields, uploads any image that is still a local file, swaps each local path for the returned
 * result, then posts the change log and opens the result screen.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.app.library.widget.titlebar.TitleBar;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.enums.AuditStatusEnum;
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
 * 资质变更
 */
public class QualificationChangeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Offline notice, shown by initData and onEventComing while there is no connection and hidden
     * again when one returns.
     */
    TextView tvTip;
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
    LinearLayout layHospital;
    LinearLayout layDepartment;
    LinearLayout layJob;
    LinearLayout laySpecialty;
    LinearLayout laySubmitCertification;
    TextView tvSubmit;
    TextView tvNoSubmit;
    RadioGroup radioGroupVersion;
    RadioButton rbNewVersion;
    RadioButton rbOldVersion;
    RelativeLayout layCertificateOld;
    ImageView ivCertificatePhotoTemplate;
    ImageView ivCertificatePhoto;
    ImageView ivCertificateInfoTemplate;
    ImageView ivCertificateInfo;
    RelativeLayout layAuthorityCertificate;

    /**
     * Image slot of the last tap: TYPE_WORK (-1), TYPE_NEW_CERTIFICATION (0) or
     * TYPE_OLD_CERTIFICATION (1). It is set in onClick before a preview or picker opens, and read
     * later by downloadImg and onActivityResult, which run after the tap has returned.
     */
    int clickType;
    /**
     * Cached preview files for the three slots. Once one is non-null, the matching show...Template
     * method reuses it instead of decoding or downloading again, and a picked image replaces it.
     */
    File mSamplePlateFile;
    File mCertificatePhotoFile;
    File mCertificateInfoFile;

    Audit mAudit;//数据库获取的数据
    /**
     * Set by initData when online at start, or by the first INTERNET_CONNECTED event otherwise, so
     * these two paths call getDoctorChangeLog at most once.
     */
    boolean mIsLoaded;//初始化数据只加载一次

    /**
     * Keys of mTaskMap naming which slot an upload callback belongs to; the int constants beside
     * them are the matching clickType values.
     */
    final String WORK = "work";
    final int TYPE_WORK = -1;
    final String NEW_CERTIFICATION = "newCertification";
    final int TYPE_NEW_CERTIFICATION = 0;
    final String OLD_CERTIFICATION = "oldCertification";
    final int TYPE_OLD_CERTIFICATION = 1;
    /**
     * Pending uploads, slot key to local path. createUploadFileTasks fills it, each successful
     * upload removes its key, and an upload's complete callback sends the change log once the map
     * is empty.
     */
    Map<String, String> mTaskMap = new HashMap<>();

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * On connection, hides the offline tip and performs the one-time change-log load if initData
     * could not. On disconnection, shows the tip. Other event codes are ignored.
     */
    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        int code = eventBusContent.getEventCode();
        if (code == EventBusConstant.INTERNET_CONNECTED) {//有网络重新加载数据
            if (tvTip.getVisibility() == View.VISIBLE) {
                tvTip.setVisibility(View.GONE);
            }
            if (!mIsLoaded) {
                mIsLoaded = true;
                getDoctorChangeLog();
            }
        } else if (code == EventBusConstant.INTERNET_DISCONNECTED) {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Re-reads the stored audit whenever the activity returns to the foreground, such as after the
     * hospital, department, job or specialty screens opened from onClick, so any change to the
     * stored row appears on the form.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshData();
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qualification_change;
    }

    /**
     * Binds views and wires listeners. Both radio groups share this activity's onCheckedChanged,
     * and the name field's watcher saves on every edit. No data is loaded here; mAudit is first
     * set in initData.
     */
    @Override
    protected void initUI() {
        setTitle("资质变更");
         tvTip=findView(R.id.tv_tip);
         edtDoctorName=findView(R.id.edt_doctor_name);
         radioGroupSex=findView(R.id.radio_group_sex);
         rbMan=findView(R.id.rb_man);
         rbWoman=findView(R.id.rb_woman);
         tvHospitalName=findView(R.id.tv_hospital_name);
         tvDepartmentName=findView(R.id.tv_department_name);
         tvJobName=findView(R.id.tv_job_name);
         tvSpecialty=findView(R.id.tv_specialty);
         ivWorkTemplate=findView(R.id.iv_work_template);
         ivWorkPermit=findView(R.id.iv_work_permit);
         layHospital=findView(R.id.lay_hospital);
         layDepartment=findView(R.id.lay_department);
         layJob=findView(R.id.lay_job);
         laySpecialty=findView(R.id.lay_specialty);
         laySubmitCertification=findView(R.id.lay_submit_certification);
         tvSubmit=findView(R.id.tv_submit);
         tvNoSubmit=findView(R.id.tv_no_submit);
         radioGroupSex.setOnCheckedChangeListener(this);
         addClick(R.id.lay_hospital);
         addClick(R.id.lay_department);
         addClick(R.id.lay_job);
         addClick(R.id.lay_specialty);
         addClick(R.id.iv_work_template);
         addClick(R.id.iv_work_permit);
         addClick(R.id.tv_submit);
         addClick(R.id.tv_no_submit);
         radioGroupVersion=findView(R.id.radio_group_version);
         rbNewVersion=findView(R.id.rb_new_version);
         rbOldVersion=findView(R.id.rb_old_version);
         layCertificateOld=findView(R.id.lay_certificate_old);
         ivCertificatePhotoTemplate=findView(R.id.iv_certificate_photo_template);
         ivCertificatePhoto=findView(R.id.iv_certificate_photo);
         ivCertificateInfoTemplate=findView(R.id.iv_certificate_info_template);
         ivCertificateInfo=findView(R.id.iv_certificate_info);
         layAuthorityCertificate=findView(R.id.lay_authority_certificate);
        // The watcher is attached before any text is set, so the setText in refreshData also runs
        // saveDocName and isShowSubmitBtn.
        edtDoctorName.addTextChangedListener(mTextWatcher);
        radioGroupVersion.setOnCheckedChangeListener(this);

        addClick(R.id.iv_certificate_photo_template);
        addClick(R.id.iv_certificate_photo);
        addClick(R.id.iv_certificate_info_template);
        addClick(R.id.iv_certificate_info);

    }

    @Override
    protected void initData() {
        // The remote change-log fetch starts here only when online; otherwise onEventComing starts
        // it after the connection returns.
        if (NetworkUtil.isConnected(mActivity)) {
            mIsLoaded = true;
            getDoctorChangeLog();
        } else {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        // mLogin supplies the memberId placed in the change-log request body.
        mLogin = LoginManager.getInstance().getLoginInfo();
        // Baseline for isChangeDocInfo. It must be assigned before refreshData, because setting
        // the name text and checking radio buttons there fire listeners that call isShowSubmitBtn,
        // which reads mOldAudit. refreshData then queries the row again into mAudit, which becomes
        // the editable copy.
        mOldAudit = (Audit) getLocalAudit().clone();
        refreshData();
    }

    /**
     * Hospital, department, job and specialty open their own screens; their values reach this form
     * only through the database row re-read in onRestart. Each image slot has a template view that
     * previews the current image and a picker view. Both set clickType first, so later callbacks
     * fill the right slot.
     */
    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_hospital:
                openActivity(HospitalActivity.class);
                break;
            case R.id.lay_department://由科室列表获得
                openActivity(DepartmentActivity.class);
                break;
            case R.id.lay_specialty://由擅长编辑获得
                openActivity(SpecialtyEditActivity.class);
                break;
            case R.id.lay_job:
                openActivity(JobActivity.class);
                break;
            case R.id.iv_work_template://默认显示
                clickType = TYPE_WORK;
                showWorkTemplate();
                break;
            case R.id.iv_work_permit://选图
                clickType = TYPE_WORK;
                // Opens the image picker; its result comes back through onActivityResult with the
                // slot taken from clickType.
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;
            case R.id.iv_certificate_photo_template://默认显示
                clickType = TYPE_NEW_CERTIFICATION;
                showCertificatePhotoTemplate();
                break;
            case R.id.iv_certificate_photo://选图
                clickType = TYPE_NEW_CERTIFICATION;
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;

            case R.id.iv_certificate_info_template://默认显示
                clickType = TYPE_OLD_CERTIFICATION;
                showCertificateInfoTemplate();
                break;
            case R.id.iv_certificate_info://选图
                clickType = TYPE_OLD_CERTIFICATION;
                ImagePickerUtil.getInstance().selectSingleImage(mActivity, true);
                break;
            case R.id.tv_submit:
                // A second tap in quick succession is ignored, so only one submission and upload
                // run starts.
                if (isFastDoubleClick()) {
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * 添加失败理由
     */
    private void addTitleRightView(final String reason) {
        TitleBar titleBar = findView(R.id.title_bar);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_remind, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = StringUtil.isEmpty(reason) ? "" : reason;
                MDialog.getInstance().showRemindDialog(mActivity, "失败理由", content, "重新编辑", new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                }, true);
            }
        });
        titleBar.addRightView(view);
    }

    /**
     * Loads the first audit row by _id into mAudit and replaces empty text fields with "".
     * isChangeDocInfo relies on this when it calls equals on the baseline's fields, and the path
     * checks rely on it when they call startsWith. Sex, flags and ids are left as stored.
     */
    private Audit getLocalAudit() {
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        mAudit.name = StringUtil.isEmpty(mAudit.name) ? "" : mAudit.name;
        mAudit.hospitalName = StringUtil.isEmpty(mAudit.hospitalName) ? "" : mAudit.hospitalName;
        mAudit.departmentName = StringUtil.isEmpty(mAudit.departmentName) ? "" : mAudit.departmentName;
        mAudit.titlesName = StringUtil.isEmpty(mAudit.titlesName) ? "" : mAudit.titlesName;
        mAudit.beGoodAt = StringUtil.isEmpty(mAudit.beGoodAt) ? "" : mAudit.beGoodAt;
        mAudit.workPermitPath = StringUtil.isEmpty(mAudit.workPermitPath) ? "" : mAudit.workPermitPath;
        mAudit.newCertificationPath = StringUtil.isEmpty(mAudit.newCertificationPath) ? "" : mAudit.newCertificationPath;
        mAudit.oldCertificationPath = StringUtil.isEmpty(mAudit.oldCertificationPath) ? "" : mAudit.oldCertificationPath;
        mAudit.beGoodAt = StringUtil.isEmpty(mAudit.beGoodAt) ? "" : mAudit.beGoodAt;
        return mAudit;
    }

    /**
     * Reloads mAudit from the database, copies it into the views, then updates the submit button.
     * Because the listeners are already attached, checking a radio button here writes the same
     * value back to the database.
     */
    private void refreshData() {
        getLocalAudit();
        edtDoctorName.setText(mAudit.name);
        // Puts the cursor after the restored name instead of at the start.
        if(!TextUtils.isEmpty(edtDoctorName.getText())){
            Editable etext = edtDoctorName.getText();
            Selection.setSelection(etext, etext.length());
        }
        tvHospitalName.setText(mAudit.hospitalName);
        tvDepartmentName.setText(mAudit.departmentName);
        tvJobName.setText(mAudit.titlesName);
        tvSpecialty.setText(mAudit.beGoodAt);
        // An image is shown only if the path names an existing local file or starts with "http".
        // For example, a path to a deleted file leaves the view untouched.
        if (!StringUtil.isEmpty(mAudit.workPermitPath) && new File(mAudit.workPermitPath).exists() ||
                !StringUtil.isEmpty(mAudit.workPermitPath) && mAudit.workPermitPath.startsWith("http")) {
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivWorkTemplate, mAudit.workPermitPath);
        }

        // Only sex 1 selects the man button; 2 or any other value selects woman.
        if (mAudit.sex == 1) {
            rbMan.setChecked(true);
        } else {
            rbWoman.setChecked(true);
        }

        if (mAudit.isOldCertification) {
            rbNewVersion.setChecked(false);
            rbOldVersion.setChecked(true);
        } else {
            rbNewVersion.setChecked(true);
            rbOldVersion.setChecked(false);
        }

        // Certificate images are shown only when the authority certificate is in the CHECK_SUCCESS
        // state; submit tests the same condition before requiring them.
        if (mAudit.authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            layAuthorityCertificate.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mAudit.newCertificationPath) && new File(mAudit.newCertificationPath).exists() ||
                    !StringUtil.isEmpty(mAudit.newCertificationPath) && mAudit.newCertificationPath.startsWith("http")) {
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificatePhotoTemplate, mAudit.newCertificationPath);
            }

            if (!StringUtil.isEmpty(mAudit.oldCertificationPath) && new File(mAudit.oldCertificationPath).exists() ||
                    !StringUtil.isEmpty(mAudit.oldCertificationPath) && mAudit.oldCertificationPath.startsWith("http")) {
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivCertificateInfoTemplate, mAudit.oldCertificationPath);
            }
        } else {
            layAuthorityCertificate.setVisibility(View.GONE);
        }
        isShowSubmitBtn();
    }

    /**
     * Stores the trimmed name, or "" for an empty field, and writes the row. It runs after each
     * keystroke, so the stored row follows the field as it is typed.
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
     * Validates in a fixed order and stops at the first problem with a message: name, hospital id,
     * department id, title id and name, then the work permit. When the authority certificate is
     * approved, a certificate photo is required, plus the information photo if the old version is
     * selected. A path passes if it starts with "http" or names an existing file. Uploads begin
     * only after every check passes.
     */
    private void submit() {
        if (TextUtils.isEmpty(edtDoctorName.getText())) {
            showMessage("请填真实姓名");
            // Opens the keyboard on the name field so it can be filled in at once.
            KeyBoardUtil.showSoftInput(mActivity, edtDoctorName);
            return;
        }
        // The trimmed name goes into mAudit without saveToDB; createDoctorChangeLog later reads it
        // from there.
        mAudit.name = edtDoctorName.getText().toString().trim();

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

        // The empty branch lets a valid work permit continue; the work permit is valid when it is
        // a remote URL or an existing local file, and the else branch stops submission.
        if (!TextUtils.isEmpty(mAudit.workPermitPath) && mAudit.workPermitPath.startsWith("http") ||
                !TextUtils.isEmpty(mAudit.workPermitPath) && new File(mAudit.workPermitPath).exists()) {
        } else {
            showMessage("请上传工作证");
            return;
        }

        if (mAudit.authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            // True only when the path fails both tests. For example, "" or a local path to a
            // missing file gives true and blocks submission, while an "http" path or an existing
            // file gives false.
            if ((TextUtils.isEmpty(mAudit.newCertificationPath) || !mAudit.newCertificationPath.startsWith("http")) &&
                    (TextUtils.isEmpty(mAudit.newCertificationPath) || !new File(mAudit.newCertificationPath).exists())) {
                showMessage("请上传资格证书照片");
                return;
            }
            if (mAudit.isOldCertification) {
                if ((TextUtils.isEmpty(mAudit.oldCertificationPath) || !mAudit.oldCertificationPath.startsWith("http")) &&
                        (TextUtils.isEmpty(mAudit.oldCertificationPath) || !new File(mAudit.oldCertificationPath).exists())) {
                    showMessage("请上传资格证书信息照片");
                    return;
                }
            }
        }
        createUploadFileTasks();
    }


    /**
     * Previews the work permit. A cached file is shown directly if it still exists. Without a
     * cache, when checkState is 2 and the stored path is an http URL, downloadImg fetches and
     * caches the image; when checkState is 2 but the path is not a URL, nothing happens. For any
     * other checkState, a bundled sample image is written to a file on a worker thread and
     * previewed.
     */
    private void showWorkTemplate() {
        if (mSamplePlateFile == null) {//先取本地，没有再去网络获取
            if (mAudit != null && mAudit.checkState == 2) {
                String imageUrl=StringUtil.isEmpty(mAudit.workPermitPath) ? "" : mAudit.workPermitPath;
                if (!StringUtil.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    downloadImg(imageUrl);
                }
            } else {
                showLoadingDialog("请稍后...");
                // Decoding and writing the bitmap happen off the UI thread. The preview goes back
                // through runOnUiThread because it closes the dialog and opens the viewer.
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.me_work_permit_icon);
                        mSamplePlateFile = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                ArrayList<ImageItem> items = new ArrayList<>();
                                ImageItem imageItem = new ImageItem();
                                imageItem.path = mSamplePlateFile.getAbsolutePath();
                                items.add(imageItem);
                                // The one-item list is stored in curSelImages before watchImage is
                                // called with index 0, the position of that item.
                                ImagePickerUtil.getInstance().curSelImages = items;
                                ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                            }
                        });
                    }
                });
            }
        } else if (mSamplePlateFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    ArrayList<ImageItem> items = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = mSamplePlateFile.getAbsolutePath();
                    items.add(imageItem);
                    ImagePickerUtil.getInstance().curSelImages = items;
                    ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                }
            });
        } else {
            showMessage("图片资源不存在");
        }

    }

    /**
     * Same flow as showWorkTemplate for the certificate photo slot, using newCertificationPath for
     * the download and mCertificatePhotoFile as the cache.
     */
    private void showCertificatePhotoTemplate() {
        if (mCertificatePhotoFile == null) {//先取本地，没有再去网络获取
            if (mAudit != null && mAudit.checkState == 2) {
                String imageUrl=StringUtil.isEmpty(mAudit.newCertificationPath) ? "" : mAudit.newCertificationPath;
                if (!StringUtil.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    downloadImg(imageUrl);
                }
            } else {
                showLoadingDialog("请稍后...");
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.me_work_permit_icon);
                        mCertificatePhotoFile = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                ArrayList<ImageItem> items = new ArrayList<>();
                                ImageItem imageItem = new ImageItem();
                                imageItem.path = mCertificatePhotoFile.getAbsolutePath();
                                items.add(imageItem);
                                ImagePickerUtil.getInstance().curSelImages = items;
                                ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                            }
                        });
                    }
                });
            }
        } else if (mCertificatePhotoFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    ArrayList<ImageItem> items = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = mCertificatePhotoFile.getAbsolutePath();
                    items.add(imageItem);
                    ImagePickerUtil.getInstance().curSelImages = items;
                    ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                }
            });
        } else {
            showMessage("图片资源不存在");
        }
    }

    /**
     * Same flow for the certificate information slot, using oldCertificationPath for the download
     * and mCertificateInfoFile as the cache.
     */
    private void showCertificateInfoTemplate() {
        if (mCertificateInfoFile == null) {//先取本地，没有再去网络获取
            if (mAudit != null && mAudit.checkState == 2) {
                String imageUrl = StringUtil.isEmpty(mAudit.oldCertificationPath) ? "" : mAudit.oldCertificationPath;
                if (!StringUtil.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    downloadImg(imageUrl);
                }
            } else {
                showLoadingDialog("请稍后...");
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.me_work_permit_icon);
                        mCertificateInfoFile = ImagePickerUtil.getInstance().bitmapToFile(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                ArrayList<ImageItem> items = new ArrayList<>();
                                ImageItem imageItem = new ImageItem();
                                imageItem.path = mCertificateInfoFile.getAbsolutePath();
                                items.add(imageItem);
                                ImagePickerUtil.getInstance().curSelImages = items;
                                ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                            }
                        });
                    }
                });
            }
        } else if (mCertificateInfoFile.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    ArrayList<ImageItem> items = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = mCertificateInfoFile.getAbsolutePath();
                    items.add(imageItem);
                    ImagePickerUtil.getInstance().curSelImages = items;
                    ImagePickerUtil.getInstance().watchImage(mActivity, 0);
                }
            });
        } else {
            showMessage("图片资源不存在");
        }
    }

    /**
     * Downloads a remote image and previews it. The cache field to fill is chosen from clickType
     * when success runs, not when the download started, so it follows the most recent tap.
     * complete closes both the request message and the loading dialog. An exception thrown while
     * starting the download is only logged.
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
                public void success(Media media) {
                    // For example, clickType -1 fills mSamplePlateFile, 0 fills
                    // mCertificatePhotoFile and 1 fills mCertificateInfoFile. With any other value
                    // nothing is cached, but the image is still previewed.
                    if (TYPE_WORK == clickType) {
                        mSamplePlateFile = new File(media.FileDownLoadUrl);
                    } else if (clickType == TYPE_NEW_CERTIFICATION) {
                        mCertificatePhotoFile = new File(media.FileDownLoadUrl);
                    } else if (TYPE_OLD_CERTIFICATION == clickType) {
                        mCertificateInfoFile = new File(media.FileDownLoadUrl);
                    }
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    ImageItem item = new ImageItem();
                    item.path = media.FileDownLoadUrl;
                    imageItems.add(item);
                    ImagePickerUtil.getInstance().curSelImages = imageItems;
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
     * Only afterTextChanged acts: each edit of the name saves it and rechecks whether the form
     * differs from the baseline.
     */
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
            isShowSubmitBtn();
        }
    };

    /**
     * Handles both radio groups, told apart by their distinct button ids. Sex changes are saved
     * and update the submit button. The version choice is saved and toggles the old-certificate
     * section, but isChangeDocInfo does not compare it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_man:
                // 1 is man and 2 is woman, matching the test in refreshData.
                mAudit.sex = 1;
                saveToDB();
                isShowSubmitBtn();
                break;
            case R.id.rb_woman:
                mAudit.sex = 2;
                saveToDB();
                isShowSubmitBtn();
                break;
            case R.id.rb_new_version:
                mAudit.isOldCertification = false;
                saveToDB();
                layCertificateOld.setVisibility(View.GONE);
                break;
            case R.id.rb_old_version:
                mAudit.isOldCertification = true;
                saveToDB();
                layCertificateOld.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Acts on the picker result only for resultCode 1004 and requestCode 1001 with data present.
     * The first selected item is compressed. On success the file goes into the slot chosen by
     * clickType; compression errors are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1004 && data != null) {
            if (requestCode == 1001) {
                // Kept in the picker's shared list; a null list ends handling here.
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (ImagePickerUtil.getInstance().curSelImages == null) {
                    return;
                }
                // Only the first selected item is used.
                ImageItem item = ImagePickerUtil.getInstance().curSelImages.get(0);
                ImagePickerUtil.getInstance().compressImage(mActivity, item, new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (clickType == TYPE_WORK) {
                            mSamplePlateFile = file;
                            mAudit.workPermitPath = mSamplePlateFile.getAbsolutePath();
                        } else if (clickType == TYPE_NEW_CERTIFICATION) {
                            mCertificatePhotoFile = file;
                            mAudit.newCertificationPath = mCertificatePhotoFile.getAbsolutePath();
                        } else {
                            mCertificateInfoFile = file;
                            mAudit.oldCertificationPath = mCertificateInfoFile.getAbsolutePath();
                        }
                        // The row is saved before refreshData, which re-reads it from the database
                        // and would otherwise show the earlier path.
                        saveToDB();
                        refreshData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }

    /**
     * Queues every image path that is not yet a URL, keyed by slot, and starts one upload per
     * entry; the old-version photo is queued only when the old version is selected. For example, a
     * work permit already "http...", a local certificate photo and the new version selected give a
     * single NEW_CERTIFICATION task. When that task succeeds its key is removed, complete finds
     * the map empty, and the change log is created. With no local paths the log is created at
     * once.
     */
    private void createUploadFileTasks() {
        showLoadingDialog("请稍后...");
        // Replacing the map drops any entries left by an earlier failed attempt.
        mTaskMap = new HashMap<>();
        if (!TextUtils.isEmpty(mAudit.workPermitPath) && !mAudit.workPermitPath.startsWith("http")) {
            mTaskMap.put(WORK, mAudit.workPermitPath);
        }
        if (!TextUtils.isEmpty(mAudit.newCertificationPath) && !mAudit.newCertificationPath.startsWith("http")) {//新版
            mTaskMap.put(NEW_CERTIFICATION, mAudit.newCertificationPath);
        }
        if (mAudit.isOldCertification && !TextUtils.isEmpty(mAudit.oldCertificationPath) &&
                !mAudit.oldCertificationPath.startsWith("http")) {//旧版
            mTaskMap.put(OLD_CERTIFICATION, mAudit.oldCertificationPath);
        }

        if (mTaskMap.size() > 0) {
            for (Map.Entry<String, String> entry : mTaskMap.entrySet()) {
                uploadFile(entry.getKey(), entry.getValue());
            }
        } else {
            createDoctorChangeLog();
        }
    }

    /**
     * Uploads one file as the image message type. On success the stored path is replaced by the
     * server result and the slot's key is removed. On failure a slot-specific message is shown and
     * the loading dialog is closed while the key stays, so the change log is not sent. mAudit is
     * not written to the database here.
     */
    private synchronized void uploadFile(final String fileType, String filePath) {
        MediaUtil.getInstance().uploadFile(filePath, IMEnum.MsgType.IMAGE.code, new MediaUtil.UploadCallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void success(MediaFileBean mediaFileBean) {
                if (WORK.equals(fileType)) {
                    mAudit.workPermitPath = mediaFileBean.getResult();
                    mTaskMap.remove(WORK);
                } else if (NEW_CERTIFICATION.equals(fileType)) {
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
                        if (WORK.equals(fileType)) {
                            showMessage("上传工作证失败！");
                        } else if (NEW_CERTIFICATION.equals(fileType)) {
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
                // The change log is sent only once no keys remain, that is, after every queued
                // upload has succeeded.
                if (mTaskMap.size() == 0) {
                    createDoctorChangeLog();
                }
            }
        });
    }

    /**
     * Compares the editable copy with the baseline field by field and returns at the first
     * difference: name, sex, hospital, department and title names, specialty, then the three image
     * paths. Ids and isOldCertification are not compared. Because an upload replaces a local path
     * with its result, that also counts as a difference.
     */
    private boolean isChangeDocInfo() {
        if (!mOldAudit.name.equals(mAudit.name)) {
            return true;
        }
        if (mOldAudit.sex != mAudit.sex) {
            return true;
        }
        if (!mOldAudit.hospitalName.equals(mAudit.hospitalName)) {
            return true;
        }
        if (!mOldAudit.departmentName.equals(mAudit.departmentName)) {
            return true;
        }
        if (!mOldAudit.titlesName.equals(mAudit.titlesName)) {
            return true;
        }
        if (!mOldAudit.beGoodAt.equals(mAudit.beGoodAt)) {
            return true;
        }
        if (!mOldAudit.workPermitPath.equals(mAudit.workPermitPath)) {
            return true;
        }


        //资格证书
        if (!mOldAudit.newCertificationPath.equals(mAudit.newCertificationPath)) {
            return true;
        }
        if (!mOldAudit.oldCertificationPath.equals(mAudit.oldCertificationPath)) {
            return true;
        }


        return false;
    }

    /**
     * Shows exactly one of the submit and no-change views, depending on isChangeDocInfo.
     */
    private void isShowSubmitBtn() {
        if (isChangeDocInfo()) {
            tvSubmit.setVisibility(View.VISIBLE);
            tvNoSubmit.setVisibility(View.GONE);
        } else {
            tvSubmit.setVisibility(View.GONE);
            tvNoSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the JSON body from mAudit and the login memberId and posts it. licensesList always
     * starts with the work permit (licenseType 0). When checkState is 2, it adds the certificate
     * photo (licenseType 1, sort 0) if its path is set, and the information photo (licenseType 1,
     * sort 1) only when the old version is selected. On completion it notifies the chat module,
     * opens the result screen and finishes; an error only closes the progress UI.
     */
    private void createDoctorChangeLog() {
        List<Map<String, Object>> licensesList = new ArrayList<>();
        //工作证
        Map<String, Object> workLicense = new HashMap<>();
        workLicense.put("licenseType", 0);
        workLicense.put("licenseImg", mAudit.workPermitPath);
        // newVersion and sort are copied from the first stored work license when there is one;
        // otherwise sort is 0 and newVersion is false.
        if (mAudit.workLicenseImg != null && !mAudit.workLicenseImg.isEmpty()) {
            workLicense.put("newVersion", mAudit.workLicenseImg.get(0).newVersion);
            workLicense.put("sort", mAudit.workLicenseImg.get(0).sort);
        } else {
            workLicense.put("sort", 0);
            workLicense.put("newVersion", false);
        }
        licensesList.add(workLicense);
        if (mAudit.checkState == 2) {
            //资格证书
            Map<String, Object> newCertification = new HashMap<>();
            if (!StringUtil.isEmpty(mAudit.newCertificationPath)) {
                // newVersion is the inverse of isOldCertification. For example, with the old
                // version selected, both certificate entries get false.
                newCertification.put("newVersion", !mAudit.isOldCertification);
                newCertification.put("licenseType", 1);
                newCertification.put("sort", 0);
                newCertification.put("licenseImg", mAudit.newCertificationPath);
            }
            if (newCertification.size() > 0) {
                licensesList.add(newCertification);
            }
            Map<String, Object> oldCertification = new HashMap<>();
            if (!StringUtil.isEmpty(mAudit.oldCertificationPath) && mAudit.isOldCertification) {
                oldCertification.put("newVersion", !mAudit.isOldCertification);
                oldCertification.put("licenseType", 1);
                oldCertification.put("sort", 1);
                oldCertification.put("licenseImg", mAudit.oldCertificationPath);
            }
            if (oldCertification.size() > 0 && mAudit.isOldCertification) {
                licensesList.add(oldCertification);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("beGoodAt", mAudit.beGoodAt);
        params.put("memberId", mLogin.memberId);
        params.put("name", mAudit.name);
        params.put("sex", mAudit.sex);
        params.put("hospitalId", mAudit.hospitalId);
        params.put("hospitalName", mAudit.hospitalName);
        params.put("departmentId", mAudit.departmentId);
        params.put("departmentName", mAudit.departmentName);
        params.put("titlesId", mAudit.titlesId);
        params.put("titlesName", mAudit.titlesName);
        params.put("headImg", mAudit.headImg);
        params.put("licensesList", licensesList);
        JSONObject requestBody = new JSONObject(params);
        mActivity.showRequestMessage();
        mActivity.showLoadingDialog("正在变更...");
        UserRepository.createDoctorChangeLog(requestBody).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }

            // The response body is not inspected; the success path runs in onComplete.
            @Override
            public void onNext(NewResponeBean respone) {
            }

            @Override
            public void onComplete() {
                mActivity.closeRequestMessage();
                closeLoadingDialog();
                ChatNotifyEmitter.refreshDoctorChangeInfo(true);
                // The result screen receives certificateType false and certificateChanges true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("certificateType", false);
                bundle.putBoolean("certificateChanges", true);
                mActivity.openActivity(CertificateResultsActivity.class, bundle);
                mActivity.finish();
            }
        });
    }

    /**
     * mOldAudit is the baseline snapshot taken in initData; mLogin is the logged-in user whose
     * memberId goes into the request.
     */
    Audit mOldAudit;
    Login mLogin;

    /**
     * Fetches the member's change log only to check for a rejection: when the log has an id and
     * the CHECK_FAIL state, the reason button is added to the title bar. Form fields still come
     * from the local database.
     */
    private void getDoctorChangeLog() {
        showLoadingDialog("请稍后...");
        UserRepository.getDoctorChangeLogByUserId(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<Audit>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeLoadingDialog();
            }

            @Override
            public void onNext(Audit audit) {
                if (!TextUtils.isEmpty(audit.id) && audit.state == AuditStatusEnum.CHECK_FAIL.getCode()) {
                    addTitleRightView(audit.reason);
                }
            }

            @Override
            public void onComplete() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Asks the chat module to refresh doctor info before the activity is torn down, whether or not
     * a change was submitted.
     */
    @Override
    protected void onDestroy() {
        ChatNotifyEmitter.refreshDoctorInfo();
        super.onDestroy();
    }
}
