/*
 * Reads facts about the running app from the system: package name, version name and code, the
 * debuggable flag, and whether its process is in the foreground. The version getters share one
 * PackageManager lookup that turns a missing package into null, reported as null or -1.
 */
package com.app.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * App信息工具类
 */
public class AppUtil {

    private AppUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取App包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取App版本名，取不到时返回null
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi == null ? null : pi.versionName;
    }

    /**
     * 获取App版本号，取不到时返回-1
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // The -1 makes a server version code of 0 or more look newer in UpdateAppUtils.update().
        return pi == null ? -1 : pi.versionCode;
    }

    /**
     * 判断App是否是Debug版本
     */
    public static boolean isAppDebug(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 判断App是否处于前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing service or a null process list leads to false.
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request only the basic fields, which include versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
