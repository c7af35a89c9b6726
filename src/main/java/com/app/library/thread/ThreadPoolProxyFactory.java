/*
 * Hands out one shared ThreadUtil, created lazily with double-checked locking as type FixedThread
 * with NORMAL_POOL_SIZE, so every caller of getNormalThreadPoolProxy gets the same instance.
 */
package com.app.library.thread;

import com.app.library.utils.ThreadUtil;

/**
 * 线程池工厂，提供全局共用的线程池
 */
public class ThreadPoolProxyFactory {

    // 普通线程池的线程数
    private static final int NORMAL_POOL_SIZE = 5;
    /**
     * volatile lets the unlocked check see a fully constructed instance.
     */
    private static volatile ThreadUtil mNormalThreadPoolProxy;

    private ThreadPoolProxyFactory() {
    }

    /**
     * 普通任务用的固定大小线程池
     */
    public static ThreadUtil getNormalThreadPoolProxy() {
        if (mNormalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (mNormalThreadPoolProxy == null) {
                    mNormalThreadPoolProxy = new ThreadUtil(ThreadUtil.Type.FixedThread, NORMAL_POOL_SIZE);
                }
            }
        }
        return mNormalThreadPoolProxy;
    }
}
