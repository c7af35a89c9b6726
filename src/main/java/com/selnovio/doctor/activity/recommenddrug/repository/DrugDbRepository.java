/*
 * Wraps three local DrugManager queries keyed by a user id in cold Observables. Each emits its
 * single query result once and then completes, and nothing is queried until a subscriber arrives.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.im.db.model.drug.Drug;
import com.app.im.manager.DrugManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;

public class DrugDbRepository {

    /**
     * @return 快递的药品
     */
    public  Observable<Set<String>> getDrugGoods(String toUserid,int drugType){
       // The drug type is first mapped through drugTypeToOrderType before the query, unlike the
       // two methods below, which pass their type straight through. subscribeOn moves the query
       // onto the io scheduler.
       return Observable.create(new ObservableOnSubscribe<Set<String>>() {
            @Override
            public void subscribe(ObservableEmitter<Set<String>> emitter) throws Exception {
                emitter.onNext(DrugManager.getInstance().queryGoodsIdByUserIdExpress(toUserid,DrugManager.drugTypeToOrderType(drugType)));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Passes recipeType to the query unchanged and runs it on the io scheduler. A null query
     * result would reach subscribers as an error, since RxJava 2 emitters reject null values.
     */
    public  Observable<List<String>> getListDrugGoods(String toUserid,int recipeType){
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                emitter.onNext(DrugManager.getInstance().queryGoodIdByUserId(toUserid, recipeType));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * There is no subscribeOn here, so the database query runs on whatever thread subscribes.
     */
    public  Observable<List<Drug>> getDrug(String toUserid,int recipeType){
        return Observable.create(new ObservableOnSubscribe<List<Drug>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Drug>> emitter) throws Exception {
                emitter.onNext(DrugManager.getInstance().queryGoodsIdByUser(toUserid,recipeType));
                emitter.onComplete();
            }
        });
    }
}
