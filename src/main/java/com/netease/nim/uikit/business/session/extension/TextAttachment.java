/*
 * Text message attachment that is built either from a JSONObject passed to BaseAttachment, or from
 * an explicit message type, sender, receiver, timestamp and content.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 文本消息
 */

public class TextAttachment extends BaseAttachment {

    public TextAttachment(JSONObject data) {
        super(data);
    }

    public TextAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
    }

}
