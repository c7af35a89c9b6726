/*
 * Checks whether a newer version exists and, if so, offers an update dialog and downloads the
 * package. from() creates a builder whose setters fill the server version, download URL, text and
 * modes; update() then compares versions and may show the dialog. Confirming either opens the URL
 * in a browser or downloads it with FileDownloader to the file from getApkFile(). Download
 * progress, completion and failure go out as local broadcasts carrying a title and a progress
 * value, 0–99, 100 or -1, which UpdateAppReceiver turns into notifications and the install.
 */
package com.app.library.update.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.app.library.R;
import com.app.library.utils.AppUtil;
import com.app.library.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 版本更新：比较版本后弹出更新对话框，确认后下载安装包。
 * 应用内下载时进度以广播 "app.update"(title、progress) 发给 {@link UpdateAppReceiver}，
 * 它显示进度通知，progress 为100时安装
 */
public class UpdateAppUtils {

    // 按版本名比较：服务器版本名与本地不同就更新
    public static final int CHECK_BY_VERSION_NAME = 1001;
    // 按版本号比较：服务器版本号大于本地才更新
    public static final int CHECK_BY_VERSION_CODE = 1002;
    // 应用内下载
    public static final int DOWNLOAD_BY_APP = 1003;
    // 交给浏览器下载
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    /**
     * The action and the two extra keys are package-private so that UpdateAppReceiver reads the
     * same names that sendProgress() writes.
     */
    static final String ACTION_UPDATE = "app.update";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_PROGRESS = "progress";
    // 8.0以上请求"安装未知应用"权限的请求码，宿主Activity在onActivityResult里收到后发送progress为100的广播
    private static final int REQUEST_INSTALL_PERMISSION = 10086;

    private final Activity mActivity;
    /**
     * By default the check is by version name and the download happens in the app with a
     * notification.
     */
    private int mCheckBy = CHECK_BY_VERSION_NAME;
    private int mDownloadBy = DOWNLOAD_BY_APP;
    /**
     * Stays 0 unless serverVersionCode() is called, so a check by code with no server code set
     * finds no update unless the local code reads as -1.
     */
    private int mServerVersionCode;
    private String mServerVersionName = "";
    private String mApkPath;
    private String mUpdateInfo = "";
    private boolean mIsForce;
    private boolean mShowNotification = true;
    private SelectCallBack mSelectCallBack;

    private UpdateAppUtils(Activity activity) {
        mActivity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        mCheckBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        mServerVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        mServerVersionName = serverVersionName;
        return this;
    }

    /** 安装包下载地址 */
    public UpdateAppUtils apkPath(String apkPath) {
        mApkPath = apkPath;
        return this;
    }

    /** 下载时是否显示进度通知 */
    public UpdateAppUtils showNotification(boolean showNotification) {
        mShowNotification = showNotification;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
        return this;
    }

    public UpdateAppUtils downloadBy(int downloadBy) {
        mDownloadBy = downloadBy;
        return this;
    }

    /** 强制更新：对话框不能取消，没有"以后再说" */
    public UpdateAppUtils isForce(boolean isForce) {
        mIsForce = isForce;
        return this;
    }

    public UpdateAppUtils setSelectCallBack(SelectCallBack selectCallBack) {
        mSelectCallBack = selectCallBack;
        return this;
    }

    /**
     * 有新版本时弹出更新对话框，否则什么都不做
     */
    public void update() {
        // By code: server 12 against local 11 means an update. By name: any difference counts, so
        // "1.2.0" against a local "1.3.0" still offers an update; a null server name never does,
        // and a null local name always makes a non-null server name count.
        boolean hasNew = mCheckBy == CHECK_BY_VERSION_CODE
                ? mServerVersionCode > AppUtil.getAppVersionCode(mActivity)
                : mServerVersionName != null && !mServerVersionName.equals(AppUtil.getAppVersionName(mActivity));
        if (hasNew) {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        // When forced, the back key and outside touches cannot dismiss the dialog, and no "later"
        // button is added.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.library_update_title, mServerVersionName))
                .setMessage(mUpdateInfo)
                .setCancelable(!mIsForce)
                .setPositiveButton(R.string.library_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSelectCallBack != null) {
                            mSelectCallBack.positive();
                        }
                        // The callback runs before the download starts, so a caller can react to
                        // the choice first.
                        download();
                    }
                });
        if (!mIsForce) {
            builder.setNegativeButton(R.string.library_update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mSelectCallBack != null) {
                        mSelectCallBack.negative();
                    }
                }
            });
        }
        builder.show();
    }

    private void download() {
        if (mDownloadBy == DOWNLOAD_BY_BROWSER) {
            // Hands the URL to any app that handles ACTION_VIEW; no progress broadcasts or install
            // follow on this path.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApkPath)));
            return;
        }
        ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.library_update_downloading));
        // A forced re-download overwrites any earlier file at the same path instead of reusing it.
        FileDownloader.getImpl().create(mApkPath)
                .setPath(getApkFile(mActivity).getAbsolutePath())
                .setForceReDownload(true)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (mShowNotification && totalBytes > 0) {
                            // 下载中最多报99，100留给下载完成
                            int progress = (int) Math.min(99, soFarBytes * 100L / totalBytes);
                            sendProgress(mActivity, mActivity.getString(R.string.library_update_downloading), progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // From Android O, if the app may not yet install packages, the user is
                        // sent to the setting instead, and no 100 broadcast is sent here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && !mActivity.getPackageManager().canRequestPackageInstalls()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
                            return;
                        }
                        sendProgress(mActivity, mActivity.getString(R.string.library_update_complete), 100);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The -1 broadcast makes the receiver drop the progress notification; the
                        // toast tells the user.
                        sendProgress(mActivity, mActivity.getString(R.string.library_update_failed), -1);
                        ToastUtil.showShortToast(mActivity, mActivity.getString(R.string.library_update_failed));
                    }
                })
                .start();
    }

    private static void sendProgress(Context context, String title, int progress) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 安装包的保存位置：外部存储的应用下载目录，不可用时为内部files目录
     */
    static File getApkFile(Context context) {
        // Both the downloader and the receiver call this method, so the saved file and the
        // installed file are the same, named after the package.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, context.getPackageName() + ".apk");
    }

    /**
     * 更新对话框的按钮回调
     */
    public interface SelectCallBack {
        /** 点了"立即更新" */
        void positive();

        /** 点了"以后再说" */
        void negative();
    }
}
