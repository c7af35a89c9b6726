/*
 * Posts a doctor id with paging values and returns the parsed HospitalOutBean as a cold Observable
 * whose subscription runs on an RxJava IO thread. Both the class and its method are marked
 * deprecated.
 */
package com.selnovio.doctor.manager.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.HospitalOutBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
public class SelectHospitalOutRepository{

    @Deprecated
    public Observable<HospitalOutBean> getHospitalOut(String userId, int skipCount, int maxResultCount) {

        // The body map is built once, when getHospitalOut is called, not once per subscription.
        // Each subscription wraps the same map in a new JSONObject. skipCount is sent exactly as
        // given, e.g. 20 stays 20, unlike the page-index multiplication in NewShelfRepository.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("docUserId", userId);
        params.put("skipCount", skipCount);
        params.put("maxResultCount", maxResultCount);

        // Only the OkGo call and error transformers follow on this stream. The response
        // transformer that the other repositories apply is not part of this chain.
        return Observable.create(new ObservableOnSubscribe<Call<HospitalOutBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<HospitalOutBean>> emitter) throws Exception {
                Call<HospitalOutBean> call = OkGo.<HospitalOutBean>post("https://api.medclinic.example/api/services/app/favoriteShop/GetDocHosOutShop")
                        .upJson(new JSONObject(params))
                        .converter(new JsonNetConvert<HospitalOutBean>(HospitalOutBean.class))
                          .adapt();
                emitter.onNext(call);
                emitter.onComplete();
            }
         }).compose(ComposeRespone.<HospitalOutBean>applyOkGoCall())
           .compose(ComposeRespone.<HospitalOutBean>applyObservableError())
                .subscribeOn(Schedulers.io());
    }


}
