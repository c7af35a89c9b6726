/*
 * Keeps one app-wide list of open Activities in the order they were added and the Application
 * object. Callers add Activities themselves; the finish methods remove entries from the list and
 * finish them, matching by instance or by exact class. The list methods are synchronized on the
 * single instance. launchActivity() starts an Activity by package and class name from any Context.
 */
package com.app.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Activity栈管理：记录打开的Activity，按类关闭，并持有Application
 */
public class ActUtil {

    private static volatile ActUtil mInstance;
    // 按打开顺序保存，最后一个是当前界面
    private final LinkedList<Activity> mActivityStack = new LinkedList<>();
    private Application mApplication;

    private ActUtil() {
    }

    public static ActUtil getInstance() {
        if (mInstance == null) {
            synchronized (ActUtil.class) {
                if (mInstance == null) {
                    mInstance = new ActUtil();
                }
            }
        }
        return mInstance;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        // The same instance is never added twice; a null is ignored.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /**
     * 关闭指定的Activity并移出栈
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removed from the list even when it is already finishing, so the list does not keep stale
        // entries.
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭指定类的所有Activity并移出栈
     */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Matches the exact runtime class only; subclasses of cls are left open. The
            // iterator's remove() is used because removing from the list directly during the loop
            // would throw ConcurrentModificationException.
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭除指定类以外的所有Activity
     */
    public synchronized void finishAllActivityExceptMainActivity(Class<?> cls) {
        Iterator<Activity> it = mActivityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Every instance of cls is kept, not only the most recent one.
            if (!activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 当前(栈顶)Activity的类名(SimpleName)，栈为空时返回""
     */
    public synchronized String getCurrentActivityName() {
        // Returns the class name of the last Activity added that is still listed, for example
        // "MainActivity".
        return mActivityStack.isEmpty() ? "" : mActivityStack.getLast().getClass().getSimpleName();
    }

    public static void launchActivity(Context context, String packageName, String className) {
        launchActivity(context, packageName, className, null);
    }

    /**
     * 按包名和完整类名启动Activity
     */
    public static void launchActivity(Context context, String packageName, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Outside an Activity, such as from an Application or service context, starting an
        // Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
