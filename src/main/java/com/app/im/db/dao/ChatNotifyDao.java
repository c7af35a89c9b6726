package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.bean.InquiryBean;
import com.app.im.db.DBHelper;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatNotify;
import com.app.im.notify.ChatNotifyType;
import com.app.im.utils.GsonUtils;
import com.j256.ormlite.dao.Dao;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.HashMap;
import java.util.Map;

public class ChatNotifyDao extends BaseDao<ChatNotify, Integer> {

    public static ChatNotifyDao getInstance(Application application) {
        ChatNotifyDao.mAppContext = application;
        return DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static ChatNotifyDao instance = new ChatNotifyDao(ChatNotifyDao.mAppContext);
    }

    private final String TAG = "ChatNotifyDao";

    private static Application mAppContext;

    private ChatNotifyDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChatNotify, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<ChatNotify, Integer>) mHelper.getDao(ChatNotify.class);
    }

    /**
     * 发送消息入库
     * 消息提示表
     *
     * @param sessionKey
     * @param fromId
     * @param toId
     * @param msgTxt     未使用
     * @param type
     * @param sign
     * @param msgTime
     */
    public synchronized ChatNotify saveOrUpdateSendMsg(String sessionKey, String fromId, String toId, String msgTxt,
                                                       int type, int sign, long msgTime) {
        // The session key is toId followed by fromId, so "a" to "b" gives "ab"; swapping the two
        // ids gives another session.
        String sessionId = toId + fromId;
        Map columnMap = new HashMap<String, Object>();
        columnMap.put("sessionId", sessionId);

        // Only the lowest-id row for the session is reused; its id makes saveOrUpdate overwrite it
        // instead of inserting.
        ChatNotify chatNotify = DBManager.getInstance().mChatNotifyDao.queryForFirst(columnMap, "id", true);

        ChatNotify chatNotifyNew = new ChatNotify();
        if (chatNotify != null) {
            chatNotifyNew.id = chatNotify.id;
        }
        chatNotifyNew.fromType = type;
        chatNotifyNew.msgType = sign;
        // The stored text comes from sign, and the msgTxt argument is never read.
        chatNotifyNew.msgTxt = ChatNotifyType.getTxtArr(sign);
        chatNotifyNew.msgTime = msgTime;
        chatNotifyNew.fromId = fromId;
        chatNotifyNew.toId = toId;
        chatNotifyNew.sessionId = sessionId;
        chatNotifyNew.sessionKey = sessionKey;
        // A sent message always leaves the unread count at zero.
        chatNotifyNew.noReadNum = 0;

        Map friendColumnMap = new HashMap<String, Object>();
        friendColumnMap.put("memberId", chatNotifyNew.fromId);

        // The nickname and avatar are taken from the friend whose memberId equals fromId; with no
        // such friend they stay unset.
        ChatFriend chatFriend = DBManager.getInstance().mChatFriendDao.queryForFirst(friendColumnMap, "id", true);
        if (chatFriend != null) {
            chatNotifyNew.nickName = chatFriend.name;
            chatNotifyNew.avatar = chatFriend.avatarUrl;
        }

        DBManager.getInstance().mChatNotifyDao.saveOrUpdate(chatNotifyNew);
        return chatNotifyNew;
    }

    /**
     * 新消息插入一条数据 并更新noReadNum + 1
     *
     * @param sessionKey
     * @param toId
     * @param fromId
     * @param nickName
     * @param avatar
     * @param msgTxt
     * @param type
     * @param sign
     * @param msgTime
     * @param sessionId
     */
    public synchronized ChatNotify saveOrUpdateNewMsg(String sessionKey, String toId, String fromId, String nickName,
                                                      String avatar, String msgTxt, int type,
                                                      int sign, long msgTime, String sessionId) {
        Map columnMap = new HashMap<String, Object>();
        columnMap.put("sessionId", sessionId);

        ChatNotify chatNotify = DBManager.getInstance().mChatNotifyDao.queryForFirst(columnMap, "id", true);

        ChatNotify chatNotifyNew = new ChatNotify();
        // The first message of a session starts at 1 unread; otherwise the previous count grows by
        // one, so 3 becomes 4.
        if (chatNotify == null) {
            chatNotifyNew.noReadNum = 1;
        } else {
            chatNotifyNew.id = chatNotify.id;
            chatNotifyNew.noReadNum = chatNotify.noReadNum + 1;
            // The old row is removed and then saved again under the same id, so the session keeps
            // one row with the new content.
            DBManager.getInstance().mChatNotifyDao.deleteById(chatNotify.id);

        }
        chatNotifyNew.fromType = type;
        chatNotifyNew.msgType = sign;
        chatNotifyNew.msgTxt = msgTxt;
        if (sign == IMEnum.MsgType.INQUIRY_JSON.code) {
            // Only inquiry messages are parsed as JSON; the bracketed status text and the type
            // code come from the parsed type.
            InquiryBean orderBean = GsonUtils.fromJson(msgTxt, InquiryBean.class);
            chatNotifyNew.inquiryStatusStr = "[" + IMEnum.InquiryType.getStatusStr(orderBean.getType()) + "]";
            chatNotifyNew.inquiryStatusTypeCode = orderBean.getType();
        }


        chatNotifyNew.msgTime = msgTime;
        chatNotifyNew.isRead = false;

        chatNotifyNew.fromId = fromId;
        chatNotifyNew.nickName = nickName;
        chatNotifyNew.avatar = avatar;

        chatNotifyNew.sessionId = sessionId;
        chatNotifyNew.sessionKey = sessionKey;
        chatNotifyNew.toId = toId;
        DBManager.getInstance().mChatNotifyDao.saveOrUpdate(chatNotifyNew);
        return chatNotifyNew;
    }


    /**
     * 更新未读结果
     */
    public synchronized void setNoReadNumToZero(int fromType, String sessionId) {
        Map columnMap = new HashMap<String, Object>();
        columnMap.put("fromType", fromType);
        columnMap.put("sessionId", sessionId);

        // Both fromType and sessionId must match; if no row does, nothing changes.
        ChatNotify chatNotify = DBManager.getInstance().mChatNotifyDao.queryForFirst(columnMap, "id", true);
        if (chatNotify == null) {
            return;
        }

        // Clears the count and marks the session read together so the two fields stay in step.
        chatNotify.noReadNum = 0;
        chatNotify.isRead = true;
        DBManager.getInstance().mChatNotifyDao.saveOrUpdate(chatNotify);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }
}
