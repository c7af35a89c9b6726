/*
 * Watches connection state changes and starts HubConnect's periodic reconnect task on the first
 * change to Disconnected.
 */
package com.app.im.hub;

import java.util.concurrent.TimeUnit;

import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.StateChangedCallback;

// 连接状态变更回调
class StateChangeHandler implements StateChangedCallback {

    final HubConnect hubConnect;

    StateChangeHandler(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    // 状态改变
    @Override
    public void stateChanged(ConnectionState oldState, ConnectionState newState) {
        // 当转为：连接断开时，开启断线重连，有且只需执行一次
        if(newState == ConnectionState.Disconnected && !hubConnect.mIsUsed) {
            hubConnect.mIsUsed = true;
            // The first run is immediate, then one run every 15 s until destroy shuts the executor
            // down.
            HubConnect.mCycleService.scheduleAtFixedRate(hubConnect.mRunnable, 0L, 15L, TimeUnit.SECONDS);   // 每15秒，循环一次
        }
    }
}
