/*
 * Plays local audio files one at a time through a single shared instance. startPlay stops any
 * current player, prepares a new MediaPlayer synchronously, starts it and posts mProgressRunnable
 * to the main-thread handler. stopPlay cancels that runnable, releases the player and reports the
 * end. The callback from setVoicePlayListener receives the total length, start, progress and
 * finish events.
 */
package com.app.library.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.app.library.utils.LogUtil;

import java.io.IOException;

/**
 * 语音播放管理，全局一个实例，同一时间只播放一条语音
 */
public class VoiceManager {

    // 播放进度回调的间隔(毫秒)
    private static final long PROGRESS_INTERVAL = 200;
    private static volatile VoiceManager mInstance;

    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * started playback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private String mPath;
    private VoicePlayCallBack mCallBack;

    /**
     * Reports the position every PROGRESS_INTERVAL ms, about five times a second, and reposts
     * itself only while playing, so it stops once playback ends.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mCallBack != null) {
                    mCallBack.playDoing(mMediaPlayer.getCurrentPosition(), mPath);
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private VoiceManager() {
    }

    /**
     * context 未使用，播放只需要文件路径
     */
    public static VoiceManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VoiceManager.class) {
                if (mInstance == null) {
                    mInstance = new VoiceManager();
                }
            }
        }
        return mInstance;
    }

    public void setVoicePlayListener(VoicePlayCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 播放本地语音文件，正在播放的会先停止
     */
    public void startPlay(String path) {
        // Stopping first means the callback gets playFinish for the previous clip before the new
        // one starts.
        stopPlay();
        mPath = path;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Natural completion goes through the same release path, so playFinish also fires
                // when a clip ends.
                stopPlay();
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready, so getDuration below returns a real length.
            mMediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            LogUtil.e("VoiceManager", "play " + path + " failed: " + e);
            // A file that fails is released at once; the callback then sees playFinish without a
            // preceding playStart.
            stopPlay();
            return;
        }
        mMediaPlayer.start();
        if (mCallBack != null) {
            mCallBack.voiceTotalLength(mMediaPlayer.getDuration(), path);
            mCallBack.playStart();
        }
        mHandler.post(mProgressRunnable);
    }

    /**
     * 停止播放并释放播放器，没有在播放时不回调
     */
    public void stopPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        // Removed before the player is released and cleared, so no further progress tick stays
        // queued for it.
        mHandler.removeCallbacks(mProgressRunnable);
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mCallBack != null) {
            mCallBack.playFinish();
        }
    }

    /**
     * 播放状态回调，都在主线程
     */
    public interface VoicePlayCallBack {

        void voiceTotalLength(long length, String path);

        void playDoing(long currentLength, String path);

        void playPause();

        void playStart();

        void playFinish();
    }
}
