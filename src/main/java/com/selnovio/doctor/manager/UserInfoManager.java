/*
 * Logs the user out: it ends the chat session, clears the HTTP cache and stored credentials, and
 * empties three local database tables.
 */
package com.selnovio.doctor.manager;

import android.content.Context;

import com.app.http.interceptor.Attribute;
import com.app.im.db.DBManager;
import com.app.im.db.dao.AuditDao;
import com.app.im.db.dao.LoginDao;
import com.app.im.db.dao.ReceptionDao;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.Reception;
import com.app.im.manager.NeteaseChatManager;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.SoundPlayUtil;
import com.app.library.utils.StringUtil;
import com.lzy.okgo.db.CacheManager;

import java.util.List;

public class UserInfoManager {

    /**
     * Credentials are reset both in memory and in storage: the head token, member id and open id
     * become empty strings, and Attribute.token becomes null. Each table is read in full, and its
     * rows are deleted only when StringUtil.isEmpty reports the list as non-empty. The audit and
     * reception DAOs come from DBManager; the login DAO comes from LoginManager.
     */
    public static void logOut(Context context) {
        NeteaseChatManager.getInstance().logout(context);//网易云信退出登录
        CacheManager.getInstance().clear();//清缓存
        DoctorKVUtil.setHeadToken("");
        DoctorKVUtil.setMemberId("");
        Attribute.token = null ;//信息删除动作
        LoginManager.getInstance().setOpenId(context, "");
        // Releases the sound player before the local tables are cleared.
        SoundPlayUtil.getInstance().destroy();
        //清空状态表
        AuditDao dao = DBManager.getInstance().mAuditDao;
        List<Audit> list = dao.queryAll();
        if (!StringUtil.isEmpty(list)) {
            dao.deleteList(list);
        }
        //清空登录表
        LoginDao mLoginDao = LoginManager.getInstance().getLoginDao();
        List<Login> loginList = mLoginDao.queryAll();
        if (!StringUtil.isEmpty(loginList)) {
            mLoginDao.deleteList(loginList);
        }
        //清空随访人员 待接入患者列表
        ReceptionDao receptionDao = DBManager.getInstance().mReceptionDao;
        List<Reception> receptionList = receptionDao.queryAll();
        if (!StringUtil.isEmpty(receptionList)) {
            receptionDao.deleteList(receptionList);
        }
    }

}
