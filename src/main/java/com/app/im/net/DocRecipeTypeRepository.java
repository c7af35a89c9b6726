/*
 * Builds two GET calls to doctor endpoints on the gateway and returns each as an RxJava
 * Observable. Each method wraps an OkGo request in Observable.create, which emits one adapted Call
 * and then completes. The same four ComposeRespone helpers are then applied in a fixed order.
 * Because create is lazy, no request is built until something subscribes, and every new subscriber
 * builds its own request.
 */
package com.app.im.net;

import com.app.http.model.JsonNetConvert;
import com.app.im.bean.DocRecipeType;
import com.app.im.bean.PatientGetUserGroupResponseBean;
import com.app.im.compose.ComposeRespone;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DocRecipeTypeRepository {
  // The parameter is not used by the request.
  public static Observable<DocRecipeType> getDocRecipeTypeRepository(String value) {
    return Observable.create(new ObservableOnSubscribe<Call<DocRecipeType>>() {
      @Override
      public void subscribe(ObservableEmitter<Call<DocRecipeType>> emitter) throws Exception {
        // No query parameters are set, and the converter parses the response body into a
        // DocRecipeType.
        GetRequest request =
            OkGo.<DocRecipeType>get("https://gateway.medclinic.example/ms/api/users/doctor/getNewDocRecipeType")
                .converter(new JsonNetConvert<DocRecipeType>(DocRecipeType.class));
        // Exactly one Call is emitted before completion, so the helpers below see a single item
        // per subscription.
        emitter.onNext(request.adapt());
        emitter.onComplete();
      }
    })
        .compose(ComposeRespone.<DocRecipeType>applyOkGoCall())
        .compose(ComposeRespone.<DocRecipeType>applyObservableRespone())
        .compose(ComposeRespone.<DocRecipeType>applyObservableError())
        .compose(ComposeRespone.<DocRecipeType>applyObservableAsync());
  }

  /**
   * As the method above, threading comes from applyObservableAsync, so delivery follows whatever
   * that helper sets.
   */
  public static Observable<PatientGetUserGroupResponseBean> getUserGroup(final String userId) {
    return Observable.create(
        new ObservableOnSubscribe<Call<PatientGetUserGroupResponseBean>>() {
          @Override
          public void subscribe(
              ObservableEmitter<Call<PatientGetUserGroupResponseBean>> emitter) throws Exception {
            HttpParams params = new HttpParams();
            // The caller's userId is the only query parameter sent with this GET.
            params.put("userId", userId);
            GetRequest request =
                OkGo.<PatientGetUserGroupResponseBean>get(
                    "https://gateway.medclinic.example/ms/api/users/doctor/getUserGroup").params(params).converter(
                    new JsonNetConvert<PatientGetUserGroupResponseBean>(
                        PatientGetUserGroupResponseBean.class));
            // As in the first method, one Call is emitted and then completion. The first compose
            // below is the only helper that receives this raw Call; the later ones receive its
            // output.
            emitter.onNext(request.adapt());
            emitter.onComplete();
          }
        })
        .compose(ComposeRespone.<PatientGetUserGroupResponseBean>applyOkGoCall())
        .compose(ComposeRespone.<PatientGetUserGroupResponseBean>applyObservableRespone())
        .compose(ComposeRespone.<PatientGetUserGroupResponseBean>applyObservableError())
        .compose(ComposeRespone.<PatientGetUserGroupResponseBean>applyObservableAsync());
  }




}
