/*
 * Base for attachments stored as JSON: subclasses read fields in parseData and build a JSONObject
 * in packData, which toJson serializes regardless of the send flag.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 *  以JSON格式封装数据的附件
 */
public abstract class AutoAttachment implements MsgAttachment {

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public void fromJson(JSONObject data) {
        // Null input leaves the fields untouched.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return AutoAttachmentParser.packData(packData());
    }
}
