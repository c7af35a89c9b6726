/*
 * Parses each incoming custom message body as JSON into a DefaultAttachment and returns null for a
 * body that is not a JSON object; packData turns a JSONObject back into its string form.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 应用注册给云信的自定义消息解析器：收到的消息都解析成 DefaultAttachment，
 * 由 NeteaseChatImp.receiveMessage 转成聊天消息
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject data = JSON.parseObject(json);
            // parseObject gives null for empty input, which also means no attachment.
            return data == null ? null : new DefaultAttachment(data);
        } catch (Exception e) {
            // 不是JSON的消息体没有附件
            return null;
        }
    }

    public static String packData(JSONObject data) {
        return data.toJSONString();
    }
}
