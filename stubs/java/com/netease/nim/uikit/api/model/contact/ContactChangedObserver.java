// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.api.model.contact;

import java.util.List;

/**
 * Told when friends are added, updated, deleted or (un)blacklisted.
 */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
