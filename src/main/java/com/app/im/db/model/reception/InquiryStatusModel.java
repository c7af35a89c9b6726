/*
 * ORMLite-mapped, serializable row for one consultation session as shown in a list. It holds
 * session and order identifiers, the other party's id, avatar and nickname, and the latest message
 * with its time and type. It also holds a read flag, an unread count, a countdown, a label, and
 * two status codes. Both status and inquiryStatusCode take a column default of -100, which lies
 * outside their documented code ranges. rejectReasonIds has no @DatabaseField, so it is never
 * written to the table.
 */
package com.app.im.db.model.reception;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class InquiryStatusModel implements Serializable, Cloneable {
    /**
     * ID号
     */
    @DatabaseField(generatedId = true)
    public long id;

    /**
     * 当前医生ID
     */
    @DatabaseField
    public String userId;

    /**
     * 会话ID
     */
    @DatabaseField
    public String sessionId;

    /**
     * 会话Key
     */
    @DatabaseField
    public String sessionKey;

    /**
     * 对方ID
     */
    @DatabaseField
    public String fromId;

    /**
     * 对方ID
     */
    @DatabaseField
    public String toId;

    /**
     * 对方微信头像
     */
    @DatabaseField
    public String userHead;

    /**
     * 对方微信昵称
     */
    @DatabaseField
    public String nickName;

    /**
     * 提问信息
     */
    @DatabaseField
    public String inquiryContent;

    /**
     * 列表点具体消息主动拒绝到拒绝列表后，消息需存到数据库
     */
    public List<Long> rejectReasonIds;


    /**
     * 该咨询是否已回复
     */
    @DatabaseField
    public boolean isReplay;


    /**
     * 信息时间
     */
    @DatabaseField
    public long msgTime;

    /**
     * 消息类型
     */
    @DatabaseField
    public int msgType;

    /**
     * 最新消息
     */
    @DatabaseField
    public String msgTxt;

    /**
     * 会话状态
     */
    @DatabaseField
    public int fromType;

    /**
     * 该消息与该病人是否已读
     */
    @DatabaseField
    public boolean isRead;

    /**
     * 该消息与该病人未读的数量
     */
    @DatabaseField
    public int noReadNum;

    /**
     * 每次只更新此用户，其他用户保持不变，记录一个状态，哪个用户在会话界面不用处理
     * 0：初始值，不展示任何状态 1待抢答，枣 2拒绝理由列表，枣 3超时枣 4待处理药品订单，枣 5是否开处方，枣 6开完处方待患者付款，枣 7退款提示，枣 8待处理转诊单，枣 9待处理修改问诊时长订单，枣 10待处理超时延长时间订单，枣 11待恢复，枣 12待关闭，枣
     */
    @DatabaseField(defaultValue = "-100")
    public int status;

    /**
     * 剩余多长时间
     */
    @DatabaseField
    public int surplusTime;

    /**
     * 会话具体状态的文案
     */
    @DatabaseField
    public String inquiryStatusStr;

    /**
     * 会话具体状态0待抢答 1待处理退款 2待处理转诊单 3待处理取消问诊 4待处理恢复问诊单 5待处理修改问诊时长订单 6待处理超时延长时间订单 7待恢复 8待关闭 9新消息 10超时12等状态
     */
    @DatabaseField(defaultValue = "-100")
    public int inquiryStatusCode;

    /**
     * 订单ID
     */
    @DatabaseField
    public String orderId;

    /**
     * 订单Code
     */
    @DatabaseField
    public String orderCode;

    /**
     * Shallow copy through Object.clone: primitives and String references are duplicated, but the
     * original and the copy share one rejectReasonIds list, so a change made through either shows
     * in both.
     */
    @Override
    public Object clone() {
        InquiryStatusModel inquiryInfo = null;
        try {
            inquiryInfo = (InquiryStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception cannot occur while the class implements Cloneable. If it did, the
            // method would return null.
            e.printStackTrace();
        }
        return inquiryInfo;
    }
}
