/*
 * Plays one bundled raw sound through a lazily created singleton that owns a one-stream SoundPool.
 * Callers get the instance, call init once to build the pool and load the sound, call play as
 * often as needed, and call destroy to release the pool. play stays silent in three cases: before
 * init, when the last accepted play was under three seconds ago, or when the system, alarm or ring
 * volume is zero.
 */
package com.app.library.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.app.library.R;

/**
 * <pre>
 *     desc  : 播放声音，播放raw下面的资源音频
 * </pre>
 */
public class SoundPlayUtil {
    
    private static final int MAX_SOUNDS = 1;
    private SoundPool mSoundPool;
    private Integer mResId;
    private static volatile SoundPlayUtil mInstance = null;
    
    private Context mContext;
    private SoundPlayUtil() {
        if (mInstance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }
    
    public static SoundPlayUtil getInstance() {
        // Double-checked locking: the volatile field makes the instance created inside the lock
        // visible to other threads.
        if (mInstance == null) {
            synchronized (SoundPlayUtil.class) {
                if (mInstance == null) {
                    mInstance = new SoundPlayUtil();
                }
            }
        }
        return mInstance;
    }
    
    /** 初始化 */
    public void init(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(MAX_SOUNDS);
            AudioAttributes.Builder aaBuilder = new AudioAttributes.Builder();
            aaBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            poolBuilder.setAudioAttributes(aaBuilder.build());
            mSoundPool = poolBuilder.build();
        } else {
            mSoundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_SYSTEM, 5);
        }
        // load returns a SoundPool sound ID, not the resource ID, and loads asynchronously, so a
        // play right after init may produce no sound.
        mResId = mSoundPool.load(context, R.raw.soundraw, 1);
    }

    public void play() {
        if (mSoundPool == null || mResId == null) {
            return;
        }
        
        // 3秒内重复触发时不再播放
        if (isContinuous()) {
            return;
        }
        
        if (isMuteMode()) {
            return;
        }
        mSoundPool.play(mResId, 1.0F, 1.0F, 1, 0, 1.0F);
    }
    
    public void destroy() {
        if (mSoundPool == null) {
            return;
        }
        mSoundPool.release();
    }
    /** 是否连续播放（距上次播放不足3秒） */
    private long mLastTime;
    private boolean isContinuous() {
        long time = System.currentTimeMillis();
        long space = time - mLastTime;
        // Example: a call at 11500 ms after an accepted play at 10000 gives a space of 1500, so it
        // is skipped and mLastTime does not move, which makes the window count from the last
        // accepted call. The first call sees mLastTime 0 and passes.
        if (0 < space && space < 3000)
            return true;
        mLastTime = time;
        return false;
    }

    /** 是否处于静音模式 */
    private boolean isMuteMode() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Any one of the three streams at volume zero counts as mute.
        if (am.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0) {
            return true;
        }
        if (am.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
            return true;
        }
        if (am.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            return true;
        }
        return false;
    }
}
