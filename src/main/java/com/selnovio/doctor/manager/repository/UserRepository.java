/*
 * Wraps the backend's user, doctor and patient endpoints in static methods that each return an
 * RxJava Observable. Every method follows one pattern: Observable.create emits a single OkGo Call,
 * built with adapt() and a JsonNetConvert for the response bean, then completes, and a chain of
 * ComposeRespone transformers turns that Call into the typed bean. Because the Call is built
 * inside subscribe, nothing is assembled until a subscriber arrives, and each new subscription
 * builds a fresh request. Some methods add a map step that copies the response bean into an app
 * model such as Patient, PatientInfo or Audit. Two of those maps also write doctor data to
 * CertificateManager or to the audit DAO.
 */
package com.selnovio.doctor.manager.repository;

import android.text.TextUtils;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.beans.PatientInfo;
import com.selnovio.doctor.beans.user.DoctorChangeLogBean;
import com.selnovio.doctor.beans.user.GetPatientDoctorInfoBean;
import com.selnovio.doctor.beans.user.InsteadHarvestingDoctorsAddsAddressbean;
import com.selnovio.doctor.beans.user.LoginUserBean;
import com.selnovio.doctor.beans.user.MyPatientsBean;
import com.selnovio.doctor.beans.user.MyPatientsBeans;
import com.selnovio.doctor.beans.user.PhoneUserBean;
import com.selnovio.doctor.beans.user.RegisterUserBean;
import com.selnovio.doctor.beans.user.UserInfoBean;
import com.selnovio.doctor.manager.CertificateManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Has only static methods and no fields, so it is used without an instance. The chains differ in
 * which ComposeRespone transformers they apply, in their order and in how they end, so check the
 * exact chain before copying one method to make another.
 */
public class UserRepository {

    /**
     * 发送注册验证码
     *
     * @param tel 手机号码
     * @return
     */
    public static Observable<NewResponeBean> sendSMS(final String tel) {
        // Sends tel as a query parameter of a GET. The chain uses the four transformers in the
        // order most methods here share: applyOkGoCall, applyObservableRespone,
        // applyObservableError, then applyObservableAsync.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("tel", tel);
                // adapt() returns an OkGo Call without running it. applyOkGoCall's output type,
                // NewResponeBean, shows that this first transformer turns the emitted Call into
                // the parsed body.
                e.onNext(OkGo.<NewResponeBean>get("https://api.example" + "/ms/api/users/public/user/" +
                        "enrollSendSMS")
                        .params(params)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                // One Call is emitted per subscription and the source then completes. Subscribing
                // again repeats the whole subscribe body and builds a new request.
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }


    /**
     * 更改手机号验证码
     *
     * @param tel
     * @return
     */
    public static Observable<NewResponeBean> updateSendSMS(final String tel) {
        // Has the same GET shape as sendSMS, but targets the update endpoint. Its chain has no
        // applyObservableRespone step: it goes straight from applyOkGoCall to
        // applyObservableError, so whatever that step does to a body is not applied here.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("tel", tel);
                e.onNext(OkGo.<NewResponeBean>get("https://api.example" + "/ms/api/users/public/user/" +
                        "updateSendSMS")
                        .params(params)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 用户注册
     *
     * @param tel
     * @param password
     * @param verifyCode
     * @return
     */
    public static Observable<RegisterUserBean> registered(final String tel, final String password, final String verifyCode) {
        // Posts tel, password and verifyCode as a JSON body built from a String map, not as query
        // parameters. The raw RegisterUserBean goes through the standard four-transformer chain.
        return Observable.create(new ObservableOnSubscribe<Call<RegisterUserBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<RegisterUserBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("tel", tel);
                map.put("password", password);
                map.put("verifyCode", verifyCode);
                // new JSONObject(map) copies the map's entries into the body. HashMap gives no key
                // order, so the field order in the JSON text is not fixed.
                e.onNext(OkGo.<RegisterUserBean>post("https://api.example" + "/ms/api/users/public/user/" +
                        "registered")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<RegisterUserBean>(RegisterUserBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<RegisterUserBean>applyOkGoCall()).compose(ComposeRespone.<RegisterUserBean>applyObservableRespone()).compose(ComposeRespone.<RegisterUserBean>applyObservableError()).compose(ComposeRespone.<RegisterUserBean>applyObservableAsync());
    }

    /**
     * 搜索我的患者
     *
     * @param mDocUserId 医生用户id
     * @param keyWord    搜索关键字
     * @param pageNo     分页页码
     * @return
     */
    public static Observable<MyPatientsBeans> searchMyPatients(final String mDocUserId,
                                                               final String keyWord, final int pageNo) {
        // Posts to the same searchMyPatients endpoint that getMyPatients uses, but adds keyWord
        // and fixes pageSize. It returns the unmapped MyPatientsBeans rather than a Patient list.
        return Observable.create(new ObservableOnSubscribe<Call<MyPatientsBeans>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<MyPatientsBeans>> e) throws Exception {
                // The map holds Object values so that pageNo and pageSize go out as JSON numbers
                // while the ids stay strings.
                HashMap<String, Object> map = new HashMap<>();
                map.put("docUserId", mDocUserId);
                map.put("keyWord", keyWord);
                map.put("pageNo", pageNo);
                // The page size is fixed at 20 here. getMyPatients takes pageSize from its caller,
                // so the same pageNo can cover different rows in the two methods unless that
                // caller also passes 20.
                map.put("pageSize", 20);
                e.onNext(OkGo.<MyPatientsBeans>post("https://api.example" + "/ms/api/users/apiuser" +
                        "/searchMyPatients")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<MyPatientsBeans>(MyPatientsBeans.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<MyPatientsBeans>applyOkGoCall()).compose(ComposeRespone.<MyPatientsBeans>applyObservableRespone()).compose(ComposeRespone.<MyPatientsBeans>applyObservableError()).compose(ComposeRespone.<MyPatientsBeans>applyObservableAsync());
    }

    /**
     * 获得我的患者
     *
     * @param mDocUserId 医生用户id
     * @param pageNo     分页页码
     * @param pageSize   每页数据多少
     * @return
     */
    public static Observable<List<Patient>> getMyPatients
    (final String mDocUserId, final int pageNo, final int pageSize) {
        // Queries the same endpoint without a keyword and maps the result to a List<Patient>. The
        // request is cached by OkGo for 86400000 ms (24 hours) in FIRST_CACHE_THEN_REQUEST mode,
        // which in OkGo reads a stored entry first and then asks the network.
        return Observable.create(new ObservableOnSubscribe<Call<MyPatientsBeans>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<MyPatientsBeans>> e) throws Exception {
                // pageNo and pageSize are boxed into the Object map, so they are written as JSON
                // numbers.
                HashMap<String, Object> map = new HashMap<>();
                map.put("docUserId", mDocUserId);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                // The cache key includes docUserId, pageNo and pageSize, so each doctor and page
                // reads and overwrites its own cached entry.
                e.onNext(OkGo.<MyPatientsBeans>post("https://api.example" + "/ms/api/users/apiuser" +
                        "/searchMyPatients")
                        .cacheKey(getClass().getSimpleName() + "_" + mDocUserId + "_" + pageNo + "_" + pageSize)
                        .cacheTime(86400000L)
                        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<MyPatientsBeans>(MyPatientsBeans.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<MyPatientsBeans>applyOkGoCall()).compose(ComposeRespone.<MyPatientsBeans>applyObservableRespone()).compose(ComposeRespone.<MyPatientsBeans>applyObservableError()).map(new Function<MyPatientsBeans, List<Patient>>() {
            @Override
            public List<Patient> apply(MyPatientsBeans myPatientsBeans) throws Exception {
                List<Patient> patients = new ArrayList<>();
                // Copies only these eight fields from each row into a new Patient and keeps the
                // server's row order.
                for (MyPatientsBeans.ResultBean.RowsBean bean : myPatientsBeans.getResult().getRows()) {
                    Patient patient = new Patient();
                    patient.avatarUrl = bean.getAvatarUrl();
                    patient.birthday = bean.getBirthday();
                    patient.memberId = bean.getMemberId();
                    patient.name = bean.getName();
                    patient.patientName = bean.getPatientName();
                    patient.remark = bean.getRemark();
                    patient.sex = bean.getSex();
                    patient.tel = bean.getTel();
                    patients.add(patient);
                }
                // This map sits after applyObservableError and before applyObservableAsync.
                // Exceptions thrown here are therefore raised after the error transformer in the
                // chain.
                return patients;
            }
        }).compose(ComposeRespone.<List<Patient>>applyObservableAsync());
    }

    /**
     * @return 患者信息
     */
    public static Observable<PatientInfo> getPatientInfo(final String memberId) {
        // Fetches one patient by memberId with a GET and maps the result to PatientInfo. Unlike
        // most methods here, applyObservableError comes after the map, so exceptions from the map
        // pass through it. The chain ends with subscribeOn(Schedulers.io()) rather than
        // applyObservableAsync, which sets only the thread the subscription runs on.
        return Observable.create(new ObservableOnSubscribe<Call<MyPatientsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<MyPatientsBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("memberId", memberId);
                e.onNext(OkGo.<MyPatientsBean>get("https://api.example" + "/ms/api/users/apiuser" +
                        "/getPatientInfo")
                        .params(params)
                        .converter(new JsonNetConvert<MyPatientsBean>(MyPatientsBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<MyPatientsBean>applyOkGoCall()).compose(ComposeRespone.<MyPatientsBean>applyObservableRespone()).map(new Function<MyPatientsBean, PatientInfo>() {
            @Override
            public PatientInfo apply(MyPatientsBean myPatientsBean) throws Exception {
                // Copies eleven fields into a new PatientInfo.ResultBean, including patAge,
                // patAgeJson and realName, which the list mapping in getMyPatients does not carry.
                // getResult() is read again for each field with no null check, so a null result
                // throws inside map.
                PatientInfo patients = new PatientInfo();
                PatientInfo.ResultBean resultBean = new PatientInfo.ResultBean();
                resultBean.setAvatarUrl(myPatientsBean.getResult().getAvatarUrl());
                resultBean.setBirthday(myPatientsBean.getResult().getBirthday());
                resultBean.setMemberId(myPatientsBean.getResult().getMemberId());
                resultBean.setName(myPatientsBean.getResult().getName());
                resultBean.setPatAge(myPatientsBean.getResult().getPatAge());
                resultBean.setPatAgeJson(myPatientsBean.getResult().getPatAgeJson());
                resultBean.setRealName(myPatientsBean.getResult().getRealName());
                resultBean.setPatientName(myPatientsBean.getResult().getPatientName());
                resultBean.setSex(myPatientsBean.getResult().getSex());
                resultBean.setRemark(myPatientsBean.getResult().getRemark());
                resultBean.setTel(myPatientsBean.getResult().getTel());
                // The filled ResultBean is attached before returning, so the caller reads every
                // value through getResult().
                patients.setResult(resultBean);
                return patients;
            }
        }).compose(ComposeRespone.<PatientInfo>applyObservableError()).subscribeOn(Schedulers.io());
    }

    /**
     * Sends docUserId and memberId as GET query parameters. The raw GetPatientDoctorInfoBean comes
     * back through the standard four-transformer chain with no mapping.
     */
    public static Observable<GetPatientDoctorInfoBean> getPatientDoctorInfo(final String docUserId,
                                                                            final String memberId) {
        return Observable.create(new ObservableOnSubscribe<Call<GetPatientDoctorInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<GetPatientDoctorInfoBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("docUserId", docUserId);
                params.put("memberId", memberId);
                e.onNext(OkGo.<GetPatientDoctorInfoBean>get("https://api.example" + "/ms/api/users" +
                        "/apiuser/getPatientDoctorInfo")
                        .params(params)
                        .converter(new JsonNetConvert<GetPatientDoctorInfoBean>(GetPatientDoctorInfoBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<GetPatientDoctorInfoBean>applyOkGoCall()).compose(ComposeRespone.<GetPatientDoctorInfoBean>applyObservableRespone()).compose(ComposeRespone.<GetPatientDoctorInfoBean>applyObservableError()).compose(ComposeRespone.<GetPatientDoctorInfoBean>applyObservableAsync());
    }

    /**
     * 患者标记
     *
     * @param doctorId   医生ID
     * @param patientId  患者ID
     * @param remark     备注名
     * @param remarkName 标记名
     * @return
     */
    public static Observable<NewResponeBean> setPatientFlag(final String doctorId, final String
            patientId, final String remark, final String remarkName) {
        // Posts doctorId, patientId, remark and remarkName as one JSON object. All values are
        // Strings, so the map is typed String to String.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("doctorId", doctorId);
                map.put("patientId", patientId);
                map.put("remark", remark);
                map.put("remarkName", remarkName);
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/patient" +
                        "/setPatientFlag")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 登陆用户
     *
     * @param username 用户名
     * @param password 密码
     * @return
     */
    public static Observable<LoginUserBean> login(final String username, final String password) {
        // Posts username and password as JSON to the auth endpoint. As in updateSendSMS, the chain
        // has no applyObservableRespone step, so the converted LoginUserBean goes straight from
        // applyOkGoCall to applyObservableError.
        return Observable.create(new ObservableOnSubscribe<Call<LoginUserBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<LoginUserBean>> e) throws Exception {
                // The credentials sit in this map only while the request is built, and the method
                // keeps no copy.
                HashMap<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                e.onNext(OkGo.<LoginUserBean>post("https://api.example" + "/ms/api/auth/userJwt/userName")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<LoginUserBean>(LoginUserBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<LoginUserBean>applyOkGoCall()).compose(ComposeRespone.<LoginUserBean>applyObservableError()).compose(ComposeRespone.<LoginUserBean>applyObservableAsync());
    }

    /**
     * Sends the current password, the new password and a caller-supplied token together in one
     * JSON body. The token travels as a body field, not a header. Nothing here reads a stored
     * token.
     */
    public static Observable<NewResponeBean> changePassword(
            final String newPassword, final String password, final String token) {
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("newPassword", newPassword);
                map.put("password", password);
                map.put("token", token);
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" +
                        "/ms/api/users/public/user/changePassword")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * Resets the password with tel plus verifyCode instead of the old password. It uses the same
     * four-transformer chain as changePassword.
     */
    public static Observable<NewResponeBean> forgetPassword(final String tel, final String newPassword,
                                                            final String verifyCode) {
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("newPassword", newPassword);
                map.put("tel", tel);
                map.put("verifyCode", verifyCode);
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" +
                        "/ms/api/users/public/user/forgetPassword")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 修改医生擅长领域
     *
     * @param docId    用户id
     * @param beGoodAt 领域
     * @return
     */
    public static Observable<NewResponeBean> changeGoodAt(final String docId, final String beGoodAt) {
        // Posts docId and beGoodAt as a two-field JSON body and returns the plain NewResponeBean.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("docId", docId);
                map.put("beGoodAt", beGoodAt);
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "changeGoodAt")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 设置医生信息
     *
     * @param jsonObject 参数
     * @return
     */
    public static Observable<NewResponeBean> setDoctorInfo(final JSONObject jsonObject) {
        // Posts the caller's JSONObject as the body. Because upJson is called inside subscribe,
        // the request reflects the object's contents at the moment of subscription, not when this
        // method was called.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "setDoctorInfo")
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 修改头像
     *
     * @param userId  用户id
     * @param headImg 头像
     * @return
     */
    public static Observable<NewResponeBean> setDocHeadImg(final String userId, final String
            headImg) {
        // Sends userId and headImg as JSON string fields. This is not a multipart file upload, so
        // the image must already be in a form that fits into a string.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("headImg", headImg);
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "setDocHeadImg")
                        .upJson(new JSONObject(map))
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * 修改审核状态（上传）
     *
     * @param jsonObject 参数
     * @return
     */
    public static Observable<NewResponeBean> setDocAuthorityState(final JSONObject jsonObject) {
        // Like setDoctorInfo, posts the caller's JSONObject as the body to the authority-state
        // endpoint. Whatever fields the caller put in are sent.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "setDocAuthorityState")
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * A GET with no parameters and no body; nothing in this method identifies which user is
     * logging out. It still goes through the full four-transformer chain.
     */
    public static Observable<NewResponeBean> loginOut() {
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                e.onNext(OkGo.<NewResponeBean>get("https://api.example" + "/ms/api/auth/userJwt/logout")
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }


    /**
     * Fetches the doctor profile by memberId and converts it into an Audit. When the profile
     * carries an id, the Audit is also stored in CertificateManager before it is returned.
     */
    public static Observable<Audit> getByMemberId(final String memberId) {
        return Observable.create(new ObservableOnSubscribe<Call<UserInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<UserInfoBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("memberId", memberId);
                e.onNext(OkGo.<UserInfoBean>get("https://api.example" + "/ms/api/users/apiuser" +
                        "/getByMemberId")
                        .params(params)
                        .converter(new JsonNetConvert<UserInfoBean>(UserInfoBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<UserInfoBean>applyOkGoCall()).compose(ComposeRespone.<UserInfoBean>applyObservableRespone()).map(new Function<UserInfoBean, Audit>() {
            @Override
            public Audit apply(UserInfoBean userInfoBean) throws Exception {
                // A null result or an empty id skips every assignment below. The caller then gets
                // a new Audit with none of these fields set, and CertificateManager is left
                // untouched.
                UserInfoBean.ResultBean resultBean = userInfoBean.getResult();
                Audit doctorInfo = new Audit();
                if (resultBean != null && !TextUtils.isEmpty(resultBean.getId())) {
                    // accountState is true only when the server sends 1, and avaliable is true
                    // only when status is 0. For example, status 2 gives avaliable false.
                    doctorInfo.accountState = resultBean.getAccountState() == 1;
                    doctorInfo.address = resultBean.getAddress();
                    doctorInfo.avaliable = resultBean.getStatus() == 0;
                    doctorInfo.id = resultBean.getId();
                    doctorInfo.memberId = resultBean.getMemberId();
                    doctorInfo.sex = resultBean.getSex();
                    // state is fixed at 0 here whatever the response holds.
                    // getDoctorChangeLogByUserId instead copies state from the server.
                    doctorInfo.state = 0;
                    doctorInfo.headImg = resultBean.getHeadImg();
                    doctorInfo.beGoodAt = resultBean.getBeGoodAt();
                    doctorInfo.tempState = resultBean.getTempState();
                    doctorInfo.checkState = resultBean.getCheckState();
                    doctorInfo.authorityState = resultBean.getAuthorityState();
                    doctorInfo.name = resultBean.getName();
                    // A null or empty areaId becomes 0; otherwise it is parsed. For example, "12"
                    // gives 12. A non-numeric value throws NumberFormatException out of map.
                    doctorInfo.areaId = TextUtils.isEmpty(resultBean.getAreaId()) ? 0 : Integer.parseInt(resultBean.getAreaId());
                    doctorInfo.areaName = resultBean.getAreaName();
                    doctorInfo.hospitalId = resultBean.getHospitalId();
                    doctorInfo.hospitalName = resultBean.getHospitalName();
                    doctorInfo.departmentId = resultBean.getDepartmentId();
                    doctorInfo.departmentName = resultBean.getDepartmentName();
                    // A titlesId of 0 becomes the empty string, and any other value becomes its
                    // decimal text; for example, 7 gives "7".
                    doctorInfo.titlesId = resultBean.getTitlesId() == 0 ? "" : String.valueOf(resultBean.getTitlesId());
                    doctorInfo.titlesName = resultBean.getTitlesName();
                    doctorInfo.beGoodAt = resultBean.getBeGoodAt();
                    doctorInfo.reason = resultBean.getReason();
                    doctorInfo.birthday = resultBean.getBirthday();
                    doctorInfo.address = resultBean.getAddress();
                    doctorInfo.xpoint = resultBean.getXpoint();
                    doctorInfo.ypoint = resultBean.getYpoint();
                    doctorInfo.zgLicenseNo = resultBean.getZgLicenseNo();
                    // Both image lists start empty rather than null, so they can be iterated even
                    // when the server sends no images.
                    doctorInfo.workLicenseImg = new ArrayList<>();
                    doctorInfo.licenses = new ArrayList<>();
                    // When the account is not available (status other than 0), all three review
                    // states are forced to 0. This overwrites the values copied above, so it must
                    // stay after those assignments.
                    if (!doctorInfo.avaliable) {
                        doctorInfo.tempState = 0;
                        doctorInfo.checkState = 0;
                        doctorInfo.authorityState = 0;
                    }
                    // Work-license images fill workLicenseImg and qualification images fill
                    // licenses. Each loop is skipped when its server list is null.
                    if (resultBean.getWorkLicenseImg() != null) {
                        for (UserInfoBean.ResultBean.WorkLicenseImgBean bean : resultBean.getWorkLicenseImg()) {
                            // Each image becomes a fresh Audit.Resource with the same seven
                            // fields, in the order the server sent them.
                            Audit.Resource resource = new Audit.Resource();
                            resource.creationTime = bean.getCreateTime();
                            resource.id = bean.getId();
                            resource.doctorId = bean.getDoctorId();
                            resource.licenseImg = bean.getLicenseImg();
                            resource.licenseType = bean.getLicenseType();
                            resource.sort = bean.getSort();
                            resource.newVersion = bean.isNewVersion();
                            doctorInfo.workLicenseImg.add(resource);
                        }
                    }
                    if (resultBean.getQualiLicenseImg() != null) {
                        for (UserInfoBean.ResultBean.QualiLicenseImgBean bean : resultBean.getQualiLicenseImg()) {
                            Audit.Resource resource = new Audit.Resource();
                            resource.creationTime = bean.getCreateTime();
                            resource.id = bean.getId();
                            resource.doctorId = bean.getDoctorId();
                            resource.licenseImg = bean.getLicenseImg();
                            resource.licenseType = bean.getLicenseType();
                            resource.sort = bean.getSort();
                            resource.newVersion = bean.isNewVersion();
                            doctorInfo.licenses.add(resource);
                        }
                    }
                    // The manager is updated only inside this branch, so an empty response leaves
                    // the doctor info it already holds in place.
                    CertificateManager.getInstance().setDoctorInfo(doctorInfo, false);//更新返回后医生信息
                }
                // The Audit is returned whether or not it was filled. applyObservableError and
                // applyObservableAsync follow this map.
                return doctorInfo;
            }
        }).compose(ComposeRespone.<Audit>applyObservableError()).compose(ComposeRespone.<Audit>applyObservableAsync());
    }

    /**
     * 创建医生信息变更记录
     *
     * @param jsonObject 参数
     * @return
     */
    public static Observable<NewResponeBean> createDoctorChangeLog(final JSONObject jsonObject) {
        // Posts the caller's JSONObject as a new change-log record. Its contents are read when the
        // subscription builds the request.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "createDoctorChangeLog")
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).compose(ComposeRespone.<NewResponeBean>applyObservableAsync());
    }

    /**
     * Fetches the doctor's change record for userId and converts it into an Audit. Its single
     * license list is split by type into the two image lists.
     */
    public static Observable<Audit> getDoctorChangeLogByUserId(final String userId) {
        return Observable.create(new ObservableOnSubscribe<Call<DoctorChangeLogBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<DoctorChangeLogBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("userId", userId);
                e.onNext(OkGo.<DoctorChangeLogBean>get("https://api.example" + "/ms/api/users/apiuser/" +
                        "getDoctorChangeLogByUserId")
                        .params(params)
                        .converter(new JsonNetConvert<DoctorChangeLogBean>(DoctorChangeLogBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<DoctorChangeLogBean>applyOkGoCall()).compose(ComposeRespone.<DoctorChangeLogBean>applyObservableRespone()).map(new Function<DoctorChangeLogBean, Audit>() {
            @Override
            public Audit apply(DoctorChangeLogBean doctorChangeLogBean) throws Exception {
                // A missing result or empty id returns a new Audit before any cache work, so the
                // cached audit is not touched in that case.
                if (doctorChangeLogBean.getResult() == null || TextUtils.isEmpty(doctorChangeLogBean.getResult().getId())) {
                    return new Audit();
                }
                DoctorChangeLogBean.ResultBean resultBean = doctorChangeLogBean.getResult();
                Audit audit = new Audit();
                audit.accountState = resultBean.getAccountState() == 1;
                audit.address = resultBean.getAddress();
                audit.avaliable = resultBean.getStatus() == 0;
                audit.id = resultBean.getId();
                // Both id and changeId take the change-log id. getByMemberId sets only id.
                audit.changeId = resultBean.getId();
                audit.memberId = resultBean.getMemberId();
                // state is copied from the change log here, whereas getByMemberId fixes it at 0.
                audit.state = resultBean.getState();
                audit.sex = resultBean.getSex();
                audit.tempState = resultBean.getTempState();
                audit.checkState = resultBean.getCheckState();
                audit.authorityState = resultBean.getAuthorityState();
                audit.name = resultBean.getName();
                // Uses the same rule as getByMemberId: an empty areaId gives 0, and otherwise
                // Integer.parseInt is used, which throws on non-numeric text.
                audit.areaId = !TextUtils.isEmpty(resultBean.getAreaId()) ? Integer.parseInt
                        (resultBean.getAreaId()) : 0;
                audit.areaName = resultBean.getAreaName();
                audit.hospitalId = resultBean.getHospitalId();
                audit.hospitalName = resultBean.getHospitalName();
                audit.departmentId = resultBean.getDepartmentId();
                audit.departmentName = resultBean.getDepartmentName();
                audit.titlesId = resultBean.getTitlesId() == 0 ? "" : String.valueOf(resultBean.getTitlesId());
                audit.titlesName = resultBean.getTitlesName();
                audit.beGoodAt = resultBean.getBeGoodAt();
                audit.reason = resultBean.getReason();
                audit.address = resultBean.getAddress();
                audit.zgLicenseNo = resultBean.getZgLicenseNo();
                audit.workLicenseImg = new ArrayList<>();
                audit.licenses = new ArrayList<>();
                // One server list feeds both Audit lists: licenseType 0 goes to workLicenseImg, 1
                // goes to licenses, and any other type is dropped. For example, types 0, 1, 1, 2
                // give one work image, two licenses and one discarded entry. A null list leaves
                // both lists empty.
                if (resultBean.getLicensesList() != null) {
                    for (DoctorChangeLogBean.ResultBean.LicensesListBean bean : resultBean.getLicensesList()) {
                        Audit.Resource resource = new Audit.Resource();
                        resource.creationTime = bean.getCreateTime();
                        resource.id = bean.getId();
                        resource.doctorId = bean.getDoctorId();
                        resource.licenseImg = bean.getLicenseImg();
                        resource.licenseType = bean.getLicenseType();
                        resource.sort = bean.getSort();
                        resource.newVersion = bean.isNewVersion();
                        if (resource.licenseType == 0) {
                            audit.workLicenseImg.add(resource);
                        } else if (resource.licenseType == 1) {
                            audit.licenses.add(resource);
                        }
                    }
                }
                // If CertificateManager holds an audit whose id is empty, that audit takes the
                // change-log state and is saved through mAuditDao. A cached audit that has an id,
                // or no cached audit at all, is left unchanged. The value returned is the newly
                // built audit, not the cached one.
                Audit cachedAudit = CertificateManager.getInstance().getAudit();
                if (cachedAudit != null && TextUtils.isEmpty(cachedAudit.id)) {
                    cachedAudit.state = resultBean.getState();
                    DBManager.getInstance().mAuditDao.saveOrUpdate(cachedAudit);
                }
                return audit;
            }
        }).compose(ComposeRespone.<Audit>applyObservableError()).compose(ComposeRespone.<Audit>applyObservableAsync());
    }

    /**
     * Sends memberId as a GET query parameter to the getByDoctorPhone endpoint. The raw
     * PhoneUserBean comes back through the standard four-transformer chain.
     */
    public static Observable<PhoneUserBean> getPhoneByDoctor(final String memberId) {
        return Observable.create(new ObservableOnSubscribe<Call<PhoneUserBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PhoneUserBean>> e) throws Exception {
                HttpParams params = new HttpParams();
                params.put("memberId", memberId);
                e.onNext(OkGo.<PhoneUserBean>get("https://api.example" + "/ms/api/users/doctor/" +
                        "getByDoctorPhone")
                        .params(params)
                        .converter(new JsonNetConvert<PhoneUserBean>(PhoneUserBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<PhoneUserBean>applyOkGoCall()).compose(ComposeRespone.<PhoneUserBean>applyObservableRespone()).compose(ComposeRespone.<PhoneUserBean>applyObservableError()).compose(ComposeRespone.<PhoneUserBean>applyObservableAsync());
    }

    /**
     * 上传患者病案信息
     */
    public static Observable<NewResponeBean> updatePatientPat(final JSONObject jsonObj) {
        // Posts the caller's JSONObject as the body. The chain ends with
        // subscribeOn(Schedulers.io()) instead of applyObservableAsync, so only the subscription
        // thread is set here and no delivery scheduler is chosen.
        return Observable.create(new ObservableOnSubscribe<Call<NewResponeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponeBean>> e) throws Exception {
                e.onNext(OkGo.<NewResponeBean>post("https://api.example" + "/ms/api/users/patient/" +
                        "updatePatientPat")
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<NewResponeBean>applyOkGoCall()).compose(ComposeRespone.<NewResponeBean>applyObservableRespone()).compose(ComposeRespone.<NewResponeBean>applyObservableError()).subscribeOn(Schedulers.io());
    }

    /**
     * 获取代采集地址
     *
     * @param memberId 用户id
     */
    public static Observable<InsteadHarvestingDoctorsAddsAddressbean> insteadHarvestingDoctorsAddsAddress
    (final String memberId) {
        // A POST whose memberId is set with params rather than upJson, so OkGo sends it as a form
        // field, not a JSON body. Like updatePatientPat, the chain ends with
        // subscribeOn(Schedulers.io()) instead of applyObservableAsync.
        return Observable.create(new ObservableOnSubscribe<Call<InsteadHarvestingDoctorsAddsAddressbean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<InsteadHarvestingDoctorsAddsAddressbean>> e) throws Exception {

                e.onNext(OkGo.<InsteadHarvestingDoctorsAddsAddressbean>post("https://api.example" + "/ms/api/users/doctor/" +
                        "insteadHarvestingDoctorsAddsAddress")
                        .params("memberId", memberId)
                        .converter(new JsonNetConvert<InsteadHarvestingDoctorsAddsAddressbean>(InsteadHarvestingDoctorsAddsAddressbean.class))
                        .adapt());
                e.onComplete();
            }
        }).compose(ComposeRespone.<InsteadHarvestingDoctorsAddsAddressbean>applyOkGoCall()).compose(ComposeRespone.<InsteadHarvestingDoctorsAddsAddressbean>applyObservableRespone()).compose(ComposeRespone.<InsteadHarvestingDoctorsAddsAddressbean>applyObservableError()).subscribeOn(Schedulers.io());
    }
}
