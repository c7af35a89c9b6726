// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

/**
 * Told when the online state of some accounts changes.
 */
public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
