// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of conversation a message belongs to.
 */
public enum SessionTypeEnum {
    /** one-to-one chat */
    P2P
}
