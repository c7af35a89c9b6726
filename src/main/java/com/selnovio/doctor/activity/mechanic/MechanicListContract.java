/*
 * MVP contract for the machine goods list. MechanicListActivity implements View, the presenter
 * drives it through these callbacks, and Model returns observables that already hold adapter
 * items.
 */
package com.selnovio.doctor.activity.mechanic;

import com.app.base.BaseView;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.item.pharmacy.list.MechanicListItem;

import io.reactivex.Observable;

import java.util.List;

public interface MechanicListContract {

    interface View extends BaseView {
        void setMechanics(List<AbstractFlexibleItem> mechanics);

        void addMechanics(List<AbstractFlexibleItem> mechanics);

        void setClass(List<AbstractFlexibleItem> mechanics);

        void addCabinetSunccecc(MechanicListItem abstractFlexibleItem);

        void closedRefresh();

        void showToast(String message);

        void showToast(int resId);

        void showLoadingDialog(); //加载数据

        void hideLoadingDialog();

        void clearItem();

        void showClassError();


    }

    interface Presenter {
        void unBind();

        void addCabinet(MechanicListItem item);

        void refreshByShelvesId();

        void refreshAll();

        void getMacineGoodsShelves();

        void push();

        void setShelvesId(String shelvesId);
    }

    interface Model {
        Observable<List<AbstractFlexibleItem>> getMacineGoodsShelves(String macineId);

        /**
         * In MechanicListModel, skipCount is sent unchanged as pageNumber. For example, 2 is sent
         * as 2.
         */
        Observable<List<AbstractFlexibleItem>> refresh(String pharmacyUnionId, String machineId, int skipCount, int pageSize);

        /**
         * This variant adds shelvesId and userId to the request body. skipCount is a 1-based page
         * index that gets turned into an item offset.
         */
        Observable<List<AbstractFlexibleItem>> refresh(String pharmacyUnionId, String shelvesId, String machineId, int skipCount, int pageSize);
    }
}
