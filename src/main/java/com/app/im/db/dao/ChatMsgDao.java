/*
 * Provides one shared data-access object for ChatMsg rows, with queries scoped to a sessionId.
 * Each helper builds a column-to-value filter map and passes it to inherited query, page, count
 * and first-row methods. The column-name constants and the two sort flags are public, so other
 * DAOs can build their filters with the same names.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.page.Page;
import com.app.im.db.model.page.Pagination;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgDao extends BaseDao<ChatMsg, Integer> {

    public static ChatMsgDao getInstance(Application application) {
        ChatMsgDao.mAppContext = application;
        return DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static ChatMsgDao instance = new ChatMsgDao(ChatMsgDao.mAppContext);
    }

    private final String TAG = "ChatMsgDao";

    private static Application mAppContext;


    /**
     * These strings are used as keys in the filter maps and as sort columns, so they must match
     * the stored column names of ChatMsg.
     */
    public static final String COLUMN_SESSION_ID = "sessionId";
    public static final String COLUMN_MSG_TYPE = "msgType";
    public static final String COLUMN_DIRECTION = "direction";
    public static final String COLUMN_FROM_TYPE = "fromType";
    public static final String COLUMN_FROM_ID = "fromId";
    public static final String COLUMN_TO_ID = "toId";
    public static final String COLUMN_SORT = "sort";

    /**
     * These flags are passed as the isAsc argument; SORT_DESC makes queryForFirst return the row
     * with the largest value in the sort column.
     */
    public static final boolean SORT_ASC = true;
    public static final boolean SORT_DESC = false;


    private ChatMsgDao(Context context) {
        super(context);
    }


    @Override
    public Dao<ChatMsg, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<ChatMsg, Integer>) mHelper.getDao(ChatMsg.class);
    }

    /**
     * 得到sessionId 和 msgType的所有列表
     *
     * @param sessionId
     * @param msgType
     * @return
     */
    public List<ChatMsg> getAllMsgByType(String sessionId, int msgType) {
        // The two arrays are matched by position, so sessionId filters COLUMN_SESSION_ID and
        // msgType filters COLUMN_MSG_TYPE.
        return queryByColumns(new String[]{COLUMN_SESSION_ID, ChatMsgDao.COLUMN_MSG_TYPE}, new Object[]{sessionId, msgType});
    }

    /**
     * 某一个联系人 最新一条消息
     *
     * @param sessionId
     * @return
     */
    public ChatMsg getNewMsg(String sessionId) {
        // With COLUMN_SORT and SORT_DESC, the first row returned is the one with the highest sort
        // value in that session.
        return queryForFirst(sessionId, COLUMN_SORT, SORT_DESC);
    }

    /**
     * 按排序字段得到第一条消息记录
     *
     * @param sessionId
     * @param orderColumn 排序字段
     * @param isAsc       是否 为升序
     * @return
     */
    public ChatMsg queryForFirst(String sessionId, String orderColumn, boolean isAsc) {
        // The map holds only the session filter, so the result is the first session row in the
        // given order.
        Map<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put(COLUMN_SESSION_ID, sessionId);
        return queryForFirst(columnMap, orderColumn, isAsc);
    }


    /**
     * No sort column is passed here, so the row order is left to the inherited page method.
     */
    public List<ChatMsg> page(String sessionId, int currentPage, int pageCount) {
        Map<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put(COLUMN_SESSION_ID, sessionId);
        List<ChatMsg> list = page(columnMap, currentPage, pageCount);
        // A null result from the inherited page method becomes an empty list, so callers can
        // iterate without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 按 sessionId 和 fromType 排序分页查找
     *
     * @param sessionId
     * @param fromType
     * @param sortColumn
     * @param isAsc
     * @param currentPage
     * @param pageCount
     * @return
     */
    public List<ChatMsg> page(String sessionId, int fromType, String sortColumn, boolean isAsc, int currentPage, int pageCount) {
        // Both entries go into one filter map, so only rows that match the fromType and the
        // session are paged.
        Map<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put(COLUMN_FROM_TYPE, fromType);
        columnMap.put(COLUMN_SESSION_ID, sessionId);
        List<ChatMsg> list = page(columnMap, currentPage, pageCount, sortColumn, isAsc);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }


    /**
     * Builds a Page holding the requested page number, the page size, the session's total row
     * count and this page's rows. The rows come from the inherited pageQuery, and an empty list
     * replaces a null result.
     */
    public Page<ChatMsg> pageQuery(String sessionId, int currentPage, int pageSize) {
        Map<String, Object> columnMap = new HashMap<String, Object>();
        columnMap.put(COLUMN_SESSION_ID, sessionId);
        List<ChatMsg> list = pageQuery(columnMap, currentPage, pageSize);
        if (list == null) {
            list = new ArrayList<>();
        }
        Page<ChatMsg> page = new Page<>();
        page.setPageNO(currentPage);
        page.setPageSize(pageSize);
        // The total counts only the rows of this session.
        page.setTotalCount((int) count(COLUMN_SESSION_ID, sessionId));
        page.setContent(list);
        return page;
    }


    public Pagination pageQueryAll(String sessionId, int pageSize) {
        // Loads every row of the session at once and leaves the page splitting to Pagination.
        List<ChatMsg> list = queryByColumn(COLUMN_SESSION_ID, sessionId);
        if (list == null) {
            // Unlike the page methods above, this one returns null instead of an empty result when
            // the query yields null.
            return null;
        }
        return new Pagination<>(list, pageSize);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }
}
