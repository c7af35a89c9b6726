/*
 * Reports the default cache path and free space, using external storage when it is mounted and
 * internal storage otherwise.
 */
package com.app.library.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtil {

    private SDCardUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * SD卡是否可用
     */
    private static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 默认缓存目录：SD卡可用时为外部缓存目录，否则为内部缓存目录
     */
    public static String getDefaultCachePath(Context context) {
        // If external storage is mounted but getExternalCacheDir() still returns null, the
        // internal cache directory is used.
        File dir = isSDCardEnable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 剩余空间(字节)：SD卡可用时为SD卡的，否则为内部存储的
     */
    public static long getFreeSpace() {
        File path = isSDCardEnable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are the free block count times the block size, both long, so large volumes do
        // not overflow int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
