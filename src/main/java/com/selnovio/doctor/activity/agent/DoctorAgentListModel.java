/*
 * Fetches one page of agent goods for a member as list items. query returns a cold Observable.
 * Each subscription posts a JSON body with the member id, page number, page size and keyword, and
 * waits for the response on an io thread. It then converts every returned item to a
 * DoctorAgentListItem and emits the whole page once before completing, delivered on the main
 * thread.
 */
package com.selnovio.doctor.activity.agent;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.adapter.item.DoctorAgentListItem;
import com.selnovio.doctor.beans.GetAgenttGoodsBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DoctorAgentListModel implements DoctorAgentListContract.Model {

    Gson mGson;

    public DoctorAgentListModel(Gson gson) {
        mGson = gson;
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> query(String memberId, int pageNo, int pageSize, String keywords) {
        // Nothing is sent until subscribe is called, and subscribing twice sends two requests.
        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> e) throws Exception {
                List<AbstractFlexibleItem> agentListItems = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                // pageSize comes from the caller, which is 20 from the presenter, and keyWord
                // carries the caller's keyword unchanged.
                map.put("docUserId", memberId);
                map.put("pageNo",pageNo);
                map.put("pageSize", pageSize);
                map.put("keyWord", keywords);
                // execute() blocks until the response arrives, which is why the source is
                // subscribed on Schedulers.io().
                com.lzy.okgo.model.Response<GetAgenttGoodsBean> response =
                        OkGo.<GetAgenttGoodsBean>post("https://api.doctorapp.example/api/services/app/doctorAgent/GetAgenttGoods")
                                .tag(this)
                                .upJson(new JSONObject(map))
                                .converter(new JsonNetConvert<GetAgenttGoodsBean>(GetAgenttGoodsBean.class)).adapt().execute();
                // The emitter, any transport exception and the body go to
                // ExceptionUtils.checkException before the body's result is read.
                ExceptionUtils.checkException(e, response.getException(), response.body(), mGson);
                List<GetAgenttGoodsBean.ResultBean.ItemsBean> items = response.body().getResult().getItems();
                for (GetAgenttGoodsBean.ResultBean.ItemsBean bean : items) {
                    agentListItems.add(new DoctorAgentListItem().wihtGetAgenttGoodsBean(bean));
                }
                // A page with no items emits an empty list, which the presenter treats as no data
                // when it is page 1.
                e.onNext(agentListItems);
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
