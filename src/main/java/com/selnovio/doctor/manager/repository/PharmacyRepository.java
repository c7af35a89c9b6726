/*
 * Runs one GET as a cold Observable and reshapes its answer. The subscribe callback only builds
 * and emits a Call, and the ComposeRespone transformers turn it into a PharmacyMainCountBean. A
 * map then copies that bean's result into the newGoodsNum field of a fresh PharmacyMainBean.
 * subscribeOn(Schedulers.io()) runs the subscription on an RxJava IO thread.
 */
package com.selnovio.doctor.manager.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.PharmacyMainBean;
import com.selnovio.doctor.beans.PharmacyMainCountBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PharmacyRepository {

    public Observable<PharmacyMainBean> get() {
        return Observable.create(new ObservableOnSubscribe<Call<PharmacyMainCountBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PharmacyMainCountBean>> emitter) {
                // No query parameters are set. tag(this) here is the anonymous
                // ObservableOnSubscribe, not the PharmacyRepository.
                Call<PharmacyMainCountBean> request = OkGo.<PharmacyMainCountBean>get("https://gateway.medclinic.example/ms/api/wpm/app/goods/getDocRecentProduct")
                        .tag(this)
                        .converter(new JsonNetConvert<PharmacyMainCountBean>(PharmacyMainCountBean.class))
                        .adapt();

                emitter.onNext(request);
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<PharmacyMainCountBean>applyOkGoCall())
                .compose(ComposeRespone.<PharmacyMainCountBean>applyObservableRespone())
                .compose(ComposeRespone.<PharmacyMainCountBean>applyObservableError())
                .map(new Function<PharmacyMainCountBean, PharmacyMainBean>() {
                    @Override
                    public PharmacyMainBean apply(PharmacyMainCountBean pharmacyMainCountBean) throws Exception {
                        // A new PharmacyMainBean is created for every response. Only newGoodsNum
                        // is set here, from the count bean's result.
                        PharmacyMainBean pharmacyMainBean = new PharmacyMainBean();
                        pharmacyMainBean.setNewGoodsNum(pharmacyMainCountBean.getResult());
                        return pharmacyMainBean;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
