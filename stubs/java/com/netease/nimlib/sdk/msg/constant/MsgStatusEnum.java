// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Delivery status of a message.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
