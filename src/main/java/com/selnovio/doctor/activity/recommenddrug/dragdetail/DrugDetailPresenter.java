/*
 * Drives the paged drug list screen: it picks one of three model queries from the class type and
 * drug type given at construction, then passes each result page to the view. A class type of -1
 * selects the box query, whose first page is 1. Otherwise drug type 1 selects the goods-type query
 * and 3 the shelf query, both with first page 0. On the first page the view is cleared, and it
 * shows the no-data state when nothing came back. Errors on the first page go to onError, while
 * errors on later pages go to onProgressError.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;

import java.util.List;
import java.util.Set;

@Deprecated
public class DrugDetailPresenter extends BasePresenter implements DrugDetailContract.Presenter {

    private DrugDetailContract.Model mModel;
    private DrugDetailContract.View mView;
    private String mMemberId;
    private String mToUserid;
    private int mDrugType;
    /**
     * -1 selects the box query; any other value is sent as the type filter of the goods-type
     * query.
     */
    private int mClassType;
    /**
     * Shelf identifier, used only by the shelf query for drug type 3.
     */
    private String mGoodsShelves;
    private int mPageSize;
    private int mTotalCount;

    public DrugDetailPresenter(String toUserId,
                               String memberId,
                               DrugDetailContract.View view,
                               DrugDetailContract.Model model,
                               int drugType,
                               int classType,
                               String goodShelves) {
        mToUserid = toUserId;
        mMemberId = memberId;
        mView = view;
        mModel = model;
        mDrugType = drugType;
        mClassType = classType;
        mGoodsShelves = goodShelves;
        // Every query asks for 20 items per page.
        mPageSize = 20;
    }

    /**
     * Dispatches by mClassType; callers must pass 1 for the first box page and 0 for the first
     * page of the other queries, matching checkDatas and processError.
     */
    @Override
    public void getGoodsDetails(int currentPage) {
        if (mClassType == -1) {
            getBoxGoodsDetails(currentPage);
        } else {
            getExpressAndMacineGoodsDetails(currentPage);
        }
    }

    /**
     * Passes the model's goods-ID set for the target user and drug type to the view; onError is
     * not overridden here.
     */
    @Override
    public void getDrugGoods() {
        mModel.getDrugGoods(mToUserid, mDrugType).subscribe(new RxObserver<Set<String>>(this) {
            @Override
            public void onNext(Set<String> stringSet) {
                mView.setDrugGoods(stringSet);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void refresh() {
    }

    /**
     * 检查是否有数据
     *
     * @param currentPage 第一页刷新
     * @param list        内容
     */
    private void checkDatas(int currentPage, List<AbstractFlexibleItem> list) {
        // The first page differs by path because the box query sends the page number directly,
        // while the others turn it into a skip count that starts at 0.
        if (mClassType == -1) {
            if (currentPage == 1) {
                // Clearing happens here, before addAdapter in each onNext, so a first-page load
                // replaces the list instead of appending to it; reversing the two calls would wipe
                // the page just added.
                mView.clearItem();
                if (list.isEmpty()) {
                    mView.showNoData();
                }
            }
        } else {
            if (currentPage == 0) {
                mView.clearItem();
                if (list.isEmpty()) {
                    mView.showNoData();
                }
            }
        }
    }

    /**
     * 错误或异常
     */
    private void processError(int currentPage, Throwable e) {
        // Uses the same first-page rule as checkDatas: a first-page failure is reported through
        // onError, and a failure on a later page through onProgressError.
        if (mClassType == -1) {
            if (currentPage == 1) {
                mView.onError(e);
            } else {
                mView.onProgressError(e);
            }
        } else {
            if (currentPage == 0) {
                mView.onError(e);
            } else {
                mView.onProgressError(e);
            }
        }
    }

    private void getBoxGoodsDetails(final int currentPage) {
        mModel.getBoxGoodsDetails(mToUserid, mMemberId, mDrugType, currentPage, mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> list) {
                checkDatas(currentPage, list);
                mView.addAdapter(list);
            }

            @Override
            public void onError(Throwable e) {
                // Only the box path closes the refresh indicator, and it does so on both error and
                // completion.
                mView.closedRefresh();
                processError(currentPage, e);
            }

            @Override
            public void onComplete() {
                mView.closedRefresh();
            }
        });
    }

    private void getExpressAndMacineGoodsDetails(int pageNo) {
        // Drug type 1 uses the goods-type query and 3 the shelf query; any other drug type sends
        // no request and leaves the view unchanged.
        switch (mDrugType) {
            case 1:
                getExpressGoodsDetails(pageNo);
                break;
            case 3:
                getMacineGoodsDetails(pageNo);
                break;
        }
    }

    /**
     * 获取快递数据
     *
     * @param pageNo
     */
    private void getExpressGoodsDetails(final int pageNo) {
        mModel.getGoodsListByGoodType(mToUserid, mMemberId, mClassType, pageNo, mPageSize).
                subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        checkDatas(pageNo, list);
                        mView.addAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        processError(pageNo, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取快递柜数据
     *
     * @param pageNo
     */
    private void getMacineGoodsDetails(final int pageNo) {
        mModel.getMacineGoodListByDocId(mToUserid, mMemberId, mGoodsShelves, pageNo, mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> list) {
                checkDatas(pageNo, list);
                mView.addAdapter(list);
            }

            @Override
            public void onError(Throwable e) {
                processError(pageNo, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void unBind() {
        clearDisposable();
    }
}
