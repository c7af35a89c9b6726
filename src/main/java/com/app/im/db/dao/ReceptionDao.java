/*
 * Gives one shared data-access object for Reception records with Integer ids. It is built once
 * through a lazy holder and backed by the ORMLite Dao that DBHelper supplies.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.reception.Reception;
import com.j256.ormlite.dao.Dao;

public class ReceptionDao extends BaseDao<Reception, Integer> {

    private final String TAG = "ReceptionDao";
    private static Application mAppContext;

    private ReceptionDao(Context context) {
        super(context);
    }

    public static ReceptionDao getInstance(Application appContext) {
        ReceptionDao.mAppContext = appContext;
        return ReceptionDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static ReceptionDao instance = new ReceptionDao(mAppContext);
    }


    @Override
    public Dao<Reception, Integer> getDao() {
        // When the helper is absent or no longer open, a fresh one is fetched from DBHelper with
        // the stored application context before the Dao is requested.
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(Reception.class);
    }


    @Override
    public String setLogTag() {
        return TAG;
    }


}
