// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

/**
 * Told when the profiles of some accounts change.
 */
public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
