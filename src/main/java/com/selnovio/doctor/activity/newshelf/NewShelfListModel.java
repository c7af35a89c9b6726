/*
 * Fetches one page of recently shelved goods for a member and turns each entry into a
 * NewShelfListItem for the adapter. The blocking OkGo call runs inside Observable.create on the io
 * scheduler, and results are delivered on the Android main thread, so subscribers may update views
 * directly. Each entry's platform type is mapped to a drug type, and the whole page is emitted as
 * a single list followed by completion.
 */
package com.selnovio.doctor.activity.newshelf;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.beans.RecentlyShelvesListBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewShelfListModel implements NewShelfListContract.Model {

    /**
     * Handed to ExceptionUtils when the response is checked.
     */
    Gson mGson;

    public NewShelfListModel(Gson gson) {
        mGson = gson;
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> query(final String memberId, final int skipCount, final int maxResultCount) {

        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> emitter) throws Exception {
                List<AbstractFlexibleItem> list = new ArrayList<>();
                Map<String, Object> maps = new HashMap<>();
                maps.put("userId", memberId);
                // skipCount is a page index converted into an item offset: page 2 with 20 per page
                // sends 40.
                maps.put("skipCount", (skipCount * maxResultCount));
                maps.put("maxResultCount", maxResultCount);

                Response<RecentlyShelvesListBean> response = OkGo.<RecentlyShelvesListBean>post("https://api.doctor-app.example/api/services/app/macineManage/GetRecentlyShelvesList")
                        .tag(this)
                        .upJson(new JSONObject(maps))
                        .converter(new JsonNetConvert<>(RecentlyShelvesListBean.class))
                        .adapt()
                        .execute();
                // Hands the emitter, any transport exception, the body and Gson to ExceptionUtils
                // before the body is read below.
                ExceptionUtils.checkException(emitter, response.getException(), response.body(), mGson);

                // A null result or a null item list counts as no data, and an empty list is still
                // emitted.
                if (response.body().getResult() != null && response.body().getResult().getItems() != null) {
                    for (RecentlyShelvesListBean.ResultBean.ItemsBean itemsBean : response.body().getResult().getItems()) {
                        NewShelfListItem drugDetailShelfItem = new NewShelfListItem().wihtRecentlyShelvesListBean(itemsBean);
                        // 平台类型转换为药柜类型
                        switch (itemsBean.getDrugPlatformType()) {
                            case 0:
                                drugDetailShelfItem.wihtDrugType(3);
                                break;
                            case 1:
                                drugDetailShelfItem.wihtDrugType(1);
                                break;
                            case 2:
                                drugDetailShelfItem.wihtDrugType(2);
                                break;
                            default:
                                break;
                        }
                        list.add(drugDetailShelfItem);
                    }
                }
                // The whole page goes out as one list, then the stream completes.
                emitter.onNext(list);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
