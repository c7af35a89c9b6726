// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.UUID;

/**
 * A message sent or received (built by MessageBuilder or by NIMClient.deliver).
 */
public class IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private MsgStatusEnum status = MsgStatusEnum.sending;

    public IMMessage(String sessionId, String fromAccount, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    /** the other party's account (one-to-one chat) */
    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    /** the stand-in knows no nick names: the account stands for it */
    public String getFromNick() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    /** no push text is set on these messages */
    public String getPushContent() {
        return null;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
