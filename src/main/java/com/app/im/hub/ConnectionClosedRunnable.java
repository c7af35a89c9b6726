/*
 * Runnable for the connection-closed event. It only writes a fixed message to HubConnect's log and
 * starts no reconnect itself.
 */
package com.app.im.hub;

// 连接断线
class ConnectionClosedRunnable implements Runnable {

    final HubConnect hubConnect;

    ConnectionClosedRunnable(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run() {
        hubConnect.showLog("连接·已关闭");
    }
}
