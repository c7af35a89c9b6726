/*
 * Attachment that keeps only the shared fields parsed from its JSON.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 不认识的消息类型，保留原始字段
 */
public class ErrorAttachment extends BaseAttachment {

    public ErrorAttachment(JSONObject data) {
        super(data);
    }
}
