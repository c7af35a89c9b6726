/*
 * A press-and-hold button that records microphone audio to a timestamped .m4a file, in the chosen
 * directory or the app cache directory. A down touch starts MediaRecorder and schedules a stop at
 * 60 seconds on a main-thread handler; moving above the button's top edge switches to cancel mode.
 * An up touch, a cancelled touch or the timer all go through finishRecord, which stops and
 * releases the recorder and then either deletes the file or reports its duration and path to the
 * listener. A non-null mRecorder is the only marker of an active recording.
 */
package com.app.voicerecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话的按钮：按下开始录音（AAC，.m4a），松开结束并回调 recordFinish；
 * 手指上滑超出按钮后松开则取消，不足1秒不发送，满60秒自动结束
 */
public class RecordButton extends AppCompatButton {

    private static final long MIN_DURATION = 1000;
    private static final long MAX_DURATION = 60 * 1000;
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";

    private String mCachePath;
    private RecordListener mRecordListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean isCancel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends the recording as a normal finish once MAX_DURATION has passed; finishRecord removes
     * this callback so that it cannot fire during a later recording.
     */
    private final Runnable mMaxDurationRunnable = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public RecordButton(Context context) {
        super(context);
        setText(TEXT_NORMAL);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(TEXT_NORMAL);
    }

    /**
     * 录音文件存放的目录
     */
    public void setCachePath(String cachePath) {
        mCachePath = cachePath;
    }

    public void setOnRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // Y is relative to the button, so a negative value means the finger is above
                    // its top edge; moving back down leaves cancel mode.
                    isCancel = event.getY() < 0;
                    setText(isCancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Sends or discards the recording according to the last move; if recording never
                // started, finishRecord returns at once.
                finishRecord(isCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch gesture always discards the recording.
                finishRecord(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        // Falls back to the app cache directory when no path was set; mkdirs changes nothing if
        // the directory already exists.
        File dir = new File(mCachePath != null ? mCachePath : getContext().getCacheDir().getAbsolutePath());
        dir.mkdirs();
        // The millisecond timestamp gives each recording its own file name.
        mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        isCancel = false;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and set to null, so later move and up events
            // find no recording and do nothing.
            releaseRecorder();
            mFile.delete();
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the measured
        // duration.
        mStartTime = SystemClock.elapsedRealtime();
        setPressed(true);
        setText(TEXT_RECORDING);
        mHandler.postDelayed(mMaxDurationRunnable, MAX_DURATION);
        if (mRecordListener != null) {
            mRecordListener.startRecord();
        }
    }

    private void finishRecord(boolean cancel) {
        // Guards against finishing twice, for example when the timer fires and an up event arrives
        // afterwards.
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mMaxDurationRunnable);
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            // stop() throws a RuntimeException when no valid audio was captured, and that case is
            // treated as a failed recording.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音刚开始就结束时没有数据
            stopped = false;
        }
        // The recorder is released on every path, so the microphone is freed even when the file is
        // discarded.
        releaseRecorder();
        setPressed(false);
        setText(TEXT_NORMAL);
        if (cancel || !stopped) {
            mFile.delete();
            return;
        }
        // A recording shorter than one second is deleted and a toast is shown: 800 ms is rejected,
        // 1000 ms is kept.
        if (duration < MIN_DURATION) {
            mFile.delete();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRecordListener != null) {
            // The duration is reported in seconds: 2500 ms becomes 2.5.
            mRecordListener.recordFinish(duration / 1000f, mFile.getAbsolutePath());
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
