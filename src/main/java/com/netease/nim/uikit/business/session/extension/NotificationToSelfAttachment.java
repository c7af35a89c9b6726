/*
 * Attachment that, besides the usual type, sender, receiver, timestamp and content, records the
 * given session key and copies the sender id into messageAuth. It has no JSON constructor.
 */
package com.netease.nim.uikit.business.session.extension;

public class NotificationToSelfAttachment extends BaseAttachment {

    public NotificationToSelfAttachment(String sessionKey,int msgType, String fromUserId, String toUserId, Long timestamp, String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
        this.messageAuth = fromUserId;//消息认证客户id
        this.sessionKey = sessionKey;
    }

}
