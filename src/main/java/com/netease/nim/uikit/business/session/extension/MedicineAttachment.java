/*
 * Content-carrying attachment that can only be built from explicit fields, since it declares no
 * JSONObject constructor. It stores text content rather than media URL and id.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * @Description: 推送的消息
 */

public class MedicineAttachment extends BaseAttachment {

    public MedicineAttachment(int msgType, String fromUserId, String toUserId,Long timestamp,String content){
        this.msgType = msgType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.content = content;
    }

}
