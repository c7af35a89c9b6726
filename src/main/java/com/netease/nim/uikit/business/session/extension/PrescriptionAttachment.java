/*
 * Content attachment that extends DefaultAttachment rather than BaseAttachment, and fills type,
 * sender, receiver, timestamp and content directly.
 */
package com.netease.nim.uikit.business.session.extension;

public class PrescriptionAttachment extends DefaultAttachment {

    public PrescriptionAttachment(int msgType, String fromUserId, String toUserId,Long timestamp,String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
    }

}
