package com.app.knowledge.model.praise;

import com.app.mylibrary.BaseResponeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the praise model with an Observable that emits one newly constructed BaseResponeBean
 * and then completes.
 */
public class CommentPraiseModel implements CommentPraiseContract.Model {
    @Override
    public Observable<BaseResponeBean> sendPraise(String type, String id) {
        // Nothing runs until something subscribes.
        return Observable.create(new ObservableOnSubscribe<BaseResponeBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponeBean> e) throws Exception {
                BaseResponeBean baseResponeBean = new BaseResponeBean();
                e.onNext(baseResponeBean);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
