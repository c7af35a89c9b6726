/*
 * Link message attachment that is built either from a JSONObject passed to BaseAttachment, or by
 * setting the inherited type, sender, receiver, timestamp and media fields directly.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class LinkAttachment extends BaseAttachment {

    public LinkAttachment(JSONObject data) {
        super(data);
    }

    public LinkAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String mediaUrl,String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }

}
