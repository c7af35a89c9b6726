// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.business.contact.core.model;

/**
 * A contact: its IM account and the name shown for it.
 */
public interface IContact {
    String getContactId();

    String getDisplayName();
}
