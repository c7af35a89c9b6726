/*
 * Drives the pharmacy main view. refresh() subscribes to the model's combined result for the
 * stored member id and pushes the counts and machine list into the view. unBind() clears the
 * disposables kept by BasePresenter.
 */
package com.selnovio.doctor.activity.pharmacy;

import com.app.base.BasePresenter;
import com.app.base.utils.RxObserver;
import com.selnovio.doctor.beans.PharmacyMainBean;

public class PharmacyMainPresenter extends BasePresenter implements PharmacyMainContract.Presenter {

    private String mMemberId;
    private PharmacyMainContract.View mView;
    private PharmacyMainContract.Model mModel;

    public PharmacyMainPresenter(String memberId, PharmacyMainContract.View view, PharmacyMainContract.Model model) {
        this.mMemberId = memberId;
        this.mView = view;
        this.mModel = model;
    }

    @Override
    public void refresh() {
        mModel.refresh(mMemberId).subscribe(new RxObserver<PharmacyMainBean>(this, mView) {
            @Override
            public void onNext(PharmacyMainBean pharmacyMainBean) {

                // The view is cleared first, so items from an earlier refresh don't mix with the
                // new ones.
                mView.clearItem();

                // A new goods count of zero or less skips the call entirely rather than passing 0.
                if (pharmacyMainBean.getNewGoodsNum() > 0) {
                    mView.setNewCount(pharmacyMainBean.getNewGoodsNum());
                }

                mView.setMyProxyCount(pharmacyMainBean.getAgentGoodsNum());
                // A null machine list counts as 0 machines and is not passed to setMechanics.
                mView.setMechanicCount(pharmacyMainBean.getResultBeans() == null ? 0 : pharmacyMainBean.getResultBeans().size());

                if (pharmacyMainBean.getResultBeans() != null) {
                    mView.setMechanics(pharmacyMainBean.getResultBeans());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the indicator is closed. Error and completion
                // both end the refresh, while onNext does not.
                super.onError(e);
                mView.closedRefresh();
            }

            @Override
            public void onComplete() {
                mView.closedRefresh();
            }
        });
    }

    @Override
    public void unBind() {
        clearDisposable();
    }
}
