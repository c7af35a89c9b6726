/*
 * Wraps four order-related gateway calls in RxJava Observables: fetching refusal reasons,
 * accepting or finishing an order, refusing an order, and loading a user's newest order. Every
 * method builds its OkGo request lazily inside Observable.create, emits one adapted Call,
 * completes, and then runs the ComposeRespone helpers in the same order. The two fetch methods put
 * a map between the error helper and applyObservableAsync to unwrap the response bean's
 * getResult(). As a result, the async helper is typed on the unwrapped value rather than on the
 * bean.
 */
package com.app.im.net;

import com.app.http.callback.JsonConvert;
import com.app.http.model.JsonNetConvert;
import com.app.im.bean.InquiryConfigStatusBean;
import com.app.im.bean.UserLatestOrderStatusBean;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.db.model.reception.RejectReasonBean;
import com.app.im.db.model.reception.RejectReasonListBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InquiryStatusRepository {

    public static Observable<List<RejectReasonBean>> fetchRejectresonList() {
        return Observable.create(new ObservableOnSubscribe<Call<RejectReasonListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<RejectReasonListBean>> emitter) throws
                    Exception {
                // The params object stays empty, so this GET carries no query parameters.
                HttpParams httpParams = new HttpParams();
                GetRequest request = OkGo
                        .<RejectReasonListBean>get("https://gateway.medclinic.example/ms/api/clinic/doc/order/getRefuseList")
                        .params(httpParams)
                        .converter(new JsonNetConvert<RejectReasonListBean>(RejectReasonListBean
                                .class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<RejectReasonListBean>applyOkGoCall())
                .compose(ComposeRespone.<RejectReasonListBean>applyObservableRespone())
                .compose(ComposeRespone.<RejectReasonListBean>applyObservableError())
                .map(new Function<RejectReasonListBean, List<RejectReasonBean>>() {
                    @Override
                    public List<RejectReasonBean> apply(RejectReasonListBean result) throws Exception {
                        // RxJava 2 does not let map return null, so a response whose getResult()
                        // is null ends the stream with a NullPointerException error instead of
                        // emitting a list.
                        return result.getResult();
                    }
                })
                .compose(ComposeRespone.<List<RejectReasonBean>>applyObservableAsync());
    }

    /**
     * Posts to one of two order endpoints, with orderId as the last path segment: isAccept true
     * selects receiveOrder, and false selects finishOrder. For orderId "42" and isAccept false,
     * the URL ends in finishOrder/42. The response is parsed into an InquiryConfigStatusBean and
     * passes through the same helper chain as the other calls.
     */
    public static Observable<InquiryConfigStatusBean> setInquiryAcceptOrFinish(final boolean isAccept, final
    String orderId) {
        return Observable.create(new ObservableOnSubscribe<Call<InquiryConfigStatusBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<InquiryConfigStatusBean>> emitter) throws
                    Exception {
                HashMap<String, Object> mapBody = new HashMap<>();
                // The map is empty, so the request body is {} and all the information travels in
                // the URL. A null orderId would be concatenated into the path as the text null.
                JSONObject jsonObject = new JSONObject(mapBody);
                PostRequest postRequest = OkGo
                        .<InquiryConfigStatusBean>post((isAccept)
                                ? ("https://gateway.medclinic.example/ms/api/clinic/doc/order/receiveOrder/" + orderId)
                                : ("https://gateway.medclinic.example/ms/api/clinic/doc/order/finishOrder/" + orderId))
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<InquiryConfigStatusBean>(InquiryConfigStatusBean
                                .class));
                emitter.onNext(postRequest.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyOkGoCall())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableRespone())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableError())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableAsync());
    }

    /**
     * Refuses an order by posting itemId and orderId as a JSON body to refuseOrder; unlike accept
     * or finish, nothing is appended to the URL.
     */
    public static Observable<InquiryConfigStatusBean> setInquiryReject(final long itemId,
                                                                       final String orderId) {
        return Observable.create(new ObservableOnSubscribe<Call<InquiryConfigStatusBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<InquiryConfigStatusBean>> emitter) throws
                    Exception {
                HashMap<String, Object> mapBody = new HashMap<>();
                mapBody.put("itemId", itemId);
                mapBody.put("orderId", orderId);
                // The JSON body is built from the map, giving an object like
                // {"itemId":7,"orderId":"42"}, with itemId written as a number.
                JSONObject jsonObject = new JSONObject(mapBody);
                PostRequest postRequest = OkGo
                        .<InquiryConfigStatusBean>post("https://gateway.medclinic.example/ms/api/clinic/doc/order/refuseOrder")
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<InquiryConfigStatusBean>(InquiryConfigStatusBean
                                .class));
                emitter.onNext(postRequest.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyOkGoCall())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableRespone())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableError())
                .compose(ComposeRespone.<InquiryConfigStatusBean>applyObservableAsync());
    }

    /**
     * Loads the user's newest order, with userId as the final path segment, and emits only the
     * InquiryStatusModel held in the response bean's result.
     */
    public static Observable<InquiryStatusModel> fetchUserLatestOrderStatus(final String userId) {
        return Observable.create(new ObservableOnSubscribe<Call<UserLatestOrderStatusBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<UserLatestOrderStatusBean>> emitter)
                    throws
                    Exception {
                HttpParams httpParams = new HttpParams();
                // Unlike the other three requests in this class, this one parses the body with
                // JsonConvert rather than JsonNetConvert. A change to either converter class
                // therefore affects this call separately from the others.
                GetRequest request = OkGo
                        .<UserLatestOrderStatusBean>get("https://gateway.medclinic.example/ms/api/clinic/doc/order/getUserNewOrder/"
                                + userId)
                        .params(httpParams)
                        .converter(new JsonConvert<UserLatestOrderStatusBean>(UserLatestOrderStatusBean
                                .class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<UserLatestOrderStatusBean>applyOkGoCall())
                .compose(ComposeRespone.<UserLatestOrderStatusBean>applyObservableRespone())
                .compose(ComposeRespone.<UserLatestOrderStatusBean>applyObservableError())
                .map(new Function<UserLatestOrderStatusBean, InquiryStatusModel>() {
                    @Override
                    public InquiryStatusModel apply(UserLatestOrderStatusBean result) throws Exception {
                        // As in fetchRejectresonList, a null result ends the stream with an error,
                        // because RxJava 2 map rejects null values.
                        return result.getResult();
                    }
                })
                .compose(ComposeRespone.<InquiryStatusModel>applyObservableAsync());
    }


}
