/*
 * Deletes everything inside a directory, recursing into subdirectories, and leaves the directory
 * itself in place.
 */
package com.app.library.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身
     *
     * @return 全部删除成功或目录不存在时返回true
     */
    public static boolean deleteFilesInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles() gives null when the listing cannot be read, and that case is reported as
        // success.
        if (files == null) {
            return true;
        }
        boolean result = true;
        for (File file : files) {
            // Each subdirectory is emptied first, because delete() fails on a non-empty directory;
            // a failure anywhere makes the result false while the loop still tries the remaining
            // files.
            if (file.isDirectory() && !deleteFilesInDir(file.getAbsolutePath())) {
                result = false;
            }
            if (!file.delete()) {
                result = false;
            }
        }
        return result;
    }
}
