/*
 * Fetches a count of recent products for the logged-in doctor and wraps it in a PharmacyMainBean.
 * The Observable first emits an OkGo call object. The ComposeRespone transformers applyOkGoCall,
 * applyObservableRespone and applyObservableError are then applied to it in that order. After
 * that, the numeric result is copied into the bean, and applyObservableAsync is applied last.
 */
package com.selnovio.doctor.model.pharmacy;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.PharmacyMainBean;
import com.selnovio.doctor.beans.PharmacyMainCountBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class PharmacyManagerModel implements PharmacyManagerContract.Model {
    Gson mGson;
    public PharmacyManagerModel(Gson mGson) {
        this.mGson = mGson;
    }

    @Override
    public Observable<PharmacyMainBean> get() {
        return Observable.create(new ObservableOnSubscribe<Call<PharmacyMainCountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PharmacyMainCountBean>> e) {
                // Inside the anonymous class, this refers to the ObservableOnSubscribe instance,
                // so that object, not the model, becomes the request's tag.
                GetRequest<PharmacyMainCountBean> mGetRequest = OkGo.<PharmacyMainCountBean>get("https://gateway.medapp.example/ms/api/wpm/app/goods/getDocRecentProduct")
                        .tag(this)
                        .converter(new JsonNetConvert<PharmacyMainCountBean>(PharmacyMainCountBean.class));
                // adapt() only wraps the request in a Call object; sending is left to the
                // transformers downstream.
                e.onNext(mGetRequest.adapt());
                e.onComplete();
            }
        })
                .compose(ComposeRespone.<PharmacyMainCountBean>applyOkGoCall())
                .compose(ComposeRespone.<PharmacyMainCountBean>applyObservableRespone())
                .compose(ComposeRespone.<PharmacyMainCountBean>applyObservableError())
                .map(baseRespone -> {
                    PharmacyMainBean bean = new PharmacyMainBean();
                    // Only the response's result value reaches the bean; every other bean field
                    // keeps its default.
                    bean.setNewGoodsNum(baseRespone.getResult());

                    return bean;
                })
                .compose(ComposeRespone.<PharmacyMainBean>applyObservableAsync());
    }
}
