/*
 * Signs a doctor in with phone number and password, with a deprecated WeChat authorization path
 * beside it. initUI pre-fills the last saved phone and initData logs out the current user and
 * finishes other activities. login() validates the input, calls UserRepository.login and, on
 * success, stores the tokens, phone and account, then opens MainActivity. On the first login per
 * device it first fetches the account list and writes each conversation into the local
 * inquiry-status table. The SharedPreferences flag in isFirstEnterSPUtil picks between the two
 * success branches, and mClickOldUser carries the tapped button into loginByAuth.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.library.utils.ActUtil;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.SPUtil;
import com.app.mylibrary.utils.TagObserver;
import com.app.sharesdk.ShareSdkUtil;
import com.app.sharesdk.login.ThirdPartLoginCallback;
import com.app.sharesdk.model.ShareType;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.AccountListResponseBean;
import com.selnovio.doctor.beans.user.LoginUserBean;
import com.selnovio.doctor.manager.AccountManager;
import com.selnovio.doctor.manager.UserInfoManager;
import com.selnovio.doctor.manager.repository.HomeMessageRepository;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.selnovio.doctor.utils.DateFormatUtils;

import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Also used as the SharedPreferences file name in initUI, so changing it loses the stored
     * first-enter flag and makes the next login take the account-list branch again.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Starts the screen with a plain Intent and no flags or extras; other open activities are
     * finished later, in initData.
     */
    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isColoringStatusBar() { return true;}

    /**
     * Assigned in initUI; login() and loginByAuth read them after the layout is bound.
     */
    EditText editPhone, edtPwd;
    TextView tvOldUser;

    @Override
    protected void initUI() {
        // The base title bar is hidden because this layout supplies its own controls.
        mTitleBar.setVisibility(View.GONE);

        // Must be created here, before any login() call, because the success callback reads and
        // writes the first-enter flag through it.
        isFirstEnterSPUtil = new SPUtil(this, TAG);

        editPhone = findView(R.id.edit_phone);
        edtPwd = findView(R.id.edt_pwd);
        tvOldUser = findView(R.id.tv_old_user);
        tvOldUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //为文字添加下划线

        addClick(R.id.tv_forget); //忘记密码
        addClick(R.id.tv_login);
        addClick(R.id.tv_submit); //会员注册
        addClick(R.id.tv_old_user); //使用旧帐号登入
        // Prefills the phone saved by an earlier successful login (setPhone runs in both success
        // branches) and puts the cursor at its end.
        String phone = DoctorKVUtil.getPhone();
        editPhone.setText(phone);
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setSelection(phone.length());
        }
    }

    @Override
    protected void initData() {
        // Runs on every entry, so any stored session is logged out before the user can try a new
        // login.
        UserInfoManager.logOut(getApplicationContext());
        ActUtil.getInstance().finishAllActivityExceptMainActivity(getClass());
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.tv_forget: forgetPwd(); break;
            case R.id.tv_login:
                // Debounces the login button so two taps do not start two overlapping login
                // requests.
                if (isFastDoubleClick()) return;
                login();
                break;
            case R.id.tv_submit:
                // Reset here so a register flow started from this button never carries the
                // old-account flag set by the WeChat button.
                mClickOldUser = false;
                RegisterActivity.runActivity(this, false);
                break;
            case R.id.tv_old_user:
                // Set before authorization so loginByAuth later forwards true to RegisterActivity.
                mClickOldUser = true;
                authorizationLogin(); //微信授权登入
                break;
        }
    }

    /**
     *  忘记密码
     */
    private void forgetPwd() {
        RegisterActivity.runActivity(mActivity, true);
    }

    /**
     *  登入
     */
    private void login() {
        // Checks run in order (empty phone, length, pattern, empty password) and the first failure
        // shows a toast and returns without a request.
        if (TextUtils.isEmpty(editPhone.getText())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            KeyBoardUtil.showSoftInput(mActivity, editPhone);
            return ;
        }
        final String phoneNo = editPhone.getText().toString().trim();
        // Length is tested on the trimmed text, so " 13800000000 " counts as 11 digits and passes.
        if (phoneNo.length() != 11) {
            Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
            return ;
        }

        // Requires a leading 1 followed by ten digits; "23800000000" passes the length test but is
        // rejected here.
        if (!RegexpUtil.validate(phoneNo, "[1]\\d{10}")) {
            KeyBoardUtil.showSoftInput(mActivity, editPhone);
            Editable etable = editPhone.getText();
            Selection.setSelection(etable, etable.length());
            Toast.makeText(this, "输入手机号码有误", Toast.LENGTH_SHORT).show();
            return ;
        }

        if (TextUtils.isEmpty(edtPwd.getText())) {
            Toast.makeText(this, "请输密码", Toast.LENGTH_SHORT).show();
            KeyBoardUtil.showSoftInput(mActivity, edtPwd);
            return ;
        }
        // Trimmed, so leading or trailing spaces in the password are not sent.
        final String password = edtPwd.getText().toString().trim();

        // The dialog is closed on every exit: the error branches, the outer onError, the non-first
        // branch, or the inner callbacks of the account-list fetch.
        showLoadingDialog("请稍后...");
        UserRepository.login(phoneNo, password)
                .subscribe(new TagObserver<LoginUserBean>(this) {
            @Override
            public void onNext(LoginUserBean loginUserBean) {
                // When the request succeeds but isSuccess() is false, the error code and message
                // come from getError().
                if (loginUserBean.isSuccess()) {
                    final LoginUserBean.ResultBean result = loginUserBean.getResult();

                    // The "first enter" flag lives in SharedPreferences under this activity's TAG
                    // and is cleared only once the account list arrives, so if that fetch fails
                    // the next login takes this branch again.
                    if (isFirstEnterSPUtil.getBoolean(IS_FIRST_ENTER_APP, true)) {
                        //第一次进入应用

                        HomeMessageRepository.fetchAccountList(result.getUserVO().getMemberId(), 0)
                                .subscribe(new TagObserver<AccountListResponseBean>(this) {
                            @Override
                            public void onNext(AccountListResponseBean accountListResponseBean) {
                                // Cleared before any local writes, so even if the database step
                                // below throws, later logins take the short branch.
                                isFirstEnterSPUtil.putBoolean(IS_FIRST_ENTER_APP, false);

                                //登陆成功后写入token 和 手机号码
                                DoctorKVUtil.setHeadToken(result.getToken());
                                // Two tokens are kept: the header token from result.getToken()
                                // here and the userVO token handed to AccountManager below.
                                DoctorKVUtil.setPhone(phoneNo);

                                // The account id is the openId when it is non-empty, otherwise the
                                // memberId; the empty string fills one parameter the account does
                                // not use here.
                                AccountManager.getInstance()
                                        .saveData(LoginActivity.this, result.getUserVO().getToken(),
                                                !TextUtils.isEmpty(result.getUserVO().getOpenId()) ? result.getUserVO().getOpenId() : result.getUserVO().getMemberId(), "",
                                                result.getUserVO().getMemberId(), result.getUserVO().getNickName(),
                                                result.getUserVO().getHeadImgUrl(), phoneNo);
                                /*登录成功后将会话列表写入本地数据库*/
                                try {
                                    // A null models or users list throws, the catch swallows it,
                                    // and finally still opens MainActivity, so the local sync is
                                    // best effort.
                                    if (accountListResponseBean.models.users.size() > 0) {
                                        // Existing rows are loaded once and each server user is
                                        // matched against them by session id, so rows are updated
                                        // instead of duplicated.
                                        List<InquiryStatusModel> inquiryStatusModelList = DBManager.getInstance().mInquiryStatusDao.queryAll();
                                        if (inquiryStatusModelList != null && inquiryStatusModelList.size() != 0) {
                                            for (AccountListResponseBean.AccountListModelUserBean modelUserBean : accountListResponseBean.models.users) {
                                            /*获取sessionID*/
                                                String sessionId = BaseMsgManager.createSessionId(result.getUserVO().getMemberId(), modelUserBean.toId);
                                                InquiryStatusModel model = null;
                                                // A linear scan with no break, so if several rows
                                                // share the session id the last one in the list is
                                                // updated.
                                                for (InquiryStatusModel inquiryStatusModel : inquiryStatusModelList) {
                                                    if (inquiryStatusModel.sessionId.equals(sessionId)) {
                                                        model = inquiryStatusModel;
                                                    }
                                                }
                                                // No stored row for this conversation, so a new one
                                                // is created with the computed session id as its
                                                // key.
                                                if (model == null) {
                                                    model = new InquiryStatusModel();
                                                    model.sessionId = sessionId;
                                                }
                                                // The doctor's own memberId goes into toId, while
                                                // the counterpart's toId fills both fromId and
                                                // userId, matching how the session id is built from
                                                // the same pair.
                                                model.fromType = modelUserBean.fromType;
                                                model.toId = result.getUserVO().getMemberId();
                                                model.fromId = modelUserBean.toId;
                                                model.userId = modelUserBean.toId;
                                                model.nickName = modelUserBean.toName;
                                                model.userHead = modelUserBean.toIcon;
                                                // updateTime must follow the yyyy-MM-dd HH:mm:ss
                                                // pattern; its parsed timestamp becomes the
                                                // conversation's message time.
                                                model.msgTime = DateFormatUtils.getInstance().dateStringToStamp("yyyy-MM-dd HH:mm:ss", modelUserBean.updateTime);

                                                InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(model);
                                            }
                                        } else {
                                            // With an empty or null table there is nothing to
                                            // match, so every user becomes a fresh row.
                                            for (AccountListResponseBean.AccountListModelUserBean modelUserBean : accountListResponseBean.models.users) {
                                            /*获取sessionID*/
                                                String sessionId = BaseMsgManager.createSessionId(result.getUserVO().getMemberId(), modelUserBean.toId);

                                                InquiryStatusModel model = new InquiryStatusModel();

                                                model.fromType = modelUserBean.fromType;
                                                model.toId = result.getUserVO().getMemberId();
                                                model.fromId = modelUserBean.toId;
                                                model.userId = modelUserBean.toId;
                                                model.nickName = modelUserBean.toName;
                                                model.userHead = modelUserBean.toIcon;
                                                model.sessionId = sessionId;
                                                model.msgTime = DateFormatUtils.getInstance().dateStringToStamp("yyyy-MM-dd HH:mm:ss", modelUserBean.updateTime);

                                                InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(model);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                } finally {
                                    // In finally, so the user reaches MainActivity whether the
                                    // local sync finished, threw, or had no users.
                                    openActivity(MainActivity.class);
                                    mActivity.finish();
                                }
                            }

                            @Override
                            public void onComplete() {
                                // In this branch the loading dialog closes only on completion or
                                // error, not in onNext.
                                closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If the account list fails, the flag stays true, no token is
                                // stored and the user stays on this screen with the dialog closed.
                                super.onError(e);
                                closeLoadingDialog();
                            }
                        });
                    } else {
                        //非第一次访问
                        closeLoadingDialog();

                        //登陆成功后写入token 和 手机号码
                        DoctorKVUtil.setHeadToken(result.getToken());
                        DoctorKVUtil.setPhone(phoneNo);

                        AccountManager.getInstance()
                                .saveData(LoginActivity.this, result.getUserVO().getToken(),
                                        !TextUtils.isEmpty(result.getUserVO().getOpenId()) ? result.getUserVO().getOpenId() : result.getUserVO().getMemberId(), "",
                                        result.getUserVO().getMemberId(), result.getUserVO().getNickName(),
                                        result.getUserVO().getHeadImgUrl(), phoneNo);

                        openActivity(MainActivity.class);
                        mActivity.finish();
                    }
                } else { //登入异常处理
                    // Code 1003 sends the user to LogOutTipsActivity in stop-reception mode
                    // instead of showing a toast.
                    if (loginUserBean.getError().getCode() == 1003) {
                        closeLoadingDialog();
                        // 如果检测到医生账号注销，用户再次登录后让用户停止接诊
                        LogOutTipsActivity.goToLogOutTipsActivityByStopCustomer(LoginActivity.this);
                    } else {
                        closeLoadingDialog();
                        // Any other failure code shows the server's message text unchanged.
                        Toast.makeText(LoginActivity.this, loginUserBean.getError().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parsing failures go to TagObserver's handler; this override only
                // adds closing the dialog.
                super.onError(e);
                closeLoadingDialog();
            }

            // Left empty because every onNext path already handles the dialog itself.
            @Override
            public void onComplete() {

            }
        });
    }

    //微信授权登入
    @Deprecated
    private void authorizationLogin() {
        // Each of the three callbacks closes this dialog before reporting its result.
        showLoadingDialog("请稍后...");
        ShareSdkUtil.thirdPartLogin(ShareType.Wechat, new ThirdPartLoginCallback() {

            @Override
            public void success(String openId, String unionId, String nickName, String final_icon, int sex, ShareType shareType) {
                closeLoadingDialog();

                loginByAuth(openId, unionId, nickName, final_icon);
            }

            @Override
            public void error(Platform platform, Throwable throwable) {
                closeLoadingDialog();
                // The missing-client case is detected by the exception's class name in its string
                // form; concatenating with "" gives "null" for a null throwable instead of
                // throwing.
                if (("" + throwable).contains("WechatClientNotExistException")) {
                    showMessage("您尚未安装微信客户端");
                } else {
                    showMessage("微信授权失败");
                }
            }

            @Override
            public void cancel(Platform platform) {
                closeLoadingDialog();
                showMessage("微信授权已取消");
            }
        });
    }

    /**
     * Initialised in initUI; read and updated only inside the login callbacks.
     */
    SPUtil isFirstEnterSPUtil;
    /**
     * Preference key; a missing value reads as true, so a fresh install takes the account-list
     * branch.
     */
    private final static String IS_FIRST_ENTER_APP = "IS_FIRST_ENTER_APP";
    /**
     * Written by onClick and read only when loginByAuth forwards it to RegisterActivity.
     */
    boolean mClickOldUser; //是否点击了使用旧帐号登入

    //先检查微信是否已绑定手机号，未绑定则去注册绑定
    @Deprecated
    private void loginByAuth(String openId, String unionId, String nickName, String final_icon) {
        // Binding is looked up by the WeChat unionId, not the openId.
        AccountManager.getInstance().isBindPhone(mActivity, unionId,
                new AccountManager.BindPhoneCallBack() {
                    @Override
                    public void onSuccess(boolean isBind) {
                        // An already bound WeChat cannot sign in here; the user is told to use
                        // phone and password and the phone field gets focus.
                        if (isBind) {
                            showMessage("该微信已绑定过您的帐号，请直接用手机号与密码前往登录");
                            if (!TextUtils.isEmpty(editPhone.getText())) {
                                KeyBoardUtil.showSoftInput(mActivity, editPhone);
                                Editable etable = editPhone.getText();
                                // When text is present the cursor moves to its end so the number
                                // can be corrected straight away.
                                Selection.setSelection(etable, etable.length());
                            } else {
                                KeyBoardUtil.showSoftInput(mActivity, editPhone);
                            }
                        } else {
                            // Not bound: all WeChat profile data plus the old-account flag go to
                            // registration so a phone can be bound there.
                            RegisterActivity.runActivity(mActivity, openId, unionId, nickName, final_icon, mClickOldUser); //未绑定手机号码，去微信登录绑定
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        mActivity.showMessage(msg);
                    }

                    // Left empty because the loading dialog was already closed in the
                    // authorization success callback before this check began.
                    @Override
                    public void onFinish() {

                    }
                });
    }
}
