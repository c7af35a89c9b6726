/*
 * Fetches the doctor's pharmacy machine list as a cold Observable. Subscribing builds a POST Call
 * with a paging JSON body and emits it. The ComposeRespone transformers then turn that Call into a
 * PharmacyMacineListBean. subscribeOn(Schedulers.io()) moves the subscription, and with it the
 * Call construction, onto an RxJava IO thread.
 */
package com.selnovio.doctor.manager.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MacRepository {

    public Observable<PharmacyMacineListBean> getMacList(final String docUid) {
        return Observable.create(new ObservableOnSubscribe<Call<PharmacyMacineListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PharmacyMacineListBean>> emitter) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNumber", 1);
                // Page 1 with a page size of Integer.MAX_VALUE (2147483647) asks for the whole
                // list in a single page, so callers never page through results.
                params.put("pageSize", Integer.MAX_VALUE);
                JSONObject pa = new JSONObject(params);

                // Inside the anonymous class, tag(this) is the ObservableOnSubscribe instance, not
                // the MacRepository. Cancelling by tag therefore has to use that inner object.
                Call<PharmacyMacineListBean> call = OkGo.<PharmacyMacineListBean>post("https://gateway.medclinic.example/ms/api/machine/doc/machine/queryPageList")
                        .tag(this)
                        .upJson(pa)
                        .converter(new JsonNetConvert<PharmacyMacineListBean>(PharmacyMacineListBean.class))
                        .adapt();

                emitter.onNext(call);
                emitter.onComplete();

            }
        })
                .compose(ComposeRespone.<PharmacyMacineListBean>applyOkGoCall())
                .compose(ComposeRespone.<PharmacyMacineListBean>applyObservableRespone())
                .compose(ComposeRespone.<PharmacyMacineListBean>applyObservableError())
                .subscribeOn(Schedulers.io());
    }
}
