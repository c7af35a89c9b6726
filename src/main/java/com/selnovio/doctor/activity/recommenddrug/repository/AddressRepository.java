/*
 * Loads the child areas of a given parent area from the users area service as a list of
 * ISelectAble items for an address selector. Each subscription builds a GET request, emits its
 * adapted Call, and passes it through the shared ComposeRespone transformers before mapping the
 * AreasBean result. Work is subscribed on the io scheduler.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.library.widget.adress.ISelectAble;
import com.selnovio.doctor.beans.AreasBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区信息获取
 */

public class AddressRepository {
    /**
     * areaid is appended to the request path; nothing is requested until the Observable is
     * subscribed, and each subscription builds a fresh request.
     */
    public Observable< List<ISelectAble>> getOutShelves(String areaid) {

        return Observable.create(new ObservableOnSubscribe<Call<AreasBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<AreasBean>> emitter) throws Exception {
                HttpParams params = new HttpParams();
                // params is empty, so the area id travels only in the path.
                GetRequest<AreasBean> request = (GetRequest<AreasBean>) OkGo.<AreasBean>get("https://gateway.doctorapp.example/ms/api/users/areas/getAreaByParentId/" + areaid)
                        .tag(this)
                        .params(params)
                        .converter(new JsonNetConvert<AreasBean>(AreasBean.class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<AreasBean>applyOkGoCall())
                .compose(ComposeRespone.<AreasBean>applyObservableRespone())
                .compose(ComposeRespone.<AreasBean>applyObservableError())
                .map(new Function<AreasBean, List<ISelectAble>>() {
                    @Override
                    public List< ISelectAble> apply(AreasBean medBean) throws Exception {
                        List< ISelectAble> data = new ArrayList<>();
                        // A null result maps to an empty list rather than an error. Each
                        // ResultBean is added as-is, since it is itself an ISelectAble.
                        if (medBean.getResult() != null) {
                            for (AreasBean.ResultBean bean : medBean.getResult()) {
                                data.add(bean);
                            }
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
