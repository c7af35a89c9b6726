/*
 * Short-video message attachment that is built either from a JSONObject handed to BaseAttachment,
 * or from explicit message type, sender, receiver, timestamp, media URL and media id.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class ShortVideoAttachment extends BaseAttachment {

    public ShortVideoAttachment(JSONObject data) {
        super(data);
    }

    public ShortVideoAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String mediaUrl,String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }

}
