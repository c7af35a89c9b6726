/*
 * Defines the roles for the recent-shelf list: the presenter pages through results and adds an
 * item to a cabinet, the view shows items, toasts and dialogs, and the model returns one page of
 * items as an Observable.
 */
package com.selnovio.doctor.activity.newshelf;

import com.app.base.BaseView;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.item.NewShelfListItem;

import io.reactivex.Observable;

import java.util.List;

public interface NewShelfListContract {

    interface Presenter {

        /**
         * skipCount is a page index; in the presenter, page 0 clears the view before adding
         * results.
         */
        void getList(int skipCount);

        void add(NewShelfListItem newShelfListItem);

        void unBind();
    }

    interface View extends BaseView {
        void showLoadingDialog();

        void hideLoadingDialog();

        void showToast(int res);

        void showToast(String msg);

        void clearItem();

        void addResult(List<AbstractFlexibleItem> items);

        void closedRefresh();

        void addCabinetSunccecc(NewShelfListItem newShelfListItem);

        Presenter getPresenter();
    }

    interface Model {

        Observable<List<AbstractFlexibleItem>> query(String memberId, int skipCount, int maxResultCount);
    }
}
