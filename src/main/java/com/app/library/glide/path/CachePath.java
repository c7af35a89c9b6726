/*
 * Resolves and creates the app's cache subdirectories for images, voice, video and files under one
 * root directory. A singleton, created on the first getInstance call through a holder class, takes
 * that root from SDCardUtil using the application supplied by ActUtil. Each getter builds its
 * subdirectory on its first call, remembers the path, and falls back to the root if the directory
 * cannot be made. getAllCachePath gathers the four paths, and cleanAllCacheFile passes each of
 * them to FileUtil for deletion of its contents.
 */
package com.app.library.glide.path;

import android.content.Context;

import com.app.library.utils.ActUtil;
import com.app.library.utils.FileUtil;
import com.app.library.utils.SDCardUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @ClassName CachePath
 */
public class CachePath {
    private static final String CACHE_PATH_IMAGE = "image";
    private static final String CACHE_PATH_VOICE = "voice";
    private static final String CACHE_PATH_VIDEO = "video";
    private static final String CACHE_PATH_FILE = "file";
    // 文件根目录
    private static String ROOT_PATH;

    private String imageCachePath;  // 图片缓存路径
    private String voiceMsgCachePath; // 语音缓存路径
    private String videoCachePath; // 视频缓存路径
    private String fileCachePath; // 文件缓存路径
    //单例
    private static final class FCCacheHolder {
        /**
         * The holder class is initialized only when getInstance first reads instance, so
         * class-initialization locking yields a single CachePath, and ActUtil's application is
         * read at that moment.
         */
        static CachePath instance = new CachePath(ActUtil.getInstance().getApplication());
    }
    public static CachePath getInstance() {
        return FCCacheHolder.instance;
    }

    private CachePath(Context context) {
        // ROOT_PATH is static but is assigned here, so it only has a value once the singleton
        // exists; the getters are instance methods, so they always run after this assignment.
        ROOT_PATH = SDCardUtil.getDefaultCachePath(context);
    }

    /**
     * 获取图片缓存路径
     */
    public String getImageCachePath() {
        // Once set, the path is returned without touching the disk again, so the existence check
        // and mkdirs run only on the first call.
        if (imageCachePath == null) {
            File file = new File(ROOT_PATH, CACHE_PATH_IMAGE);
            imageCachePath = file.getAbsolutePath();
            // If the directory is missing and mkdirs fails, the root itself is used, so image
            // files would land directly in ROOT_PATH instead of ROOT_PATH/image.
            if (!file.exists() && !file.mkdirs()) {
                imageCachePath = ROOT_PATH;
            }
        }
        return imageCachePath;
    }

    /**
     * 获取语音缓存路径
     */
    public String getVoiceCachePath() {
        if (voiceMsgCachePath == null) {
            File file = new File(ROOT_PATH, CACHE_PATH_VOICE);
            voiceMsgCachePath = file.getAbsolutePath();
            if (!file.exists() && !file.mkdirs()) {
                voiceMsgCachePath = ROOT_PATH;
            }
        }
        return voiceMsgCachePath;
    }

    /**
     * 获取视频缓存路径
     */
    public String getVideoCachePath() {
        if (videoCachePath == null) {
            File file = new File(ROOT_PATH, CACHE_PATH_VIDEO);
            videoCachePath = file.getAbsolutePath();
            if (!file.exists() && !file.mkdirs()) {
                videoCachePath = ROOT_PATH;
            }
        }
        return videoCachePath;
    }

    /**
     * 获取文件缓存路径
     */
    public String getFileCachePath() {
        if (fileCachePath == null) {
            File file = new File(ROOT_PATH, CACHE_PATH_FILE);
            fileCachePath = file.getAbsolutePath();
            if (!file.exists() && !file.mkdirs()) {
                fileCachePath = ROOT_PATH;
            }
        }
        return fileCachePath;
    }

    /**
     * 获取所有缓存路径
     */
    public Map<String, String> getAllCachePath() {
        // LinkedHashMap keeps insertion order, so callers see image, voice, video, file; the keys
        // are the subdirectory names.
        Map<String, String> cachePathMap = new LinkedHashMap<>();
        cachePathMap.put(CACHE_PATH_IMAGE, getImageCachePath());
        cachePathMap.put(CACHE_PATH_VOICE, getVoiceCachePath());
        cachePathMap.put(CACHE_PATH_VIDEO, getVideoCachePath());
        cachePathMap.put(CACHE_PATH_FILE, getFileCachePath());
        return cachePathMap;
    }

    /**
     * 删除所有缓存
     */
    public void cleanAllCacheFile() {
        // If some directories fell back to the root, several entries hold ROOT_PATH, and that
        // directory is passed to deleteFilesInDir once for each such entry.
        for (String value : getAllCachePath().values()) {
            FileUtil.deleteFilesInDir(value);
        }
    }
}
