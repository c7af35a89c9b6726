package com.app.im.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 短链接,数据库聊天消息通知表
 */
@DatabaseTable
public class ChatNotify implements Serializable {

    /**
     * Local auto-increment key assigned on insert; lookups by session go through sessionId or
     * sessionKey, not this id.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /** 接收者id  */
    @DatabaseField
    public String toId;

    /** 发送会话  */
    @DatabaseField
    public String sessionId;

    /** 发送者id  */
    @DatabaseField
    public String fromId;

    /** 发送用户类型  */
    @DatabaseField
    public int fromType;

    /** 消息内容类型 1->文本 2->语音 3->视频 4->图片 5->电子病历 6->药品  */
    @DatabaseField
    public int msgType;

    /** 消息文本  */
    @DatabaseField
    public String msgTxt;

    /** 消息时间  */
    @DatabaseField
    public long msgTime;

    /** 是否已读  */
    @DatabaseField
    public boolean isRead;

    /** 发送、接收的用户会话  */
    @DatabaseField
    public String sessionKey;

    /** 昵称  */
    @DatabaseField
    public String nickName;

    /** 头像  */
    @DatabaseField
    public String avatar;

    /** 未读消息数量  */
    @DatabaseField
    public int noReadNum;

    /** 咨询状态（-100：其他） 0: null=预约 1=等待回复  2=已接回复要求（锁定） 3=已接诊  4=病历已完成 5=处方 6 =医生取消 7 =患者取消 8=超时取消  */
    @DatabaseField(defaultValue = "-100")
    public int inquiryStatusTypeCode;

    /** 咨询状态 0: null=预约 1=等待回复  2=已接回复要求（锁定） 3=已接诊  4=病历已完成 5=处方 6 =医生取消 7 =患者取消 8=超时取消  */
    @DatabaseField
    public String inquiryStatusStr;

    /**
     * Debug dump only: it leaves out the unread count, the inquiry status fields and sessionKey.
     */
    @Override
    public String toString() {
        return "" +
                "\nfromType = " + fromType +"\n" +
                "msgType = " + msgType +"\n" +
                "msgTxt = " + msgTxt + "\n" +
                "msgTime = " + msgTime + "\n" +
                "isRead = " + isRead + "\n" +
                "toId = " + toId + "\n" +
                "fromId = " + fromId + "\n" +
                "nickName = " + nickName +"\n" +
                "avatar = " + avatar +"\n" +
                "sessionId = " + sessionId;
    }
}
