/*
 * Decides and records where a doctor stands in basic, practising and qualification-change
 * certification. A single shared instance reads one Audit record from the local database through
 * getAudit. It maps that record's checkState, tempState, authorityState and state codes to status
 * labels, red-dot flags or the page to open next. setDoctorInfo is the one write path: it folds
 * certificate image entries into path fields, saves the record and then fires an update
 * notification. The deprecated network methods fetch an Audit, adjust it and pass it to
 * setDoctorInfo and the caller's CertificateCallBack. A change id is kept separately in the SPUtil
 * store named by TAG.
 */
package com.selnovio.doctor.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.SPUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.activity.AuthorityCertificateActivity;
import com.selnovio.doctor.activity.BasicCertificateActivity;
import com.selnovio.doctor.activity.CertificateResultsActivity;
import com.selnovio.doctor.activity.QualificationChangeActivity;
import com.selnovio.doctor.enums.AuditStatusEnum;
import com.selnovio.doctor.enums.CertificateEnum;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * 认证，修改信息 管理器
 */
public class CertificateManager {
    /**
     * Volatile so that a thread on the unsynchronized fast path of getInstance never sees a
     * reference to a half-built instance.
     */
    private static volatile CertificateManager mInstance;
    public static final int INIT_STATE = 0;//初始状态：医生还未认证
    public static final int CHECK_IN = 1;//审核中
    public static final int CHECK_SUCCESS = 2;//审核成功
    public static final int CHECK_FAIL = 3;//审核失败
    public static final int CHECK_FIRST = 4;//系统初审
    private final String TAG = "CertificateManager";
    private final String CHANGE_ID = "changeId";

    /**
     * Throws once an instance exists, so a second construction, such as through reflection after
     * getInstance has run, fails instead of creating another manager.
     */
    private CertificateManager() {
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check inside it stops two racing threads from each creating one.
     */
    public static CertificateManager getInstance() {
        if (mInstance == null) {
            synchronized (CertificateManager.class) {
                if (mInstance == null) {
                    mInstance = new CertificateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the key under CHANGE_ID in the SPUtil store named by TAG, so each call overwrites the
     * previous change id.
     */
    public void saveChangeId(Context context, String key) {
        SPUtil spUtil = new SPUtil(context, TAG);
        spUtil.putString(CHANGE_ID, key);
    }

    public String getChangeId(Context context) {
        SPUtil spUtil = new SPUtil(context, TAG);
        return spUtil.getString(CHANGE_ID);
    }

    /**
     * 获取审核状态
     */
    public String getBasicCertificateStatusStr(int checkState, int tempState) {
        // The array is indexed by the code getBasicCertificateStatus returns, so its order must
        // follow those codes; it lines up with this class's constants 0 to 4.
        String[] str = {"未认证", "审核中", "已认证", "认证失败", "已初审"};
        return str[getBasicCertificateStatus(checkState, tempState)];
    }

    /**
     * 获取当前审核状态
     *
     * @param checkState
     * @param tempState
     * @return 审核状态
     */
    public int getBasicCertificateStatus(int checkState, int tempState) {
        // The checks run in order and the first match wins, so a checkState of success or failure
        // decides the result before any tempState is looked at.
        if (checkState == CertificateEnum.INIT_STATE.getCode()
                && tempState == CertificateEnum.INIT_STATE.getCode()) {
            return CertificateEnum.INIT_STATE.getCode();//未认证
        }
        if (checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            return CertificateEnum.CHECK_SUCCESS.getCode();//已认证
        }
        if (checkState == CertificateEnum.CHECK_FAIL.getCode()) {
            return CertificateEnum.CHECK_FAIL.getCode();//认证失败
        }
        // Any remaining record whose tempState is CHECK_IN counts as in review, whatever its
        // checkState.
        if (tempState == CertificateEnum.CHECK_IN.getCode()) {
            //提交资料，系统初审中
            return CertificateEnum.CHECK_IN.getCode();
        }

        // This check and the next keep review-in-progress for checkState CHECK_IN when tempState
        // is CHECK_FAIL or INIT_STATE.
        if (checkState == CertificateEnum.CHECK_IN.getCode()
                && tempState == CertificateEnum.CHECK_FAIL.getCode()) {
            //初审通过，正在审核中
            return CertificateEnum.CHECK_IN.getCode();
        }

        if (checkState == CertificateEnum.CHECK_IN.getCode()
                && tempState == CertificateEnum.INIT_STATE.getCode()) {
            //初审未通过无需人工
            return CertificateEnum.CHECK_IN.getCode();
        }

        // Only this pair gives CHECK_FIRST. For example, checkState CHECK_IN with tempState
        // CHECK_SUCCESS goes past all earlier checks and returns CHECK_FIRST.
        if (tempState == CertificateEnum.CHECK_SUCCESS.getCode()
                && checkState == CertificateEnum.CHECK_IN.getCode()) {
            //初审通过，等待人工审核，标记初审通过
            return CertificateEnum.CHECK_FIRST.getCode();
        }
        // Any pair not matched above falls through to failure. For example, checkState INIT_STATE
        // with tempState CHECK_SUCCESS ends here.
        return CertificateEnum.CHECK_FAIL.getCode();//认证失败
    }

    /**
     * 执业证书状态文本
     */
    public String getAuthorityCertificateStatusStr(int authorityState) {
        String[] str = {"未认证", "已认证", "审核中", "认证失败"};
        // Unlike the basic status, the label is picked by comparison rather than by index;
        // CHECK_FAIL and any unknown code both take the last label.
        if (authorityState == CertificateEnum.INIT_STATE.getCode()) {
            return str[0];
        } else if (authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            return str[1];
        } else if (authorityState == CertificateEnum.CHECK_IN.getCode()) {
            return str[2];
        } else {
            return str[3];
        }
    }

    /**
     * 是否显示小红点
     */
    public boolean isShowPoints1() {
        // Reads the first Audit row the DAO returns when querying by the "_id" column, the same
        // query getAudit uses.
        Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(audit)) {
            return false;
        }

        // The dot shows once basic certification has passed, or when the first review has passed
        // and manual review is pending.
        if (audit.checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            return true;
        }
        return audit.tempState == CertificateEnum.CHECK_SUCCESS.getCode()
                && audit.checkState == CertificateEnum.CHECK_IN.getCode();
    }

    public Audit getAudit() {
        Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Callers never receive null: an empty result is replaced by a fresh Audit, so the checks
        // below read that object's default field values.
        return StringUtil.isEmpty(audit) ? new Audit() : audit;
    }

    /**
     * 跳转到基础认证页
     */
    public void goToBasicsCertificationPage(BaseActivity baseActivity) {
        Audit audit = getAudit();

        // Only the not-yet-certified and certified states open the editable form; every other
        // branch below opens the results page with certificateType false.
        if (audit.checkState == CertificateEnum.INIT_STATE.getCode()) {
            //未认证，填写认证信息页
            baseActivity.openActivity(BasicCertificateActivity.class);
        } else if (audit.checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            //已认证，填写认证信息页
            baseActivity.openActivity(BasicCertificateActivity.class);
        } else if (audit.tempState == CertificateEnum.CHECK_IN.getCode()) {
            //提交资料，系统初审中
            Bundle bundle = new Bundle();
            // A false certificateType tells the results page it concerns basic certification; the
            // practising-certificate path passes true.
            bundle.putBoolean("certificateType", false);
            baseActivity.openActivity(CertificateResultsActivity.class, bundle);
        } else if (audit.checkState == CertificateEnum.CHECK_IN.getCode()
                && audit.tempState == CertificateEnum.CHECK_FAIL.getCode()) {
            //初审通过，正在审核中
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            baseActivity.openActivity(CertificateResultsActivity.class, bundle);

        } else if (audit.checkState == CertificateEnum.CHECK_IN.getCode()
                && audit.tempState == CertificateEnum.INIT_STATE.getCode()) {
            //初审未通过无需人工
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            baseActivity.openActivity(CertificateResultsActivity.class, bundle);

        } else if (audit.tempState == CertificateEnum.CHECK_SUCCESS.getCode()
                && audit.checkState == CertificateEnum.CHECK_IN.getCode()) {
            //初审通过，等待人工审核，标记初审通过
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            baseActivity.openActivity(CertificateResultsActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            baseActivity.openActivity(CertificateResultsActivity.class, bundle);
        }
    }

    /**
     * 跳转到执业认证页
     */
    public void goToAuthorityCertificationPage(final BaseActivity baseActivity) {
        Audit audit = getAudit();

        // Practising certification is reachable only here. A not-started or already passed
        // authorityState opens the form, and any other authorityState opens the results page with
        // certificateType true.
        if (audit.checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            //基础认证已通过
            if (audit.authorityState == CertificateEnum.INIT_STATE.getCode()) {
                baseActivity.openActivity(AuthorityCertificateActivity.class);
            } else if (audit.authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
                baseActivity.openActivity(AuthorityCertificateActivity.class);
            } else if (audit.authorityState == CertificateEnum.CHECK_IN.getCode()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("certificateType", true);
                baseActivity.openActivity(CertificateResultsActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("certificateType", true);
                baseActivity.openActivity(CertificateResultsActivity.class, bundle);
            }
            return;
        }
        // A rejected basic certification routes the positive dialog button to the basic results
        // page, not to the form.
        if (audit.checkState == CertificateEnum.CHECK_FAIL.getCode()) {//基础认证被拒绝了
            MDialog.getInstance().showNoTitleDialog(baseActivity, "抱歉，您尚未通过基础认证，通过后方可进行该操作。", "前往认证", "关闭", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("certificateType", false);
                    baseActivity.openActivity(CertificateResultsActivity.class, bundle);
                }

                @Override
                public void onNegative() {

                }
            }, true);
            return;
        }
        // Only checkState is tested, so a record with checkState INIT_STATE still gets this dialog
        // even while its tempState shows a submission under review.
        if (audit.checkState == CertificateEnum.INIT_STATE.getCode()) {
            MDialog.getInstance().showNoTitleDialog(baseActivity, "抱歉，您尚未通过基础认证，请先提交资料进行审核，通过后方可进行该操作。", "前往认证", "关闭", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    baseActivity.openActivity(BasicCertificateActivity.class);
                }

                @Override
                public void onNegative() {

                }
            }, true);
            return;
        }
        // Reached for every other checkState, such as CHECK_IN, where basic review is still in
        // progress.
        baseActivity.showMessage("基础认证正式通过后，方可进行该操作");
    }

    /**
     * @param audit    变更记录，为空时按本地认证状态处理
     * @param activity 当前页面
     */
    public void goToQualificationChangePage(Audit audit, final BaseActivity activity) {
        // Without a change record that has an id, the decision falls back to the locally stored
        // certification state.
        if (StringUtil.isEmpty(audit) || TextUtils.isEmpty(audit.id)) {
            Audit audit_local = getAudit();
            if (audit_local.checkState == CertificateEnum.INIT_STATE.getCode()) {//初始状态：医生还未提交认证信息
                activity.showMessage("您暂无资料可以变更");
            } else if (audit_local.checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
                // Only a certified doctor reaches the change page from the local state; every
                // other branch shows the same no-data message.
                activity.openActivity(QualificationChangeActivity.class);
            } else if (audit_local.tempState == CertificateEnum.CHECK_IN.getCode()) {
                //提交资料，系统初审中
                activity.showMessage("您暂无资料可以变更");
            } else if (audit_local.checkState == CertificateEnum.CHECK_IN.getCode()
                    && audit_local.tempState == CertificateEnum.CHECK_FAIL.getCode()) {//审核中
                activity.showMessage("您暂无资料可以变更");

            } else if (audit_local.checkState == CertificateEnum.CHECK_IN.getCode()
                    && audit_local.tempState == CertificateEnum.INIT_STATE.getCode()) {//审核中
                activity.showMessage("您暂无资料可以变更");

            } else if (audit_local.tempState == CertificateEnum.CHECK_SUCCESS.getCode()
                    && audit_local.checkState == CertificateEnum.CHECK_IN.getCode()) {//初审通过，等待人工审核
                activity.showMessage("您暂无资料可以变更");
            } else {
                activity.showMessage("您暂无资料可以变更");
            }
            return;
        }

        // Change records are judged by their own state field against AuditStatusEnum codes; a
        // state matching none of the three branches opens nothing.
        if (audit.state == AuditStatusEnum.CHECK_IN.getCode()) {//审核中
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            // certificateChanges marks the results page as showing a qualification change rather
            // than a first certification.
            bundle.putBoolean("certificateChanges", true);
            activity.openActivity(CertificateResultsActivity.class, bundle);
        } else if (audit.state == AuditStatusEnum.CHECK_SUCCESS.getCode()) {//已认证
            activity.openActivity(QualificationChangeActivity.class);
        } else if (audit.state == AuditStatusEnum.CHECK_FAIL.getCode()) {//审核失败
            Bundle bundle = new Bundle();
            bundle.putBoolean("certificateType", false);
            bundle.putBoolean("certificateChanges", true);
            activity.openActivity(CertificateResultsActivity.class, bundle);
        }
    }

    /**
     * 是否显示小红点
     */
    public boolean isShowPoints() {
        //不显示小红点
        return false;
    }

    /**
     * Posts for the current login's doctor record, tagged with the activity so the request is
     * linked to that page.
     */
    @Deprecated
    public void getDoctorInfo(BaseActivity baseActivity, final CertificateCallBack callBack) {
        final BaseActivity activity = baseActivity;
        String url = "https://api.doctor-service.example/api/services/app/doctorInfo/GetDocById?docId=" + LoginManager.getInstance().getLoginInfo().memberId;
        OkGo.<LzyResponse<Audit>>post(url).tag(baseActivity).execute(new JsonCallback<LzyResponse<Audit>>() {
            @Override
            public void onStart(Request<LzyResponse<Audit>, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator shown here is closed in onFinish.
                activity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Audit>> response) {
                Audit audit = response.body().result;
                if (!StringUtil.isEmpty(audit)) {
                    // A record not marked available has all three states reset to 0, this class's
                    // INIT_STATE value, so the rest of the app treats the doctor as not certified.
                    if (!audit.avaliable) {
                        audit.tempState = 0;
                        audit.checkState = 0;
                        audit.authorityState = 0;
                    }
                }

                //保存医生信息
                if (!StringUtil.isEmpty(audit)) {
                    // Saved with isUpdate false, so the server id stays in id and only the local
                    // _id is carried over.
                    setDoctorInfo(audit, false);
                }
                // The callback also receives an empty result, after the save above has been
                // skipped.
                if (!StringUtil.isEmpty(callBack)) {
                    callBack.onSuccess(audit);
                }
            }

            @Override
            public void onError(Response<LzyResponse<Audit>> response) {
                super.onError(response);
                if (!StringUtil.isEmpty(callBack)) {
                    callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading indicator before telling the callback the request finished.
                activity.closeRequestMessage();
                if (!StringUtil.isEmpty(callBack)) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * Fetches the latest change log for the logged-in user; isReplace decides whether it
     * overwrites the stored record.
     */
    @Deprecated
    public void getDoctorChangeLog(BaseActivity baseActivity, final boolean isReplace, final CertificateCallBack callBack) {
        final BaseActivity activity = baseActivity;
        String url = "https://api.doctor-service.example/api/services/app/doctorInfo/GetDoctorChangeLogByUserId?userId=" + LoginManager.getInstance().getLoginInfo().memberId;
        OkGo.<LzyResponse<Audit>>post(url).tag(baseActivity).execute(new JsonCallback<LzyResponse<Audit>>() {
            @Override
            public void onStart(Request<LzyResponse<Audit>, ? extends Request> request) {
                super.onStart(request);
                activity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Audit>> response) {
                Audit audit = response.body().result;
                if (!StringUtil.isEmpty(audit)) {
                    // With isReplace, setDoctorInfo mutates this same object, so the callback
                    // below gets it with changeId holding the server id and id holding the stored
                    // id.
                    if (isReplace) {
                        setDoctorInfo(audit, isReplace);
                    }
                }
                if (!StringUtil.isEmpty(callBack)) {
                    Audit audit_local = getAudit();
                    // Without isReplace, nothing is saved, but the same id swap is applied to the
                    // returned object so callers see the same shape either way.
                    if (!isReplace && !StringUtil.isEmpty(audit) && !StringUtil.isEmpty(audit_local)) {
                        audit.changeId = audit.id;
                        audit.id = audit_local.id;
                    }
                    callBack.onSuccess(audit);
                }
            }

            @Override
            public void onError(Response<LzyResponse<Audit>> response) {
                super.onError(response);
                if (!StringUtil.isEmpty(callBack)) {
                    callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either onSuccess or onError, so the indicator is always closed.
                activity.closeRequestMessage();
                if (!StringUtil.isEmpty(callBack)) {
                    callBack.onFinish();
                }
            }
        });
    }

    //整理证件图片并保存医生认证信息到本地
    public void setDoctorInfo(Audit doctorInfo, boolean isUpdate) {
        // An empty record is ignored, so neither the database nor listeners are touched.
        if (StringUtil.isEmpty(doctorInfo)) {
            return;
        }
        Audit storedAudit = getAudit();
        if (!StringUtil.isEmpty(storedAudit)) {
            // Reuses the stored row's _id so saveOrUpdate gets the same key as the row getAudit
            // reads.
            doctorInfo._id = storedAudit._id;
        }
        // For an update the incoming id is moved to changeId and the stored id is kept, so the
        // record's own id does not change.
        if (isUpdate && !StringUtil.isEmpty(storedAudit)) {
            doctorInfo.changeId = doctorInfo.id;
            doctorInfo.id = storedAudit.id;
        }
        // Type 0 entries set workPermitPath; type 1 entries set the certificate paths; other types
        // are ignored. Empty image strings never overwrite a path.
        if (!StringUtil.isEmpty(doctorInfo.workLicenseImg)) {
            for (int i = 0; i < doctorInfo.workLicenseImg.size(); i++) {
                Audit.Resource resource = doctorInfo.workLicenseImg.get(i);
                switch (resource.licenseType) {
                    case 0://执业证
                        if (!StringUtil.isEmpty(resource.licenseImg))
                            doctorInfo.workPermitPath = resource.licenseImg;
                        break;
                    case 1://医生证件
                        // Set again for each type 1 entry, so the last one in the list decides the
                        // flag.
                        doctorInfo.isOldCertification = !resource.newVersion;//老证取反的新证
                        if (resource.newVersion) {
                            if (!StringUtil.isEmpty(resource.licenseImg))
                                doctorInfo.newCertificationPath = resource.licenseImg;
                        } else {
                            // For old-version certificates, sort 0 is the front side and any other
                            // sort is the back side.
                            if (resource.sort == 0) {//证件正面
                                if (!StringUtil.isEmpty(resource.licenseImg))
                                    doctorInfo.newCertificationPath = resource.licenseImg;
                            } else {//证件反面
                                if (!StringUtil.isEmpty(resource.licenseImg))
                                    doctorInfo.oldCertificationPath = resource.licenseImg;
                            }
                        }
                        break;
                }
            }
        }

        // licenses is scanned after workLicenseImg, so its entries win. For example, an old front
        // "a" and back "b" in workLicenseImg, then a new-version "c" here, leave
        // newCertificationPath "c", oldCertificationPath "b" and isOldCertification false.
        if (!StringUtil.isEmpty(doctorInfo.licenses)) {
            for (int i = 0; i < doctorInfo.licenses.size(); i++) {
                Audit.Resource resource = doctorInfo.licenses.get(i);
                switch (resource.licenseType) {
                    case 0://执业证
                        if (!StringUtil.isEmpty(resource.licenseImg))
                            doctorInfo.workPermitPath = resource.licenseImg;
                        break;
                    case 1://医生证件
                        doctorInfo.isOldCertification = !resource.newVersion;//老证取反的新证
                        if (resource.newVersion) {
                            if (!StringUtil.isEmpty(resource.licenseImg))
                                doctorInfo.newCertificationPath = resource.licenseImg;
                        } else {
                            if (resource.sort == 0) {//证件正面
                                if (!StringUtil.isEmpty(resource.licenseImg))
                                    doctorInfo.newCertificationPath = resource.licenseImg;
                            } else {//证件反面
                                if (!StringUtil.isEmpty(resource.licenseImg))
                                    doctorInfo.oldCertificationPath = resource.licenseImg;
                            }
                        }
                        break;
                }
            }
        }

        // Saving comes before the notification so listeners that reread the database see the new
        // values.
        DBManager.getInstance().mAuditDao.saveOrUpdate(doctorInfo);
        ChatNotifyEmitter.doctorInfoUpdateComplete();
    }


    //认证信息请求回调
    public interface CertificateCallBack {
        /**
         * Receives the fetched Audit, which may be empty, after any local save has been done.
         */
        void onSuccess(Audit audit);

        void onError(String errMsg);

        void onFinish();
    }
}
