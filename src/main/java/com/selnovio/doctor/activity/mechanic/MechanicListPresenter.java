/*
 * Presents a paged list of mechanic items for one machine, either across all shelves or filtered
 * by one shelf, and lets the user add an item to a cabinet. refreshAll and refreshByShelvesId
 * reload from page 1 and replace the view's items, while push loads the next page with the current
 * filter and appends it. mShelvesId decides which filter push uses, and refreshAll clears it.
 * mSkipCount is shared by every list request: both refresh methods reset it to 1 and each
 * completed list request advances it, so push should follow a refresh to fetch the right page.
 */
package com.selnovio.doctor.activity.mechanic;

import android.text.TextUtils;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.pharmacy.list.MechanicListItem;
import com.selnovio.doctor.model.cabinet.CabinetManagerContract;
import com.lzy.okgo.OkGo;

import java.util.List;

/**
 * @category P层
 */
public class MechanicListPresenter extends BasePresenter implements MechanicListContract.Presenter {

    private String mMachineId;
    private String mUnionId;
    private MechanicListContract.View mView;
    private MechanicListContract.Model mModel;
    /**
     * Held apart from mModel; only addCabinet uses it, and unBind cancels requests tagged with it
     * as well.
     */
    private CabinetManagerContract.Model mCabinetModel; //  从柜子模块引入
    /**
     * Null or empty means no shelf filter; push tests it with TextUtils.isEmpty, which treats both
     * the same.
     */
    private String mShelvesId;
    private String mMemberId;
    /**
     * Page counter handed to the model, starting at 1; it is incremented only in onComplete, so a
     * failed request leaves it unchanged and the next push asks for the same page again.
     */
    private int mSkipCount;
    private int mMaxResultCount;


    @Override
    public void setShelvesId(String shelvesId) {
        mShelvesId = shelvesId;
    }

    /**
     * @category 构造
     */
    public MechanicListPresenter(String machineId, String unionId, String memberId, MechanicListContract.View view,
                                 MechanicListContract.Model model, CabinetManagerContract.Model cabinetModel) {
        mMachineId = machineId;
        mUnionId = unionId;
        mMemberId = memberId;
        mView = view;
        mModel = model;
        mCabinetModel = cabinetModel;
        mSkipCount = 1;
        mMaxResultCount = 20;
    }

    @Override
    public void refreshAll() {
        // Clearing the filter here sends later push calls through pushAll rather than
        // pushByShelvesId.
        mShelvesId = "";
        mSkipCount = 1;
        mModel.refresh(mMemberId, mMachineId, mSkipCount, mMaxResultCount)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this, mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The refresh indicator is closed on failure too, because onComplete does
                        // not run after onError.
                        mView.closedRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mView.closedRefresh();
                        // After the first page completes the counter is 2, so the next push
                        // requests page 2.
                        mSkipCount++;
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        // Old items are cleared before the new page is set, so a refresh replaces
                        // the list instead of appending to it.
                        mView.clearItem();
                        mView.setMechanics(list);
                        if (list.isEmpty()) {
                            mView.showNoData();
                        } else {
                            mView.hideNoData();
                        }
                    }
                });
    }

    @Override
    public void refreshByShelvesId() {
        mSkipCount = 1;
        // Unlike refreshAll this keeps mShelvesId, so later push calls stay on the same shelf.
        mModel.refresh(mMemberId, mShelvesId, mMachineId, mSkipCount, mMaxResultCount)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this, mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closedRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mView.closedRefresh();
                        mSkipCount++;
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        mView.clearItem();
                        mView.setMechanics(list);
                        if (list.isEmpty()) {
                            mView.showNoData();
                        } else {
                            mView.hideNoData();
                        }
                    }
                });
    }

    @Override
    public void addCabinet(final MechanicListItem mechanicListItem) {
        mView.showLoadingDialog();
        // Sends the item's goods id with the union and member ids; the item itself is only changed
        // once the result arrives in onNext.
        mCabinetModel.add(mUnionId, mMemberId, mechanicListItem.getModelsBean().getBizGoodsId(), 3)
                .subscribe(new RxObserver<Boolean>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoadingDialog();
                        mView.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mView.hideLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The returned flag is stored on the item before the view is notified, so
                        // the view sees the new state; the same flag then picks the toast.
                        mechanicListItem.getModelsBean().setBoolOften(aBoolean);
                        mView.addCabinetSunccecc(mechanicListItem);
                        mView.hideLoadingDialog();
                        if (aBoolean) {
                            mView.showToast(R.string.join_cabinet_succecc);
                        } else {
                            mView.showToast(R.string.join_cabinet_error);
                        }
                    }
                });
    }

    @Override
    public void push() {
        // TextUtils.isEmpty is true for both null and an empty string, so either value selects the
        // unfiltered page.
        if (TextUtils.isEmpty(mShelvesId)) {
            pushAll();
        } else {
            pushByShelvesId();
        }

    }

    @Override
    public void getMacineGoodsShelves() {
        mModel.getMacineGoodsShelves(mMachineId)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failure reaches the view here; onComplete stays empty because the
                        // list is already set in onNext.
                        mView.showClassError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        mView.setClass(list);
                    }
                });
    }

    private void pushAll() {
        mModel.refresh(mMemberId, mMachineId, mSkipCount, mMaxResultCount)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closedRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mView.closedRefresh();
                        mSkipCount++;
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        // Appends rather than replaces and leaves the no-data view alone, so an
                        // empty page keeps the existing list as it is.
                        mView.addMechanics(list);
                    }
                });
    }

    private void pushByShelvesId() {
        mModel.refresh(mMemberId, mShelvesId, mMachineId, mSkipCount, mMaxResultCount)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closedRefresh();
                    }

                    @Override
                    public void onComplete() {
                        mView.closedRefresh();
                        mSkipCount++;
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        mView.addMechanics(list);
                    }
                });
    }

    @Override
    public void unBind() {
        // Cancels OkGo requests tagged with either model object, then disposes the subscriptions
        // held by the base presenter.
        OkGo.getInstance().cancelTag(mModel);
        OkGo.getInstance().cancelTag(mCabinetModel);
        clearDisposable();
    }
}
