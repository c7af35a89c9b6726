/*
 * Shows the outcome of a doctor's certification or qualification-change review. The mode comes
 * from two boolean extras read in beforeInitUI; initData uses them to set the title and pick a
 * source for an Audit record: a UserRepository request for changes, otherwise the local audit
 * table. refreshData maps the record's status to one of three view states: waiting, passed or
 * failed. Each state sets the image, texts and button action. A network-status event toggles a tip
 * view, which relies on initUI having bound the views first.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.ActUtil;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.enums.AuditStatusEnum;
import com.selnovio.doctor.manager.AccountManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.repository.UserRepository;

/**
 * 提交结果
 */
public class CertificateResultsActivity extends BaseActivity {
    /**
     * Intent传参 : 认证类型   ( true: 权威认证  )
     */
    public static final String CERTIFICATE_TYPE = "certificateType";
    /**
     * Intent传参 : 是否从资质变更过来的
     */
    public static final String CERTIFICATE_CHANGES = "certificateChanges";

    /**
     * 权威认证
     */
    boolean isAuthorityCertificate;
    /**
     * 是否从资质变更
     */
    boolean isCertificateChanges;
    ImageView ivState;
    TextView tvState;
    TextView tvDescribe;
    TextView tvOperation;
    TextView tvTip;

    /**
     * Starts the screen for basic or authority certification. Only CERTIFICATE_TYPE is put in the
     * bundle.
     */
    public static void open(Context context, boolean isAuthorityCertificate) {
        Intent intent = new Intent(context, CertificateResultsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(CERTIFICATE_TYPE, isAuthorityCertificate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shows the tip on INTERNET_DISCONNECTED and hides it on INTERNET_CONNECTED. The visibility
     * checks skip a call when the view is already in the target state. Other event codes are
     * ignored.
     */
    @Override
    protected void onEventComing(EventBusContent content) {
        int eventCode = content.getEventCode();
        if (eventCode == EventBusConstant.INTERNET_CONNECTED) {
            if (tvTip.getVisibility() == View.VISIBLE) {
                tvTip.setVisibility(View.GONE);
            }
        } else if (eventCode == EventBusConstant.INTERNET_DISCONNECTED) {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both flags are read with getBoolean, so a missing key yields false. With both flags false
     * the screen runs in basic-certification mode.
     */
    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        isAuthorityCertificate = savedInstanceState.getBoolean(CERTIFICATE_TYPE);
        isCertificateChanges = savedInstanceState.getBoolean(CERTIFICATE_CHANGES);
    }

    @Override
    protected void initUI() {
        tvTip = findView(R.id.tv_tip);
        ivState = findView(R.id.iv_state);
        tvState = findView(R.id.tv_state);
        tvDescribe = findView(R.id.tv_describe);
        tvOperation = findView(R.id.tv_operation);
    }

    /**
     * The changes flag takes priority: when it is set, the authority flag only matters later
     * inside checkFail's button action.
     */
    @Override
    protected void initData() {
        if (isCertificateChanges) { // 资质变更
            setTitle("资质变更");
            getDoctorChangeLog();
        } else {
            if (isAuthorityCertificate) { // 权威认证
                setTitle("权威认证");
            } else { // 基础认证
                setTitle("基础认证");
            }
            getDoctorInfo();
        }
    }

    /**
     * The dialog and request message are closed in both onNext and onComplete, so they are
     * dismissed whether or not an item arrives before completion.
     */
    private void getDoctorChangeLog() {
        showLoadingDialog("请稍后...");
        showRequestMessage();
        // The request is keyed by the logged-in member's id.
        UserRepository.getDoctorChangeLogByUserId(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<Audit>(this) {
                    @Override
                    public void onNext(Audit audit) {
                        refreshData(audit);
                        closeLoadingDialog();
                        closeRequestMessage();
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                        closeRequestMessage();
                    }
                });
    }

    /**
     * 从数据库读取认证信息并刷新界面
     */
    private void getDoctorInfo() {
        // Reads a single stored Audit row synchronously, with no network call and no loading
        // dialog.
        refreshData(DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true));
    }

    /**
     * 根据审核状态刷新界面
     */
    private void refreshData(Audit audit) {
        // A null record or one without an id returns early, leaving the views as the layout
        // defines them.
        if (StringUtil.isEmpty(audit)) {
            return;
        }
        if (StringUtil.isEmpty(audit.id)) {
            return;
        }
        // In change mode only audit.state is used, and any state other than in-review or passed
        // counts as failure.
        if (isCertificateChanges) {// 资质变更
            if (audit.state == AuditStatusEnum.CHECK_IN.getCode()) { // 审核中
                checkInit();
            } else if (audit.state == AuditStatusEnum.CHECK_SUCCESS.getCode()) { // 审核通过
                checkSuccess();
            } else {// 审核失败
                checkFail(audit.reason);
            }
        }else {
            // This status is derived from checkState and tempState by CertificateManager. It is
            // computed in authority mode too but only read in the basic branch.
            int basicCertificateStatus = CertificateManager.getInstance().getBasicCertificateStatus(audit.checkState, audit.tempState);
            if (isAuthorityCertificate) { // 权威认证
                // Not submitted (0) and pending (1) both show the waiting view. For example,
                // authorityState 1 gives checkInit, while 5 or -1 falls through to checkFail.
                if (audit.authorityState == 0) { // 未提交
                    checkInit();
                } else if (audit.authorityState == 1) { // 待审核
                    checkInit();
                } else if (audit.authorityState == 2) { // 审核成功
                    checkSuccess();
                } else if (audit.authorityState == 3) { // 审核失败
                    checkFail(audit.reason);
                } else {// 审核未知的情况下也是失败
                    checkFail(audit.reason);
                }
            } else { // 基础认证
                if (basicCertificateStatus == 0) { // 未提交
                    checkInit();
                } else if (basicCertificateStatus == 1) { // 待审核
                    checkInit();
                } else if (basicCertificateStatus == 2) { // 审核成功
                    checkSuccess();
                } else if (basicCertificateStatus == 3) { // 审核失败
                    checkFail(audit.reason);
                } else if (basicCertificateStatus == 4) {
                    checkSuccess();
                } else {// 审核未知的情况下也是失败
                    checkFail(audit.reason);
                }
            }
        }

    }

    /**
     * 审核中
     */
    private void checkInit() {
        ivState.setImageResource(R.mipmap.me_certificate_results_waiting_icon);
        tvState.setText("审核中");
        tvState.setTextColor(getResources().getColor(R.color.color_certificate_in));
        tvDescribe.setText("资料已提交，正在审核中，请留意首页的“消息通知”。");
        tvOperation.setText("前往首页");
        // Sets the go-home flag on AccountManager, then closes every activity except MainActivity
        // to return to the home screen.
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().setIsGoHome(mActivity, true);
                ActUtil.getInstance().finishAllActivityExceptMainActivity(MainActivity.class);
            }
        });
    }

    /**
     * 审核通过
     */
    private void checkSuccess() {
        ivState.setImageResource(R.drawable.shape_oval_green);
        tvState.setText("审核通过");
        tvState.setTextColor(getResources().getColor(R.color.color_certificate_success_1));
        tvDescribe.setText("资料已审核通过。");
        tvOperation.setText("前往首页");
        // Same action as the waiting state: sets the go-home flag and keeps only MainActivity
        // open.
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().setIsGoHome(mActivity, true);
                ActUtil.getInstance().finishAllActivityExceptMainActivity(MainActivity.class);
            }
        });
    }

    /**
     * 审核失败
     *
     * @param reason 失败原因
     */
    private void checkFail(String reason) {
        ivState.setImageResource(R.mipmap.me_certificate_results_fail_icon);
        tvState.setTextColor(getResources().getColor(R.color.color_certificate_fail));
        // The header and button wording depend on the mode: change mode says the change failed and
        // offers to reapply.
        if (isCertificateChanges) {
            tvState.setText("变更失败");
            tvOperation.setText("重新申请");
        } else {
            tvState.setText("审核失败");
            tvOperation.setText("重新认证");
        }
        // When the server gives no reason, a fixed message about unreadable documents is shown
        // instead.
        if (!StringUtil.isEmpty(reason)) {
            tvDescribe.setText("失败原因：" + reason);
        } else {
            tvDescribe.setText("失败原因：由于证件不清楚，无法识别清楚，请重新提交认证。");
        }
        tvOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the form that matches the current mode, then finishes this screen so
                // going back does not return to the failed result.
                if (isCertificateChanges) { // 资质变更
                    mActivity.openActivity(QualificationChangeActivity.class);
                } else {
                    if (isAuthorityCertificate) { // 权威认证
                        mActivity.openActivity(AuthorityCertificateActivity.class);
                    } else { // 基础认证
                        mActivity.openActivity(BasicCertificateActivity.class);
                    }
                }
                mActivity.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_results;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
