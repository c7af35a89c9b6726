/*
 * Builds the doctor's "me" screen: it binds views, reloads the doctor's audit record and
 * prescribing-task permission on pull-to-refresh, and routes taps to the profile, certification,
 * records, balance, invitation, version-check and logout actions. Pull-to-refresh and event 1034
 * run refreshDoctorInfo, which asks the server for the audit and then calls refreshData.
 * refreshData re-reads the locally stored audit and paints the header and both certification rows.
 * mAudit and mLogin are shared state, and the certification and invitation taps do nothing until
 * refreshData has set mAudit.
 */
package com.selnovio.doctor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.BaseFragment;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.AppUtil;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.AccountBalanceActivity;
import com.selnovio.doctor.activity.AccountInquiryActivity;
import com.selnovio.doctor.activity.InvitationCodeActivity;
import com.selnovio.doctor.activity.LoginActivity;
import com.selnovio.doctor.activity.ServiceRecordActivity;
import com.selnovio.doctor.activity.UserInfoActivity;
import com.selnovio.doctor.activity.development.PrescribingActivity;
import com.selnovio.doctor.enums.CertificateEnum;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.GuideManager;
import com.selnovio.doctor.manager.TaskAuthManager;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.pixplicity.sharp.Sharp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * MeFragment 我的
 */
public class MeFragment extends BaseFragment {


    TextView tvTip;
    ImageView ivHead;
    TextView tvName;
    TextView tvProfessional;
    TextView tvHospitalName;
    TextView tvDepartmentName;
    TextView tvUserInfo;
    TextView tvBasicsCertificationState;
    TextView tvAuthorityCertificationState;
    TextView tvVersionName;
    SmartRefreshLayout refreshLayout;

    /**
     * Only initData sets this, and only when a connection is found at start. While it stays false,
     * every event 1001 starts an automatic refresh.
     */
    boolean mIsLoaded;
    /**
     * Set by refreshData, or lazily by refreshDoctorInfo when that runs first; supplies memberId
     * for the server request and the fallback display name.
     */
    Login mLogin;
    /**
     * Null until refreshData runs; after that it is never null, because refreshData substitutes a
     * default Audit when nothing is stored.
     */
    Audit mAudit;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_me;
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true makes the base class deliver events to onEventComing.
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        int code = eventBusContent.getEventCode();
        // Codes 1001 and 1002 toggle the same tip that initData shows when NetworkUtil reports no
        // connection.
        if (code == 1001) {
            if (tvTip.getVisibility() == View.VISIBLE)
                tvTip.setVisibility(View.GONE);
            // A refresh starts here only when the first load was skipped for lack of a connection.
            if (!mIsLoaded)
                refreshLayout.autoRefresh();

        } else if (code == 1002) {
            if (tvTip.getVisibility() == View.GONE)
                tvTip.setVisibility(View.VISIBLE);

        } else if (code == 1034) {
            // Full reload: server request, permission check, then a local repaint.
            refreshDoctorInfo();

        } else if (code == 1033) {
            // Repaints only from the locally stored audit, with no server call.
            refreshData();
        }
    }

    @Override
    protected void initUI() {
        tvTip = (TextView) findView(R.id.tv_tip);
        ivHead = (ImageView) findView(R.id.iv_head);
        tvName = (TextView) findView(R.id.tv_name);
        tvProfessional = (TextView) findView(R.id.tv_professional);
        tvHospitalName = (TextView) findView(R.id.tv_hospital_name);
        tvDepartmentName = (TextView) findView(R.id.tv_department_name);
        tvUserInfo = (TextView) findView(R.id.tv_user_info);
        tvBasicsCertificationState = (TextView) findView(R.id.tv_basics_certification_state);
        tvAuthorityCertificationState = (TextView) findView(R.id.tv_authority_certification_state);
        tvVersionName = (TextView) findView(R.id.tv_version_name);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Only pull-down refresh is used; each pull runs refreshDoctorInfo, and its permission
        // callback's onFinish ends the spinner.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshDoctorInfo();
            }
        });
        // Sharp parses the raw resource as an SVG and draws it into the image view.
        Sharp myImage = Sharp.loadResource(getResources(), R.raw.reception_manager);
        myImage.into(((ImageView) findView(R.id.reception_manager_image)));

        // Each registered id is dispatched to onClick below.
        addClick(R.id.lay_edit);
        addClick(R.id.lay_basics_certification);
        addClick(R.id.lay_authority_certification);
        addClick(R.id.lay_record);
        addClick(R.id.lay_balance);
        addClick(R.id.lay_check_version);
        addClick(R.id.lay_inquiry);
        addClick(R.id.lay_invitation);
        addClick(R.id.lay_development_task);
        addClick(R.id.tv_exit);
    }

    @Override
    protected void initData() {
        // autoRefresh fires the refresh listener, so the first load goes through refreshDoctorInfo
        // like a manual pull.
        if (NetworkUtil.isConnected(mActivity)) {
            mIsLoaded = true;
            refreshLayout.autoRefresh();
        }
        else
            tvTip.setVisibility(View.VISIBLE);
        // The label always shows the installed version name, whatever the connection state.
        String versionName = AppUtil.getAppVersionName(mActivity);
        tvVersionName.setText("检查新版本 V" + versionName);
    }


    @Override
    protected void onClick(int id, View v) {
        super.onClick(id, v);
        // Repeated taps inside the activity's double-click window are dropped before any action.
        if (mActivity.isFastDoubleClick()) //防止点击过快
            return;
        switch (id) {
            case R.id.lay_edit: //编辑资料点击
                mActivity.openActivity(UserInfoActivity.class);
                break;
            case R.id.lay_basics_certification: //基础资料认证
                //1、如果医生认证审核中，或者已通过，就去查看
                if (mAudit == null) return;
                // The server is consulted unless checkState is CHECK_SUCCESS, or tempState is
                // CHECK_SUCCESS while checkState is CHECK_IN. For example, checkState CHECK_IN
                // with tempState CHECK_SUCCESS opens the page directly.
                if (CertificateEnum.CHECK_SUCCESS.getCode() != mAudit.checkState &&
                        (CertificateEnum.CHECK_SUCCESS.getCode() != mAudit.tempState || CertificateEnum.CHECK_IN.getCode() != mAudit.checkState)) {
                    //2、未认证，就先接口查服务器
                    mActivity.showLoadingDialog("请稍后...");
                    // The loading dialog opened above is closed only by onError or onComplete.
                    UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId)
                            .subscribe(new TagObserver<Audit>(this) {
                                @Override
                                public void onNext(Audit audit) {
                                    // Navigation waits for the server answer; the received Audit
                                    // is not read here.
                                    CertificateManager.getInstance().goToBasicsCertificationPage(mActivity);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    mActivity.closeRequestMessage();
                                    mActivity.closeLoadingDialog();
                                }

                                @Override
                                public void onComplete() {
                                    mActivity.closeRequestMessage();
                                    mActivity.closeLoadingDialog();
                                }
                            });
                } else {
                    CertificateManager.getInstance().goToBasicsCertificationPage(mActivity);
                }
                break;
            case R.id.lay_authority_certification: //开具处方认证点击
                if (mAudit == null) return;
                // Only an authority state of CHECK_SUCCESS skips the server round trip.
                if (mAudit.authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
                    CertificateManager.getInstance().goToAuthorityCertificationPage(mActivity);
                } else {
                    mActivity.showLoadingDialog("请稍后...");
                    UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId)
                            .subscribe(new TagObserver<Audit>(this) {
                                @Override
                                public void onNext(Audit audit) {
                                    CertificateManager.getInstance().goToAuthorityCertificationPage(mActivity);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    mActivity.closeRequestMessage();
                                    mActivity.closeLoadingDialog();
                                }

                                @Override
                                public void onComplete() {
                                    mActivity.closeRequestMessage();
                                    mActivity.closeLoadingDialog();
                                }
                            });
                }
                break;
            case R.id.lay_record: //服务记录点击
                mActivity.openActivity(ServiceRecordActivity.class);
                break;
            case R.id.lay_check_version: //检查版本
                // Both values come from the stored login info; if either is empty the tap does
                // nothing.
                String localVersionName = LoginManager.getInstance().getLoginInfo().localVersionName;
                String serverVersionName = LoginManager.getInstance().getLoginInfo().serverVersionName;
                if (StringUtil.isEmpty(localVersionName) || StringUtil.isEmpty(serverVersionName))
                    return;
                // The dotted form is kept for comparing, because the line below strips the dots
                // from serverVersionName.
                String dottedServerVersionName = serverVersionName.toString();
                // Versions are compared part by part as numbers. For example, 1.9.0 is lower than
                // 1.10.0, so an update dialog is shown.
                serverVersionName = dottedServerVersionName.replaceAll("\\.", "");
                // A local version equal to or newer than the server's shows the up-to-date
                // message.
                if (compareVersion(localVersionName, dottedServerVersionName) >= 0) {
                    mActivity.showMessage("当前已经是最新版本");
                } else {
                    // The dialog receives the dot-free name, for example "1100" for server version
                    // "1.10.0".
                    GuideManager.getInstance().setUpdateDialog(mActivity, serverVersionName, true);
                    ChatNotifyEmitter.checkVersionUpdate();
                }
                break;
            case R.id.lay_balance://余额
                mActivity.openActivity(AccountBalanceActivity.class);
                break;
            case R.id.lay_inquiry://查询记录
                mActivity.openActivity(AccountInquiryActivity.class);
                break;
            case R.id.lay_invitation://邀请
                if (mAudit == null) return;
                // Same basic-certification test as the certification row; invitation opens only
                // for the states that pass it.
                if (CertificateEnum.CHECK_SUCCESS.getCode() != mAudit.checkState &&
                        (CertificateEnum.CHECK_SUCCESS.getCode() != mAudit.tempState || CertificateEnum.CHECK_IN.getCode() != mAudit.checkState)) {
                    Toast.makeText(requireActivity(), "请先完成基础认证", Toast.LENGTH_SHORT).show();
                } else {
                    InvitationCodeActivity.Companion.goTo(requireActivity());
                }
                break;
            case R.id.tv_exit:
                showLoginOutDialog();
                break;
            case R.id.lay_development_task:
                PrescribingActivity.openActivity(mActivity);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any refresh still running so the header is not left spinning when the fragment
        // stops.
        refreshLayout.finishRefresh();
    }

    private void refreshData() {
        mLogin = LoginManager.getInstance().getLoginInfo();
        // Reads the audit record saved on the device, not the object returned by the server call.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true); //读取本地保存的审核信息
        // With no stored record, a default Audit keeps the field reads below from hitting null.
        if (StringUtil.isEmpty(mAudit))
        {
            mAudit = new Audit();
        }



        //1、编辑资料状态
        if (StringUtil.isEmpty(mAudit.headImg) || StringUtil.isEmpty(mAudit.beGoodAt)) {
            // "Not completed" appears when either the head image or the specialty text is empty.
            tvUserInfo.setText("未完善");
        } else {
            tvUserInfo.setText("修改");
        }

        //2、个人简介
        if (mAudit.tempState == CertificateEnum.CHECK_SUCCESS.getCode()
                && mAudit.checkState == CertificateEnum.CHECK_IN.getCode()
                || mAudit.checkState == 2) {
            //1、如果个人资料正在修改，修改后正在待审核，或者基础资料通过，修改后审核通过时
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity.getApplicationContext(), ivHead, mAudit.headImg);
            // The full profile is shown when tempState is CHECK_SUCCESS with checkState CHECK_IN,
            // or when checkState is 2.
            tvName.setText(mAudit.name);
            tvProfessional.setText(mAudit.titlesName);
            tvHospitalName.setText(mAudit.hospitalName);
            tvDepartmentName.setText(mAudit.departmentName);
        } else {
            // Falls back to the bundled doctor icon when no head image is stored.
            if (!StringUtil.isEmpty(mAudit.headImg)) {
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity.getApplicationContext(), ivHead, mAudit.headImg);
            } else {
                GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity.getApplicationContext(), ivHead, R.mipmap.me_male_doctor_icon);
            }
            // Uses the stored phone number when the login has no nickname; professional title and
            // department keep whatever text they already had.
            tvName.setText(StringUtil.isEmpty(mLogin.nickName) ? DoctorKVUtil.getPhone() : mLogin.nickName);
            tvHospitalName.setText("尚未通过基础认证");
        }

        //3、基础资料认证
        String basicCertificationState = CertificateManager.getInstance().getBasicCertificateStatusStr(mAudit.checkState, mAudit.tempState);
        // CertificateManager turns the pair of states into the label; the colour chosen below is
        // computed separately.
        tvBasicsCertificationState.setText(basicCertificationState);
        // Only checkState CHECK_SUCCESS, or tempState CHECK_SUCCESS with checkState CHECK_IN, gets
        // the success colour; every other combination uses the fail colour.
        if (mAudit.checkState == CertificateEnum.INIT_STATE.getCode()) {
            tvBasicsCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        } else if (mAudit.checkState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            tvBasicsCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_success_1));
        } else if (mAudit.tempState == CertificateEnum.CHECK_IN.getCode()
                || mAudit.checkState == CertificateEnum.CHECK_IN.getCode() && mAudit.tempState == CertificateEnum.CHECK_FAIL.getCode()) {
            tvBasicsCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        } else if (mAudit.tempState == CertificateEnum.CHECK_SUCCESS.getCode() && mAudit.checkState == CertificateEnum.CHECK_IN.getCode()) {
            tvBasicsCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_success_1));
        } else {
            tvBasicsCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        }

        //4、权限资料认证
        String authState = CertificateManager.getInstance().getAuthorityCertificateStatusStr(mAudit.authorityState);
        tvAuthorityCertificationState.setText(authState);

        // Only CHECK_SUCCESS is coloured as success; every other authority state, known or not,
        // gets the fail colour.
        if (mAudit.authorityState == CertificateEnum.INIT_STATE.getCode()) {
            tvAuthorityCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        } else if (mAudit.authorityState == CertificateEnum.CHECK_SUCCESS.getCode()) {
            tvAuthorityCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_success_1));
        } else if (mAudit.authorityState == CertificateEnum.CHECK_IN.getCode()) {
            tvAuthorityCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        } else {
            tvAuthorityCertificationState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        }
    }

    private void refreshDoctorInfo() {
        if (mLogin == null)
            mLogin = LoginManager.getInstance().getLoginInfo();
        // The server request and the permission check below are started together; neither waits
        // for the other.
        UserRepository.getByMemberId(mLogin.memberId)
                .subscribe(new TagObserver<Audit>(this) {
                    @Override
                    public void onNext(Audit audit) {
                        // Skips the repaint if the fragment has been detached while the request
                        // was in flight.
                        if (!isAdded())  return;
                        // When the server marks the record as not available, all three states on
                        // the received object are reset to 0.
                        if (!StringUtil.isEmpty(audit) && !audit.avaliable) {
                            audit.tempState = 0;
                            audit.checkState = 0;
                            audit.authorityState = 0;
                        }
                        // The repaint reads the database record, not the audit passed to this
                        // callback.
                        refreshData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // When the fragment is detached, the permission check is skipped, so its onFinish never
        // ends the refresh.
        if (!isAdded())  return;
        TaskAuthManager.PrescribingPermissions(mClassName, new TaskAuthManager.CallBack() {
            @Override
            public void onSuccess(boolean isShow) {
                // The entry row and its view with id v_development_task are shown or hidden
                // together, according to the permission result.
                findView(R.id.lay_development_task).setVisibility(isShow ? View.VISIBLE : View.GONE);
                findView(R.id.v_development_task).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
                // This is the only place outside onStop that ends the pull-to-refresh spinner.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Returns a negative number, zero or a positive number as a is older than, equal to or newer
     * than b. Parts are compared pair by pair, and a shorter version is padded with zeros, so
     * "1.2" equals "1.2.0".
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Stops at the first unequal part; for example, "1.9.0" against "1.10.0" returns at the
        // second part, because 9 is less than 10.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Whitespace around each part is trimmed before parsing.
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // Long parsing lets long numeric parts compare without overflow.
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // If either part is not a number, as in "1.2a" against "1.2b", the parts are
                // compared as strings, and the result can be any signed int rather than just -1 or
                // 1.
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    private void showLoginOutDialog(){
        // Logout runs only after the positive button is pressed; the negative button does nothing.
        MDialog.getInstance().showNoTitleDialog(mActivity, "退出当前账号", "确定", "取消",  new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                loginOut();
            }

            @Override
            public void onNegative() {
            }
        },true);
    }

    private void loginOut() {
        // The dialog is closed in both onNext and onError, so it does not stay open after a reply.
        mActivity.showLoadingDialog("正在登出...");
        UserRepository.loginOut()
                .subscribe(new TagObserver<NewResponeBean>(this) {
                    @Override
                    public void onNext(NewResponeBean bean) {
                        mActivity.closeLoadingDialog();
                        LoginActivity.goToLoginActivity(requireActivity());
                        mActivity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mActivity.closeLoadingDialog();
                        // A failed server logout still returns to the login screen and finishes
                        // the host activity, so the local logout always completes.
                        LoginActivity.goToLoginActivity(requireActivity());
                        mActivity.finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Declares callbacks for a loaded Audit, a finish signal and an error message.
     */
    interface CallBack {
        void onSuccess(Audit audit);
        void onFinish();
        void onError(String error);
    }
}
