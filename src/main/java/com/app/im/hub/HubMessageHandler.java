/*
 * Handles single-string hub messages by passing each one unchanged to HubConnect.showLog. Nothing
 * is parsed or stored.
 */
package com.app.im.hub;

import com.github.signalr4j.client.hubs.SubscriptionHandler1;

/**
 * 功能：自定义消息处理器
 */
class HubMessageHandler implements SubscriptionHandler1<String> {

    final HubConnect hubConnect;

    HubMessageHandler(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run(String message) {
        hubConnect.showLog(message);
    }
}
