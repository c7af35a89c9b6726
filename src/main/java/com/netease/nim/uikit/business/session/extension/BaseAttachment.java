/*
 * Holds the shared fields of a custom chat message and maps them to and from a fastjson
 * JSONObject, with one key per field. Received data goes through the JSONObject constructor to
 * parseData, and sending builds a new object in packData. DefaultAttachment extends both methods
 * by calling super and then handling its own key.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 聊天消息附件的父类：消息的公共字段，以JSON收发（键名同字段名）
 */
public class BaseAttachment extends AutoAttachment {

    /**
     * These key strings are the wire format, so renaming one breaks message exchange with the
     * other side.
     */
    private static final String KEY_MSGTYPE = "msgType";
    private static final String KEY_FROMUSERID = "fromUserId";
    private static final String KEY_TOUSERID = "toUserId";
    private static final String KEY_FROMTYPE = "fromType";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_MEDIAID = "mediaId";
    private static final String KEY_MEDIAURL = "mediaUrl";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_CREATETIME = "createtime";
    private static final String KEY_SESSIONKEY = "sessionKey";
    private static final String KEY_MESSAGEAUTH = "messageAuth";

    /** 消息类型，见 IMEnum.MsgType */
    public int msgType;
    public String fromUserId;
    public String toUserId;
    /** 发送方的端类型 */
    public int fromType;
    /** 消息展示的文字 */
    public String content;
    public String mediaId;
    public String mediaUrl;
    /**
     * Long rather than long, so that a missing timestamp stays null instead of becoming 0.
     */
    public Long timestamp;
    public String createtime;
    public String sessionKey;
    /** 消息认证客户id */
    public String messageAuth;
    /** 本地发出的业务消息体（ChatMsg），只在本端使用，不打包发送 */
    public Object chatMsg;

    public BaseAttachment() {
    }

    public BaseAttachment(JSONObject data) {
        fromJson(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue gives 0 for a missing key, so an absent msgType or fromType reads as 0; the
        // string getters and getLong give null instead.
        msgType = data.getIntValue(KEY_MSGTYPE);
        fromUserId = data.getString(KEY_FROMUSERID);
        toUserId = data.getString(KEY_TOUSERID);
        fromType = data.getIntValue(KEY_FROMTYPE);
        content = data.getString(KEY_CONTENT);
        mediaId = data.getString(KEY_MEDIAID);
        mediaUrl = data.getString(KEY_MEDIAURL);
        timestamp = data.getLong(KEY_TIMESTAMP);
        createtime = data.getString(KEY_CREATETIME);
        sessionKey = data.getString(KEY_SESSIONKEY);
        messageAuth = data.getString(KEY_MESSAGEAUTH);
    }

    @Override
    protected JSONObject packData() {
        // chatMsg is not written here, so it stays on this device.
        JSONObject data = new JSONObject();
        data.put(KEY_MSGTYPE, msgType);
        data.put(KEY_FROMUSERID, fromUserId);
        data.put(KEY_TOUSERID, toUserId);
        data.put(KEY_FROMTYPE, fromType);
        data.put(KEY_CONTENT, content);
        data.put(KEY_MEDIAID, mediaId);
        data.put(KEY_MEDIAURL, mediaUrl);
        data.put(KEY_TIMESTAMP, timestamp);
        data.put(KEY_CREATETIME, createtime);
        data.put(KEY_SESSIONKEY, sessionKey);
        data.put(KEY_MESSAGEAUTH, messageAuth);
        return data;
    }
}
