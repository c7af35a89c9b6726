/*
 * Runnable for the reconnecting event. It only writes a fixed message to HubConnect's log.
 */
package com.app.im.hub;

// 连接中..
class ReconnectingRunnable implements Runnable {

    final HubConnect hubConnect;

    ReconnectingRunnable(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run() {
        hubConnect.showLog("--> reconnecting ");
    }
}
