/*
 * Gives one shared data-access object for Revert records with Integer ids. It adds no operations
 * of its own, so queries and writes come from BaseDao.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.revert.Revert;
import com.j256.ormlite.dao.Dao;

public class RevertDao extends BaseDao<Revert, Integer> {

    private final String TAG = "RevertDao";
    private static Application mAppContext;

    private RevertDao(Context context) {
        super(context);
    }

    public static RevertDao getInstance(Application appContext) {
        // The static context is overwritten on every call, but the instance itself is created only
        // once, on the first call.
        RevertDao.mAppContext = appContext;
        return RevertDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static RevertDao instance = new RevertDao(mAppContext);
    }


    @Override
    public Dao<Revert, Integer> getDao() {
        // A null helper and a closed helper are handled alike: both are replaced before the Dao is
        // requested.
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(Revert.class);
    }


    @Override
    public String setLogTag() {
        return TAG;
    }




}
