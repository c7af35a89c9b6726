// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * Login and logout of the IM account (NIMClient.getService(AuthService.class)).
 */
public interface AuthService {
    /**
     * Logs in with the account and token; the result goes to the callback (on the main thread), the
     * new online status to the AuthServiceObserver observers. The SDK hands back a future for the
     * callback; the stand-in takes the callback directly (only NimUIKit.login calls this).
     */
    void login(LoginInfo info, RequestCallback<LoginInfo> callback);

    void logout();
}
