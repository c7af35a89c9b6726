/*
 * Records uncaught exceptions to a text file before handing them on. init saves the previous
 * default handler and installs this one. uncaughtException then writes the time, app version,
 * device and stack trace into a crash folder in the external cache directory, or the internal one
 * when that is null, and passes the exception to the saved handler.
 */
package com.app.library.throwable;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.app.library.utils.AppUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息(设备、版本、堆栈)写到缓存目录的crash文件夹，再交回系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static volatile CrashHandler mInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // init must be called before any crash, since saveCrashInfo reads mContext.
        mContext = context.getApplicationContext();
        // The old handler must be read before replacing it, otherwise chaining would call this
        // handler again.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            // Passing it on lets the system's usual crash handling still run; with no previous
            // handler the method just returns.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "crash");
        // If the folder cannot be created, the file is skipped but the exception is still passed
        // on.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The timestamp, to the second, names the file, using dashes and an underscore so it is
        // valid in a file name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")));
            pw.println("Time: " + time);
            pw.println("App: " + AppUtil.getAppVersionName(mContext) + " (" + AppUtil.getAppVersionCode(mContext) + ")");
            pw.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            pw.println("Thread: " + thread.getName());
            pw.println();
            ex.printStackTrace(pw);
        } catch (IOException e) {
            Log.e(TAG, "save crash info failed", e);
        } finally {
            // Closing also flushes what was written to the file.
            if (pw != null) {
                pw.close();
            }
        }
    }
}
