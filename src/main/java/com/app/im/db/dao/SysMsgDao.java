package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.sys.SysMsg;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class SysMsgDao extends BaseDao<SysMsg, Integer> {

    private final String TAG = "SysMsgDao";
    private static Application mAppContext;

    private SysMsgDao(Context context) {
        super(context);
    }

    public static SysMsgDao getInstance(Application appContext) {
        SysMsgDao.mAppContext = appContext;
        return SysMsgDao.DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static SysMsgDao instance = new SysMsgDao(mAppContext);
    }


    @Override
    public Dao<SysMsg, Integer> getDao() {
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(SysMsg.class);
    }


    @Override
    public String setLogTag() {
        return TAG;
    }

    public SysMsg getNewMsg() {
        return queryForFirst(null, "id", false);
    }

    public int getNoReadMsgNum() {
        long num = count("isRead", false);
        return (int) num;
    }


    public void setALLMsgAlreadyRead() {
        List<SysMsg> mList = queryByColumn("isRead", false);
        if (mList == null) return;
        for (int i = 0, size = mList.size(); i < size; i++) {
            SysMsg sysMsg = mList.get(i);
            sysMsg.isRead = true;
            saveOrUpdate(sysMsg);
        }
    }

}
