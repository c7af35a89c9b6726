/*
 * Posts an add request for a product and reports the outcome through an RxJava Observable. The
 * blocking HTTP call runs on the io scheduler, and results are delivered on the Android main
 * thread. The type argument picks one of two endpoints with different JSON bodies. Both branches
 * handle a successful body, an error body parsed with the injected Gson, and a missing body in the
 * same way.
 */
package com.selnovio.doctor.model.cabinet;

import com.app.http.model.JsonNetConvert;
import com.app.mylibrary.BaseResponeNetBean;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.beans.CabinetBean;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CabinetManagerModel implements CabinetManagerContract.Model {
    /**
     * Parses the error payload of a failed response into BaseResponeNetBean.ErrorBean; it is
     * supplied by the caller.
     */
    Gson mGson;
    public CabinetManagerModel(Gson mGson) {
        this.mGson = mGson;
    }


    @Override
    public Observable<Boolean> add(String unionId, String mId, String productId, int type) {
        // Nothing is sent until subscription, and each subscriber runs this lambda again and so
        // triggers its own POST.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // type 3: doctor's common drug list uses a separate endpoint
            if (type == 3) {
                Map<String, Object> map = new HashMap<>();
                map.put("bizGoodsId", productId);
                JSONObject jsonObject = new JSONObject(map);

                // execute() blocks the current thread, which is why the chain below moves
                // subscription onto Schedulers.io().
                Response<CommonBoolBean> response = OkGo.<CommonBoolBean>post("https://gateway.medapp.example/ms/api/machine/doc/oftenDrug/addOftenDrug")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<CommonBoolBean>(CommonBoolBean.class))
                        .adapt()
                        .execute();
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        // On this branch the emitted Boolean is the server's result flag, not the
                        // success flag, so a successful call can still emit false.
                        emitter.onNext(response.body().isResult());
                        emitter.onComplete();
                    }else {
                        // The error object is turned into text with toString and parsed again into
                        // ErrorBean. Its message and its code, concatenated into a String, are
                        // handed to ExceptionUtils.throwException.
                        BaseResponeNetBean.ErrorBean errorBean
                                = mGson.fromJson(response.body().getError().toString()
                                , BaseResponeNetBean.ErrorBean.class);
                        ExceptionUtils.throwException(errorBean.getMessage(), errorBean.getCode() + "");
                    }
                }else {
                    // A null body leaves the response's own exception as the only failure detail,
                    // so that exception is passed to ExceptionUtils.checkException.
                    ExceptionUtils.checkException(response.getException());
                }
            }else {
                // Every type other than 3 sends unionId, doctorId taken from mId, goodsId and the
                // numeric type itself as the JSON body.
                Map<String, Object> map = new HashMap<>();
                map.put("unionId", unionId);
                map.put("doctorId", mId);
                map.put("goodsId", productId);
                map.put("type", type);
                JSONObject jsonObject = new JSONObject(map);

                Response<CabinetBean> response = OkGo.<CabinetBean>post("https://api.medapp.example/api/services/app/drugsBox/Create")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<CabinetBean>(CabinetBean.class))
                        .adapt()
                        .execute();
                if (response.body() != null){
                    if (response.body().isSuccess()){
                        // Here the emitted value is isSuccess, which is always true inside this
                        // branch.
                        emitter.onNext(response.body().isSuccess());
                        emitter.onComplete();
                    }else {
                        BaseResponeNetBean.ErrorBean errorBean
                                = mGson.fromJson(response.body().getError().toString()
                                , BaseResponeNetBean.ErrorBean.class);
                        ExceptionUtils.throwException(errorBean.getMessage(), errorBean.getCode() + "");
                    }
                }else {
                    ExceptionUtils.checkException(response.getException());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
