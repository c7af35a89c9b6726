// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Sending messages (NIMClient.getService(MsgService.class)).
 */
public interface MsgService {
    /**
     * Sends the message: the stand-in keeps it (NIMClient.getSentMessages) and reports it sent to
     * the MsgServiceObserve.observeMsgStatus observers.
     */
    void sendMessage(IMMessage message, boolean resend);

    /**
     * The parser that turns the JSON of incoming custom messages into their attachments.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
