/*
 * Holds arbitrary objects under string keys in one process-wide instance. getInstance creates it
 * lazily with double-checked locking, and each map access is synchronized on that instance, so
 * several threads can put, read and remove values.
 */
package com.app.library.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值缓存，用于界面之间临时传值(进程结束即清空)
 */
public class ACacheHelp {

    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile ACacheHelp mInstance;
    private final Map<String, Object> mCache = new HashMap<>();

    private ACacheHelp() {
    }

    public static ACacheHelp getInstance() {
        if (mInstance == null) {
            synchronized (ACacheHelp.class) {
                if (mInstance == null) {
                    mInstance = new ACacheHelp();
                }
            }
        }
        return mInstance;
    }

    public synchronized void putData(String key, Object value) {
        mCache.put(key, value);
    }

    /**
     * 没有该key时返回null
     */
    public synchronized Object getData(String key) {
        return mCache.get(key);
    }

    public synchronized void removeData(String key) {
        mCache.remove(key);
    }
}
