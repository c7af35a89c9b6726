/*
 * Location message attachment that has two constructors: one hands a JSONObject to BaseAttachment,
 * and the other fills the inherited type, sender, receiver, timestamp, media URL and media id.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class LocationAttachment extends BaseAttachment {

    public LocationAttachment(JSONObject data) {
        super(data);
    }

    public LocationAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String mediaUrl,String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }

}
