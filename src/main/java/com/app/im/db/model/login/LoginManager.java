/*
 * Lazily created, process-wide singleton that fronts two separate stores. The Login record is read
 * through the LoginDao held by DBManager. The open id is kept apart in a key-value store opened
 * through SPUtil, named by TAG, under the key openId. Setting the open id never touches the
 * database row.
 */
package com.app.im.db.model.login;

import android.content.Context;

import com.app.im.db.DBManager;
import com.app.im.db.dao.LoginDao;
import com.app.library.utils.SPUtil;

public class LoginManager {
    private final String TAG = "LoginManager";

    /**
     * volatile makes the double-checked locking in getInstance work: other threads see a fully
     * built instance, never a half-constructed one.
     */
    private static volatile LoginManager mInstance;

    /**
     * 保存打开的APPid
     */
    private static final String OPEN_ID = "openId";

    private LoginManager() {
        // Only code inside the class or reflection can reach this private constructor, and it
        // refuses to build a second instance.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }
        return mInstance;
    }

    public LoginDao getLoginDao() {
        // Hands out the DAO owned by the shared DBManager instead of opening a new one, so every
        // caller works on the same database.
        return DBManager.getInstance().mLoginDao;
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    public Login getLoginInfo() {
        Login login = null;
        login = getLoginDao().queryForFirst(null, "id", true);
        return login;
    }


    public void setOpenId(Context mContext, String openId) {
        // A new SPUtil is built on each call with the same name, so writes here and reads in
        // getOpenId meet in one store.
        SPUtil spUtil = new SPUtil(mContext, TAG);
        spUtil.putString(OPEN_ID, openId);
    }

    public String getOpenId(Context mContext) {
        SPUtil spUtil = new SPUtil(mContext, TAG);
        // An empty string comes back when no open id has been stored yet.
        return spUtil.getString(OPEN_ID, "");
    }
}
