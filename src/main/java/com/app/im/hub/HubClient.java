/*
 * Abstract base for hub push clients, declaring connect, isConnected and destroy; its static
 * HubConnection and HubProxy are shared by all subclasses.
 */
package com.app.im.hub;

import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;

/**
 * Description:消息推送管理类
 */
public abstract class HubClient {

    /**
     * 大Hub连接
     */
    static HubConnection mHubConnection;

    /**
     * 聊天Hub代理
     */
    static HubProxy mHubProxy;


    public abstract boolean isConnected();

    public abstract void connect() throws Exception;

    public abstract void destroy();

}
