/*
 * Posts message and download-progress notifications, and plays throttled vibration and ringtone
 * alerts, from one application-wide instance. The instance is created on the first getInstance
 * call and takes the application context from ActUtil. On API 26 and above it also registers the
 * msg and progress channels that the builders later name. All message notifications share
 * mNotifyId and all progress notifications share mNotifyIdProgress, so each new post replaces the
 * previous one of its kind. Vibration and sound each keep their own last-run time and are skipped
 * within a second of it.
 */
package com.app.library.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.app.library.R;

import java.util.List;

/**
 * 状态栏
 */
public class NotificationUtil {
    /** 通知提醒的渠道（消息）  */
    public static final String CHANNEL_MSG = "msg";
    /**
     * These ids must match the channels registered in initNotificationChannel, because from API 26
     * a notification posted to an unregistered channel is not shown.
     */
    public static final String CHANNEL_PROGRESS = "progress";
    /**
     * Posting again with an id that is already showing updates that notification in place; the two
     * ids keep messages and progress apart.
     */
    protected int mNotifyId = 291;
    protected int mNotifyIdProgress = 292;
    private Ringtone mRingtone;
    /**
     * Vibrator pattern in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120. It is passed
     * with repeat -1, so it plays once.
     */
    private final long[] VIBRATOR_FREQUENCY = {0, 180, 80, 120};
    Context mContext;
    private NotificationManager mNotificationManager;
    private Vibrator mVibratorManager;
    private AudioManager mAudioManager;
    /**
     * Both start at 0, so the first alert of each kind always passes the one-second check.
     */
    private long mLastVibratorTime,mLastRingtoneTime;


    private NotificationUtil() {
        mContext = ActUtil.getInstance().getApplication();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibratorManager = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) initNotificationChannel();
    }


    private static final class NotificationHolder {
        private static NotificationUtil instance = new NotificationUtil();
    }

    public static NotificationUtil getInstance() {
        return NotificationHolder.instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化通道
     */
    private void initNotificationChannel() {
        NotificationChannel channel = null;
        channel = new NotificationChannel(CHANNEL_PROGRESS, "下载进度通知", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);


        // Vibration is off for the progress channel, so repeated progress updates do not vibrate.
        channel.enableVibration(false);
        // After a channel is created, its importance and alert behaviour are owned by the user, so
        // later edits to these values do not change an existing channel.
        mNotificationManager.createNotificationChannel(channel);
        //消息通知
        channel = new NotificationChannel(CHANNEL_MSG, "信息通知", NotificationManager.IMPORTANCE_HIGH);
        // Messages use IMPORTANCE_HIGH with vibration on, so they can alert more strongly than
        // progress posts.
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        //锁屏时显示全部内容
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
    }


    /**
     * 发出声响通知
     */
    private void bellDeviceNotify() {
        // Throttle example: after a play at t=0, a call at 800 ms returns here, while a call at
        // 1200 ms continues.
        if (System.currentTimeMillis() - mLastRingtoneTime <= 1000) return;
        //特殊手机检查
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            //转入相应的处理
            if (mRingtone == null) {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The default notification ringtone is looked up once and cached. If none is
                // found, the method returns without updating the throttle time.
                mRingtone = RingtoneManager.getRingtone(mContext, ringtoneUri);
                if (mRingtone == null)
                    return;
            }
            // A ringtone that is already playing is not restarted, but the throttle time below is
            // still refreshed.
            if (!mRingtone.isPlaying()) {
                String brand = Build.MANUFACTURER;
                mRingtone.play();

                //某些特殊机型需要手动去关闭
                if (brand != null && brand.toLowerCase().contains("samsung")) {
                    // On devices whose manufacturer matches the checked brand, a background thread
                    // stops the ringtone after 3 s if it is still playing; interruptions and other
                    // errors are ignored.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (mRingtone.isPlaying()) {
                                    mRingtone.stop();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    };
                    thread.start();
                }

            }
            // This is set only when the ringer is not silent, so calls in silent mode do not push
            // the next allowed time forward.
            mLastRingtoneTime = System.currentTimeMillis();

        }

    }

    /**
     * 使手机震动
     */
    private void vibratorNotify() {
        if (System.currentTimeMillis() - mLastVibratorTime <= 1000) return;
        mVibratorManager.vibrate(VIBRATOR_FREQUENCY, -1);
        mLastVibratorTime = System.currentTimeMillis();
    }

    /**
     * 维护铃声和震动的逻辑
     */
    public void bellDeviceAndVibratorNotify() {
        // Vibration and sound are throttled separately, so one can fire while the other is
        // skipped.
        vibratorNotify();
        bellDeviceNotify();
    }



    /**
     * The third argument becomes the ticker. No content intent is set, and the notification is
     * cancelled right after posting when the app is in the foreground, so it only remains while
     * the app is in the background.
     */
    public void sendMessageNotification(String title, String content, String tittle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_MSG);
        builder.setContentTitle(title)
                .setContentText(content)
                .setTicker(tittle)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(mContext.getApplicationInfo().icon);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(mNotifyId, notification);
        if (isAppRunningForeground()) {
            cancelNotification();
        }
    }


    /**
     * 消息通知
     *
     * @param tittle
     * @param content
     * @param ticker
     */
    public void sendMessageNotification(String tittle, String content, String ticker, Intent intent) {
        // With no intent given, the app's launch intent opens on tap. The request code mNotifyId
        // with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent and replace its
        // extras with those of the latest intent.
        PendingIntent pendingIntent = null;
        if (intent == null) {
            String packageName = mContext.getApplicationInfo().packageName;
            intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            pendingIntent = PendingIntent.getActivity(mContext, mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(mContext, mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);

        // From API 26 the framework builder is bound to CHANNEL_MSG, and sound and vibration come
        // from the channel; older versions set them on each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification.Builder builder = new Notification.Builder(mContext,CHANNEL_MSG);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(tittle)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(mContext.getApplicationInfo().icon);

            Notification notification = builder.build();
            mNotificationManager.notify(mNotifyId, notification);
        } else {
            //适配铃声模式 静音 或者震动
            int defaults = isMuteMode() ? Notification.DEFAULT_VIBRATE : Notification.DEFAULT_ALL;
            // Below API 26, a muted device gets vibration only; otherwise DEFAULT_ALL supplies
            // sound, vibration and lights.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle(tittle)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setDefaults(defaults)
                    .setSmallIcon(mContext.getApplicationInfo().icon);
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(mNotifyId, notification);
        }
    }


    /**
     * 下载更新
     *
     * @param progress 下载进度
     * @param filename 文件名
     */
    public void sendProgressNotification(int progress, String filename) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Progress is drawn against a maximum of 100, so it acts as a percentage; for example,
            // 42 fills 42% of the bar.
            Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_PROGRESS);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle("正在下载 " + filename)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setProgress(100, progress, false);
            mNotificationManager.notify(mNotifyIdProgress, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle("正在下载 " + filename);
            builder.setSmallIcon(R.mipmap.app_logo);
            builder.setProgress(100, progress, false);
            Notification notification = builder.build();
            mNotificationManager.notify(mNotifyIdProgress, notification);
        }

        // At 100 the notification is posted and then removed at once, so a finished download
        // leaves no progress notification behind.
        if (progress == 100) {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(mNotifyIdProgress);
            }
        }
    }


    /**
     * 取消消息通知
     */
    public void cancelNotification() {
        if (mNotificationManager != null) {
            // Cancels only the message notification; progress uses its own id.
            mNotificationManager.cancel(mNotifyId);
        }
    }


    /**
     * 应用是否在前台运行
     *
     * @return
     */
    public boolean isAppRunningForeground() {
        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = mContext.getApplicationContext().getPackageName();
        final List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcessInfos == null) {
            return false;
        }
        // Only a process whose name equals the package name counts, so the app's processes with
        // other names are never treated as foreground.
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(currentPackageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否为手机为静音模式
     *
     * @return
     */
    private boolean isMuteMode() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean muted;
        // Muted means any of the system, alarm or ring streams is at volume 0, checked in that
        // order; for example, ring at 0 with the others up still counts as muted.
        if (am.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0) {
            muted = true;
        } else if (am.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
            muted = true;
        } else if (am.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            muted = true;
        } else {
            muted = false;
        }
        return muted;
    }
}
