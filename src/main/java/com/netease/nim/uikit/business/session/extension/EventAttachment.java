/*
 * Event message attachment, built either from JSON or directly from its type, users, timestamp and
 * media fields.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 事件消息，以媒体地址与id描述事件
 */
public class EventAttachment extends BaseAttachment {

    public EventAttachment(JSONObject data) {
        super(data);
    }

    /**
     * Fields not set here keep their defaults: content and the other strings stay null, and
     * fromType stays 0.
     */
    public EventAttachment(int msgType, String fromUserId, String toUserId, Long timestamp, String mediaUrl, String mediaId) {
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }
}
