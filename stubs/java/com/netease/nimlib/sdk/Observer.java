// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * Receives one kind of event from the IM SDK.
 */
public interface Observer<T> {
    void onEvent(T t);
}
