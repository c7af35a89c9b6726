/*
 * Appends timestamped lines to one log file under external storage and creates the folder on first
 * use. Calls are serialised on the class lock, so lines from different threads do not interleave.
 */
package com.app.http.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件读写：把上传、认证等关键步骤追加写入外部存储的日志文件，方便排查问题
 */
public class IOUtil {

    private static final String LOG_DIR = "doctor/log";
    private static final String LOG_FILE = "log.txt";

    private IOUtil() {
    }

    /**
     * 追加一行带时间的日志；写入失败不影响调用方
     */
    public static synchronized void writeToLogFile(String msg) {
        File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
        // Returns without writing when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        Writer writer = null;
        try {
            // Opens the file in append mode and closes it after every line, so each call's text is
            // flushed before returning.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
            writer.write(time + "  " + msg + "\n");
        } catch (IOException e) {
            // Errors are only printed and never reach the caller.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
