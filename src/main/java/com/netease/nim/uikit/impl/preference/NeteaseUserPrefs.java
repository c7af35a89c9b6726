/*
 * Stores the NIM account and token in a private SharedPreferences file and reads them back as a
 * LoginInfo. A login counts as saved only when both values are non-empty. replace converts an app
 * user id into account form.
 */
package com.netease.nim.uikit.impl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Locale;

/**
 * 网易云信登录成功后的账号与token，下次启动时用它自动登录
 */
public class NeteaseUserPrefs {
    private static final String PREFS_NAME = "netease_user_prefs";
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_TOKEN = "key_token";

    public static void putAccountAndToken(Context context, String account, String token) {
        // apply() writes to disk asynchronously, but getLoginInfo sees the new values right away.
        getPrefs(context).edit()
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    /**
     * 账号和token都存着才算登录过
     */
    public static boolean isNeteaseLogin(Context context) {
        return getLoginInfo(context) != null;
    }

    /**
     * 存着的账号与token，没有时为null
     */
    public static LoginInfo getLoginInfo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String account = prefs.getString(KEY_ACCOUNT, "");
        String token = prefs.getString(KEY_TOKEN, "");
        // A missing key defaults to an empty string, so an absent or empty account or token gives
        // null.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    /**
     * 应用的用户id转成云信账号：云信账号最长32位且不分大小写（统一小写），
     * 用户id是带"-"的GUID，去掉"-"并转小写
     */
    public static String replace(String userId) {
        if (userId == null) {
            return null;
        }
        // For example, AB-12-cd becomes ab12cd.
        return userId.replace("-", "").toLowerCase(Locale.ROOT);
    }

    private static SharedPreferences getPrefs(Context context) {
        // Uses the application context, so the lookup does not keep a reference to an Activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
