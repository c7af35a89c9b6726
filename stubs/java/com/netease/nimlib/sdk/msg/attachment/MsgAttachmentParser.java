// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Turns the JSON of an incoming custom message back into its attachment; registered with
 * MsgService.registerCustomAttachmentParser.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
