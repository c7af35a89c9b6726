/*
 * Image message attachment that is built either from a parsed JSONObject handed to BaseAttachment,
 * or from explicit sender, receiver, timestamp and media URL/id values.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment extends BaseAttachment {

    public ImageAttachment(JSONObject data) {
        super(data);
    }

    /**
     * Writes the inherited fields after BaseAttachment's no-argument constructor has run
     * implicitly.
     */
    public ImageAttachment(int msgType, String fromUserId, String toUserId, Long timestamp, String mediaUrl, String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }
}
