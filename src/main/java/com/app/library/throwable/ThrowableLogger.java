/*
 * Routes every error that RxJava cannot hand to any subscriber, such as one raised after disposal,
 * to Logcat at error level instead of letting it crash the process. getInstance() gives one shared
 * instance, and init() must run once at startup to install the handler.
 */
package com.app.library.throwable;

import android.content.Context;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * RxJava中无人接收的异常(订阅已取消后才抛出的等)统一打到日志里，不让它们使应用崩溃
 */
public class ThrowableLogger {

    private static final String TAG = "ThrowableLogger";
    /**
     * Declared volatile so the double-checked locking in getInstance() never publishes a
     * half-constructed instance to another thread.
     */
    private static volatile ThrowableLogger mInstance;

    private ThrowableLogger() {
    }

    public static ThrowableLogger getInstance() {
        if (mInstance == null) {
            synchronized (ThrowableLogger.class) {
                if (mInstance == null) {
                    mInstance = new ThrowableLogger();
                }
            }
        }
        return mInstance;
    }

    /**
     * context 未使用，保留与CrashHandler一致的调用方式
     */
    public void init(Context context) {
        // Replaces any global RxJava error handler set before this call, so only the last one set
        // takes effect.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e(TAG, "undeliverable throwable", throwable);
            }
        });
    }
}
