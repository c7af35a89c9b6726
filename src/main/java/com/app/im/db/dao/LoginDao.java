/*
 * Gives one shared data-access object for Login records with Integer ids, handing out the ORMLite
 * Dao from a DBHelper that is fetched again when it is missing or closed.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.login.Login;
import com.j256.ormlite.dao.Dao;

public class LoginDao extends BaseDao<Login, Integer> {

    private final String TAG = "LoginDao";
    private static Application mAppContext;

    private LoginDao(Context context) {
        super(context);
    }

    public static LoginDao getInstance(Application appContext) {
        // The context is set before DaoHolder is touched, so the first call builds the instance
        // with this context.
        LoginDao.mAppContext = appContext;
        return LoginDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static LoginDao instance = new LoginDao(mAppContext);
    }


    @Override
    public Dao<Login, Integer> getDao() {
        // A closed helper is replaced using whichever context the latest getInstance call stored.
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(Login.class);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }



}
