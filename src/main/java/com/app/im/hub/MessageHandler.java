/*
 * Receives raw JSON messages from the connection and logs their string form through
 * HubConnect.showLog. No dispatch happens here.
 */
package com.app.im.hub;

import com.google.gson.JsonElement;

import com.github.signalr4j.client.MessageReceivedHandler;

// 消息接收处理器
class MessageHandler implements MessageReceivedHandler {

    final HubConnect hubConnect;

    MessageHandler(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void onMessageReceived(JsonElement message) {
        hubConnect.showLog(message.toString());
    }
}
