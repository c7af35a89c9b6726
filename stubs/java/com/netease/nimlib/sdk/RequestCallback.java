// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * Result of a request to the IM server.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
