/*
 * Calls the backend's patient endpoints to load a doctor's patient details and paged patient list
 * and to set a patient's name and remark, reporting results through small three-method callback
 * interfaces. Each request reads the logged-in doctor's memberId from LoginManager and shows the
 * activity's request message on start. onFinish closes that message and then calls the callback's
 * onFinish. notifyPageRefresh updates local data after a rename: it writes the new name into the
 * stored friend, inquiry status, received messages and notifications for that patient's session,
 * then sends refresh broadcasts.
 */
package com.selnovio.doctor.manager;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.ChatNotify;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.events.PatientItemRefreshEvent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PatientManager {

    /**
     * onFinish follows onSuccess or onError, and is also the only call when changeName gets an
     * empty result.
     */
    public interface PatientListCallBack {
        void onSuccess(List<Patient> patientList);
        void onError(String msg);
        void onFinish();
    }

    public interface PatientInfoCallBack {
        void onSuccess(Patient patient);
        void onError(String msg);
        void onFinish();
    }

    public interface ChangeNameCallBack {
        void onSuccess();
        void onError(String msg);
        void onFinish();
    }

    /**
     * volatile lets getInstance use double-checked locking without a thread seeing a partly built
     * instance.
     */
    private static volatile PatientManager mInstance;

    private PatientManager() {
        if (mInstance != null) throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static PatientManager getInstance() {
        if (mInstance == null) {
            synchronized (PatientManager.class) {
                if (mInstance == null) {
                    mInstance = new PatientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * LoginManager must already hold login info, because its memberId goes into the URL. The
     * caller's tag groups this request for cancelling, and a null result is passed to onSuccess
     * unchanged.
     */
    public void getPatientInfo(final BaseActivity baseActivity, String tag, String patientId, PatientInfoCallBack callBack) {
        String url = "https://api.doctor-app.example/api/services/app/patient/GetPatientInfoWithFlag?" + "memberId=" + patientId + "&DocUserId=" + LoginManager.getInstance().getLoginInfo().memberId;
        OkGo.<LzyResponse<Patient>>post(url).tag(tag)
                .execute(new JsonCallback<LzyResponse<Patient>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Patient>, ? extends Request> request) {
                        super.onStart(request);
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Patient>> response) {
                        if (callBack != null)
                            callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Patient>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        if (callBack != null)
                            callBack.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        baseActivity.closeRequestMessage();
                        if (callBack != null)
                            callBack.onFinish();
                    }
                });
    }

    public void getPatientList(final BaseActivity baseActivity, String tag, int currentPage, int pageSize, PatientListCallBack callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("memberId", LoginManager.getInstance().getLoginInfo().memberId);
        param.put("currentPage", currentPage);
        param.put("pageSie", pageSize);
        JSONObject json = new JSONObject(param);

        // The memberId sent is the logged-in doctor's, and one call fetches one page of pageSize
        // entries.
        OkGo.<LzyResponse<List<Patient>>>post("https://api.doctor-app.example/api/services/app/patient/GetMyPatients").tag(tag)
                .cacheKey(baseActivity.getClass().getSimpleName() + "_" + currentPage)
                .cacheTime(1000 * 60 * 60 * 24L)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<List<Patient>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<Patient>>, ? extends Request> request) {
                        super.onStart(request);
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<Patient>>> response) {
                        if (callBack != null)
                            callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<List<Patient>>> response) {
                        super.onCacheSuccess(response);
                        if (callBack != null)
                            callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<Patient>>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        if (callBack != null)
                            callBack.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        baseActivity.closeRequestMessage();
                        if (callBack != null)
                            callBack.onFinish();
                    }
                });
    }

    @Deprecated
    public void changeName(final BaseActivity baseActivity, String tag, String patientId, String patientName, String patientRemark, final ChangeNameCallBack callBack) {
        Map<String, Object> param = new HashMap<>();
        param.put("docUserId", LoginManager.getInstance().getLoginInfo().memberId);
        param.put("patientId", patientId);
        param.put("patientName", patientName);
        param.put("remark", patientRemark);
        JSONObject json = new JSONObject(param);

        OkGo.<LzyResponse<String>>post("https://api.doctor-app.example/api/services/app/patient/SetPatientFlag").tag(tag)
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // An empty result skips onSuccess without calling onError, so the caller
                        // sees only onFinish.
                        if (StringUtil.isEmpty(response.body().result))
                            return;
                        if (callBack != null)
                            callBack.onSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        if (callBack != null)
                            callBack.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        baseActivity.closeRequestMessage();
                        if (callBack != null)
                            callBack.onFinish();
                    }
                });
    }

    /**
     * A non-empty newName replaces patientName, and the chosen name is written everywhere below.
     * For example, patientName "Li" with newName "" keeps "Li". The remark is stored only on the
     * ChatFriend row and sent in the event.
     */
    public void notifyPageRefresh(String patientId, String patientName, String newName, String remark){
        if (!StringUtil.isEmpty(newName))
            patientName = newName;

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", patientId);
        // Only the first ChatFriend matching the memberId is updated; if none is found, this step
        // is skipped.
        ChatFriend chatFriend = DBManager.getInstance().mChatFriendDao.queryForFirst(params, "id", true);
        if (!StringUtil.isEmpty(chatFriend)) {
            chatFriend.patientName = patientName;
            chatFriend.remark = remark;
            DBManager.getInstance().mChatFriendDao.saveOrUpdate(chatFriend);
        }
        // The session id is the doctor's memberId followed directly by the patientId, so "D1" and
        // "P9" give "D1P9". The status, message and notification lookups all use this key.
        String sessionId = LoginManager.getInstance().getLoginInfo().memberId + patientId;
        InquiryStatusModel statusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(sessionId);
        if (!StringUtil.isEmpty(statusModel)) {
            statusModel.nickName = patientName;
            InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(statusModel);
        }
        // Only messages received from the patient are renamed; messages the doctor sent keep their
        // nickname.
        List<ChatMsg> msgList = DBManager.getInstance().mChatMsgDao.queryByColumns(new String[]{"sessionId", "direction"}, new Object[]{sessionId, IMEnum.DirectionType.RECEIVE.code});
        if (msgList != null && msgList.size() > 0) {
            int msgCount = msgList.size();
            for (int i = 0; i < msgCount; i++) {
                ChatMsg chatMsg = msgList.get(i);
                chatMsg.nickName = patientName;
                DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
            }
        }
        List<ChatNotify> notifyList = DBManager.getInstance().mChatNotifyDao.queryByColumn("sessionId", sessionId);
        if (notifyList != null && notifyList.size() > 0) {
            int notifyCount = notifyList.size();
            for (int i = 0; i < notifyCount; i++) {
                ChatNotify chatNotify = notifyList.get(i);
                chatNotify.nickName = patientName;
                DBManager.getInstance().mChatNotifyDao.saveOrUpdate(chatNotify);
            }
        }
        // Every database write above is done before these broadcasts go out, first a list refresh,
        // then the event-bus item event, then the two nickname notices.
        ChatNotifyEmitter.refreshPatientList();
        EventBusHelper.getInstance().post(new PatientItemRefreshEvent(patientId, patientName, remark));
        ChatNotifyEmitter.nicknameModifyNotice();
        ChatNotifyEmitter.sendNameChangeNotify(patientName);
    }
}
