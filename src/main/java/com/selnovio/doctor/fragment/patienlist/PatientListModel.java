/*
 * Wraps a synchronous IContactDataProvider query in an RxJava Observable. The query runs on the io
 * scheduler and its single list is delivered on the Android main thread.
 */
package com.selnovio.doctor.fragment.patienlist;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PatientListModel implements PatientListContract.Model {

    IContactDataProvider mDataProvider;

    public PatientListModel(IContactDataProvider dataProvider) {
        this.mDataProvider = dataProvider;
    }

    @Override
    public Observable<List<AbsContactItem>> providerFriends(final String msg) {
        // Each subscription runs the query again, emits one list and completes. An exception
        // thrown by provide reaches the subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<List<AbsContactItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsContactItem>> e) throws Exception {
                e.onNext(mDataProvider.provide(new TextQuery(msg)));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
