/*
 * Runnable for the reconnected event. It only writes a fixed message to HubConnect's log.
 */
package com.app.im.hub;

// 重连完成
class ReconnectedRunnable implements Runnable {

    final HubConnect hubConnect;

    ReconnectedRunnable(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void run() {
        hubConnect.showLog("--> reconnected ");
    }
}
