/*
 * Holds one process-wide single-thread executor, so tasks submitted through getThreadSys run one
 * at a time in the order they were submitted.
 */
package com.app.im.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例管理线程池类
 */

public class ThreadSysSingleThreadExecutor {

    private static volatile ThreadSysSingleThreadExecutor mInstance; // 线程池单例
    /**
     * Created together with the instance; submitted tasks wait in the executor's unbounded queue
     * behind its single worker.
     */
    private ExecutorService mThreadSys = Executors.newSingleThreadExecutor(); // 系统异步线程

    /**
     * 获取异步线程接口
     */
    public ExecutorService getThreadSys() {
        return mThreadSys;
    }

    /**
     * 获取ThreadSysSingleThreadExecutor实例
     */
    public static ThreadSysSingleThreadExecutor getInstance() {
        // The null check runs under the class lock, so concurrent first calls share one instance
        // and one executor.
        synchronized (ThreadSysSingleThreadExecutor.class) {
            if (mInstance == null) {
                synchronized (ThreadSysSingleThreadExecutor.class) {
                    if (mInstance == null) {
                        mInstance = new ThreadSysSingleThreadExecutor();
                    }
                }
            }
            return mInstance;
        }
    }

}
