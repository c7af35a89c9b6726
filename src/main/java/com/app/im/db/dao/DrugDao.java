/*
 * Provides one shared data-access object for Drug rows with Integer keys, built lazily on the
 * first getInstance call. Queries get their ORMLite Dao through getDao, which reopens the database
 * helper when it is missing or closed. getDataByGoodsId filters rows by the goodsId column.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.drug.Drug;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class DrugDao extends BaseDao<Drug, Integer> {


    /**
     * The application must be stored before DaoHolder is read, because the holder's initializer
     * passes it to the constructor.
     */
    public static DrugDao getInstance(Application application) {
        DrugDao.mAppContext = application;
        return DrugDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static DrugDao instance = new DrugDao(DrugDao.mAppContext);
    }


    private final String TAG = "DrugDao";



    private static Application mAppContext;

    private DrugDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Drug, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<Drug, Integer>) mHelper.getDao(Drug.class);
    }

    /**
     * 根据 goodsId 查询
     *
     * @param goodsId
     * @return
     */
    public List<Drug> getDataByGoodsId(String goodsId) {
        // The column name is written inline, so it must match the goodsId column of Drug. The
        // result can hold several rows with the same goodsId.
        return queryByColumns(new String[]{"goodsId"}, new Object[]{goodsId});
    }




    @Override
    public String setLogTag() {
        return TAG;
    }
}
