/*
 * Provides one shared data-access object for Audit rows with Integer keys. The instance is built
 * lazily on the first getInstance call, and each query gets its ORMLite Dao through getDao.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.audit.Audit;
import com.j256.ormlite.dao.Dao;

public class AuditDao extends BaseDao<Audit, Integer> {

    /**
     * The application is stored before DaoHolder is touched, so the first call's application is
     * the one the constructor receives; later calls only replace the context that getDao uses to
     * reopen the helper.
     */
    public static AuditDao getInstance(Application application) {
        AuditDao.mAppContext = application;
        return AuditDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static AuditDao instance = new AuditDao(AuditDao.mAppContext);
    }

    private final String TAG = "AuditDao";

    private static Application mAppContext;

    private AuditDao(Context context) {
        super(context);
    }


    /**
     * A missing or closed helper is replaced from DBHelper before the Dao lookup, so the singleton
     * keeps working after the database is closed.
     */
    @Override
    public Dao<Audit, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<Audit, Integer>) mHelper.getDao(Audit.class);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }
}
