/*
 * Runs once the hub connection is established. It logs the connection id, has HubConnect send the
 * login call over the shared proxy, then reports internet status 100 to ChatNotifyEmitter.
 */
package com.app.im.hub;

import com.app.im.notify.ChatNotifyEmitter;

// 连接成功
class ConnectedRunnable implements Runnable {

    final HubConnect hubConnect;
    ConnectedRunnable(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run() {
        String connectionId = HubClient.mHubConnection.getConnectionId();
        hubConnect.showLog("连接·成功 ConnectionId:" + connectionId);
        // 发送登录命令
        hubConnect.sendLogin(HubClient.mHubProxy);
        ChatNotifyEmitter.sendInternetStatus(100);
    }
}
