/*
 * Groups a doctor client's account calls into one process-wide singleton. It keeps a go-home flag
 * in preferences and sends register, password reset, login, phone-binding and SMS code requests
 * through OkGo. Each request is tagged with the calling activity, shows that activity's request
 * message in onStart, closes it in onFinish and forwards the result to an optional callback,
 * taking error text from ErrRecorder rather than from the response. saveData clears the HTTP and
 * file caches and empties each table it reaches, then writes one Login row for the new account.
 */
package com.selnovio.doctor.manager;

import android.content.Context;
import android.net.Uri;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBHelper;
import com.app.im.db.DBManager;
import com.app.im.db.DBParams;
import com.app.im.db.dao.AuditDao;
import com.app.im.db.dao.ChatFriendDao;
import com.app.im.db.dao.ChatMsgDao;
import com.app.im.db.dao.ChatOperationDao;
import com.app.im.db.dao.LoginDao;
import com.app.im.db.dao.ReceptionDao;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.ChatOperation;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.Reception;
import com.app.library.glide.path.CachePath;
import com.app.library.utils.SPUtil;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.beans.Account;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 账户管理
 */
public class AccountManager {

    /**
     * Also passed to SPUtil when the go-home flag is read or written, so both accessors depend on
     * this same value.
     */
    private final String TAG = "AccountManager";

    /**
     * volatile, so a thread that sees a non-null mInstance in getInstance also sees a fully
     * constructed object under double-checked locking.
     */
    private volatile static AccountManager mInstance;

    /**
     * Throws when an instance already exists, which blocks a second construction, for example
     * through reflection, once getInstance has run.
     */
    private AccountManager() {
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * The unsynchronized null check keeps later calls lock-free; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null) {
                    mInstance = new AccountManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否点击跳转home
     */
    public void setIsGoHome(Context context, boolean value) {
        // Persisted through SPUtil rather than held in a field, and read back by isGoHome.
        new SPUtil(context, TAG).putBoolean(IS_GO_HOME, value);
    }

    /**
     * Declared below its first use; that works because setIsGoHome can only run on a constructed
     * instance, by which time this field is set.
     */
    private final String IS_GO_HOME = "isGoHome";

    public boolean isGoHome(Context context) {
        // Returns false when no value has been stored yet.
        return new SPUtil(context, TAG).getBoolean(IS_GO_HOME, false);
    }

    @Deprecated
    public void register(BaseActivity mBaseActivity, String phoneNo, String psw, String verifyCode,
                         String openId, String unionId, String userName, String avatarUrl, RegisterCallBack callBack) {
        // Every field goes into one JSON body for the bind request, together with the social ids
        // and profile data.
        HashMap<String, Object> account = new HashMap<>();
        account.put("phoneNo", phoneNo);
        account.put("psw", psw);
        account.put("verifyCode", verifyCode);
        account.put("openId", openId);
        account.put("unionId", unionId);
        account.put("userName", userName);
        account.put("avatarUrl", avatarUrl);
        JSONObject jsonObject = new JSONObject(account);
        OkGo.<LzyResponse<Account>>post("https://api.clinicapp.example/api/services/app/user/BindphoneNo")
                .tag(mBaseActivity)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<Account>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Account>, ? extends Request> request) {
                        super.onStart(request);
                        // The progress UI belongs to the activity passed in. OkGo calls onFinish
                        // after either onSuccess or onError, so the UI is shown and closed once
                        // per request.
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Account>> response) {
                        // A null callback is allowed; the progress UI is still shown and closed.
                        if (callBack == null) {
                            return;
                        }
                        // Expects a success response to carry an Account in result. The callback
                        // receives userName in the nick_Name slot, as in resetPwd, whereas login
                        // passes nickName there.
                        Account account = response.body().result;
                        callBack.onSuccess(account.token, account.openId,
                                account.unionId, account.id,
                                account.userName, account.headImgUrl);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Account>> response) {
                        if (callBack == null) {
                            return;
                        }
                        // The message comes from the shared ErrRecorder, not from this response
                        // object.
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                        if (callBack == null) {
                            return;
                        }
                        // Runs after closeRequestMessage, so by the time the caller's onFinish
                        // runs the progress UI is already dismissed.
                        callBack.onFinish();
                    }
                });
    }

    @Deprecated
    public void resetPwd(BaseActivity mBaseActivity, String userName, String password, String verifyCode,
                         ResetPswCallBack callBack) {
        // Sends the user name, new password and verification code together with a fixed
        // systemType. The reply is the same Account shape as in register and is unpacked the same
        // way.
        HashMap<String, Object> account = new HashMap<>();
        account.put("userName", userName);
        account.put("password", password);
        account.put("verifyCode", verifyCode);
        account.put("systemType",2);
        JSONObject jsonObject = new JSONObject(account);
        OkGo.<LzyResponse<Account>>post("https://api.clinicapp.example/api/services/app/user/ResetPsw")
                .tag(mBaseActivity)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<Account>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Account>, ? extends Request> request) {
                        super.onStart(request);
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Account>> response) {
                        if (callBack == null) {
                            return;
                        }
                        Account account = response.body().result;
                        callBack.onSuccess(account.token, account.openId,
                                account.unionId, account.id,
                                account.userName, account.headImgUrl);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Account>> response) {
                        if (callBack == null) {
                            return;
                        }
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFinish();
                    }
                });
    }


    @Deprecated
    public void login(BaseActivity mBaseActivity,
                      String userName,
                      String password,
                      RegisterCallBack callBack) {
        // Only userName and password are sent.
        HashMap<String, Object> account = new HashMap<>();
        account.put("userName", userName);
        account.put("password", password);
        JSONObject jsonObject = new JSONObject(account);
        OkGo.<LzyResponse<Account>>post("https://api.clinicapp.example/api/services/app/user/DoctorLogin")
                .tag(mBaseActivity)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<Account>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Account>, ? extends Request> request) {
                        super.onStart(request);
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Account>> response) {
                        if (callBack == null) {
                            return;
                        }
                        Account account = response.body().result;
                        // Unlike register and resetPwd, the nickname slot of RegisterCallBack
                        // receives account.nickName here.
                        callBack.onSuccess(account.token, account.openId,
                                account.unionId, account.id,
                                account.nickName, account.headImgUrl);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Account>> response) {
                        if (callBack == null) {
                            return;
                        }
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFinish();
                    }
                });
    }

    @Deprecated
    public void isBindPhone(BaseActivity mBaseActivity, String unionId, BindPhoneCallBack callBack) {
        // The unionId travels as a query parameter, escaped with Uri.encode so that reserved
        // characters survive; this request sends no JSON body.
        OkGo.<LzyResponse<Boolean>>post("https://api.clinicapp.example/api/services/app/doctor/IsDoctorByPhone?UnionId=" + Uri.encode(unionId))
                .tag(mBaseActivity)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        if (callBack == null) {
                            return;
                        }
                        // Unboxes the Boolean result directly, so the reply must contain a value
                        // here.
                        boolean isBind = response.body().result;
                        callBack.onSuccess(isBind);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        // Unlike the other requests in this class, the base class's onError runs
                        // before the callback is told.
                        super.onError(response);
                        if (callBack == null) {
                            return;
                        }
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFinish();
                    }
                });
    }


    @Deprecated
    public void getVerifyCode(BaseActivity mBaseActivity, String tel, VerifyCodeCallBack callBack) {
        HashMap<String, Object> account = new HashMap<>();
        // The phone number is sent under the key tel.
        account.put("tel", tel);
        JSONObject jsonObject = new JSONObject(account);
        OkGo.<LzyResponse<String>>post("https://api.clinicapp.example/api/services/app/sms/SendSms")
                .tag(mBaseActivity)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<String>>() {

                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        if (callBack == null) {
                            return;
                        }
                        // The returned string is passed to the callback unchanged as verifyCode.
                        String verifyCode = response.body().result;
                        callBack.onSuccess(verifyCode);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        if (callBack == null) {
                            return;
                        }
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFinish();
                    }
                });
    }

    public void saveData(BaseActivity mBaseActivity,
                         String access_token,
                         String openId,
                         String unionId,
                         String member_Id,
                         String nick_Name,
                         String avatar,
                         String uid) {
        // Clears the OkGo HTTP cache and the cached files first, so nothing cached for the
        // previous account remains.
        CacheManager.getInstance().clear();
        CachePath.getInstance().cleanAllCacheFile();

        // Closes the current database connection, if one is open, before the database name
        // changes.
        if (DBHelper.getInstance(mBaseActivity).isOpen()) {
            DBHelper.getInstance(mBaseActivity).close();
        }

        // The database name becomes the openId, and it is set before any DAO is taken from
        // DBManager.
        DBParams.setDbName(openId);
        DBManager.getInstance();
        ChatMsgDao mChatMsgDao = DBManager.getInstance().mChatMsgDao;
        List<ChatMsg> msg = mChatMsgDao.queryAll();
        // deleteList runs only when StringUtil.isEmpty reports rows; the same query-then-delete
        // step repeats for each table below.
        if (!StringUtil.isEmpty(msg)) {
            mChatMsgDao.deleteList(msg);
        }
        ChatFriendDao mChatFriendDao = DBManager.getInstance().mChatFriendDao;
        List<ChatFriend> friendList = mChatFriendDao.queryAll();
        if (!StringUtil.isEmpty(friendList)) {
            mChatFriendDao.deleteList(friendList);
        }
        ChatOperationDao mChatOperationDao = DBManager.getInstance().mChatOperationDao;
        List<ChatOperation> chatList = mChatOperationDao.queryAll();
        if (!StringUtil.isEmpty(chatList)) {
            mChatOperationDao.deleteList(chatList);
        }

        AuditDao mAuditDao = DBManager.getInstance().mAuditDao;
        List<Audit> audits = mAuditDao.queryAll();
        if (!StringUtil.isEmpty(audits)) {
            mAuditDao.deleteList(audits);
        }
        // The openId is given to LoginManager before its LoginDao is taken. That one DAO clears
        // the old Login rows here and saves the new row at the end.
        LoginManager.getInstance().setOpenId(mBaseActivity, openId);
        LoginDao mLoginDao = LoginManager.getInstance().getLoginDao();
        List<Login> all = mLoginDao.queryAll();
        if (!StringUtil.isEmpty(all)) {
            mLoginDao.deleteList(all);
        }
        ReceptionDao mReceptionDao = DBManager.getInstance().mReceptionDao;
        List<Reception> receptions = mReceptionDao.queryAll();
        if (!StringUtil.isEmpty(receptions)) {
            mReceptionDao.deleteList(receptions);
        }

        // Built after all the deletes, so the Login table is left with only this row, holding the
        // token, ids, nickname and avatar that were passed in.
        Login login = new Login();
        login.token = access_token;
        login.openId = openId;
        login.unionId = unionId;
        login.memberId = member_Id;
        login.nickName = nick_Name;
        login.avatar = avatar;
        mLoginDao.saveOrUpdate(login);
    }


    /**
     * Shared by register and login; the last two onSuccess arguments carry the display name and
     * the head image URL.
     */
    public interface RegisterCallBack {
        void onSuccess(String access_token, String openId,
                       String unionId,
                       String member_Id,
                       String nick_Name,
                       String avatar);

        void onError(String message);

        void onFinish();
    }

    /**
     * Same shape as RegisterCallBack but a separate type, used only by resetPwd.
     */
    public interface ResetPswCallBack {
        void onSuccess(String access_token, String openId,
                       String unionId,
                       String member_Id,
                       String nick_Name,
                       String avatar);

        void onError(String message);

        void onFinish();
    }

    public interface BindPhoneCallBack {
        /**
         * Receives the boolean result that isBindPhone got back.
         */
        void onSuccess(boolean isBind);

        void onError(String message);

        void onFinish();
    }

    /**
     * Used by getVerifyCode; onSuccess gets the string the server returned.
     */
    public interface VerifyCodeCallBack {
        void onSuccess(String verifyCode);

        void onError(String message);

        void onFinish();
    }

}
