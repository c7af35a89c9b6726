/*
 * Gives one shared data-access object for SearchHistory records with Integer ids. getInstance
 * stores the context, the holder builds the instance once, and getDao returns the SearchHistory
 * Dao from the current DBHelper.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.search.SearchHistory;
import com.j256.ormlite.dao.Dao;

public class SearchHistoryDao extends BaseDao<SearchHistory, Integer> {

    private final String TAG = "SearchHistoryDao";
    private static Application mAppContext;

    private SearchHistoryDao(Context context) {
        super(context);
    }

    public static SearchHistoryDao getInstance(Application appContext) {
        SearchHistoryDao.mAppContext = appContext;
        return SearchHistoryDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        /**
         * This field is initialised when getInstance first reads it, after mAppContext has already
         * been assigned.
         */
        private static SearchHistoryDao instance = new SearchHistoryDao(mAppContext);
    }


    @Override
    public Dao<SearchHistory, Integer> getDao() {
        // The helper is fetched again whenever it is missing or closed, so getDao never asks a
        // closed helper for a Dao.
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(SearchHistory.class);
    }


    @Override
    public String setLogTag() {
        return TAG;
    }




}
