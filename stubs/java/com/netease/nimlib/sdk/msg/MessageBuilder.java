// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    /**
     * A custom message to the account sessionId, carrying the attachment (sent as its toJson text).
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return new IMMessage(sessionId, null, content, attachment);
    }
}
