/*
 * Voice message attachment with two construction paths: a JSONObject handed to BaseAttachment, or
 * explicit type, sender, receiver, timestamp, media URL and media id written to inherited fields.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 语音
 */

public class VoiceAttachment extends BaseAttachment {

    public VoiceAttachment(JSONObject data) {
        super(data);
    }

    public VoiceAttachment(int msgType,String fromUserId, String toUserId,Long timestamp,String mediaUrl,String mediaId){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.mediaUrl = mediaUrl;
        this.mediaId = mediaId;
    }

}
