// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Attachment of a custom message; travels as the JSON text toJson gives.
 */
public interface MsgAttachment {
    String toJson(boolean send);
}
