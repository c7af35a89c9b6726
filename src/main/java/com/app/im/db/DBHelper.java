/*
 * Singleton ORMLite helper that owns the app's SQLite database and its thirteen model tables.
 * getInstance builds it once with the name and version from DBParams and also creates the
 * preferences wrapper that onUpgrade writes to. A version rise drops and recreates every table,
 * discarding stored rows, and sets IS_FIRST_ENTER_APP to true. getDao hands out DAOs cached by
 * class simple name.
 */
package com.app.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.ChatNotify;
import com.app.im.db.model.ChatOperation;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.db.model.reception.Reception;
import com.app.im.db.model.revert.Revert;
import com.app.im.db.model.search.SearchHistory;
import com.app.im.db.model.sys.SysMsg;
import com.app.library.utils.LogUtil;
import com.app.library.utils.SPUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

//数据库表改动，请修改dbversion（主要指增删字段）

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DBHelper";

    private static DBHelper mInstance;
    private Map<String, Dao> daos = new HashMap<>();

    /**
     * Static and assigned only inside getInstance, next to the helper itself, so onUpgrade can
     * write to it once the helper exists.
     */
    private static SPUtil isFirstEnterSPUtil;
    private final static String IS_FIRST_ENTER_APP = "IS_FIRST_ENTER_APP";

    private DBHelper(Context context) {
        // The database name is read once here, so DBParams.setDbName only affects helpers created
        // after it is called.
        super(context, DBParams.getDbName(), null, DBParams.DB_VERSION);
    }

    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    isFirstEnterSPUtil = new SPUtil(context, TAG);
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ChatMsg.class);
            TableUtils.createTable(connectionSource, ChatFriend.class);
            TableUtils.createTable(connectionSource, ChatNotify.class);
            TableUtils.createTable(connectionSource, ChatOperation.class);
            TableUtils.createTable(connectionSource, SysMsg.class);
            TableUtils.createTable(connectionSource, Drug.class);
            TableUtils.createTable(connectionSource, Patient.class);
            TableUtils.createTable(connectionSource, Revert.class);
            TableUtils.createTable(connectionSource, Login.class);
            TableUtils.createTable(connectionSource, Audit.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
            TableUtils.createTable(connectionSource, Reception.class);
            TableUtils.createTable(connectionSource, InquiryStatusModel.class);
        } catch (SQLException e) {
            LogUtil.e(TAG, "onCreate() fail : " + e.toString());
            // Rethrowing makes the open fail; SQLiteOpenHelper runs onCreate inside a transaction,
            // so tables created before the failure are rolled back.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only a higher version triggers the rebuild; equal or lower versions leave the tables as
        // they are.
        if (oldVersion < newVersion) {
            try {
                isFirstEnterSPUtil.putBoolean(IS_FIRST_ENTER_APP, true);
                // The true flag ignores errors, so a table that does not exist yet does not stop
                // the rebuild.
                TableUtils.dropTable(connectionSource, ChatMsg.class, true);
                TableUtils.dropTable(connectionSource, ChatFriend.class, true);
                TableUtils.dropTable(connectionSource, ChatNotify.class, true);
                TableUtils.dropTable(connectionSource, ChatOperation.class, true);
                TableUtils.dropTable(connectionSource, SysMsg.class, true);
                TableUtils.dropTable(connectionSource, Drug.class, true);
                TableUtils.dropTable(connectionSource, Patient.class, true);
                TableUtils.dropTable(connectionSource, Revert.class, true);
                TableUtils.dropTable(connectionSource, Login.class, true);
                TableUtils.dropTable(connectionSource, Audit.class, true);
                TableUtils.dropTable(connectionSource, SearchHistory.class, true);
                TableUtils.dropTable(connectionSource, Reception.class, true);
                TableUtils.dropTable(connectionSource, InquiryStatusModel.class, true);
                // Recreating through onCreate keeps the upgraded schema identical to a fresh
                // install.
                this.onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                LogUtil.e(TAG, "onUpgrade() fail : " + e.toString());
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) {
        Dao dao = null;
        try {
            String className = clazz.getSimpleName();
            // The cache key is the simple name, so two model classes with the same simple name in
            // different packages would share one DAO.
            if (daos.containsKey(className)) {
                dao = daos.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                daos.put(className, dao);
            }
        } catch (SQLException e) {
            // On failure nothing is cached and null is returned, so callers must handle a null
            // DAO.
            LogUtil.e(TAG, "Ormlite.getDao() Create Dao Fail : " + e.toString());
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
            dao = null;
        }
        // Clearing the singleton lets the next getInstance build a new helper and a new
        // preferences wrapper.
        mInstance = null;
    }
}
