/*
 * Builds the app's payment and wallet requests: withdrawals, balance and fee rates, pay-password
 * setup and checks, SMS codes, bank-card binding and removal, ID-card checks, and paged withdrawal
 * and transaction records. Each public method returns a cold Observable whose create lambda builds
 * an OkGo request, adapts it to a Call, emits that Call once and completes. The ComposeRespone
 * transformers then turn the emitted Call into the typed bean stream. Most pay-service calls route
 * their form fields through PaySubmit.buildRequestPara before posting, while the gateway GETs and
 * the deprecated JSON call send their fields directly.
 */
package com.selnovio.doctor.manager;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.TimeUtil;
import com.app.mylibrary.BaseResponeBean;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.beans.pay.PayAccountCheckPaypwdBean;
import com.selnovio.doctor.beans.pay.PayAccountDetailBean;
import com.selnovio.doctor.beans.pay.PayAccountMobileRecordBean;
import com.selnovio.doctor.beans.pay.PayBankRateBean;
import com.selnovio.doctor.beans.pay.PayBindCardValidateBean;
import com.selnovio.doctor.beans.pay.PayCartListBean;
import com.selnovio.doctor.beans.pay.PayIdentifyPicBean;
import com.selnovio.doctor.beans.pay.PayMoneyRateBean;
import com.selnovio.doctor.beans.pay.PayNegotiationDetailBean;
import com.selnovio.doctor.beans.pay.PayNegotiationListBean;
import com.selnovio.doctor.beans.pay.PayNegotiationPaymentBean;
import com.selnovio.doctor.beans.pay.PayPhoneNoBean;
import com.selnovio.doctor.beans.pay.ValidCardNoBean;
import com.selnovio.doctor.utils.pay.MD5Util;
import com.selnovio.doctor.utils.pay.PaySubmit;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields or shared state, so calls can be made in any order and each subscription builds
 * its own request from its arguments. Endpoint URLs are fixed string literals inside each method.
 */
public class PayManager {

    /**
     * 协商部分-提现
     * @param moneyAccount 提现金额 单位元
     */
    public static Observable<PayNegotiationPaymentBean> withDrawalCash(String memberId, String userName, String bankName, String bankCardId, String payPwd, String payOption, Double moneyAccount) {
        // Runs only when subscribed, and runs again on each new subscription, so every
        // resubscription rebuilds the map and request from the captured arguments. An exception
        // thrown here, such as an unboxing failure, is delivered to the subscriber as onError by
        // Observable.create rather than thrown to the caller.
        return Observable.<Call<PayNegotiationPaymentBean>>create(emitter -> {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("member_id", memberId);
            stringStringHashMap.put("card_name", userName);
            stringStringHashMap.put("bank_name", bankName);
            stringStringHashMap.put("card_no", bankCardId);
            // The pay password is passed through MD5Util.getMD5ofStr before being placed in the
            // map, so the raw text entered is never put into the request fields; the same
            // transformation is applied in postVerificationCode and validPaypwd, so these calls
            // send matching values for the same input.
            stringStringHashMap.put("pay_pwd", MD5Util.getMD5ofStr(payPwd));
            // flag is always sent as the fixed value "00", whatever the arguments.
            stringStringHashMap.put("flag", "00");
            stringStringHashMap.put("purpose", payOption);
            // Converts yuan to a whole count of hundredths. Math.round is needed because doubles
            // are inexact: 19.99 * 100 evaluates to 1998.9999999999998, which rounds to 1999,
            // while a plain cast would send 1998. A null moneyAccount fails on unboxing and
            // reaches the subscriber as onError.
            stringStringHashMap.put("trans_amount", String.valueOf(Math.round(moneyAccount * 100)));

            // All eight fields, including the transformed password, go through buildRequestPara,
            // and only the map it returns is posted, not the original HashMap.
            Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);
            PostRequest<PayNegotiationPaymentBean> request = OkGo.<PayNegotiationPaymentBean>post("https://pay.service.example/pay/rest?method=pay.negotiation.withdraw")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayNegotiationPaymentBean>(PayNegotiationPaymentBean.class));
            // adapt() yields a Call object that is emitted as the single item. The following
            // compose steps are what map that Call to a PayNegotiationPaymentBean stream and
            // handle errors.
            Call<PayNegotiationPaymentBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取java返回提现手续费利率
     */
    public static Observable<PayBankRateBean> getJavaHandlingCharge() {
        return Observable.<Call<PayBankRateBean>>create(emitter -> {
            // Sends the fixed id "R1" with no caller input and no buildRequestPara step. This
            // method, getHandlingType and getJavaBalance use applyObservableError, whereas the
            // other methods here use applyDataErrorAsync.
            Call adapt = OkGo.<PayBankRateBean>get("https://pay.service.example/pay/bank/rate")
                    .params("id", "R1")
                    .converter(new JsonNetConvert<PayBankRateBean>(PayBankRateBean.class))
                    .adapt();
            // Skips emitting when the subscriber has already disposed before the Call was built,
            // so no item or completion is sent to a finished subscriber.
            if (!emitter.isDisposed()) {
                emitter.onNext(adapt);
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 获取提现手续费利率
     */
    public static Observable<PayMoneyRateBean> getHandlingType(String type, String code) {
        return Observable.<Call<PayMoneyRateBean>>create(emitter -> {
            // type and code go as plain query parameters to the gateway host; unlike the
            // pay-service methods they are not passed through buildRequestPara.
            HttpParams httpParams = new HttpParams();
            httpParams.put("type", type);
            httpParams.put("code", code);
            Call adapt = OkGo.<PayMoneyRateBean>get("https://gateway.service.example/ms/api/users/ctarlParam/getTypeCode")
                    .params(httpParams)
                    .converter(new JsonNetConvert<PayMoneyRateBean>(PayMoneyRateBean.class))
                    .adapt();


            if (!emitter.isDisposed()) {
                emitter.onNext(adapt);
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 获取用户在java端的余额
     */
    public static Observable<PayAccountDetailBean> getJavaBalance(String memberId) {
        // Unlike most methods here, the map is built and passed through buildRequestPara once when
        // getJavaBalance is called, not on subscribe. Every subscription to the returned
        // Observable therefore posts that same prepared map.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("member_id", memberId);

        Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);

        return Observable.<Call<PayAccountDetailBean>>create(emitter -> {
            Call adapt = OkGo.<PayAccountDetailBean>post("https://pay.service.example/pay/rest?method=pay.account.detail")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayAccountDetailBean>(PayAccountDetailBean.class))
                    .adapt();

            if (!emitter.isDisposed()) {
                emitter.onNext(adapt);
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 提交短信验证码并设置支付密码
     */
    public static Observable<BaseResponeBean> postVerificationCode(String memberId, String payPwd, String tel, String smsCode) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("member_id", memberId);
        // The password transformation happens eagerly at method call time, together with the other
        // three fields, so a null payPwd fails here before any Observable exists.
        stringStringHashMap.put("pay_pwd", MD5Util.getMD5ofStr(payPwd));
        stringStringHashMap.put("tel", tel);
        stringStringHashMap.put("code", smsCode);

        // Built once outside the lambda; resubscribing, for example after a retry, reuses this
        // exact map rather than rebuilding it.
        Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);

        return Observable.<Call<BaseResponeBean>>create(emitter -> {
            PostRequest<BaseResponeBean> request = OkGo.<BaseResponeBean>post("https://pay.service.example/pay/rest?method=pay.account.set.paypwd")
                    .params(stringStringMap).converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class));
            Call<BaseResponeBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取短信验证码
     */
    public static Observable<CommonStringBean> getVerificationCode(String phoneNumber) {
        // The phone number is sent as a plain GET query parameter to the gateway, without
        // buildRequestPara.
        return Observable.<Call<CommonStringBean>>create(emitter -> {
            HttpParams httpParams = new HttpParams();
            httpParams.put("tel", phoneNumber);
            GetRequest<CommonStringBean> request = OkGo.<CommonStringBean>get("https://gateway.service.example/ms/api/users/doctor/smscode")
                    .params(httpParams)
                    .converter(new JsonNetConvert<CommonStringBean>(CommonStringBean.class));
            Call<CommonStringBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取手机号码
     */
    @Deprecated
    public static Observable<PayPhoneNoBean> getPhoneNo(String userId) {
        // Marked deprecated but still usable; it targets a different API host and returns a
        // PayPhoneNoBean.
        return Observable.<Call<PayPhoneNoBean>>create(emitter -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("docUserId", userId);
            // Sends docUserId as a JSON body via upJson instead of form params, and skips
            // buildRequestPara, unlike the pay-service posts.
            JSONObject jsonObject = new JSONObject(map);
            PostRequest<PayPhoneNoBean> request = OkGo.<PayPhoneNoBean>post("https://api.service.example/api/services/app/doctorInfo/GetDocMemberInfo")
                    .upJson(jsonObject)
                    .converter(new JsonNetConvert<PayPhoneNoBean>(PayPhoneNoBean.class));
            Call<PayPhoneNoBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取用户是否设置支付密码
     */
    public static Observable<PayAccountCheckPaypwdBean> getPayAccountCheckPaypwd(String memberId) {
        return Observable.<Call<PayAccountCheckPaypwdBean>>create(emitter -> {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("member_id", memberId);
            // Only member_id is passed in; the posted params are whatever buildRequestPara returns
            // for that single-entry map.
            Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);
            PostRequest<PayAccountCheckPaypwdBean> request = OkGo.<PayAccountCheckPaypwdBean>post("https://pay.service.example/pay/rest?method=pay.account.check.paypwd")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayAccountCheckPaypwdBean>(PayAccountCheckPaypwdBean.class));
            Call<PayAccountCheckPaypwdBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 查询银行卡
     */
    public static Observable<PayCartListBean> getUserBankCardList(String memberId) {
        return Observable.<Call<PayCartListBean>>create(emitter -> {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("member_id", memberId);
            Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);
            PostRequest<PayCartListBean> request = OkGo.<PayCartListBean>post("https://pay.service.example/pay/rest?method=pay.bind.card.get")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayCartListBean>(PayCartListBean.class));
            Call<PayCartListBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 刪除银行卡
     */
    public static Observable<PayCartListBean> removeBankCard(String memberId, String cardNo) {
        return Observable.<Call<PayCartListBean>>create(emitter -> {

            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("member_id", memberId);
            // Both member_id and card_no go through buildRequestPara. The response is decoded as a
            // PayCartListBean, the same type used by getUserBankCardList.
            stringStringHashMap.put("card_no", cardNo);

            Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);
            PostRequest<PayCartListBean> request = OkGo.<PayCartListBean>post("https://pay.service.example/pay/rest?method=pay.bind.card.delete")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayCartListBean>(PayCartListBean.class));
            Call<PayCartListBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 验证支付密码
     */
    public static Observable<PayAccountCheckPaypwdBean> validPaypwd(String memberId, String payPwd) {
        return Observable.<Call<PayAccountCheckPaypwdBean>>create(emitter -> {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("member_id", memberId);
            // Uses the same password transformation as the set-password call, so both send the
            // same value for the same typed password.
            stringStringHashMap.put("pay_pwd", MD5Util.getMD5ofStr(payPwd));

            Map<String, String> stringStringMap = PaySubmit.buildRequestPara(stringStringHashMap);
            PostRequest<PayAccountCheckPaypwdBean> request = OkGo.<PayAccountCheckPaypwdBean>post("https://pay.service.example/pay/rest?method=pay.account.valid.paypwd")
                    .params(stringStringMap)
                    .converter(new JsonNetConvert<PayAccountCheckPaypwdBean>(PayAccountCheckPaypwdBean.class));
            Call<PayAccountCheckPaypwdBean> adapt = request.adapt();
            emitter.onNext(adapt);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取用户的提现记录
     */
    public static Observable<PayNegotiationListBean> getWithdrawalRecordData(String memberId, int curPage, int pageSize) {
        return Observable.<Call<PayNegotiationListBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("member_id",memberId);

            // curPage and pageSize are put into the map returned by buildRequestPara after it
            // runs, so they are not among the entries it receives. This also requires that
            // returned map to accept put, or the call fails with onError.
            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            // int to String by concatenation; page values are sent as typed, with no range check,
            // so zero or negative values go to the server unchanged.
            signedParams.put("curPage",curPage+"");
            signedParams.put("pageSize",pageSize+"");
            PostRequest<PayNegotiationListBean> request = OkGo.<PayNegotiationListBean>post("https://pay.service.example/pay/rest?method=pay.negotiation.mobile.list")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayNegotiationListBean>(PayNegotiationListBean.class));
            Call<PayNegotiationListBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();

        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取用户的交易记录
     */
    public static Observable<PayAccountMobileRecordBean> getTransactRecordData(String memberId, int curPage, int pageSize,long time) {
        return Observable.<Call<PayAccountMobileRecordBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("member_id",memberId);
            // The single timestamp is expanded by TimeUtil into the start and end of its month, so
            // one call covers one calendar month of records.
            params.put("pay_start_time",TimeUtil.getMonthBegin(time));
            params.put("pay_end_time",TimeUtil.getMonthEnd(time));

            // As in getWithdrawalRecordData, the date range goes through buildRequestPara while
            // the paging fields are added afterwards to the returned map.
            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            signedParams.put("curPage", curPage + "");
            signedParams.put("pageSize", pageSize + "");

            PostRequest<PayAccountMobileRecordBean> request = OkGo.<PayAccountMobileRecordBean>post("https://pay.service.example/pay/rest?method=pay.account.new.mobile.record")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayAccountMobileRecordBean>(PayAccountMobileRecordBean.class));
            Call<PayAccountMobileRecordBean> transactRecordData = request.adapt();
            emitter.onNext(transactRecordData);
            emitter.onComplete();

        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 获取点击提现记录item跳转详情页
     */
    public static Observable<PayNegotiationDetailBean> getWithdrawalDetail(String memberId,String orderNo) {
        return Observable.<Call<PayNegotiationDetailBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("member_id", memberId);
            // order_no selects the record; both fields go through buildRequestPara.
            params.put("order_no", orderNo);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<PayNegotiationDetailBean> request = OkGo.<PayNegotiationDetailBean>post("https://pay.service.example/pay/rest?method=pay.negotiation.detail")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayNegotiationDetailBean>(PayNegotiationDetailBean.class));
            Call<PayNegotiationDetailBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();

        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 新增银行卡
     */
    public static Observable<PayIdentifyPicBean> payBindCardAdd(String memberId, String cardName, String cardNo, String cardNation, String cardMobile) {
        return Observable.<Call<PayIdentifyPicBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            // member_id is read from the current login info at subscribe time, not from the
            // memberId argument. If getLoginInfo() returns null, the dereference throws inside the
            // lambda and the subscriber gets onError.
            params.put("member_id", LoginManager.getInstance().getLoginInfo().memberId);
            params.put("card_name", cardName);
            params.put("card_no", cardNo);
            params.put("bank_name", cardNation);
            params.put("card_mobile", cardMobile);
            // bind_type is always the fixed value "1". The bank_name field carries the cardNation
            // argument.
            params.put("bind_type", "1");

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<PayIdentifyPicBean> request = OkGo.<PayIdentifyPicBean>post("https://pay.service.example/pay/rest?method=pay.bind.card.add")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayIdentifyPicBean>(PayIdentifyPicBean.class));
            Call<PayIdentifyPicBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 新增银行卡校验
     */
    public static Observable<PayBindCardValidateBean> payBindCardValidate(String memberId, String cardName, String cardNo, String cardNation, String cardMobile) {
        return Observable.<Call<PayBindCardValidateBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            // Builds the same six fields as payBindCardAdd, with member_id also taken from the
            // login info, but posts them to the validate method and decodes a
            // PayBindCardValidateBean.
            params.put("member_id", LoginManager.getInstance().getLoginInfo().memberId);
            params.put("card_name", cardName);
            params.put("card_no", cardNo);
            params.put("bank_name", cardNation);
            params.put("card_mobile", cardMobile);
            params.put("bind_type", "1");

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<PayBindCardValidateBean> request = OkGo.<PayBindCardValidateBean>post("https://pay.service.example/pay/rest?method=pay.bind.card.validate")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayBindCardValidateBean>(PayBindCardValidateBean.class));
            Call<PayBindCardValidateBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 刷新是否有修改手机号码
     */
    public static Observable<BaseResponeBean> payUserUpdateFlag(String memberId) {
        return Observable.<Call<BaseResponeBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            // Only member_id is sent; the result is the generic BaseResponeBean, so callers get no
            // typed payload beyond it.
            params.put("member_id", memberId);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<BaseResponeBean> request = OkGo.<BaseResponeBean>post("https://pay.service.example/pay/rest?method=pay.account.mobile.updateflag")
                    .params(signedParams)
                    .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class));
            Call<BaseResponeBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 協商等記錄全刪掉
     */
    public static Observable<BaseResponeBean> payNegotiationMobileClear(String memberId) {
        return Observable.<Call<BaseResponeBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            // Same single-field shape as payUserUpdateFlag, posted to the negotiation clear
            // method.
            params.put("member_id", memberId);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<BaseResponeBean> request = OkGo.<BaseResponeBean>post("https://pay.service.example/pay/rest?method=pay.negotiation.mobile.clear")
                    .params(signedParams)
                    .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class));
            Call<BaseResponeBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 身份证有效性检测
     */
    public static Observable<PayIdentifyPicBean> payIdentifyPick(String id, String num, String url) {
        return Observable.<Call<PayIdentifyPicBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            // member_id comes from the login info at subscribe time, so this call needs login info
            // to be present then.
            params.put("member_id", LoginManager.getInstance().getLoginInfo().memberId);
            // The num argument is sent under the key type, and url is passed through unchanged.
            params.put("type", num);
            params.put("url", url);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<PayIdentifyPicBean> request = OkGo.<PayIdentifyPicBean>post("https://pay.service.example/pay/rest?method=pay.idcard.check")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayIdentifyPicBean>(PayIdentifyPicBean.class));
            Call<PayIdentifyPicBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 身份证有效性检测 提交审核
     */
    public static Observable<PayIdentifyPicBean> payIdentifyVerify(String id) {
        return Observable.<Call<PayIdentifyPicBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            // Sends the same id as the check step together with the logged-in member_id.
            params.put("member_id", LoginManager.getInstance().getLoginInfo().memberId);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<PayIdentifyPicBean> request = OkGo.<PayIdentifyPicBean>post("https://pay.service.example/pay/rest?method=pay.idcard.submitaudit")
                    .params(signedParams)
                    .converter(new JsonNetConvert<PayIdentifyPicBean>(PayIdentifyPicBean.class));
            Call<PayIdentifyPicBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 四要素验证
     */
    public static Observable<BaseResponeBean> checkFourBank(String id) {
        return Observable.<Call<BaseResponeBean>>create(emitter -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            // Same two fields as payIdentifyVerify, sent to the checkFourBank method and decoded
            // as a BaseResponeBean.
            params.put("member_id", LoginManager.getInstance().getLoginInfo().memberId);

            Map<String, String> signedParams = PaySubmit.buildRequestPara(params);
            PostRequest<BaseResponeBean> request = OkGo.<BaseResponeBean>post("https://pay.service.example/pay/rest?method=pay.idcard.checkFourBank")
                    .params(signedParams)
                    .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class));
            Call<BaseResponeBean> call = request.adapt();
            emitter.onNext(call);
            emitter.onComplete();
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * 验证卡号
     */
    public static Observable<ValidCardNoBean> validCardNo(String name) {
        return Observable.<Call<ValidCardNoBean>>create(emitter -> {
            // The name argument is sent as the cardNo query parameter in a plain GET, with no
            // buildRequestPara step.
            Call adapt = OkGo.<ValidCardNoBean>get("https://pay.service.example/pay/bank/validCardNo")
                    .params("cardNo", name)
                    .converter(new JsonNetConvert<ValidCardNoBean>(ValidCardNoBean.class))
                    .adapt();
            // Keeps the same disposal check as the other GET methods but, unlike them, uses
            // applyDataErrorAsync for errors.
            if (!emitter.isDisposed()) {
                emitter.onNext(adapt);
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

}
