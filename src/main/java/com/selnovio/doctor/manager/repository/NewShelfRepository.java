/*
 * Loads one page of recently shelved items for a member as a cold Observable. On subscription it
 * builds a POST Call whose JSON body carries the user id and the paging values, then emits that
 * Call. The ComposeRespone transformers turn the Call into a RecentlyShelvesListBean. subscribeOn
 * puts that work on an RxJava IO thread.
 */
package com.selnovio.doctor.manager.repository;

import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.RecentlyShelvesListBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewShelfRepository {



    public Observable<RecentlyShelvesListBean> query(final String memberId, final int skipCount, final int maxResultCount) {
        return Observable.create(new ObservableOnSubscribe<Call<RecentlyShelvesListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<RecentlyShelvesListBean>> emitter) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", memberId);
                // The skipCount argument is treated as a page index and multiplied by the page
                // size before it is sent. For example, skipCount 2 with maxResultCount 10 sends
                // 20, which skips the first two pages. The product is an int, so it wraps around
                // past Integer.MAX_VALUE.
                params.put("skipCount", skipCount * maxResultCount);
                params.put("maxResultCount", maxResultCount);
                JSONObject pa = new JSONObject(params);

                // As in MacRepository, tag(this) is the anonymous ObservableOnSubscribe instance,
                // not the NewShelfRepository.
                Call<RecentlyShelvesListBean> call = OkGo.<RecentlyShelvesListBean>post("https://api.medclinic.example/api/services/app/macineManage/GetRecentlyShelvesList")
                        .tag(this)
                        .upJson(pa)
                        .converter(new JsonNetConvert<RecentlyShelvesListBean>(RecentlyShelvesListBean.class))
                        .adapt();

                emitter.onNext(call);
                emitter.onComplete();

            }
        })
                .compose(ComposeRespone.<RecentlyShelvesListBean>applyOkGoCall())
                .compose(ComposeRespone.<RecentlyShelvesListBean>applyObservableRespone())
                .compose(ComposeRespone.<RecentlyShelvesListBean>applyObservableError())
                .subscribeOn(Schedulers.io());
    }
}
