/*
 * Derives chat session ids and reads a session's lowest and highest sort numbers from the local
 * chat message table.
 */
package com.app.im.manager;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;

/**
 * 功能：信息会话辅助类
 */
public class BaseMsgManager extends BaseMsgTask {

    /**
     * 功能：创建会话标识
     */
    public static String createSessionId(String friendId) {
        return createSessionId(mUserId, friendId);
    }

    /**
     * 功能：创建会话标识
     *
     * @param userId   用户标识
     * @param friendId 好友标识
     */
    public static String createSessionId(String userId, String friendId) {
        // Plain concatenation with no separator, so argument order matters: ("u1","f2") gives
        // "u1f2", but ("f2","u1") gives "f2u1".
        return userId + friendId;
    }

    /**
     * Returns the sort value of the first row in the session when ordered by sort with the given
     * flag. When the session has no messages it returns 0, so an empty session reads 0 for both
     * max and min.
     */
    private static int queryBySort(String sessionId, boolean isAsc) {
        int sort = 0;
        // 查询顺序号
        ChatMsg chatMsg = DBManager.getInstance().mChatMsgDao.queryForFirst(sessionId, "sort", isAsc);
        if(chatMsg != null) {
            sort = chatMsg.sort;
        }
        return sort;
    }

    /**
     * 功能：获取当前最大顺序号
     */
    public static int getMaxSortNum(String sessionId) {
        return queryBySort(sessionId, false);
    }

    /**
     * 功能：获取当前最小顺序号
     */
    public static int getMinSortNum(String sessionId) {
        return queryBySort(sessionId, true);
    }
}
