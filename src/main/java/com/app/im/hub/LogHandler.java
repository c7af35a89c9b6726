/*
 * Routes the SignalR client's own log output to HubConnect.showLog with a prefix. The level is
 * ignored, so messages of every level are logged the same way.
 */
package com.app.im.hub;

import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;

// 追加日志处理器
class LogHandler implements Logger {

    final HubConnect hubConnect;

    LogHandler(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void log(String message, LogLevel level) {
        hubConnect.showLog("日志记录器:" + message);
    }
}
