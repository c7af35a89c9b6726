/*
 * Keeps one ChatOperation row per sessionId that records whether delete was clicked in that
 * session. setClickDelete reads the session's row, or creates one if none exists, sets the flag
 * and saves it. isClickDelete reads the same row. Both methods find the row through
 * getOperationBySessionId, and the DAO itself is a lazily built singleton like the others.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.ChatOperation;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.Map;

public class ChatOperationDao extends BaseDao<ChatOperation, Integer> {

    /**
     * This column is used only as the sort key when picking the session's row.
     */
    public static final String COLUMN_ID = "id";

    public static ChatOperationDao getInstance(Application application) {
        ChatOperationDao.mAppContext = application;
        return DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static ChatOperationDao instance = new ChatOperationDao(ChatOperationDao.mAppContext);
    }

    private final String TAG = "ChatOperationDao";

    private static Application mAppContext;

    private ChatOperationDao(Context context) {
        super(context);
    }

    @Override
    public Dao<ChatOperation, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<ChatOperation, Integer>) mHelper.getDao(ChatOperation.class);
    }

    /**
     * 根据 sessionId 得到（一条数据）
     *
     * @param sessionId
     * @return
     */
	private ChatOperation getOperationBySessionId(String sessionId) {
		Map<String, Object> columnMap = new HashMap<String, Object>();
		columnMap.put(ChatMsgDao.COLUMN_SESSION_ID, sessionId);
		// The filter reuses ChatMsgDao's session column name. Sorting by id ascending means that
		// if several rows share the sessionId, the one with the lowest id is returned.
		return queryForFirst(columnMap, COLUMN_ID, ChatMsgDao.SORT_ASC);
	}

    /**
     * 按 sessionId 设置 【一条数据】（删除状态）
     *
     * @param sessionId
     * @param clickDelete
     */
    public void setClickDelete(String sessionId, boolean clickDelete) {
        ChatOperation chatOperation = getOperationBySessionId(sessionId);
        if (chatOperation == null) {
            // With no existing row, a new object is made, and saveOrUpdate then stores it as a new
            // record.
            chatOperation = new ChatOperation();
        }
        // sessionId is set even on an existing row, so a newly created row can be found by the
        // next lookup.
        chatOperation.sessionId = sessionId;
        chatOperation.isClickDelete = clickDelete;
        saveOrUpdate(chatOperation);
    }

    /**
     * 按 sessionId 得到 【一条数据】是否 点击了删除
     *
     * @param sessionId
     * @return
     */
    public boolean isClickDelete(String sessionId) {
        ChatOperation chatOperation = getOperationBySessionId(sessionId);
        // A session with no stored row counts as not deleted and returns false.
        return chatOperation != null ? chatOperation.isClickDelete: false;

    }


    @Override
    public String setLogTag() {
        return TAG;
    }
}
