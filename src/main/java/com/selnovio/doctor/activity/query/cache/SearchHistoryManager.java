/*
 * Keeps a local history of search terms for each numeric type, stored through the search-history
 * DAO that DBManager holds. Saving a term first removes one stored row with the same content and
 * type, then writes a new row stamped with the current time. So a repeated search leaves a single
 * entry with a newer time, as long as at most one duplicate existed before. Reads and bulk deletes
 * select rows by type alone.
 */
package com.selnovio.doctor.activity.query.cache;

import com.app.im.db.DBManager;
import com.app.im.db.dao.SearchHistoryDao;
import com.app.im.db.model.search.SearchHistory;
import com.app.library.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryManager implements Serializable {

    private SearchHistoryDao mSearchHistoryDao;

    private SearchHistoryManager() {
        mSearchHistoryDao = DBManager.getInstance().mSearchHistoryDao;
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, when SingletonHolder is first initialised
     * on the first call here, so the constructor's DAO lookup runs at that moment and not at class
     * load of this manager.
     */
    public static SearchHistoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isContentExists(String content, int type) {
        List<SearchHistory> searchHistories = mSearchHistoryDao.queryByColumns(new String[]{"content", "type"},
                new Object[]{content, type});
        return !StringUtil.isEmpty(searchHistories);
    }

    /**
     * Looks up the content and type pair twice, once to test and once inside deleteById, before
     * inserting the fresh row.
     */
    public void saveSearchContent(String content, int type) {
        if (isContentExists(content, type))
            deleteById(content, type);
        SearchHistory customerRecord = new SearchHistory();
        customerRecord.type = type;
        customerRecord.content = content;
        customerRecord.time = System.currentTimeMillis();
        mSearchHistoryDao.saveOrUpdate(customerRecord);
    }

    public List<SearchHistory> queryByType(int type) {
        return mSearchHistoryDao.queryByColumns(new String[]{"type"},
                new Object[]{type});
    }

    public void deleteByType(int type) {
        List<SearchHistory> searchHistories = queryByType(type);
        if (!StringUtil.isEmpty(searchHistories))
            mSearchHistoryDao.deleteList(searchHistories);
    }
    public void deleteById(int id) {
        mSearchHistoryDao.deleteById(id);
    }

    /**
     * Deletes only the first row matching both columns; any further duplicates remain.
     */
    public void deleteById(String content, int type) {
        List<SearchHistory> searchHistories = mSearchHistoryDao.queryByColumns(new String[]{"content","type"},
                new Object[]{content,type});
        if (!StringUtil.isEmpty(searchHistories))
            mSearchHistoryDao.delete(searchHistories.get(0));
    }

    private static class SingletonHolder {
        private static final SearchHistoryManager INSTANCE = new SearchHistoryManager();
    }
}
