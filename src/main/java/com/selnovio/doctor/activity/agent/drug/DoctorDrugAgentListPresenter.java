/*
 * Turns page requests into model queries and sends the results to the view. Page size is fixed at
 * 20. A page-1 result first empties the list and re-attaches the progress footer, and later pages
 * are appended. unBind clears the presenter's disposables and cancels OkGo requests tagged with
 * either model.
 */
package com.selnovio.doctor.activity.agent.drug;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;
import com.selnovio.doctor.model.cabinet.CabinetManagerContract;
import com.lzy.okgo.OkGo;

import java.util.List;

public class DoctorDrugAgentListPresenter extends BasePresenter implements DoctorDrugAgentListContract.Presenter {

    private DoctorDrugAgentListContract.View mView;
    private String mToUserid;
    private DoctorDrugAgentListContract.Model mModel;
    /**
     * Used only by unBind, which cancels requests tagged with it.
     */
    private CabinetManagerContract.Model mCabinetModel;


    private int mMaxResultCount;
    private String mMemberId;
    private String mUnionId;

    public DoctorDrugAgentListPresenter(String toUserid, String memberId, String unionId, DoctorDrugAgentListContract.View view, DoctorDrugAgentListContract.Model model, CabinetManagerContract.Model cabinetModel) {
        this.mMemberId = memberId;
        this.mToUserid = toUserid;
        this.mUnionId = unionId;
        this.mView = view;
        this.mModel = model;
        this.mCabinetModel = cabinetModel;
        // Page size used by every query.
        mMaxResultCount = 20;
    }

    @Override
    public void getList(int pageNo, String keywords) {
        query(pageNo, keywords);
    }

    private void query(final int pageNo, String keywords) {
        // The member id fills the model's merchantId parameter.
        mModel.query(mToUserid, mMemberId, pageNo, mMaxResultCount, keywords)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
                    @Override
                    public void onNext(List<AbstractFlexibleItem> listItems) {

                        // The list is cleared only once page 1 arrives, so if the request fails
                        // the old rows stay.
                        if (pageNo == 1) {
                            mView.clearItem();
                            mView.setProgressItem();
                        }

                        mView.addResult(listItems);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void unBind() {
        clearDisposable();
        // Cancels any OkGo requests that were tagged with either model object.
        OkGo.getInstance().cancelTag(mModel);
        OkGo.getInstance().cancelTag(mCabinetModel);
    }

}
