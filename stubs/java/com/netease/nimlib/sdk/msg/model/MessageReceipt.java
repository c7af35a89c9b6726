// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

/**
 * Read receipt of a sent message. The stand-in has no other party reading messages, so it never
 * reports one.
 */
public class MessageReceipt {
}
