/*
 * Mediates between the list screen and the list model. getList asks the model for a page of
 * mMaxResultCount (20) items for the stored member id and the given keyword, and pushes the result
 * to the view on the main thread. A page-1 result replaces the list: the view clears it,
 * reattaches the load-more footer and toggles the empty state before appending. Later pages are
 * only appended. unBind disposes subscriptions and cancels OkGo requests tagged with either model.
 */
package com.selnovio.doctor.activity.agent;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;
import com.selnovio.doctor.model.cabinet.CabinetManagerContract;
import com.lzy.okgo.OkGo;

import java.util.List;

public class DoctorAgentListPresenter extends BasePresenter implements DoctorAgentListContract.Presenter {

    private DoctorAgentListContract.View mView;
    private DoctorAgentListContract.Model mModel;
    private CabinetManagerContract.Model mCabinetModel;
    private String mMemberId, mUnionId;
    private int mMaxResultCount;

    public DoctorAgentListPresenter(String memberId, String unionId,
                                    DoctorAgentListContract.View view,
                                    DoctorAgentListContract.Model model,
                                    CabinetManagerContract.Model cabinetModel) {
        mMemberId = memberId;
        mUnionId = unionId;
        mView = view;
        mModel = model;
        mCabinetModel = cabinetModel;
        mMaxResultCount = 20;
    }

    @Override
    public void getList(int pageNo, String keywords) {
        query(pageNo, keywords);
    }

    private void query(final int pageNo, String keywords) {
        mModel.query(mMemberId, pageNo, mMaxResultCount, keywords)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this, mView) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> result) {
                        // Page 1 means a fresh search or refresh. For example, after a new keyword
                        // the old rows are cleared before the new ones are added, and an empty
                        // result shows the empty state.
                        if (pageNo == 1) {
                            mView.clearItem();
                            mView.setProgressItem();
                            if (result.isEmpty()) {
                                mView.showNoData();
                            } else {
                                mView.hideNoData();
                            }
                        }
                        mView.addResult(result);
                    }
                });
    }

    @Override
    public void unBind() {
        clearDisposable();
        OkGo.getInstance().cancelTag(mModel);
        OkGo.getInstance().cancelTag(mCabinetModel);
    }
}
