/*
 * Lets the logged-in user change their password. A tap on the confirm view runs checkData, which
 * validates both fields and shows inline errors. Only when validation passes does it show a
 * loading dialog and call modifyPassword. modifyPassword sends the new password, the old password
 * and the stored token through UserRepository, and reports back through ModifyPasswordCallBack.
 * That callback closes the screen on success, or flags the old-password field when the error
 * mentions the password.
 */
package com.selnovio.doctor.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.manager.repository.UserRepository;

import io.reactivex.disposables.Disposable;

public class ModifyPasswordActivity extends BaseActivity {
    EditText editOldPwd;
    TextView tvErrOldPwd;

    EditText editNewPwd;
    TextView tvErrNewPwd;
    boolean mIsExecution;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initUI() {
        editOldPwd = findView(R.id.edit_old_pwd);
        tvErrOldPwd = findView(R.id.tv_err_old_pwd);

        editNewPwd = findView(R.id.edit_new_pwd);
        tvErrNewPwd = findView(R.id.tv_err_new_pwd);
        addClick(R.id.tv_determine_modify);
    }

    @Override
    protected void initData() {
        setTitle("修改密码");
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.tv_determine_modify:
                // checkData has already shown any validation failure inline, so the onError branch
                // here has nothing left to do.
                checkData(new CheckDataCallBack() {
                    @Override
                    public void onSuccess(String oldPwd, String newPwd) {
                        mActivity.showLoadingDialog("请稍后...");
                        modifyPassword(oldPwd, newPwd, new ModifyPasswordCallBack() {
                            @Override
                            public void onSuccess() {
                                showMessage("修改成功");
                                mActivity.finish();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // Only error messages containing 密码 (password) are shown, as a
                                // wrong old password, with the keyboard opened and the cursor at
                                // the end of the old-password text; other messages get no inline
                                // hint here.
                                if (!StringUtil.isEmpty(errorMsg) && errorMsg.contains("密码")) {
                                    tvErrOldPwd.setText("原密码错误");
                                    tvErrOldPwd.setVisibility(View.VISIBLE);
                                    KeyBoardUtil.showSoftInput(mActivity, editOldPwd);
                                    Editable text = editOldPwd.getText();
                                    Selection.setSelection(text, text.length());
                                }
                            }

                            @Override
                            public void onFinish() {
                                mActivity.closeLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
                break;
        }
    }

    private void checkData(CheckDataCallBack checkDataCallBack) {
        // Both error labels are hidden first, so only the current problem is shown; the checks
        // stop at the first failing field.
        tvErrOldPwd.setVisibility(View.GONE);
        tvErrNewPwd.setVisibility(View.GONE);
        String errorMsg = null;
        if (TextUtils.isEmpty(editOldPwd.getText())) {
            errorMsg = "请输入原密码";
            tvErrOldPwd.setText("请输入原密码");
            tvErrOldPwd.setVisibility(View.VISIBLE);
            KeyBoardUtil.showSoftInput(mActivity, editOldPwd);
        } else if (TextUtils.isEmpty(editNewPwd.getText())) {
            errorMsg = "请输入新密码";
            tvErrNewPwd.setText("请输入新密码");
            tvErrNewPwd.setVisibility(View.VISIBLE);
            KeyBoardUtil.showSoftInput(mActivity, editNewPwd);
        } else if (editNewPwd.getText().toString().length() < 6
                || !RegexpUtil.validate(editNewPwd.getText().toString().trim(), "^[A-Za-z0-9]+$")) {
            errorMsg = "请输入6-16位数字、字母的密码";
            tvErrNewPwd.setText(errorMsg);
            tvErrNewPwd.setVisibility(View.VISIBLE);
            KeyBoardUtil.showSoftInput(mActivity, editNewPwd);
            Selection.setSelection(editNewPwd.getText(), editNewPwd.length());
        }

        // errorMsg stays null only when all three checks passed; both passwords are then trimmed
        // before being passed on.
        if (StringUtil.isEmpty(errorMsg)) {
            String oldPwd = editOldPwd.getText().toString().trim();
            String newPwd = editNewPwd.getText().toString().trim();
            if (checkDataCallBack != null) {
                checkDataCallBack.onSuccess(oldPwd, newPwd);
            }
        } else {
            if (checkDataCallBack != null) {
                checkDataCallBack.onError(errorMsg);
            }
        }
    }

    private void modifyPassword(String oldPwd, String newPwd, ModifyPasswordCallBack modifyPasswordCallBack) {
        // The token is read from the current login at call time; the repository receives the new
        // password first, then the old one.
        UserRepository.changePassword(newPwd, oldPwd, LoginManager.getInstance().getLoginInfo().token).subscribe(new TagObserver<NewResponeBean>(this) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mActivity.showRequestMessage();
            }

            // Success is signalled through onComplete, so the response body is not read here.
            @Override
            public void onNext(NewResponeBean responeBean) {

            }

            // Server errors are passed on to the callback's onError, followed by onFinish.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
                if (modifyPasswordCallBack != null) {
                    modifyPasswordCallBack.onError(e.getMessage());
                    modifyPasswordCallBack.onFinish();
                }
            }

            @Override
            public void onComplete() {
                // Closes the same indicators as onError, then reports success; onFinish is not
                // called on this path.
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
                if (modifyPasswordCallBack != null) {
                    modifyPasswordCallBack.onSuccess();
                }

            }
        });
    }

    /**
     * Result of local validation: trimmed passwords on success, or the message already shown on
     * failure.
     */
    interface CheckDataCallBack {
        void onSuccess(String oldPwd, String newPwd);

        void onError(String errerMsg);
    }

    /**
     * Outcome of the server call; onError receives the throwable's message.
     */
    interface ModifyPasswordCallBack {
        void onSuccess();

        void onError(String erMsg);

        void onFinish();
    }
}
