/*
 * Builds the home screen's network requests as cold RxJava Observables, with one static method per
 * endpoint and no state kept between calls. Each method wraps an OkGo request in
 * Observable.create. Its subscribe callback only builds a Call with a JSON converter for the
 * target bean and emits it, so nothing is prepared until someone subscribes, and every
 * subscription gets a fresh Call. Most methods then pass that Call through the ComposeRespone
 * transformers in a fixed order: OkGo call, response, error, async. Any map to a simpler value
 * sits between the error step and the async step. fetchServiceTeamMessageAndTeamPhoneInfo joins
 * two of the other methods into one result, and re-applies the response, error and async
 * transformers to the merged stream.
 */
package com.selnovio.doctor.manager.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.mylibrary.NewResponseWithDefaultResultBean;
import com.selnovio.doctor.beans.AccountListResponseBean;
import com.selnovio.doctor.beans.homeserviceteam.ServiceTeamInfoListBean;
import com.selnovio.doctor.beans.homeserviceteam.ServiceTeamPhoneBean;
import com.selnovio.doctor.beans.prescription.HomePrescriptionCountModel;
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryAllStatusBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 首页请求管理类
 */

public class HomeMessageRepository {


    //拉取“服务团队的及时聊天方式和能够看到的历史会话和解决报告”
    public static Observable<ServiceTeamInfoListBean> fetchServiceTeamMessage() {

        // The stream is typed on the Call, not on the bean. The return type shows that the
        // composed transformers below change it from Call<ServiceTeamInfoListBean> to the bean
        // itself.
        return Observable.create(new ObservableOnSubscribe<Call<ServiceTeamInfoListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ServiceTeamInfoListBean>> emitter) throws Exception {
                // No per-request parameters are added, so the GET carries only the URL.
                HttpParams httpParams = new HttpParams();

                // adapt() only builds the Call object. The request is not executed inside
                // subscribe; that is left to the transformers downstream.
                Call<ServiceTeamInfoListBean> call = OkGo.<ServiceTeamInfoListBean>get("https://gateway.medclinic.example/ms/api/yunying/app/doctor/getServiceTeam")
                        .params(httpParams)
                        .converter(new JsonNetConvert<ServiceTeamInfoListBean>(ServiceTeamInfoListBean.class))
                        .adapt();

                // Skips emitting once the subscriber has disposed, so a cancelled subscription
                // receives neither the Call nor a completion signal.
                if (!emitter.isDisposed()) {
                    // One Call is emitted and then the stream completes at once.
                    emitter.onNext(call);
                    emitter.onComplete();
                }


            }
        }).compose(ComposeRespone.<ServiceTeamInfoListBean>applyOkGoCall())
                .compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableRespone())
                .compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableError())
                .compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableAsync());

    }

    // 拉取“服务团队的电话号码”
    public static Observable<String> fetchServiceTeamPhoneInfo() {

        return Observable.create(new ObservableOnSubscribe<Call<ServiceTeamPhoneBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ServiceTeamPhoneBean>> emitter) throws Exception {
                HttpParams httpParams = new HttpParams();
                // This uses the same build-then-emit pattern as fetchServiceTeamMessage.
                // ServiceTeamPhoneBean is only an intermediate type here, because the map below
                // reduces it to a String before subscribers see it.
                Call<ServiceTeamPhoneBean> call = OkGo.<ServiceTeamPhoneBean>get("https://gateway.medclinic.example/ms/api/wpm/public/getWaiterInfo")
                        .params(httpParams)
                        .converter(new JsonNetConvert<ServiceTeamPhoneBean>(ServiceTeamPhoneBean.class))
                        .adapt();
                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }

            }
        }).compose(ComposeRespone.<ServiceTeamPhoneBean>applyOkGoCall())
                .compose(ComposeRespone.<ServiceTeamPhoneBean>applyObservableRespone())
                .compose(ComposeRespone.<ServiceTeamPhoneBean>applyObservableError())
                .map(new Function<ServiceTeamPhoneBean, String>() {
                    @Override
                    public String apply(ServiceTeamPhoneBean serviceTeamPhoneBean) throws Exception {
                        // In RxJava 2, a mapper that throws or returns null ends the stream with
                        // onError instead of emitting. A missing result or a missing phone
                        // therefore arrives as an error, and that error also fails the merged
                        // stream built from this method.
                        return serviceTeamPhoneBean.getResult().getPhone();

                    }
                })
                .compose(ComposeRespone.<String>applyObservableAsync());

    }

    // 合并. 拉取“服务团队的电话号码”和 拉取“服务团队的及时聊天方式和能够看到的历史会话和解决报告”
    public static Observable<ServiceTeamInfoListBean> fetchServiceTeamMessageAndTeamPhoneInfo() {

        // combineLatest subscribes to both sources and calls the BiFunction only after each has
        // emitted. Each source emits a single item, so one merged bean comes out. If either source
        // errors, the merged stream errors. If either completes without emitting, the merged
        // stream completes with nothing.
        return Observable.combineLatest(
                HomeMessageRepository.fetchServiceTeamMessage(),
                HomeMessageRepository.fetchServiceTeamPhoneInfo(),
                new BiFunction<ServiceTeamInfoListBean, String, ServiceTeamInfoListBean>() {
                    @Override
                    public ServiceTeamInfoListBean apply(ServiceTeamInfoListBean serviceTeamInfoListBean, String servicePhone) throws Exception {

                        // The bean from the first source is changed in place and the same instance
                        // is returned; no copy is made.
                        serviceTeamInfoListBean.setServicePhone(servicePhone); //添加“服务团队电话号码“
                        return serviceTeamInfoListBean;
                    }
                }
        ).compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableRespone())
                .compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableError())
                .compose(ComposeRespone.<ServiceTeamInfoListBean>applyObservableAsync());

    }


    // 处方权等首页权限请求
    public static Observable<NewResponseWithDefaultResultBean> fetchPrescriptionAuthMessage() {

        return Observable.create(new ObservableOnSubscribe<Call<NewResponseWithDefaultResultBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<NewResponseWithDefaultResultBean>> emitter) throws Exception {

                HttpParams httpParams = new HttpParams();
                Call<NewResponseWithDefaultResultBean> call = OkGo.<NewResponseWithDefaultResultBean>get("https://gateway.medclinic.example/ms/api/wpm/app/rxTask/rxTaskAuth")
                        .params(httpParams)
                        .converter(new JsonNetConvert<NewResponseWithDefaultResultBean>(NewResponseWithDefaultResultBean.class))
                        .adapt();

                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }

            }
        }).compose(ComposeRespone.<NewResponseWithDefaultResultBean>applyOkGoCall())
                .compose(ComposeRespone.<NewResponseWithDefaultResultBean>applyObservableRespone())
                .compose(ComposeRespone.<NewResponseWithDefaultResultBean>applyObservableError())
                .compose(ComposeRespone.<NewResponseWithDefaultResultBean>applyObservableAsync());

    }


    // 处方未读请求
    public static Observable<HomePrescriptionCountModel> fetchPrescriptionNoReadNum() {
        return Observable.create(new ObservableOnSubscribe<Call<HomePrescriptionCountModel>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<HomePrescriptionCountModel>> emitter) throws Exception {

                HttpParams httpParams = new HttpParams();
                // HomePrescriptionCountModel is shared with fetchInquiryRecordNoReadNum. Both
                // counts are parsed into the same bean type and differ only by endpoint.
                Call<HomePrescriptionCountModel> call = OkGo.<HomePrescriptionCountModel>get("https://gateway.medclinic.example/ms/api/wpm/app/rxTask/rxTaskCountV2")
                        .params(httpParams)
                        .converter(new JsonNetConvert<HomePrescriptionCountModel>(HomePrescriptionCountModel.class))
                        .adapt();

                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }

            }
        }).compose(ComposeRespone.<HomePrescriptionCountModel>applyOkGoCall())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableRespone())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableError())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableAsync());
    }


    // 咨询未读请求
    public static Observable<HomePrescriptionCountModel> fetchInquiryRecordNoReadNum() {
        return Observable.create(new ObservableOnSubscribe<Call<HomePrescriptionCountModel>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<HomePrescriptionCountModel>> emitter) throws Exception {
                // 获取“新接诊”的个数
                HttpParams httpParams = new HttpParams();
                Call<HomePrescriptionCountModel> call = OkGo.<HomePrescriptionCountModel>get("https://gateway.medclinic.example/ms/api/clinic/doc/order/getReceiveingCount")
                        .params(httpParams)
                        .converter(new JsonNetConvert<HomePrescriptionCountModel>(HomePrescriptionCountModel.class))
                        .adapt();

                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }
            }
        }).compose(ComposeRespone.<HomePrescriptionCountModel>applyOkGoCall())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableRespone())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableError())
                .compose(ComposeRespone.<HomePrescriptionCountModel>applyObservableAsync());
    }


    // 拉取聊天账号列表
    public static Observable<AccountListResponseBean> fetchAccountList(final String fromId, final int fromType) {

        return Observable.create(new ObservableOnSubscribe<Call<AccountListResponseBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<AccountListResponseBean>> emitter) throws Exception {


                // The JSON body is built fresh on each subscription from the two captured
                // arguments. fromType is boxed to Integer, so it is serialized as a JSON number,
                // e.g. fromId "abc" and fromType 1 give {"fromId":"abc","fromType":1}.
                Map<String, Object> infoMap = new HashMap<>();
                infoMap.put("fromId", fromId);
                infoMap.put("fromType", fromType);
                JSONObject json = new JSONObject(infoMap);


                // Unlike the GET methods above, this one posts its body with upJson, and it
                // targets a different base URL than the gateway used by the other methods.
                Call<AccountListResponseBean> call = OkGo.<AccountListResponseBean>post("https://api.medclinic.example/im/account/listAll")
                        .upJson(json)
                        .converter(new JsonNetConvert<AccountListResponseBean>(AccountListResponseBean.class))
                        .adapt();


                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }


            }
        }).compose(ComposeRespone.<AccountListResponseBean>applyOkGoCall())
                .compose(ComposeRespone.<AccountListResponseBean>applyObservableRespone())
                .compose(ComposeRespone.<AccountListResponseBean>applyObservableError())
                .compose(ComposeRespone.<AccountListResponseBean>applyObservableAsync());


    }


    /**
     * 首页-获取当前订单状态
     */
    public static Observable<List<InquiryStatusModel>> fetchAllMembersStatus(final List<String> userId) {
        return Observable.create(new ObservableOnSubscribe<Call<InquiryAllStatusBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<InquiryAllStatusBean>> emitter) throws Exception {
                HttpParams params = new HttpParams();


                // Gson serializes the id list as a JSON array, e.g. a list of "u1" and "u2"
                // becomes ["u1","u2"]. That array string itself is then sent as the POST body.
                String result = new Gson().toJson(userId);
                params.put("userIds", result);
                Call<InquiryAllStatusBean> call = OkGo.<InquiryAllStatusBean>post("https://gateway.medclinic.example/ms/api/clinic/doc/order/getUserNewOrderList")
                        .upJson(result)
                        .converter(new JsonNetConvert<InquiryAllStatusBean>(InquiryAllStatusBean.class))
                        .adapt();
                if (!emitter.isDisposed()) {
                    emitter.onNext(call);
                    emitter.onComplete();
                }
            }
        }).compose(ComposeRespone.<InquiryAllStatusBean>applyOkGoCall())
                .compose(ComposeRespone.<InquiryAllStatusBean>applyObservableRespone())
                .compose(ComposeRespone.<InquiryAllStatusBean>applyObservableError())
                .map(new Function<InquiryAllStatusBean, List<InquiryStatusModel>>() {
                    @Override
                    public List<InquiryStatusModel> apply(InquiryAllStatusBean inquiryAllStatusBean) throws Exception {
                        // Unwraps the result so subscribers get List<InquiryStatusModel> directly.
                        // If getResult() returns null, RxJava 2 rejects the value and the stream
                        // ends with an error.
                        return inquiryAllStatusBean.getResult();
                    }
                })
                .compose(ComposeRespone.<List<InquiryStatusModel>>applyObservableAsync());
    }

}
