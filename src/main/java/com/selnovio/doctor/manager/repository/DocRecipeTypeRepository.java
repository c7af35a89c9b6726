/*
 * Wraps the doctor recipe-type request in an RxJava Observable. On subscription it builds an OkGo
 * POST with body {"docUserId": memberId} and converts the reply into DocRecipeTypeBean. The result
 * then passes through three ComposeRespone transformers in order. subscribeOn(Schedulers.io())
 * moves the subscribe work off the caller's thread.
 */
package com.selnovio.doctor.manager.repository;

import com.app.base.compose.ComposeRespone;
import com.app.http.model.JsonNetConvert;
import com.app.im.bean.DocRecipeTypeBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DocRecipeTypeRepository {

    public Observable<DocRecipeTypeBean> getDocRecipeTypeRepository(final String memberId) {
        return Observable.create(new ObservableOnSubscribe<Call<DocRecipeTypeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<DocRecipeTypeBean>> e) throws Exception {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("docUserId", memberId);
                JSONObject jsonObject = new JSONObject(requestParams);
                // adapt() returns the call without sending it; the call is emitted for the
                // downstream transformers to handle.
                Call<DocRecipeTypeBean> call = OkGo.<DocRecipeTypeBean>post("https://api.clinic-service.example/api/services/app/doctor/GetDocRecipeType")
                        .upJson(jsonObject).converter(new JsonNetConvert<>(DocRecipeTypeBean.class)).adapt();
                // Exactly one call per subscription, so each new subscriber triggers its own
                // request setup.
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<Call<DocRecipeTypeBean>>applyOkGoCall())
                .compose(ComposeRespone.<DocRecipeTypeBean>applyObservableRespone())
                .compose(ComposeRespone.<DocRecipeTypeBean>applyObservableError())
                .subscribeOn(Schedulers.io());
    }
}
