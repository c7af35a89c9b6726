/*
 * Singleton DAO for EdtType rows. getInstance stores the Application before touching the holder
 * class, so the holder builds the single instance with that context on first use. getDao reopens
 * the database helper whenever it is missing or closed. getData filters rows on the type column.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.EdtType;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class EdtTypeDao extends BaseDao<EdtType, Integer> {
    private static Application mAppContext;
    private final String TAG    = "DrugDao";
    private EdtTypeDao(Context context) {
        super(context);
    }

    @Override
    public Dao<EdtType, Integer> getDao() {
        // mHelper is inherited. When it is null or closed, a fresh helper is fetched with the most
        // recently stored Application, so later calls keep working after the database has been
        // closed.
        if (null == mHelper || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(EdtType.class);
    }

    public static EdtTypeDao getInstance(Application application) {
        // This assignment must come before DaoHolder.instance is read. Only the first call's
        // Application reaches the constructor; later calls only change the context that getDao
        // uses.
        mAppContext = application;
        return DaoHolder.instance;
    }

    @Override
    public String setLogTag() {
        return TAG;
    }

    private static final class DaoHolder {
        private static EdtTypeDao instance = new EdtTypeDao(mAppContext);
    }


    /**
     * The int goes into the "type" column filter. For example, getData(EdtType.Type.DOSE.key)
     * matches rows whose type is 3.
     */
    public List<EdtType> getData(int type){
        return queryByColumns(new String[]{"type"},new Object[]{type});
    }
}
