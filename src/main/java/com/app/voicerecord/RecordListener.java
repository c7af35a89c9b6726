package com.app.voicerecord;

/**
 * 按住录音的回调
 */
public interface RecordListener {

    /**
     * 开始录音
     */
    void startRecord();

    /**
     * 录音完成
     *
     * @param time     时长（秒）
     * @param fileName 录音文件的完整路径
     */
    void recordFinish(float time, String fileName);
}
