/*
 * Holds one recorded voice clip: its file size, duration and local path, all public and set
 * through the constructor.
 */
package com.app.library.media;

/**
 * 一段录好的语音
 */
public class Voice {

    public long fileLength;   // 文件大小(字节)，未知时为0
    public String duration;   // 时长(秒)
    public String filePath;   // 本地文件路径

    public Voice(long fileLength, String duration, String filePath) {
        this.fileLength = fileLength;
        this.duration = duration;
        this.filePath = filePath;
    }
}
