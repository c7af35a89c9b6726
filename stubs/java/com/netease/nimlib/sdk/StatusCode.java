// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk;

/**
 * Online status of the IM account, as reported to AuthServiceObserver.observeOnlineStatus.
 */
public enum StatusCode {
    /** not logged in, or logged out */
    UNLOGIN,
    /** logged in */
    LOGINED,
    /** account or token refused */
    PWD_ERROR;

    /**
     * True when the SDK gives up logging in again by itself (the account or token was refused).
     */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
