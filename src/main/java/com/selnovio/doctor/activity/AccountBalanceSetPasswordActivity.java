/*
 * Runs a screen where the logged-in doctor sets or changes a six-digit withdrawal password,
 * confirmed by a verification code requested for their phone number. On start it looks up the
 * phone number for the member id, shows it masked, and keeps the full number in the view's tag for
 * the later requests. Tapping the code card requests a code and starts a 60-second countdown that
 * blocks repeat requests. The title-bar confirm button is enabled only while both the password and
 * code fields hold text, and it submits all four values. Network subscriptions are registered
 * against the activity and are cancelled, along with the timer, in onDestroy.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.beans.user.PhoneUserBean;
import com.selnovio.doctor.manager.PayManager;
import com.selnovio.doctor.manager.repository.UserRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *  <p>提现密码界面</p>
 */
public class AccountBalanceSetPasswordActivity extends BaseActivity {

    /**
     * Boolean extra read in initData. It only changes the title, and its default of false means a
     * launch without it shows the set-password title.
     */
    private static final String EXTRAS_IS_MODIFY = "extras_is_modify";
    private SwipeRefreshLayout mSwipe;
    private AppCompatEditText mEdPassword;
    private AppCompatTextView mTvPhoneNo;
    private AppCompatEditText mEtVerificationCode;
    private CardView mCvGetVerificationCode;
    private StatusLayoutView mStatusLayoutView;
    private NestedScrollView mNsView;

    /**
     * Label inside the code card. The countdown writes the remaining seconds here, and onFinish
     * restores the original prompt.
     */
    private AppCompatTextView mTvGetVerificationCode;
    /**
     * 倒计时60秒，一次1秒
     */
    private static final long MILLIS_IN_FUTURE = 1000 * 60;
    private static final long COUNT_DOWN_INTERVAL = 1000;
    /**
     * Created once in initUI and reused. getVerificationCode restarts it on each successful
     * request, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Opens the screen in set mode. The extra is written explicitly as false, the same value
     * initData falls back to.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, AccountBalanceSetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRAS_IS_MODIFY, false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen in modify mode. Validation and submission are identical; only the
     * title differs.
     */
    public static void openModify(Context context) {
        Intent intent = new Intent(context, AccountBalanceSetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRAS_IS_MODIFY, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shared by both input fields, so an edit to either field re-checks both. The confirm button
     * stays disabled and grey unless neither field is empty, and it turns blue once both have
     * text. The six-character rule is not checked here, so a short password still enables the
     * button and is caught on submit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(mEtVerificationCode.getText()) || TextUtils.isEmpty(mEdPassword.getText())) {
                mTitleRightView.setEnabled(false);
                mTitleRightView.setTextColor(ContextCompat.getColor(AccountBalanceSetPasswordActivity.this, R.color.base_B5B5B5));
            } else {
                mTitleRightView.setEnabled(true);
                mTitleRightView.setTextColor(ContextCompat.getColor(AccountBalanceSetPasswordActivity.this, R.color.base_4B97FA));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextView mTitleRightView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_balance_set_password;
    }

    @Override
    protected void initUI() {
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mSwipe = findViewById(R.id.swipe);

        mStatusLayoutView = findViewById(R.id.status_layout_view);

        mNsView = findViewById(R.id.ns_view);

        mEdPassword = findViewById(R.id.ed_password);
        mTvPhoneNo = findViewById(R.id.tv_phone_no);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mCvGetVerificationCode = findViewById(R.id.cv_get_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);


        // The confirm view is created and disabled before the watchers are attached, because the
        // watcher dereferences it on the first keystroke.
        mTitleRightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        mTitleBar.addRightView(mTitleRightView);
        mTitleRightView.setText("确认");
        mTitleRightView.setEnabled(false);
        mTitleRightView.setTextColor(ContextCompat.getColor(AccountBalanceSetPasswordActivity.this, R.color.base_B5B5B5));

        RvHelper.setColorSchemeResources(mSwipe);

        mEdPassword.addTextChangedListener(mTextWatcher);
        mEtVerificationCode.addTextChangedListener(mTextWatcher);

        // Error-state retry: clears the status view and repeats the phone lookup.
        mStatusLayoutView.setOnStatusClickListener((view, status) -> {
            mStatusLayoutView.hideAll();
            getPhoneNo();
        });


        // Tapping confirm runs the local checks in postVerificationCode before anything is sent.
        mTitleRightView.setOnClickListener(v -> {
            postVerificationCode();
        });
        initTimer();
    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra(EXTRAS_IS_MODIFY, false)) {
            setTitle("修改密码");

        } else {
            setTitle("提现密码");
        }
        getPhoneNo();
    }

    @Override
    protected void onClick(int viewId, View view) {
        super.onClick(viewId, view);
        // The card is registered for clicks only after a phone number has loaded. The text check
        // also skips the request while the masked number is still blank.
        if (viewId == R.id.cv_get_verification_code) {
            if (!TextUtils.isEmpty(mTvPhoneNo.getText().toString())) {
                getVerificationCode();
            }
        }
    }


    private void initTimer() {
        // Ticks every second for 60 seconds. Integer division floors the remaining time, so 59,990
        // ms shows as 59秒.
        mCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetVerificationCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                // Re-enables the card that getVerificationCode disabled when the request was
                // subscribed.
                mCvGetVerificationCode.setEnabled(true);
                mTvGetVerificationCode.setText(R.string.bank_card_title_get_verification_code);
            }
        };
    }

    /**
     * 提交
     */
    private void postVerificationCode() {
        // Checks run in this order: password present, exactly six characters, code present, phone
        // loaded. The first failure shows a toast and nothing is sent. For example, a
        // five-character password stops at the second check even when the code field is filled.
        if (TextUtils.isEmpty(mEdPassword.getText())) {
            ToastUtil.showShortToast(this, "密码不能为空");
            return;
        }

        if (mEdPassword.getText().toString().length() != 6) {
            ToastUtil.showShortToast(this, "密码必须是6位");
            return;
        }
        if (TextUtils.isEmpty(mEtVerificationCode.getText())) {
            ToastUtil.showShortToast(this, "验证码不能为空");
            return;
        }
        if (mTvPhoneNo.getTag() == null) {
            ToastUtil.showShortToast(this, "手机号不能为空");
            return;
        }
        // Sends the member id, the password, the full phone number from the tag and the code, in
        // that order.
        PayManager.postVerificationCode(LoginManager.getInstance().getLoginInfo().memberId, mEdPassword.getText().toString(), mTvPhoneNo.getTag().toString(), mEtVerificationCode.getText().toString()).
                subscribe(new Observer<BaseResponeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        RxHttpManager.get().add(AccountBalanceSetPasswordActivity.this, d);
                        showLoadingDialog("密码提交中...");
                    }

                    @Override
                    public void onNext(BaseResponeBean value) {
                        // On success, account-balance listeners are notified before the screen
                        // closes.
                        ChatNotifyEmitter.refreshAccountBalance();
                        ToastUtil.showShortToast(mActivity, "密码设置成功");
                        closeLoadingDialog();
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed but the fields are kept, so the user can
                        // correct them and tap confirm again.
                        ExceptionUtils.showException(getApplicationContext(), e);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Uses the full number from the tag, which is set only once the phone lookup's onNext has
        // stored it.
        PayManager.getVerificationCode(mTvPhoneNo.getTag().toString()).
                subscribe(new Observer<CommonStringBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        RxHttpManager.get().add(AccountBalanceSetPasswordActivity.this, d);
                        // The card is disabled as soon as the request starts, so repeated taps
                        // cannot send a second request. After success it stays disabled until the
                        // countdown finishes.
                        mCvGetVerificationCode.setEnabled(false);
                        showLoadingDialog("获取验证中...");
                    }

                    @Override
                    public void onNext(CommonStringBean value) {
                        // Cancelling first restarts the countdown from 60 seconds rather than
                        // running two timers on the same label.
                        mCountDownTimer.cancel();
                        mCountDownTimer.start();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtils.showException(getApplicationContext(), e);
                        // On failure the card is enabled again at once, since no countdown was
                        // started.
                        mCvGetVerificationCode.setEnabled(true);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取医生手机号
     */
    private void getPhoneNo() {


        // The lookup drives the screen's loading state. The swipe spinner runs while it is in
        // flight, an error hides the form and shows the retryable status view, and completion
        // reveals the form.
        UserRepository.getPhoneByDoctor(LoginManager.getInstance().getLoginInfo().memberId).
                subscribe(new Observer<PhoneUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        RxHttpManager.get().add(AccountBalanceSetPasswordActivity.this, d);
                        mSwipe.setRefreshing(true);
                        mStatusLayoutView.hideAll();
                    }

                    @Override
                    public void onNext(PhoneUserBean value) {
                        // An empty or missing result leaves the tag null and the card
                        // unregistered, so neither a code request nor a submit can go ahead.
                        if (value == null || value.getResult() == null || TextUtils.isEmpty(value.getResult())) {
                            return;
                        }
                        // Keeps the characters from index 7 onward behind a fixed mask; an
                        // 11-digit number such as 13812345678 shows as *** **** 5678.
                        mTvPhoneNo.setText("*** **** " + value.getResult().substring(7));
                        // The full number is kept in the tag, and both the code request and the
                        // submit read it from there; before this runs the tag is null, which
                        // the submit checks.
                        mTvPhoneNo.setTag(value.getResult());
                        addClick(R.id.cv_get_verification_code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mNsView.setVisibility(View.GONE);
                        mStatusLayoutView.showLoadDataError(e);
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        // Completion shows the form and turns pull-to-refresh off, so swiping does
                        // not repeat the lookup. The card is enabled here even if onNext returned
                        // early.
                        mNsView.setVisibility(View.VISIBLE);
                        mSwipe.setRefreshing(false);
                        mSwipe.setEnabled(false);
                        mStatusLayoutView.hideAll();

                        mCvGetVerificationCode.setEnabled(true);

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when both fields are empty. Any typed text asks for confirmation
        // first, and declining keeps the screen open.
        if (TextUtils.isEmpty(mEtVerificationCode.getText()) && TextUtils.isEmpty(mEdPassword.getText())) {
            super.onBackPressed();
            return;
        }
        MDialog.getInstance().showNoTitleDialog(this, "您是否要放弃编辑提现密码？", "是", "否", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {

            }

        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the requests registered against this activity in each onSubscribe, and stops the
        // countdown so onTick no longer updates this activity's views.
        RxHttpManager.get().cancel(this);
        mCountDownTimer.cancel();
    }
}
