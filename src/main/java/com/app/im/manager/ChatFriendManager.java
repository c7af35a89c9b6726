/*
 * Looks up a chat partner's display name and avatar, first from the local friend table and
 * otherwise from a patient-doctor info HTTP call. getData checks the cache through
 * isSuccessResult. On a miss it builds an OkGo GET request, runs it blocking on an io thread
 * inside an RxJava chain, and handles the result on the Android main thread. A successful reply is
 * saved as a ChatFriend row, then read back through the same cache path to report it, so the
 * callback sees the stored values.
 */
package com.app.im.manager;

import com.app.http.model.JsonNetConvert;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.PatientDoctorInfoBean;
import com.app.library.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ChatFriendManager {
    /**
     * Callback rules: a cache hit calls only onSuccess and returns without calling onFinish. The
     * filtered id below returns with no callback at all. A network lookup calls onSuccess or
     * onError, then onFinish.
     */
    public void getData(final int chatType, final String userId, final String friendId, CallBack callBack) {
        if (isSuccessResult(friendId, callBack)) {
            return;
        }
        //过滤客服
        if ("imcustomservice".equals(friendId)) {
            return;
        }
        // The request is only built here. subscribeOn(Schedulers.io()) puts both this step and the
        // blocking execute below off the main thread.
        Observable.create(new ObservableOnSubscribe<Call<PatientDoctorInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PatientDoctorInfoBean>> emitter) throws Exception {

                HttpParams params = new HttpParams();
                // docUserId takes userId and memberId takes friendId. The readback in onNext finds
                // the saved row only if the returned memberId equals friendId.
                params.put("docUserId", userId);
                params.put("memberId", friendId);
                GetRequest<PatientDoctorInfoBean> getRequest = OkGo.<PatientDoctorInfoBean>get("https://gateway.medchat.example/ms/api/users/apiuser/getPatientDoctorInfo")
                        .params(params).converter(new JsonNetConvert<PatientDoctorInfoBean>(PatientDoctorInfoBean.class));

                Call<PatientDoctorInfoBean> call = getRequest.adapt();
                emitter.onNext(call);
                emitter.onComplete();
            }
        }).compose(new ObservableTransformer<Call<PatientDoctorInfoBean>, PatientDoctorInfoBean>() {
            @Override
            public ObservableSource<PatientDoctorInfoBean> apply(Observable<Call<PatientDoctorInfoBean>> upstream) {
                return upstream.flatMap(new Function<Call<PatientDoctorInfoBean>, ObservableSource<PatientDoctorInfoBean>>() {
                    @Override
                    public ObservableSource<PatientDoctorInfoBean> apply(Call<PatientDoctorInfoBean> response) throws Exception {
                        // Blocking call. An exception stored on the Response is turned into an
                        // Observable error, so it reaches onError below instead of onNext.
                        Response<PatientDoctorInfoBean> patientDoctorInfoResponse = response.execute();
                        if (patientDoctorInfoResponse.getException() == null) {
                            return Observable.just(patientDoctorInfoResponse.body());
                        } else {
                            return Observable.error(patientDoctorInfoResponse.getException());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PatientDoctorInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PatientDoctorInfoBean patientDoctorInfoBean) {
                        // Runs on the main thread. When isSuccess is false, the server's error
                        // message goes to onError. Either branch then reaches onFinish.
                        if (patientDoctorInfoBean.isSuccess()) {
                            ChatFriend chatFriend = new ChatFriend();
                            chatFriend.avatarUrl = patientDoctorInfoBean.getResult().getAvatarUrl();
                            chatFriend.unionId = patientDoctorInfoBean.getResult().getId();
                            chatFriend.memberId = patientDoctorInfoBean.getResult().getMemberId();
                            chatFriend.name = patientDoctorInfoBean.getResult().getName();

                            chatFriend.patientName = patientDoctorInfoBean.getResult().getPatientName();
                            chatFriend.remark = patientDoctorInfoBean.getResult().getRemark();
                            chatFriend.avatarUrl = patientDoctorInfoBean.getResult().getAvatarUrl();

                            chatFriend.sex = patientDoctorInfoBean.getResult().getSex();
                            chatFriend.birthday = patientDoctorInfoBean.getResult().getBirthday();
                            chatFriend.tel = patientDoctorInfoBean.getResult().getTel();

                            // After the save, isSuccessResult reads the row back by friendId and
                            // fires onSuccess with patientName, or with name when patientName is
                            // empty.
                            DBManager.getInstance().mChatFriendDao.save(chatFriend);
                            isSuccessResult(friendId, callBack);

                        } else {
                            if (callBack != null) {
                                callBack.onError(patientDoctorInfoBean.getError().getMessage());
                            }
                        }

                        if (callBack != null) {
                            callBack.onFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error gets this fixed message. The original throwable is not
                        // passed to the callback.
                        if (callBack != null) {
                            callBack.onError("获取患者信息失败");
                        }
                        if (callBack != null) {
                            callBack.onFinish();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns true on a cache hit and fires onSuccess with the display name: patientName unless it
     * is empty, else name. Example: patientName empty and name "Li" gives "Li". A null callback
     * still counts as a hit.
     */
    private boolean isSuccessResult(String friendId, CallBack callBack) {
        ChatFriend chatFriend = getFriendInfo(friendId);
        if (chatFriend != null) {
            String name = StringUtil.isEmpty(chatFriend.patientName) ?
                    chatFriend.name : chatFriend.patientName;
            if (callBack != null) {
                callBack.onSuccess(name, chatFriend.avatarUrl);
            }
            return true;
        }
        return false;
    }

    /**
     * 查询好友
     */
    public static ChatFriend getFriendInfo(String memberId) {

        Map<String, Object> map = new HashMap<>();
        map.put("memberId", memberId);

        // Takes the first matching row ordered by id, using the same true flag that getMinSortNum
        // passes. Callers treat null as no stored friend.
        return DBManager.getInstance().mChatFriendDao.queryForFirst(map, "id", true);
    }

    /**
     * Cache hits call back on the caller's thread. Network results call back on the main thread.
     */
    public interface CallBack {
        void onSuccess(String name, String avatarUrl);

        void onError(String errMsg);

        void onFinish();
    }
}
