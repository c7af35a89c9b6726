/*
 * Notification attachment that is built either from a JSONObject passed to BaseAttachment, or from
 * a message type, sender, receiver, timestamp and text content set on the inherited fields.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 通知的消息
 */

public class NotificationAttachment extends BaseAttachment {

    public NotificationAttachment(JSONObject data) {
        super(data);
    }

    public NotificationAttachment(int msgType, String fromUserId, String toUserId, Long timestamp, String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
    }

}
