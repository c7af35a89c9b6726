/*
 * Provides one shared data-access object for ChatFriend rows with Integer keys. The object is
 * created lazily through a holder class, and each query gets its ORMLite Dao through getDao. Only
 * the logging tag and the entity class differ from the other DAOs shown here.
 */
package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;

import com.app.im.db.DBHelper;
import com.app.im.db.model.ChatFriend;
import com.j256.ormlite.dao.Dao;

public class ChatFriendDao extends BaseDao<ChatFriend, Integer> {

    /**
     * mAppContext must be set before DaoHolder is read, because the holder's initializer passes it
     * to the constructor.
     */
    public static ChatFriendDao getInstance(Application application) {
        ChatFriendDao.mAppContext = application;
        return ChatFriendDao.DaoHolder.instance;
    }

    /**
     * The JVM initializes this nested class only on the first read of instance, so the DAO is
     * constructed once and only when first requested.
     */
    private static final class DaoHolder {
        private static ChatFriendDao instance = new ChatFriendDao(ChatFriendDao.mAppContext);
    }




    private final String TAG = "ChatFriendDao";

    private static Application mAppContext;

    private ChatFriendDao(Context context) {
        super(context);
    }

    /**
     * A helper that is null or closed is replaced from DBHelper with the stored application
     * context. The cast is unchecked.
     */
    @Override
    public Dao<ChatFriend, Integer> getDao() {
        /** 如果mHelper为空 或mHelper关闭，则重新赋值 */
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return (Dao<ChatFriend, Integer>) mHelper.getDao(ChatFriend.class);
    }


    @Override
    public String setLogTag() {
        return TAG;
    }
}
