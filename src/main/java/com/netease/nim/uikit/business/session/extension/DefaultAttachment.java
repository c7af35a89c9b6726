/*
 * Attachment type built for every incoming custom message: the shared fields plus a url key.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 收到的自定义消息统一解析成的附件（CustomAttachParser）：公共字段之外还有链接地址
 */
public class DefaultAttachment extends BaseAttachment {

    private static final String KEY_URL = "url";

    public String url;

    public DefaultAttachment() {
    }

    public DefaultAttachment(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The parent fills the shared fields first, then url is read from the same object;
        // packData likewise adds url on top of the parent's keys.
        super.parseData(data);
        url = data.getString(KEY_URL);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = super.packData();
        data.put(KEY_URL, url);
        return data;
    }
}
