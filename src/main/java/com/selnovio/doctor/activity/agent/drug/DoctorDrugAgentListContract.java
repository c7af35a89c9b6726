/*
 * Declares the three roles of the drug list screen. The View renders pages and status, and the
 * Presenter fetches a page by number and keywords and is released by unBind. The Model produces
 * one page of list items as an Observable.
 */
package com.selnovio.doctor.activity.agent.drug;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.item.NewShelfListItem;

import io.reactivex.Observable;

import java.util.List;

public interface DoctorDrugAgentListContract {
    interface View {
        void showLoadingDialog();

        void hideLoadingDialog();

        void addCabinetSunccecc(NewShelfListItem listItem);

        void showToast(int res);


        void clearItem();

        void closedRefresh();

        void setProgressItem();

        void showToast(String res);

        void addResult(List<AbstractFlexibleItem> res);

        Presenter getPresenter();
    }

    interface Model {
        /**
         * merchantId is part of the signature, but the shown implementation filters only by
         * keywords and returns page pageNo of maxResultCount items.
         */
        Observable<List<AbstractFlexibleItem>> query(String toUserId, String merchantId, int pageNo, int maxResultCount, String keywords);
    }

    interface Presenter {
        /**
         * pageNo starts at 1, and page 1 means a fresh list rather than an appended one.
         */
        void getList(int pageNo, String keywords);

        void unBind();
    }
}
