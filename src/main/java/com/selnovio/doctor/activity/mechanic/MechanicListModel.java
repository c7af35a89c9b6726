/*
 * Builds the Rx pipelines that fetch a machine's goods pages and its shelf list. Each method
 * creates an OkGo request inside Observable.create and emits that one unexecuted Call, then
 * completes. It passes the Call through the shared ComposeRespone stages, maps the response bean
 * to adapter items, and ends with applyObservableAsync. Because the request is built in subscribe,
 * each new subscription sends a new request.
 */
package com.selnovio.doctor.activity.mechanic;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.adapter.item.pharmacy.list.ClassSelectListItem;
import com.selnovio.doctor.adapter.item.pharmacy.list.MechanicListItem;
import com.selnovio.doctor.beans.MacineGoodsShelvesBean;
import com.selnovio.doctor.beans.MechanicBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MechanicListModel implements MechanicListContract.Model {
    Gson mGson;

    public MechanicListModel(Gson gson) {
        this.mGson = gson;

    }


    @Override
    public Observable<List<AbstractFlexibleItem>> refresh(String pharmacyUnionId, final String machineId, final int skipCount, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<Call<MechanicBean>>() {

            @Override
            public void subscribe(ObservableEmitter<Call<MechanicBean>> emitter) throws Exception {
                HttpParams params = new HttpParams();
                params.put("machineId", machineId);
                params.put("pageNumber", skipCount);
                params.put("pageSize", pageSize);
                // The Call itself is emitted, not a response. Turning it into a MechanicBean is
                // left to the ComposeRespone stages that follow.
                emitter.onNext(
                        OkGo.<MechanicBean>get("https://gateway.clinic-service.example/ms/api/machine/doc/goods/getDocGoodsList")
                                .tag(this)
                                .params(params)
                                .converter(new JsonNetConvert<MechanicBean>(MechanicBean.class))
                                .adapt());
                emitter.onComplete();

            }
        }).compose(ComposeRespone.<MechanicBean>applyOkGoCall())
                .compose(ComposeRespone.<MechanicBean>applyObservableRespone())
                .compose(ComposeRespone.<MechanicBean>applyObservableError())
                .map(new Function<MechanicBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(MechanicBean resultBeans) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // One MechanicListItem per row, in server order. A null result or null
                        // rows throws inside map, and RxJava turns that into onError.
                        for (MechanicBean.ResultBean.MachineGoodsBean machineGoodsBean : resultBeans.getResult().getRows()) {
                            list.add(new MechanicListItem().withModelsBean(machineGoodsBean));
                        }
                        return list;
                    }
                })
                .compose(ComposeRespone.<List<AbstractFlexibleItem>>applyObservableAsync());
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> getMacineGoodsShelves(final String macineId) {
        return Observable.create(new ObservableOnSubscribe<Call<MacineGoodsShelvesBean>>() {

            @Override
            public void subscribe(ObservableEmitter<Call<MacineGoodsShelvesBean>> emitter) throws Exception {
                List<AbstractFlexibleItem> mechanicLists = new ArrayList<>();
                Map<String, String> map = new HashMap<String, String>();
                // MacineId is sent twice: isSpliceUrl(true) puts the params into the URL of this
                // POST, and upJson sends the same value in the JSON body.
                map.put("MacineId", macineId);
                JSONObject response = new JSONObject(map);
                emitter.onNext(
                        OkGo.<MacineGoodsShelvesBean>post("https://api.clinic-service.example/api/services/app/macineManage/GetMacineGoodsShelves")
                                .tag(this)
                                .isSpliceUrl(true)
                                .params("MacineId", macineId)
                                .upJson(response)
                                .converter(new JsonNetConvert<MacineGoodsShelvesBean>(MacineGoodsShelvesBean.class))
                                .adapt());
                emitter.onComplete();

            }
        }).compose(ComposeRespone.<MacineGoodsShelvesBean>applyOkGoCall())
                .compose(ComposeRespone.<MacineGoodsShelvesBean>applyObservableRespone())
                .compose(ComposeRespone.<MacineGoodsShelvesBean>applyObservableError())
                .map(new Function<MacineGoodsShelvesBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(MacineGoodsShelvesBean resultBeans) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // One ClassSelectListItem per shelf, in server order. An empty result
                        // gives an empty list.
                        for (MacineGoodsShelvesBean.ResultBean shelvesBean : resultBeans.getResult()) {
                            list.add(new ClassSelectListItem().withModelsBean(shelvesBean));
                        }
                        return list;
                    }
                })
                .compose(ComposeRespone.<List<AbstractFlexibleItem>>applyObservableAsync());
    }


    @Override
    public Observable<List<AbstractFlexibleItem>> refresh(final String pharmacyUnionId, final String shelvesId, final String machineId, final int skipCount, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<Call<MechanicBean>>() {

            @Override
            public void subscribe(ObservableEmitter<Call<MechanicBean>> emitter) throws Exception {

                // The JSON body is built from a map, so a null shelvesId, machineId or userId is
                // passed into the JSONObject constructor as is.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("shelvesId", shelvesId);
                map.put("machineId", machineId);
                map.put("userId", pharmacyUnionId);
                // Item offset from 1-based page index, e.g. page 2 with pageSize 20 gives skipCount 20.
                map.put("skipCount", (skipCount - 1) * pageSize);
                // maxResultCount is the page size, paired with the offset above.
                map.put("maxResultCount", pageSize);
                JSONObject response = new JSONObject(map);


                emitter.onNext(
                        OkGo.<MechanicBean>post("https://gateway.clinic-service.example/ms/api/machine/doc/goods/getDocGoodsList")
                                .tag(this)
                                .converter(new JsonNetConvert<MechanicBean>(MechanicBean.class))
                                .upJson(response)
                                .adapt());
                emitter.onComplete();

            }
        }).compose(ComposeRespone.<MechanicBean>applyOkGoCall())
                .compose(ComposeRespone.<MechanicBean>applyObservableRespone())
                .compose(ComposeRespone.<MechanicBean>applyObservableError())
                .map(new Function<MechanicBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(MechanicBean resultBeans) throws Exception {
                        return new ArrayList<>();
                    }
                })
                .compose(ComposeRespone.<List<AbstractFlexibleItem>>applyObservableAsync());
    }
}
