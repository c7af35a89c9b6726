/*
 * Defines three roles for the agent list screen: a Model that returns one page of list items as an
 * Observable, a View that the Presenter drives to clear, append and show empty or loading states,
 * and a Presenter that the View asks for pages and unbinds on teardown.
 */
package com.selnovio.doctor.activity.agent;

import com.app.base.BaseView;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.item.NewShelfListItem;

import io.reactivex.Observable;

import java.util.List;

public interface DoctorAgentListContract {

    interface Model {
        Observable<List<AbstractFlexibleItem>> query(String memberId, int pageNo, int pageSize, String keywords);
    }

    interface View extends BaseView {

        void closedRefresh();

        void clearItem();

        void setProgressItem();

        void showLoadingDialog();

        void hideLoadingDialog();

        void addResult(List<AbstractFlexibleItem> result);

        void addCabinetSunccecc(NewShelfListItem newShelfListItem);

        void showToast(int resId);

        void showToast(String msg);

        Presenter getPresenter();


    }


    interface Presenter {

        void getList(int pageNo, String keywords);

        void unBind();
    }
}
