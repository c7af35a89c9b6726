/*
 * Logs each incoming hub string with a json: prefix, then schedules a task 100 ms later on
 * HubConnect's shared timer pool.
 */
package com.app.im.hub;

import java.util.concurrent.TimeUnit;

import com.github.signalr4j.client.hubs.SubscriptionHandler1;

/**
 * 功能：JSON消息处理器
 */
class JsonMessageHandler implements SubscriptionHandler1<String> {

    final HubConnect hubConnect;

    JsonMessageHandler(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run(String message) {
        hubConnect.showLog("json:" + message);

        // 延时100毫秒执行
        HubConnect.mTimeService.schedule(new Runnable() {
            @Override
            public void run() {
            }
        }, 100L, TimeUnit.MILLISECONDS);

    }
}
