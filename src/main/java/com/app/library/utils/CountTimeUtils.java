/*
 * Runs a once-per-second countdown from a whole-second total on the Handler's thread and reports
 * through CallBack. start reports the full total at once, then a self-reposting Runnable reports
 * each remaining count and finally calls onFinishCount. stop sets isStop and removes pending
 * posts. mCurrent counts the reports made, and mStartTime anchors every delay.
 */
package com.app.library.utils;

import android.os.Handler;

public class CountTimeUtils {


    Handler mHandler;
    CallBack mCallBack;
    boolean isStop;
    int mCurrent;
    int mTotal;
    long mStartTime;


    public CountTimeUtils(int total) {
        mTotal = total;
        // Handler() binds to the Looper of the constructing thread, so the object must be built on
        // a thread that has one, and callbacks run there.
        mHandler = new Handler();
    }

    public interface CallBack {
        public void onProgress(long time);

        public void onFinishCount();
    }

    public void start(CallBack callBack) {
        mCallBack = callBack;
        isStop = false;
        mCurrent = 0;
        mStartTime = System.currentTimeMillis();

        if (callBack != null) {
            mCallBack.onProgress(mTotal);
            mCurrent++;
        }
        mHandler.postDelayed(mRunnable, 1000);
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStop) {
                return;
            }
            int timeLeft = mTotal - mCurrent;
            if (mCallBack != null) {
                if (timeLeft > 0) {
                    mCallBack.onProgress(timeLeft);
                    mCurrent++;
                    long hasRun = System.currentTimeMillis() - mStartTime;
                    // Each tick is aimed at mCurrent seconds after start. With total 3, start
                    // reports 3, about 1 s later 2, about 2 s later 1, and at about 3 s timeLeft
                    // is 0, so onFinishCount runs.
                    long shouldRun = mCurrent * 1000;
                    // 按开始时间校正下一次回调的延迟，避免误差累积
                    long dif = shouldRun - hasRun;
                    mHandler.postDelayed(mRunnable, dif);
                } else {
                    mCallBack.onFinishCount();
                    long hasRun = System.currentTimeMillis() - mStartTime;
                }
            }
        }
    };


    public void stop() {
        isStop = true;
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
    }
}
