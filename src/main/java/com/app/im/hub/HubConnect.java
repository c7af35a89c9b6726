/*
 * Singleton SignalR client built on HubClient's shared connection and proxy fields, which the
 * connection callbacks in this package call back into. ConnectedRunnable triggers sendLogin.
 * StateChangeHandler schedules mRunnable on mCycleService after the first disconnect, retrying
 * connect every 15 s, and the other handlers log through showLog. Two static executors are kept: a
 * five-thread pool for delayed work and a single thread for the reconnect loop. initVariable
 * rebuilds either one when it is missing or shut down. destroy stops the connection, drops the
 * singleton, shuts both executors down and clears HubChat.
 */
package com.app.im.hub;

import android.os.Looper;

import com.app.im.manager.BaseMsgTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.github.signalr4j.client.Action;
import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.transport.AutomaticTransport;
import com.github.signalr4j.client.transport.ClientTransport;
import com.github.signalr4j.client.transport.LongPollingTransport;
import com.github.signalr4j.client.transport.ServerSentEventsTransport;
import com.github.signalr4j.client.transport.WebsocketTransport;

/**
 * 功能：SignalR连接
 */
public final class HubConnect extends HubClient {

    /**
     * Thread count for mTimeService. JsonMessageHandler schedules its delayed work on that pool.
     */
    private static final int CORE_POOL_SIZE = 5;
    // 定时器
    static ScheduledExecutorService mTimeService;

    // 循环定时器
    static ScheduledExecutorService mCycleService;
    // 是否已使用
    boolean mIsUsed;

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built object.
     * destroy resets it to null, so a later getInstance builds a new one.
     */
    private static volatile HubConnect mInstance;

    // 获取实例
    public static HubConnect getInstance() {
        if (mInstance == null) {                                // 避免不必要的同步
            synchronized (HubConnect.class) {
                if (mInstance == null) {                        // 在同步代码块中检查
                    mInstance = new HubConnect();
                }
            }
        }
        return mInstance;
    }

    /**
     * 功能：变量初始化
     */
    private HubConnect initVariable() {
        // Each executor is recreated when it is absent or already shut down, for example after
        // destroy. The second check under the class lock stops two threads from both creating a
        // pool.
        if(mTimeService == null || mTimeService.isShutdown() || mTimeService.isTerminated()) {
            synchronized(HubConnect.class) {
                if (mTimeService == null || mTimeService.isShutdown() || mTimeService.isTerminated()) {
                    mTimeService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
                }
            }
        }

        if(mCycleService == null || mCycleService.isShutdown() || mCycleService.isTerminated()) {
            synchronized(HubConnect.class) {
                if (mCycleService == null || mCycleService.isShutdown() || mCycleService.isTerminated()) {
                    mCycleService = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }

        return this;
    }

    private HubConnect() {
    }

    // 断线状态改变，断线重连
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // 正在连接
            if(isConnecting()) {
                return;
            }
            // 正在重连
            if(isReconnecting()) {
                return;
            }
            // 已连接
            if(isConnected()) {
                return;
            }

            // 重新连接
            synchronized(HubConnect.class) {
                showLog("执行断线重连...");
                try {
                    connect();
                } catch (Exception e) {
                    showLog(e.getMessage());
                }
            }
        }
    };

    private static final int DELAY_SECONDS = 0;
    private static final int INTERVAL_SECONDS = 15;
    private static final int DELAY_MILLISECONDS = 100;
    public enum TransportType {
        Auto,
        WebSocket,
        ServerSentEvents,
        LongPolling
    }

    /**
     * Maps each TransportType to its signalr4j transport and passes the logger through. Each of
     * the four enum constants has its own case.
     */
    private static ClientTransport createTransport(TransportType transportType, Logger logger) {
        ClientTransport clientTransport = null;
        switch (transportType) {
            case WebSocket:
                clientTransport = new WebsocketTransport(logger);
                break;
            case ServerSentEvents:
                clientTransport = new ServerSentEventsTransport(logger);
                break;
            case LongPolling:
                clientTransport = new LongPollingTransport(logger);
                break;
            case Auto:
                clientTransport = new AutomaticTransport(logger);
                break;
        }
        return clientTransport;
    }

    /**
     * 功能：连接服务
     */
    @Override
    public synchronized void connect() {
    }

    /**
     * 功能：发送登录
     */
    final void sendLogin(HubProxy hubProxy) {
        // 如果未连接
        if(!getInstance().isConnected()) {
            // The state may have changed since ConnectedRunnable fired. When the shared connection
            // is not Connected, no login is sent.
            return;
        }
        // Calls the hub's login method with the mUserId set by configure. Success and failure are
        // only logged, and nothing here retries.
        hubProxy.invoke("login", BaseMsgTask.mUserId)
                // 完成
                .done(new Action<Void>() {
                    @Override
                    public void run(Void obj) {
                        HubConnect.getInstance().showLog("登录成功");
                    }
                })
                // 错误
                .onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        HubConnect.getInstance().showLog("登录失败");
                    }
                });
    }

    /**
     * 功能：验证当前线程是否是主线程
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 功能：判断是否正在连接
     */
    private boolean isConnecting() {
        // All three state checks read the shared mHubConnection and return false while it is null,
        // which is the case before the first connection and after destroy.
        return mHubConnection != null && mHubConnection.getState() == ConnectionState.Connecting;
    }

    /**
     * 功能：判断是否正在重连
     */
    private boolean isReconnecting() {
        return mHubConnection != null && mHubConnection.getState() == ConnectionState.Reconnecting;
    }

    /**
     * 功能：判断连接状态
     */
    @Override
    public boolean isConnected() {
        return mHubConnection != null && mHubConnection.getState() == ConnectionState.Connected;
    }

    /**
     * 功能：配置
     *
     * @param userId  用户标识
     */
    public HubConnect configure(String userId, String userName, String userAvatar) {
        // Stores the user details in BaseMsgTask statics, then returns the singleton. getInstance
        // creates a new one if destroy had cleared it.
        BaseMsgTask.configure(userId, userName, userAvatar);
        return HubConnect.getInstance();
    }

    /**
     * 功能：销毁
     * 建议：调用时，需停止消息读取线程
     */
    @Override
    public void destroy() {
        // 已连接
        if(mHubConnection != null) {
            // Connection, proxy and singleton are cleared whenever a connection exists, in any
            // state.
            mHubConnection.stop();
            mHubConnection = null;
            mHubProxy = null;
            // Clearing mInstance makes the next getInstance build a fresh HubConnect with mIsUsed
            // back to false. When no connection exists, the singleton is kept.
            mInstance = null;
        }

        // 定时器
        if(mTimeService != null) {
            // shutdownNow drops any pending delayed tasks. Nulling the field lets initVariable
            // create a new pool later.
            mTimeService.shutdownNow();
            mTimeService = null;
        }

        // 循环定时器
        if(mCycleService != null) {
            // Stops the 15 s reconnect loop started by StateChangeHandler.
            mCycleService.shutdownNow();
            mCycleService = null;
        }

        // Runs whether or not a connection existed.
        HubChat.destroy();

    }

    public void showLog(String message) {
    }
}
