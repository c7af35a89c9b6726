/*
 * Builds the pharmacy main screen's data by joining two network streams for the same member: the
 * pharmacy manager model's bean and the machine list. zip waits for one item from each source and
 * copies the machine list into the manager bean. Then ComposeRespone's error and async
 * transformers are applied. The machine list request is built as an OkGo Call and emitted into an
 * Observable. Two ComposeRespone transformers turn that Call stream into a PharmacyMacineListBean
 * stream. Both models share the Gson instance passed to the constructor.
 */
package com.selnovio.doctor.activity.pharmacy;

import com.app.base.compose.ComposeRespone;
import com.app.http.model.JsonNetConvert;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.selnovio.doctor.beans.PharmacyMainBean;
import com.selnovio.doctor.model.pharmacy.PharmacyManagerContract;
import com.selnovio.doctor.model.pharmacy.PharmacyManagerModel;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class PharmacyMainModel implements PharmacyMainContract.Model {

    PharmacyManagerContract.Model mModel;
    Gson mGson;

    /**
     * The manager model is created here with the same Gson, so the caller only supplies one
     * instance.
     */
    public PharmacyMainModel(Gson gson) {
        this.mGson = gson;
        mModel = new PharmacyManagerModel(mGson);
    }

    @Override
    public Observable<PharmacyMainBean> refresh(final String memberId) {
        // zip emits only after both sources have emitted, and it pairs their first items. An error
        // from either source ends the combined stream with that error, which then goes through the
        // error transformer.
        return Observable.zip(mModel.get(memberId), getMacList(memberId), new BiFunction<PharmacyMainBean, PharmacyMacineListBean, PharmacyMainBean>() {

            @Override
            public PharmacyMainBean apply(PharmacyMainBean bean, PharmacyMacineListBean mechanic) throws Exception {
                // The manager bean is changed in place and returned, so its resultBeans are
                // replaced by the machine list result, even when that result is null.
                bean.setResultBeans(mechanic.getResult());
                return bean;
            }
        }).compose(ComposeRespone.<PharmacyMainBean>applyObservableError()).compose(ComposeRespone.<PharmacyMainBean>applyObservableAsync());
    }

    /**
     * Runs the request synchronously with execute() inside subscribe and emits a bean even when
     * the request fails. If the body is null or not successful, resultBeans stays unset.
     */
    @Deprecated
    private Observable<PharmacyMainBean> getList(final String memberId) {
        return Observable.create(new ObservableOnSubscribe<PharmacyMainBean>() {
            @Override
            public void subscribe(ObservableEmitter<PharmacyMainBean> e) throws Exception {

                PharmacyMainBean bean = new PharmacyMainBean();

                //网络请求的map参数
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("memberId", memberId);
                JSONObject jsonObject = new JSONObject(paramsMap);


                //构建原生的http请求
                Response response = OkGo.<PharmacyMacineListBean>post("https://api.pharmacy.example/api/services/app/macineManage/GetMacineListByMemberId")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("memberId", memberId)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<PharmacyMacineListBean>(PharmacyMacineListBean.class))
                        .adapt()
                        .execute();

                if (response.body() != null && ((PharmacyMacineListBean) response.body()).isSuccess()) {

                    bean.setResultBeans(((PharmacyMacineListBean) response.body()).getResult());
                }
                // Emitted on every path that doesn't throw, so subscribers get a bean with or
                // without machines.
                e.onNext(bean);
                e.onComplete();
            }
        });
    }

    private Observable<PharmacyMacineListBean> getMacList(final String memberId) {
        // The Call is only built here, not executed. The two compose steps below map the emitted
        // Call into the PharmacyMacineListBean stream that refresh() zips.
        return Observable.create(new ObservableOnSubscribe<Call<PharmacyMacineListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PharmacyMacineListBean>> e) throws Exception {
                //网络请求的map参数
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("memberId", memberId);
                // memberId goes both into params and into the JSON body. isSpliceUrl(true) tells
                // OkGo to append params to the URL even though upJson sets a JSON body.
                JSONObject jsonObject = new JSONObject(paramsMap);

                //构建原生的http请求
                Call<PharmacyMacineListBean> call = OkGo.<PharmacyMacineListBean>post("https://api.pharmacy.example/api/services/app/macineManage/GetMacineListByMemberId")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("memberId", memberId)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<PharmacyMacineListBean>(PharmacyMacineListBean.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<PharmacyMacineListBean>applyOkGoCall())
                .compose(ComposeRespone.<PharmacyMacineListBean>applyObservableRespone());
    }
}
