/*
 * Adapts the SDK's MsgAttachment to subclass hooks. toJson ignores its boolean, asks the subclass
 * for a JSONObject through packData, and passes it to CustomAttachParser.packData. fromJson hands
 * a non-null JSONObject to parseData and does nothing for null.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * @Description: 父类
 */

public abstract class SuperAttachment implements MsgAttachment {

    /**
     * getData to JSONObject
     * 产生数据
     */
    abstract  protected JSONObject packData();

    /**
     * parseData
     * 解析数据
     */
    abstract  protected void parseData(JSONObject jsonObject);


    /**
     * 按自定义附件格式打包数据
     */
    @Override
    public String toJson(boolean b) {
        return CustomAttachParser.packData(packData());
    }


    public void fromJson(JSONObject obj){
        if(obj != null){
            parseData(obj);
        }
    }

}
