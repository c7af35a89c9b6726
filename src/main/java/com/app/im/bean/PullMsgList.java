/*
 * Holds a pulled batch of messages as a list of PushMsg records, whose public fields carry sender,
 * recipient, message type, text content, media and session data.
 */
package com.app.im.bean;

import java.util.List;

public class PullMsgList {
    public List<PullMsgList.PushMsg> messageList;

    public static class PushMsg {
        public String id;
        public String messageAuth;
        public long createTime;
        public int fromType;
        public int ope;
        public String fromId;
        public String fromName;
        public String fromIcon;
        public String toId;
        public String toName;
        public int msgType;
        public String content;
        public String mediaId;
        public String sessionKey;
        public String mediaUrl;
        public String fromClientType;
    }
}
