/*
 * Wraps Bugly's static CrashReport calls behind a lazily created singleton. initCrashReport starts
 * reporting with the application context; setUserId and postData pass on the user id and the
 * key-value pairs that go with crash reports.
 */
package com.app.library.throwable;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃上报管理
 */
public class BuglyManager {

    private static volatile BuglyManager mInstance;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        if (mInstance == null) {
            synchronized (BuglyManager.class) {
                if (mInstance == null) {
                    mInstance = new BuglyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化上报
     *
     * @param appId   Bugly平台上的应用ID
     * @param isDebug 调试模式，打印Bugly的日志
     */
    public void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.initCrashReport(context.getApplicationContext(), appId, isDebug);
    }

    /**
     * 绑定用户ID，崩溃记录上可以看到是哪个用户
     */
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * 自定义键值数据，随崩溃记录一起上报
     */
    public void postData(Context context, String key, String value) {
        // Unlike initCrashReport, this passes the context as given rather than its application
        // context.
        CrashReport.putUserData(context, key, value);
    }
}
