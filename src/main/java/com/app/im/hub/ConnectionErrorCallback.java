/*
 * Error callback for the SignalR connection. It logs the throwable through HubConnect and reports
 * internet status 101, while a successful connection reports 100.
 */
package com.app.im.hub;

import com.app.im.notify.ChatNotifyEmitter;

import com.github.signalr4j.client.ErrorCallback;

// 连接出错委托（未指定时，默认输出错误日志）
class ConnectionErrorCallback implements ErrorCallback {

    final HubConnect hubConnect;

    ConnectionErrorCallback(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void onError(Throwable throwable) {
        hubConnect.showLog("连接·失败 throwable:" + throwable);
        // 连接异常
        ChatNotifyEmitter.sendInternetStatus(101);
    }
}
