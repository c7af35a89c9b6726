/*
 * Defines the MVP contract for the pharmacy main screen. The model fetches one PharmacyMainBean
 * for a member id, and the presenter refreshes and unbinds. The view gets counts, the machine list
 * and a signal that the refresh has ended.
 */
package com.selnovio.doctor.activity.pharmacy;

import com.app.base.BaseView;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.selnovio.doctor.beans.PharmacyMainBean;

import io.reactivex.Observable;

import java.util.List;

public interface PharmacyMainContract {
    interface View extends BaseView {
        void setNewCount(int count);

        void setMyProxyCount(int count);

        void setMechanicCount(int count);

        /**
         * clearItem is called before each new set of values, and closedRefresh ends the refresh
         * indicator.
         */
        void clearItem();
        void closedRefresh();

        void setMechanics(List<PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean> mechanics);
    }

    interface Presenter {
        void refresh();
        void unBind();
    }

    interface Model {
        Observable<PharmacyMainBean> refresh(String memberId);
    }
}
