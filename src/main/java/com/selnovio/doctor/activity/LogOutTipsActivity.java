/*
 * Signs the user out and then shows a modal dialog that explains why, chosen by an int extra. Each
 * static launcher starts this activity with a different type value under the same extra key.
 * initView clears the session through UserInfoManager.logOut before reading that type, then
 * switches to one of five dialog builders; an unknown value falls back to the timeout dialog. Most
 * dialogs cannot be cancelled and lead to LoginActivity through a button. The exception is the
 * customer stop dialog, which the user can cancel and which has no login button.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.BaseCommonActivity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.manager.UserInfoManager;

/**
 * 退出登录提示界面
 */
public class LogOutTipsActivity extends BaseCommonActivity {

    /**
     * Extra key for the logout reason; the values are the five TYPE_ constants below, from 0 to 4,
     * each paired with one launcher and one dialog.
     */
    public static final String EXTRAS_TYPE_ACCOUNT_LOGOUT = "extras_type_account_logout";

    public static final int TYPE_ACCOUNT_LOGOUT_TIMEOUT = 0;
    public static final int TYPE_ACCOUNT_LOGOUT_RETREAT = 1;
    public static final int TYPE_ACCOUNT_LOGOUT_STOP = 2;
    public static final int TYPE_ACCOUNT_LOGOUT_STOP_CUSTOMER = 3;
    public static final int TYPE_ACCOUNT_LOGOUT_NO_TOKEN = 4;

    /**
     * 其他设备登录
     */
    public static void goToLogOutTipsActivityByRetreat(Context context) {
        // The five launchers differ only in the type they put under EXTRAS_TYPE_ACCOUNT_LOGOUT;
        // the context passed in starts the activity.
        Intent intent = new Intent(context, LogOutTipsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_TYPE_ACCOUNT_LOGOUT, TYPE_ACCOUNT_LOGOUT_RETREAT);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * 登录超时了
     */
    public static void goToLogOutTipsActivityByTimeout(Context context) {
        Intent intent = new Intent(context, LogOutTipsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_TYPE_ACCOUNT_LOGOUT, TYPE_ACCOUNT_LOGOUT_TIMEOUT);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * token认证失败
     */
    public static void goToLogOutTipsActivityByNoToken(Context context) {
        Intent intent = new Intent(context, LogOutTipsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_TYPE_ACCOUNT_LOGOUT, TYPE_ACCOUNT_LOGOUT_NO_TOKEN);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * 该账号已被停用跳转提示
     */
    public static void goToLogOutTipsActivityByStop(Context context) {
        Intent intent = new Intent(context, LogOutTipsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_TYPE_ACCOUNT_LOGOUT, TYPE_ACCOUNT_LOGOUT_STOP);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * 你的账号已被停用提示
     */
    public static void goToLogOutTipsActivityByStopCustomer(Context context) {
        Intent intent = new Intent(context, LogOutTipsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_TYPE_ACCOUNT_LOGOUT, TYPE_ACCOUNT_LOGOUT_STOP_CUSTOMER);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_logout_tips;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void initView() {
        // The session is cleared before any dialog appears, so the user is already signed out even
        // if they leave without pressing a button.
        UserInfoManager.logOut(getApplicationContext());
        // getExtras returns null when the intent has no extras, so this relies on launching
        // through one of the launchers above, which always add the bundle.
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent, and 0 is TYPE_ACCOUNT_LOGOUT_TIMEOUT, so a
        // missing type shows the timeout dialog.
        int type = bundle.getInt(EXTRAS_TYPE_ACCOUNT_LOGOUT);
        switch (type) {
            case TYPE_ACCOUNT_LOGOUT_TIMEOUT:
                showLogoutTimeOutTips();
                break;
            case TYPE_ACCOUNT_LOGOUT_RETREAT:
                showLogoutRetreatTips();
                break;
            case TYPE_ACCOUNT_LOGOUT_STOP:
                showLogoutStopTips();
                break;
            case TYPE_ACCOUNT_LOGOUT_STOP_CUSTOMER:
                showLogoutStopCustomerTips();
                break;
            case TYPE_ACCOUNT_LOGOUT_NO_TOKEN:
                showLogoutNoTokenTips();
                break;

            // Any value outside 0 to 4 also shows the timeout dialog.
            default:
                showLogoutTimeOutTips();
                break;
        }
    }

    /**
     * 你的账号已被停用提示
     * type 2
     */
    private void showLogoutStopTips() {
        // autoDismiss(false) keeps the dialog open after either button, and cancelable(false)
        // blocks back and outside touches; after dialing, the user returns to the same dialog, and
        // only the confirm button leads on to login.
        new MaterialDialog.Builder(LogOutTipsActivity.this)
                .backgroundColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.white))
                .autoDismiss(false)
                .title("帐号退出登录")
                .titleColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .content("你的帐号已被禁用！如有疑问请联系平台客服！")
                .contentColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .cancelable(false)
                .negativeText("联系客服")
                .negativeColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.color_blue_0888ff))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //contact customer service
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call, so the call-phone permission is not needed.
                        Uri data = Uri.parse("tel:400-000-0000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .positiveText("确定")
                .positiveColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoginActivity.goToLoginActivity(LogOutTipsActivity.this);
                    }
                })
                .show();
    }

    /**
     * 你的账号已被停用提示
     * type 3
     */
    private void showLogoutStopCustomerTips() {
        // The only cancelable variant: back or an outside touch finishes this activity through the
        // cancel listener, and with no confirm button this dialog never opens LoginActivity.
        new MaterialDialog.Builder(LogOutTipsActivity.this)
                .backgroundColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.white))
                .title("帐号退出登录")
                .content("你的帐号已被禁用！如有疑问请联系平台客服！")
                .contentColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .titleColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .cancelable(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .negativeText("联系客服")
                .negativeColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.color_blue_0888ff))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog is dismissed before dialing; dismiss does not fire the cancel
                        // listener, so this activity stays open behind the dialer.
                        dialog.dismiss();
                        //contact customer service
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:400-000-0000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * 你的账号已经在另一台设备登录！
     * type 1
     */
    private void showLogoutRetreatTips() {
        // With autoDismiss left at its default, the single button closes the dialog and opens
        // login; cancelable(false) leaves no other way out.
        new MaterialDialog.Builder(LogOutTipsActivity.this)
                .backgroundColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.white))
                .title("帐号退出登录")
                .content("您的账户已经在另一台设备登录！")
                .contentColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .titleColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .cancelable(false)
                .negativeText("跳转到登录页")
                .negativeColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.color_blue_0888ff))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //完成后在这里不需要dialog.dismiss()
                        LoginActivity.goToLoginActivity(LogOutTipsActivity.this);
                    }
                })
                .show();
    }

    /**
     * 您有一段时间没使用了，为确保账户安全，请您重新登录！
     * type 0
     */
    private void showLogoutTimeOutTips() {
        // The same one-button flow as the retreat dialog with different text; it is also the
        // fallback for a missing or unknown type.
        new MaterialDialog.Builder(LogOutTipsActivity.this)
                .backgroundColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.white))
                .title("帐号退出登录")
                .content("您有一段时间没使用了，为确保账户安全，请您重新登录！")
                .contentColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .titleColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .cancelable(false)
                .negativeText("知道了")
                .negativeColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.color_blue_0888ff))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //完成后在这里不需要dialog.dismiss()
                        LoginActivity.goToLoginActivity(LogOutTipsActivity.this);
                    }
                })
                .show();

    }

    /**
     * token认证失败
     * type 4
     */
    private void showLogoutNoTokenTips() {
        // The same one-button flow to login, with a general title instead of the logout title used
        // by the other dialogs.
        new MaterialDialog.Builder(LogOutTipsActivity.this)
                .backgroundColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.white))
                .title("提示")
                .content("系统升级优化，为保证您的体验流畅，请重新登录！")
                .contentColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .titleColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.app_142133))
                .cancelable(false)
                .negativeText("立即登录")
                .negativeColor(ContextCompat.getColor(LogOutTipsActivity.this, R.color.color_blue_0888ff))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //完成后在这里不需要dialog.dismiss()
                        LoginActivity.goToLoginActivity(LogOutTipsActivity.this);
                    }
                })
                .show();
    }
}
