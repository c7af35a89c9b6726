/*
 * Holds the signed-in user's id, name, avatar and app version as statics, and debounces a delayed
 * refresh of message read status. configure fills the statics, which other classes read directly
 * for login, request headers and session ids. notificationPageRefresh cancels any pending refresh
 * and schedules a new one 2000 ms later on a shared scheduled pool.
 */
package com.app.im.manager;

import android.app.Application;

import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ActUtil;
import com.app.library.utils.AppUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能：异步任务
 */
public class BaseMsgTask {

    // 用户标识
    public static String mUserId;
    // 用户名称
    public static String mUserName;
    // 用户头像
    public static String mUserAvatar;
    // 版本号
    public static String mVersion;

    private static final int CORE_POOL_SIZE = 5;
    // 调度器
    private static ScheduledExecutorService mScheduledThreadPool;
    private static final int DELAY_MILLI_SECONDS = 2000;

    /**
     * 功能：配置
     *
     * @param userId     用户标识
     * @param userName   用户名称
     * @param userAvatar 用户头像
     */
    public static void configure(String userId, String userName, String userAvatar) {
        // Must run before connecting, because login, the request headers and the one-argument
        // createSessionId read these fields.
        mUserId = userId;
        mUserName = userName;
        mUserAvatar = userAvatar;
        Application application = ActUtil.getInstance().getApplication();
        mVersion = AppUtil.getAppVersionName(application);
    }

    /**
     * 功能：初始化线程池
     */
    private void initThreadPool() {
        if(mScheduledThreadPool == null || mScheduledThreadPool.isShutdown() || mScheduledThreadPool.isTerminated()) {
            synchronized(BaseMsgTask.class) {
                if(mScheduledThreadPool == null || mScheduledThreadPool.isShutdown() || mScheduledThreadPool.isTerminated()) {
                    mScheduledThreadPool = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
                }
            }
        }
    }

    /**
     * 功能：移除任务
     */
    private void removeTask() {
        initThreadPool();
        // shutdownNow drops any pending delayed refresh. Because the pool is then shut down, the
        // next initThreadPool builds a new one.
        mScheduledThreadPool.shutdownNow();
    }

    /**
     * 功能：新增任务
     */
    private void addTask() {
        initThreadPool();
        // Example: calls at 0 ms and at 1500 ms leave a single refresh, which fires at 3500 ms.
        mScheduledThreadPool.schedule(new Runnable() {
            @Override
            public void run() {
                // 刷新消息阅读状态
                ChatNotifyEmitter.refreshMsgStatus();
            }
        }, DELAY_MILLI_SECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * 功能：执行页面刷新
     */
    void notificationPageRefresh() {
        removeTask();
        addTask();
    }
}
