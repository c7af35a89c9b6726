/*
 * Text-content attachment that sets the inherited type, sender, receiver, timestamp and content
 * fields. It declares no JSON constructor.
 */
package com.netease.nim.uikit.business.session.extension;

public class NotifyAttachment extends BaseAttachment {

    public NotifyAttachment(int msgType,String fromUserId,String toUserId,Long timestamp,String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
    }

}
