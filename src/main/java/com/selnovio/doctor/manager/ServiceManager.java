/*
 * Builds RxJava Observables for a doctor's service and order records: paged or offset lists, and
 * deletion either by id or of everything. Every method follows one pattern. Observable.create
 * builds an OkGo request with a JsonNetConvert for the target bean, adapts it into a Call, and
 * emits that Call once. ComposeRespone transformers then turn the Call into the stream the caller
 * subscribes to. The request is built inside create, so nothing is built until someone subscribes,
 * and each subscription builds a fresh Call. The first three methods apply only the call and error
 * transformers; the rest also apply applyObservableRespone and applyObservableAsync.
 */
package com.selnovio.doctor.manager;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;
import com.selnovio.doctor.beans.ServiceRecordBean;
import com.selnovio.doctor.beans.ServiceRecordCollectionListBean;
import com.selnovio.doctor.beans.ServiceRecordInquiryListBean;
import com.selnovio.doctor.beans.ServiceWeiXinRecordBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and builds its own request, so the methods can be called
 * in any order.
 */
public class ServiceManager {

    /**
     * 医生订单服务记录接口
     *
     * @param doctorId     医生id
     * @param type         供货类型
     * @param skipCount    跳过的条数
     * @param maxResultCount 获取的最大条数
     */
    public static Observable<ServiceRecordBean> getTransactionRecordByTicket(String doctorId, int type, int skipCount, int maxResultCount) {
        // Offset paging: page 3 at 10 per page is skipCount 20 and maxResultCount 10. type is sent
        // under the key shopManagementType. JSONObject.put can throw JSONException, and anything
        // thrown inside create reaches the subscriber's onError.
        return Observable.create((ObservableOnSubscribe<Call<ServiceRecordBean>>) emitter -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("doctorId", doctorId);
                    jsonObject.put("shopManagementType", type);
                    jsonObject.put("skipCount", skipCount);
                    jsonObject.put("maxResultCount", maxResultCount);
                    Call<ServiceRecordBean> bodyCall =
                            OkGo.<ServiceRecordBean>post("https://api.medshop.example/api/services/app/doctor/GetTransactionRecordByTicket")
                                    .upJson(jsonObject)
                                    .converter(new JsonNetConvert<ServiceRecordBean>(ServiceRecordBean.class)).adapt();
                    // Emits only if the subscriber has not already disposed. onNext followed by
                    // onComplete makes this a single-item stream carrying the Call.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bodyCall);
                        emitter.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 查询展示其他服务订单记录
     * @param pageNumber
     * @param pageSize
     */
    public static Observable<ServiceOrderOtherListBean> getTransactionRecordByOther(int pageNumber, int pageSize) {
        return Observable.create((ObservableOnSubscribe<Call<ServiceOrderOtherListBean>>) emitter -> {
                    // Paging goes out as GET query parameters named pageNumber and pageSize, not
                    // as a JSON body.
                    HttpParams params = new HttpParams();
                    params.put("pageNumber", pageNumber);
                    params.put("pageSize", pageSize);
                    Call<ServiceOrderOtherListBean> bodyCall =
                            OkGo.<ServiceOrderOtherListBean>get("https://gateway.medshop.example/ms/api/machine/doc/record/getOtherRecordList")
                                    .params(params)
                                    .converter(new JsonNetConvert<ServiceOrderOtherListBean>(ServiceOrderOtherListBean.class)).adapt();
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bodyCall);
                        emitter.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 查询记录
     * @param pageNumber
     * @param pageSize
     */
    public static Observable<ServiceOrderOtherListBean> getTransactionRecordBySelf(int pageNumber, int pageSize) {
        // Same parameters, converter and result bean as getTransactionRecordByOther; only the
        // endpoint path differs, so both lists can be handled by the same code.
        return Observable.create((ObservableOnSubscribe<Call<ServiceOrderOtherListBean>>) emitter -> {
            HttpParams params = new HttpParams();
            params.put("pageNumber", pageNumber);
            params.put("pageSize", pageSize);
            Call<ServiceOrderOtherListBean> bodyCall =
                    OkGo.<ServiceOrderOtherListBean>get("https://gateway.medshop.example/ms/api/machine/doc/record/getSelfRecordList")
                            .params(params)
                            .converter(new JsonNetConvert<ServiceOrderOtherListBean>(ServiceOrderOtherListBean.class)).adapt();
            if (!emitter.isDisposed()) {
                emitter.onNext(bodyCall);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError());
    }

    /**
     * 获取小程序记录
     * @param pageNumber
     * @param pageSize
     */
    public static Observable<ServiceWeiXinRecordBean> getTransactionWeiXinRecordByTicket(int pageNumber, int pageSize) {
        // From here on each chain also applies applyObservableRespone before the error transformer
        // and applyObservableAsync after it, in that fixed order.
        return Observable.create((ObservableOnSubscribe<Call<ServiceWeiXinRecordBean>>) emitter -> {
                    HttpParams params = new HttpParams();
                    params.put("pageNumber", pageNumber);
                    params.put("pageSize", pageSize);
                    Call<ServiceWeiXinRecordBean> bodyCall =
                            OkGo.<ServiceWeiXinRecordBean>get("https://gateway.medshop.example/ms/api/wpm/app/miniRecord/getList")
                                    .params(params)
                                    .converter(new JsonNetConvert<ServiceWeiXinRecordBean>(ServiceWeiXinRecordBean.class)).adapt();
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bodyCall);
                        emitter.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 小程序删除记录
     * @param id
     */
    public static Observable<NewResponeBean> removeMiniRecord(List<String> id) {
        // The request body is a bare JSON array of the ids, such as ["a1","b2"], with no object
        // wrapped around it.
        return Observable.create((ObservableOnSubscribe<Call<NewResponeBean>>) emitter -> {
                    Call<NewResponeBean> bodyCall =
                            OkGo.<NewResponeBean>post("https://gateway.medshop.example/ms/api/wpm/app/miniRecord/removeMiniRecord")
                                    .upJson(new JSONArray(id))
                                    .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class)).adapt();
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bodyCall);
                        emitter.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 小程序清空记录
     */
    public static Observable<NewResponeBean> removeAllMiniRecord() {
        // A GET with no parameters: the endpoint clears every record on its own, so no id list is
        // sent.
        return Observable.create((ObservableOnSubscribe<Call<NewResponeBean>>) emitter -> {
                    Call<NewResponeBean> bodyCall =
                            OkGo.<NewResponeBean>get("https://gateway.medshop.example/ms/api/wpm/app/miniRecord/removeAllMiniRecord")
                                    .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class)).adapt();
                    if (!emitter.isDisposed()) {
                        emitter.onNext(bodyCall);
                        emitter.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 问诊记录
     * @param ids 需要删除的id数组
     * @param delType 是否清空全部记录 false-表示非清空记录,ids参数生效，true-表示清空记录，ids参数不生效
     */
    public static Observable<NewResponeBean> removeInquiryRecord(List<String> ids, boolean delType) {
        return Observable.create((ObservableOnSubscribe<Call<NewResponeBean>>) emitter -> {
            // delAll is always sent; orderIds is added only when delType is false. With ids
            // ["7","9"] and false the body is {"delAll":false,"orderIds":["7","9"]}; with true it
            // is {"delAll":true} and ids is ignored.
            Map<String, Object> map = new HashMap<>();
            map.put("delAll",delType);
            if(delType==false){
                map.put("orderIds",new JSONArray(ids));
            }
            Call<NewResponeBean> bodyCall =
                    OkGo.<NewResponeBean>post("https://gateway.medshop.example/ms/api/clinic/doc/order/delMyBizRecord")
                            .upJson(new JSONObject(map))
                            .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class)).adapt();
            if (!emitter.isDisposed()) {
                emitter.onNext(bodyCall);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 问诊服务记录
     * @param pageNo 页数
     * @param pageSize 大小
     */
    public static Observable<ServiceRecordInquiryListBean> getInquiryServiceRecordList(int pageNo, int pageSize) {
        return Observable.create((ObservableOnSubscribe<Call<ServiceRecordInquiryListBean>>) emitter -> {
            // These lists page with the key pageNo, not the pageNumber key used by the machine
            // record lists above.
            HttpParams params = new HttpParams();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            Call<ServiceRecordInquiryListBean> bodyCall =
                    OkGo.<ServiceRecordInquiryListBean>get("https://gateway.medshop.example/ms/api/clinic/doc/order/getMyBizRecord")
                            .params(params)
                            .converter(new JsonNetConvert<ServiceRecordInquiryListBean>(ServiceRecordInquiryListBean.class)).adapt();
            if (!emitter.isDisposed()) {
                emitter.onNext(bodyCall);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 代理同级集货服务记录
     * @param pageNo 页数
     * @param pageSize 大小
     */
    public static Observable<ServiceRecordCollectionListBean> getCollectionServiceRecordList(int pageNo, int pageSize) {
        return Observable.create((ObservableOnSubscribe<Call<ServiceRecordCollectionListBean>>) emitter -> {
            // Same paging keys and transformer chain as getInquiryServiceRecordList; only the
            // endpoint and the result bean, ServiceRecordCollectionListBean, differ.
            HttpParams params = new HttpParams();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            Call<ServiceRecordCollectionListBean> bodyCall =
                    OkGo.<ServiceRecordCollectionListBean>get("https://gateway.medshop.example/ms/api/machine/proxy/doctor/getServiceRecord")
                            .params(params)
                            .converter(new JsonNetConvert<ServiceRecordCollectionListBean>(ServiceRecordCollectionListBean.class)).adapt();
            if (!emitter.isDisposed()) {
                emitter.onNext(bodyCall);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }

    /**
     * 删除代理同级集货服务记录
     * @param ids 需要删除的id数组
     * @param delType 是否清空全部记录 false-表示非清空记录,ids参数生效，true-表示清空记录，ids参数不生效
     */
    public static Observable<NewResponeBean> removeCollectionRecord(List<String> ids, boolean delType) {
        return Observable.create((ObservableOnSubscribe<Call<NewResponeBean>>) emitter -> {
            Map<String, Object> map = new HashMap<>();
            map.put("delAll",delType);
            // Unlike removeInquiryRecord, orderIds is also left out when StringUtil.isEmpty
            // reports ids as empty, so delType false with no ids sends just {"delAll":false}.
            if(delType==false&& !StringUtil.isEmpty(ids)){
                map.put("orderIds",new JSONArray(ids));
            }
            Call<NewResponeBean> bodyCall =
                    OkGo.<NewResponeBean>post("https://gateway.medshop.example/ms/api/machine/proxy/doctor/deleteServiceRecord")
                            .upJson(new JSONObject(map))
                            .converter(new JsonNetConvert<NewResponeBean>(NewResponeBean.class)).adapt();
            if (!emitter.isDisposed()) {
                emitter.onNext(bodyCall);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync());
    }
}
