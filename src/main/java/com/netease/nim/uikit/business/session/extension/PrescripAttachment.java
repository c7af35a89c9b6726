/*
 * Carries a prescription message to and from JSON: its type, content, sender, receiver, id, media
 * id and URL, and timestamp. AutoAttachmentParser creates it for msgType -2 through the JSONObject
 * constructor, which parses at once. The other constructor assembles an outgoing message whose id
 * and media fields start null. parseData and packData use the same eight keys, so those survive a
 * round trip; createtime and the chat-message object do not.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class PrescripAttachment extends AutoAttachment {
    private static final String KEY_MSGTYPE = "msgType";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";
    private static final String KEY_FROMUSERID = "fromUserId";
    private static final String KEY_TOUSERID = "toUserId";
    private static final String KEY_MEDIAID = "mediaId";
    private static final String KEY_MEDIAURL = "mediaUrl";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_CREATETIME = "createtime";

    /******
     * 消息展示的文字
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    /******
     * 消息发送人
     */
    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    private String fromUserId;

    /******
     * 消息接收人
     */
    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    private String toUserId;

    /**
     * 创建时间
     * @return
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Set only through its setter; the JSON methods skip it.
     */
    private String createtime;

    /**
     * mediaId
     * @return
     */
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    private String mediaId;

    /**
     * mediaUrl
     * @return
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Filled from mediaUrl in parseData; the argument constructor does not set it, so callers must
     * call the setter before toJson for the JSON to carry a URL.
     */
    private String mediaUrl;

    /******
     * 消息类型
     */
    private int msgType;

    /**
     * msgType is stored as given, not forced to the PRESCRIPTION code; creationDate becomes
     * timestamp.
     */
    public PrescripAttachment(int msgType, String userId, String toUserId, Long creationDate, String content) {
        super();
        this.msgType = msgType;
        this.fromUserId = userId;
        this.toUserId = toUserId;
        this.timestamp = creationDate;
        this.content = content;
    }

    /**
     * Reads attach immediately, so attach must be non-null and contain msgType, or the int
     * unboxing throws.
     */
    public PrescripAttachment(JSONObject attach) {
        super();
        parseData(attach);
    }

    /******
     * 业务消息体
     * @return
     */
    public Object getChatMsg() {
        return mChatMsg;
    }

    public void setChatMsg(Object mChatMsg) {
        this.mChatMsg = mChatMsg;
    }

    /**
     * Kept in memory only; packData does not include it.
     */
    private Object mChatMsg;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /******
     * 消息id
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    /******
     * 消息时间戳
     * @return
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    private Long timestamp;

    @Override
    protected void parseData(JSONObject data) {
        // Example: {"msgType":-2,"content":"x"} sets msgType -2 and content "x"; every other
        // string field and timestamp become null, because getString and getLong return null for
        // absent keys.
        this.msgType = data.getInteger(KEY_MSGTYPE);
        this.content = data.getString(KEY_CONTENT);
        this.fromUserId = data.getString(KEY_FROMUSERID);
        this.toUserId = data.getString(KEY_TOUSERID);
        this.id = data.getString(KEY_ID);
        this.mediaUrl = data.getString(KEY_MEDIAURL);
        this.mediaId = data.getString(KEY_MEDIAID);
        this.timestamp = data.getLong(KEY_TIMESTAMP);
    }

    @Override
    protected JSONObject packData() {
        // The key order differs from parseData, but both use the same eight keys, so reading this
        // output back restores each of these fields.
        JSONObject data = new JSONObject();
        data.put(KEY_MSGTYPE, msgType);
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, id);
        data.put(KEY_FROMUSERID, fromUserId);
        data.put(KEY_TOUSERID, toUserId);
        data.put(KEY_MEDIAID, mediaId);
        data.put(KEY_MEDIAURL, mediaUrl);
        data.put(KEY_TIMESTAMP, timestamp);
        return data;
    }
}
