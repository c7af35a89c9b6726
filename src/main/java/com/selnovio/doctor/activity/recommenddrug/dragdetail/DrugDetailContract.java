/*
 * Defines the contract for one drug-detail list. The View receives flexible-adapter items to
 * append or replace, a set of selected goods ids, and refresh and clear signals. The Model returns
 * Observables of list items for shelf, vending-machine and goods-type queries, plus the set of
 * selected goods ids. The Presenter drives refresh, loading by goods count, and unbinding.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import com.app.base.BaseView;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface DrugDetailContract {
    interface View extends BaseView {


        void addAdapter(List<AbstractFlexibleItem> flexibleItems);

        void setAdapter(List<AbstractFlexibleItem> flexibleItems);


        void setDrugGoods(Set<String> strings);


        void closedRefresh();

        void clearItem();
    }

    interface Model {

        Observable<List<AbstractFlexibleItem>> getBoxGoodsDetails(String goodsShelves, String footerType, int goodCount, int classIndex, int size);

        Observable<List<AbstractFlexibleItem>> getMacineGoodListByDocId(String docid, String ownerUid, String drug_commodity, int goodCount, int size);

        Observable<List<AbstractFlexibleItem>> getGoodsListByGoodType(String footerType, String goodsShelves, int goodCount, int classIndex, int size);

        Observable<Set<String>> getDrugGoods(String footerType, int mGoodCount);
    }

    interface Presenter {


        void refresh();

        void getGoodsDetails(int goodCount);

        void getDrugGoods();

        void unBind();
    }
}
