/*
 * Adds the user id and app version held in BaseMsgTask to each request the SignalR client
 * prepares, as the UserId and version headers.
 */
package com.app.im.hub;

import com.app.im.manager.BaseMsgTask;

import com.github.signalr4j.client.Credentials;
import com.github.signalr4j.client.http.Request;

/**
 * 功能：传递用户标识
 */
class CredentialsProvider implements Credentials {

    final HubConnect hubConnect;

    CredentialsProvider(HubConnect hubConnect) {
        this.hubConnect = hubConnect;
    }

    @Override
    public void prepareRequest(Request request) {
        // Both values are read when each request is prepared, so configure must have run before
        // connecting for real values to be sent.
        request.addHeader("UserId", BaseMsgTask.mUserId);
        request.addHeader("version", BaseMsgTask.mVersion);
    }
}
