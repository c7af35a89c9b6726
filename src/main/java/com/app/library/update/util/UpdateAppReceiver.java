/*
 * Turns each update broadcast into a progress notification or an install. A progress value from 0
 * to 99 posts or refreshes one ongoing notification under a fixed id. Any value of 100 or more
 * removes the notification and opens the system installer on the file that
 * UpdateAppUtils.getApkFile() returns. A negative value only removes the notification.
 */
package com.app.library.update.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.app.library.R;

import java.io.File;

/**
 * 接收更新下载的广播 "app.update"(title、progress)：
 * progress 在0~99之间时显示下载进度通知，为100时去掉通知并安装下载好的安装包，小于0(失败)时去掉通知
 */
public class UpdateAppReceiver extends BroadcastReceiver {

    private static final int NOTIFY_ID = 1003;
    private static final String CHANNEL_ID = "app_update";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the progress extra reads as 0 and shows a 0% notification rather
        // than being ignored.
        int progress = intent.getIntExtra(UpdateAppUtils.EXTRA_PROGRESS, 0);
        String title = intent.getStringExtra(UpdateAppUtils.EXTRA_TITLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For example, 100 cancels the notification and installs, -1 only cancels, and 42 falls
        // through to post "42%".
        if (progress < 0 || progress >= 100) {
            nm.cancel(NOTIFY_ID);
            if (progress >= 100) {
                installApk(context, UpdateAppUtils.getApkFile(context));
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating a channel that already exists leaves it
            // as it is, so repeating this on each broadcast is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.library_update_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps each progress refresh under the same id from alerting again, and
        // setOngoing stops the user swiping it away mid-download.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        nm.notify(NOTIFY_ID, builder.build());
    }

    private void installApk(Context context, File apk) {
        // If the downloaded file is missing, nothing is shown to the user.
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The receiver's context is not an Activity, so starting an Activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
