/*
 * Video message attachment with two construction paths: a JSONObject handed to BaseAttachment, or
 * explicit type, sender, receiver, timestamp, media URL and media id written to inherited fields.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 视屏
 */

public class VideoAttachment extends BaseAttachment {

    public VideoAttachment(JSONObject data) {
        super(data);
    }

    public VideoAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String mediaUrl,String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }

}
