/*
 * Builds two POST requests to a clinic service API and returns each as an RxJava Observable. Every
 * ID travels URL-encoded in the query string. Each method builds an OkGo Call that converts the
 * reply to BaseNetRespone, emits it once, and passes it through the three ComposeRespone
 * transformers in a fixed order, subscribed on the IO scheduler.
 */
package com.selnovio.doctor.manager.repository;

import com.app.base.compose.ComposeRespone;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.JsonNetConvert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoctorSalesmanRepository {

    /**
     * String.valueOf turns a null ID into the text "null", so it is sent rather than rejected;
     * URLEncoder maps a space to "+" and "&" to "%26", so "a b&c" becomes "a+b%26c".
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Note the name mapping: memberId is sent as DoctorId, userId as SalesmanId and shopId as
     * BusinessId.
     */
    public Observable<BaseNetRespone> createDoctorSalesman(final String memberId, final String userId, final String shopId) {
        // The request is built inside subscribe, so nothing happens until subscription, and each
        // new subscriber builds and sends a fresh call.
        return Observable.create(new ObservableOnSubscribe<Call<BaseNetRespone>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<BaseNetRespone>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                Call<BaseNetRespone> call = OkGo.<BaseNetRespone>post("https://api.clinic-service.example/api/services/app/doctor/CreateDoctorSalesman?DoctorId=" + encodeQueryValue(memberId)
                        + "&SalesmanId=" + encodeQueryValue(userId) + "&BusinessId=" + encodeQueryValue(shopId))
                        .converter(new JsonNetConvert<>(BaseNetRespone.class)).adapt();
                // Exactly one Call is emitted before completion, which is what the call
                // transformer downstream receives.
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<Call<BaseNetRespone>>applyOkGoCall())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableRespone())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableError())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Here memberId is sent as UserId and shopId as BusinessId; the request is built per
     * subscription as above.
     */
    public Observable<BaseNetRespone> favoriteShop(final String memberId, final String shopId) {
        return Observable.create(new ObservableOnSubscribe<Call<BaseNetRespone>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<BaseNetRespone>> e) throws Exception {
                Map<String, String> params = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                Call<BaseNetRespone> call = OkGo.<BaseNetRespone>post("https://api.clinic-service.example/api/services/app/favoriteShop/FavoriteShop?UserId=" + encodeQueryValue(memberId)
                        + "&BusinessId=" + encodeQueryValue(shopId))
                        .converter(new JsonNetConvert<>(BaseNetRespone.class)).adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<Call<BaseNetRespone>>applyOkGoCall())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableRespone())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableError())
                .subscribeOn(Schedulers.io());
    }
}
