/*
 * One screen serves two flows chosen by the launch bundle: registration (with a different title
 * for old users) and password reset. Two runActivity overloads build the bundle, beforeInitUI
 * copies it into fields, and initUI adjusts the title, the protocol row and the background. The
 * code button checks the phone, starts a 60-second countdown whose callbacks (this activity)
 * relabel and re-enable the button, then calls the reset or the register SMS endpoint. Submit runs
 * isPass, then forgetPassword or registered, and finishes the screen once that request succeeds.
 * onDestroy stops any running countdown.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.BaseActivity;
import com.app.base.view.WebViewActivity;
import com.app.library.utils.CountTimeUtils;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.user.RegisterUserBean;
import com.selnovio.doctor.manager.repository.UserRepository;

/**
 * 注册界面 or 重置密码
 */
public class RegisterActivity extends BaseActivity implements CountTimeUtils.CallBack {
    /**
     * Bundle keys shared by the runActivity overloads and beforeInitUI; both sides must use the
     * same constants.
     */
    static final String USER_NAME = "userName";
    static final String OPEN_ID = "openId";
    static final String UNION_ID = "unionId";
    static final String AVATAR_URL = "avatarUrl";
    static final String IS_RESET_PWD = "isResetPwd";
    static final String IS_OLD_USER = "isOldUser";

    LinearLayout layProtocol;
    TextView tvSubmit;
    TextView tvRegisterTitle;
    CountTimeUtils mCountTimeUtils;

    EditText edtPhone;
    EditText edtVerifyCode;//验证码
    TextView tvVerifyCode;//获取验证码按钮
    EditText edtPwd;
    AppCompatImageView ivRegisterBg;

    String mOpenId;
    String mUnionId;
    boolean mIsResetPwd;
    boolean mIsOldUser;
    String mUserName;
    String mAvatarUrl;

    /**
     * Accepts only the characters in R.string.security_code and reports a numeric input type, so
     * the soft keyboard opens in number mode.
     */
    private DigitsKeyListener mDigitsKeyListener = new DigitsKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return getResources().getString(R.string.security_code).toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }
    };

    /**
     * Registration launch. IS_RESET_PWD is not put, so beforeInitUI reads it as false.
     */
    public static void runActivity(BaseActivity context, String openId, String unionId, String userName, String avatarUrl, boolean isOldUser) {
        Bundle bundle = new Bundle();
        bundle.putString(OPEN_ID, openId);
        bundle.putString(UNION_ID, unionId);
        bundle.putString(USER_NAME, userName);
        bundle.putString(AVATAR_URL, avatarUrl);
        bundle.putBoolean(IS_OLD_USER, isOldUser);
        context.openActivity(RegisterActivity.class, bundle);
    }

    /**
     * Reset launch. The string keys are absent and read as null, and isOldUser reads as false.
     */
    public static void runActivity(BaseActivity context, boolean isResetPwd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_RESET_PWD, isResetPwd);
        context.openActivity(RegisterActivity.class, bundle);
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);

        mOpenId = bundle.getString(OPEN_ID);
        mUnionId = bundle.getString(UNION_ID);
        mUserName = bundle.getString(USER_NAME);
        mAvatarUrl = bundle.getString(AVATAR_URL);
        mIsResetPwd = bundle.getBoolean(IS_RESET_PWD);
        mIsOldUser = bundle.getBoolean(IS_OLD_USER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initUI() {
        tvSubmit = findView(R.id.tv_submit);
        tvRegisterTitle = findView(R.id.tv_register_title);
        ivRegisterBg = findView(R.id.iv_register_bg);

        // The title is cleared first; of the paths below, only the old-user path sets a page
        // title.
        setTitle("");

        // Reset mode looks up and hides the protocol row, hides the background and relabels the
        // submit button. The registration paths only show the background.
        if (mIsResetPwd) {
            tvRegisterTitle.setText("修改密码");
            layProtocol = findView(R.id.lay_protocol);
            layProtocol.setVisibility(View.GONE);
            ivRegisterBg.setVisibility(View.GONE);
            tvSubmit.setText("确定修改");
        } else {
            //老用户显示隐私设置
            if (mIsOldUser) {
                setTitle("隐私设置");
            } else {
                tvRegisterTitle.setText("注册");
            }
            ivRegisterBg.setVisibility(View.VISIBLE);
        }

        edtPhone = findView(R.id.edt_phone);
        edtPwd = findView(R.id.edt_pwd);
        edtVerifyCode = findView(R.id.edt_verify_code);
        tvVerifyCode = findView(R.id.tv_verify_code);
        tvVerifyCode.setKeyListener(mDigitsKeyListener);

        addClick(R.id.tv_verify_code);
        addClick(R.id.tv_submit);
        addClick(R.id.lay_protocol);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_protocol:
                WebViewActivity.runActivity(mActivity, "协议", "http://shop.example/doctor.htm");
                break;
            case R.id.tv_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_submit:
                // Returns early when isFastDoubleClick reports a rapid repeat, so one tap sends at
                // most one request.
                if (isFastDoubleClick()) {
                    return;
                }
                if (mIsResetPwd) {
                    resetPwd();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone in order: non-empty, 11 characters after trimming, then a leading 1
     * followed by 10 digits. For example "1234" fails the length check and "23456789012" fails the
     * pattern.
     */
    private void getVerifyCode() {
        if (TextUtils.isEmpty(edtPhone.getText())) {
            showMessage("请输入手机号码");
            KeyBoardUtil.showSoftInput(mActivity, edtPhone);
            return;
        }

        String existingPhone = edtPhone.getText().toString().trim();
        if (existingPhone.length() != 11) {
            Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isMobile = RegexpUtil.validate(existingPhone, "[1]\\d{10}");
        if (!isMobile) {
            Toast.makeText(this, "输入手机号码有误", Toast.LENGTH_SHORT).show();
            KeyBoardUtil.showSoftInput(mActivity, edtPhone);
            return;
        }

        // The countdown starts before the request is sent, so the button stays disabled even when
        // the request fails, unless the reset path below restores it.
        delayStart(60);

        if (mIsResetPwd) {
            UserRepository.updateSendSMS(existingPhone).subscribe(new TagObserver<NewResponeBean>(this) {

                @Override
                public void onNext(NewResponeBean result) {
                    if (!result.isSuccess()) {
                        int code = result.getError().getCode();
                        // In the reset flow, error code 2002 stops the countdown and calls
                        // onFinishCount at once so the button can be used again. Every failure
                        // shows the server's message.
                        if (code == 2002) {
                            if (mCountTimeUtils != null) {
                                mCountTimeUtils.stop();
                            }
                            onFinishCount();
                        }
                        Toast.makeText(RegisterActivity.this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            // The registration SMS response is not inspected, so the button only comes back when
            // the countdown ends.
            UserRepository.sendSMS(existingPhone).subscribe(new TagObserver<NewResponeBean>(this) {
                @Override
                public void onNext(NewResponeBean result) {
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing a message and focusing that
     * field: phone empty, phone length, phone pattern, password empty, password rule, code empty.
     * Returns true only when all of them pass.
     */
    private boolean isPass() {
        if (TextUtils.isEmpty(edtPhone.getText())) {
            showMessage("请输入手机号码");
            KeyBoardUtil.showSoftInput(mActivity, edtPhone);
            return false;
        }

        String existingPhone = edtPhone.getText().toString().trim();

        if (existingPhone.length() != 11) {
            Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean isMobile = RegexpUtil.validate(existingPhone, "[1]\\d{10}");
        if (!isMobile) {
            KeyBoardUtil.showSoftInput(mActivity, edtPhone);
            Editable editable = edtPhone.getText();
            Selection.setSelection(editable, editable.length());
            showMessage("输入手机号码有误");
            return false;
        }

        if (TextUtils.isEmpty(edtPwd.getText())) {
            showMessage("请设置密码");
            KeyBoardUtil.showSoftInput(mActivity, edtPwd);
            return false;
        }

        // The password must have at least 6 characters and, once trimmed, consist only of ASCII
        // letters and digits; for example "abc12" fails on length and "abc-123" fails on the
        // pattern.
        if (edtPwd.getText().toString().length() < 6 || (! RegexpUtil.validate(edtPwd.getText().toString().trim(), "^[A-Za-z0-9]+$"))) {
            showMessage("请输入6-16位数字、字母的密码");
            KeyBoardUtil.showSoftInput(mActivity, edtPwd);
            // Puts the cursor at the end of the password so it can be corrected in place.
            Selection.setSelection(edtPwd.getText(), edtPwd.length());
            return false;
        }

        if (TextUtils.isEmpty(edtVerifyCode.getText())) {
            showMessage("请输入验证码");
            KeyBoardUtil.showSoftInput(mActivity, edtVerifyCode);
            return false;
        }

        return true;
    }

    /**
     * Reset flow: trimmed phone, password and code are sent. On success the loading UI closes, the
     * phone is stored through DoctorKVUtil, a message is shown and the screen finishes.
     */
    private void resetPwd() {
        if (!isPass()) {
            return;
        }

        String phequalseNo = edtPhone.getText().toString().trim();
        String pwd = edtPwd.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();

        showLoadingDialog("请稍后...");
        showRequestMessage();
        // onError closes the same two loading indicators that onNext closes, so neither stays open
        // after a failure.
        UserRepository.forgetPassword(phequalseNo, pwd, verifyCode).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onNext(NewResponeBean result) {
                closeRequestMessage();
                closeLoadingDialog();
                DoctorKVUtil.setPhone(phequalseNo);
                showMessage("已成功修改，请用新密码前往登录");
                mActivity.finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeRequestMessage();
                closeLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Registration flow: success is handled in onComplete, not onNext, so the loading dialog
     * closes in either onError or onComplete.
     */
    private void submit() {
        if (!isPass()) {
            return;
        }

        String phequalseNo = edtPhone.getText().toString().trim();
        String pwd = edtPwd.getText().toString().trim();
        String verifyCode = edtVerifyCode.getText().toString().trim();

        showLoadingDialog("请稍后...");
        UserRepository.registered(phequalseNo, pwd, verifyCode).subscribe(new TagObserver<RegisterUserBean>(this) {
            @Override
            public void onNext(RegisterUserBean response) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                closeLoadingDialog();
                showMessage("注册成功");
                mActivity.finish();
            }
        });
    }

    /**
     * 延迟执行任务
     *
     * @param time 单位秒
     */
    private void delayStart(int time) {
        // time is in seconds. Each call disables the button and replaces mCountTimeUtils with a
        // new counter; onDestroy and the 2002 branch stop it through this field.
        tvVerifyCode.setEnabled(false);
        mCountTimeUtils = new CountTimeUtils(time);
        mCountTimeUtils.start(this);
    }

    @Override
    public void onProgress(long time) {
        // Shows the remaining count with a seconds suffix, for example 59 becomes "59秒".
        tvVerifyCode.setText(time + "秒");
    }

    @Override
    public void onFinishCount() {
        tvVerifyCode.setText("获取验证码");
        tvVerifyCode.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the counter so its callbacks do not update views after the activity is destroyed.
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
        }
    }
}
