// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Online status events (NIMClient.getService(AuthServiceObserver.class)).
 */
public interface AuthServiceObserver {
    /**
     * register true adds the observer, false removes it.
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
