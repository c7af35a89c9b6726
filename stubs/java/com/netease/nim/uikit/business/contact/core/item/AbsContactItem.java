// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.business.contact.core.item;

/**
 * An entry of a contact list.
 */
public abstract class AbsContactItem {
}
