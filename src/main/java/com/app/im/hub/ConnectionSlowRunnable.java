/*
 * Runnable for the slow-connection event. It only writes a fixed message to HubConnect's log.
 */
package com.app.im.hub;

// 连接慢
class ConnectionSlowRunnable implements Runnable {

    final HubConnect hubConnect;

    ConnectionSlowRunnable(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run() {
        hubConnect.showLog("--> connectionSlow ");
    }
}
