/*
 * Singleton that plays one bundled raw sound through a SoundPool. init must run first, because it
 * builds the pool, loads the sound and stores the context that the mute check uses; before that,
 * play returns at once. play skips the sound when the last accepted play was under three seconds
 * ago, or when the system, alarm or ring volume is zero. destroy releases the pool.
 */
package com.app.library.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.app.library.R;

public class SoundPlayUtils {

    //最大同时播放的音频流数量
    private static final int MAX_SOUNDS = 1;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SoundPlayUtils mInstance;
    private SoundPool mSoundPool;
    private Context  mContext;
    private Integer  mResId;  // 资源id
    private long     mLastTime;

    /**
     * Throws if an instance already exists, so a second construction, for example through
     * reflection, fails instead of making another copy.
     */
    private SoundPlayUtils() {
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static SoundPlayUtils getInstance() {
        if (mInstance == null) {
            synchronized (SoundPlayUtils.class) {
                if (mInstance == null) {
                    mInstance = new SoundPlayUtils();
                }
            }
        }
        return mInstance;
    }


    //初始化
    public void init(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(MAX_SOUNDS);
            //AudioAttributes
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            // Devices older than Lollipop use the legacy constructor, which takes STREAM_SYSTEM.
            // The builder path uses STREAM_MUSIC.
            mSoundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_SYSTEM, 5);
        }
        // load returns a sound id for SoundPool, not the resource id. Loading is asynchronous, so
        // a play call made before loading finishes may be silent.
        mResId = mSoundPool.load(context, R.raw.soundraw, 1);
    }


    public void play() {
        if (mSoundPool == null) {
            return;
        }
        if (mResId == null) {
            return;
        }
        // isContinuous runs before the mute check and records the time whenever it returns false.
        // A call that is then muted still starts a new three-second window.
        if (isContinuous()) {                  //防止连续播放
            return;
        }
        if (isMuteMode()) {                     //判断是否静音,或是否在静音模式(静音/振动)
            return;
        }
        // Arguments are the sound id, left and right volume 1, priority 1, loop 0 (play once) and
        // rate 1 (normal speed).
        mSoundPool.play(mResId, 1, 1, 1, 0, 1);
    }

    public void destroy() {
       if (mSoundPool == null) {
           return;
       }
       mSoundPool.release();
    }

    /**
     * 判断是否静音
     */
    private boolean isMuteMode() {
        // mContext comes from init. play only reaches this method after its null checks, so init
        // has already run.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The sound counts as muted if any one of the three streams is at zero, even when the
        // other two are audible.
        if (audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0) {
            return true;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
            return true;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否连续（距上次播放不足3秒）
     */
    private boolean isContinuous() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mLastTime;
        // Example: last play at 10,000 ms and now 12,500 gives an interval of 2,500, which is
        // skipped. Now 13,000 gives 3,000, which plays and updates mLastTime. A non-positive
        // interval, for example after the clock moves back, is let through.
        if (0 < interval && interval < 3000) {
            return true;
        }
        mLastTime = currentTime;
        return false;
    }
}
