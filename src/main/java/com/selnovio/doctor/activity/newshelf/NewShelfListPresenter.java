/*
 * Loads pages of recently shelved goods through the model and adds a chosen item to a cabinet
 * through the cabinet model. getList forwards a page index; page 0 clears the view first so a
 * reload replaces the list, while later pages are appended. add maps the item's platform type to a
 * cabinet type. When the result arrives it stores the returned flag for platform types 0 and 1,
 * tells other screens through ChatNotifyEmitter and JoinDrugEvent, and shows a toast that depends
 * on the returned flag.
 */
package com.selnovio.doctor.activity.newshelf;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.mylibrary.BasePresenter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.model.cabinet.CabinetManagerContract;
import com.lzy.okgo.OkGo;

import java.util.List;

@Deprecated
public class NewShelfListPresenter extends BasePresenter implements NewShelfListContract.Presenter {


    private NewShelfListContract.View mView;
    private NewShelfListContract.Model mModel;
    private CabinetManagerContract.Model mCabinetModel; //  从柜子模块引入
    /**
     * Page size, fixed at 20 by the constructor and multiplied by the page index in the model.
     */
    private int mMaxResultCount;
    private String mMemberId;
    private String mUnionId;


    /**
     * @category 构造
     */
    public NewShelfListPresenter(String memberId, String unionId, NewShelfListContract.View view,
                                 NewShelfListContract.Model model, CabinetManagerContract.Model cabinetModel) {
        mMemberId = memberId;
        mUnionId = unionId;
        mView = view;
        mModel = model;
        mCabinetModel = cabinetModel;
        mMaxResultCount = 20;
    }


    @Override
    public void getList(final int skipCount) {
        mModel.query(mMemberId, skipCount, mMaxResultCount)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this, mView) {
                    @Override
                    public void onError(Throwable e) {
                        // Only the base handling runs on error; the view's list stays as it was.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        // Page 0 is the first page, so the view is cleared before results are
                        // added; later pages append.
                        if (skipCount == 0) {
                            mView.clearItem();
                        }
                        mView.addResult(list);

                    }
                });
    }

    @Override
    public void add(final NewShelfListItem newShelfListItem) {
        mView.showLoadingDialog();
        mCabinetModel.add(mUnionId, mMemberId, newShelfListItem.getItemsBean().getGoodsId(),
                newShelfListItem.getItemsBean().getDrugPlatformType() == 0 ? 3 : 1)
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
                        // Platforms 0 and 1 store the returned flag on the bean and post type 3 or
                        // 1; platform 2 posts type 2 without touching a flag; other values do
                        // nothing here. Events are posted whatever the returned flag is, and
                        // JoinDrugEvent reaches NewShelfListActivity's onEvent handler.
                        switch (newShelfListItem.getItemsBean().getDrugPlatformType()) {
                            case 0:
                                ChatNotifyEmitter.refreshCabinet(3);
                                JoinDrugEvent.post(newShelfListItem.getItemsBean().getGoodsId(), 3);
                                newShelfListItem.getItemsBean().setIsMacDrugBox(aBoolean);
                                break;
                            case 1:
                                newShelfListItem.getItemsBean().setIsInDrugBox(aBoolean);
                                ChatNotifyEmitter.refreshCabinet(1);
                                JoinDrugEvent.post(newShelfListItem.getItemsBean().getGoodsId(), 1);
                                break;
                            case 2:
                                ChatNotifyEmitter.refreshCabinet(2);
                                JoinDrugEvent.post(newShelfListItem.getItemsBean().getGoodsId(), 2);
                                break;
                        }
                        mView.addCabinetSunccecc(newShelfListItem);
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
    public void unBind() {
        // Disposes the subscriptions held by the base presenter, then cancels OkGo requests tagged
        // with either model object.
        clearDisposable();
        OkGo.getInstance().cancelTag(mModel);
        OkGo.getInstance().cancelTag(mCabinetModel);
    }
}
