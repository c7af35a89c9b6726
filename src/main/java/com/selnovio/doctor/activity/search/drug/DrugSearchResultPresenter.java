/*
 * Drives the drug search result screen by requesting result pages from the model and handing items
 * and counts to the view. It keeps the member id, the union id and the keyword. Each request sends
 * the current mKeyWord, which stays null until setKeyWord is called, so the keyword is set before
 * searching. The constructor registers the presenter with the model so that the model can pass it
 * to the list items it builds. A full search reloads both lists from page one, while the two
 * paging methods fetch a given page of one list.
 */
package com.selnovio.doctor.activity.search.drug;

import com.app.base.utils.RxObserver;
import com.app.mylibrary.BasePresenter;
import com.selnovio.doctor.adapter.item.history.DrugSearchResultItem;
import com.selnovio.doctor.beans.CabinetBean;
import com.selnovio.doctor.beans.DrugsBoxSearchResultDtoAllBean;

import java.util.Set;

public class DrugSearchResultPresenter extends BasePresenter implements DrugSearchResultContract.Presenter{
	private String mMemberId;
	private String mUnionId;
	private int mAutoPageSize;
	private int mPageSize;
	private DrugSearchResultContract.View mView;
	private DrugSearchResultContract.Model mModel;
	private String mKeyWord;
	public DrugSearchResultPresenter(String memberId, String unionId, DrugSearchResultContract.View view, DrugSearchResultContract.Model model) {
		this.mMemberId = memberId;
		this.mUnionId = unionId;
		this.mView = view;
		this.mModel = model;
		// Both lists use 20 items per page: mAutoPageSize sizes the machine goods list and
		// mPageSize sizes the express list.
		this.mAutoPageSize = 20;
		this.mPageSize = 20;
		mModel.setPresenter(this);
	}

	@Override
	public void setKeyWord(String keyWord) {
		this.mKeyWord = keyWord;
	}

	@Override
	public void addDrug(final DrugSearchResultItem drugSearchResultItem) {
		// The goods id comes from the item's bean and the drug type from the item itself, which is
		// 1 for express and 3 for machine goods as set by the model.
		mModel.addDrug(mMemberId, drugSearchResultItem.getItemsBean().getGoodId(), mUnionId, drugSearchResultItem.getDrugType()).subscribe(new RxObserver<CabinetBean>(this) {
			@Override
			public void onNext(CabinetBean cabinetBean) {
				// Flags the shared bean and redraws, so the item shows as added without reloading
				// the list.
				drugSearchResultItem.getItemsBean().setAdd(true);
				mView.notifyDataSetChanged();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void getAllList() {
		// Always requests page 1 of both lists. Later pages go through getGoodsList and
		// getMacineGoodsList.
		mModel.getAllList(mMemberId, mKeyWord, 1, mPageSize, 1, mAutoPageSize).subscribe(new RxObserver<DrugsBoxSearchResultDtoAllBean>(this) {
					@Override
					public void onNext(DrugsBoxSearchResultDtoAllBean data) {
						// Both adapters are cleared before the new pages are set, so results from
						// an earlier keyword are dropped.
						mView.clearExpressAdapter();
						mView.clearMacAdapter();
						mView.closedRefresh();
						mView.setAdapter(data.getExpress(), data.getMac(), data.getExpressCount(), data.getBocCount());
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// The refresh indicator is closed on error as well as on completion, so it
						// does not stay open after a failed request.
						mView.closedRefresh();
					}

					@Override
					public void onComplete() {
						mView.closedRefresh();
					}
				});
	}

	@Override
	public void getMacineGoodsList(int pageNo) {
		// pageNo is sent as the machine goods page (autoPageNo), and the model zeroes the express
		// paging.
		mModel.getMacineGoodsList(mMemberId, mKeyWord, pageNo, mAutoPageSize).subscribe(new RxObserver<DrugsBoxSearchResultDtoAllBean>(this) {
					@Override
					public void onNext(DrugsBoxSearchResultDtoAllBean data) {
						mView.setMacAdapter(data.getMac());
					}

					@Override
					public void onError(Throwable e) {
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
	public void getGoodsList(int pageNo) {
		mModel.getGoodsList(mMemberId, mKeyWord, pageNo, mPageSize).subscribe(new RxObserver<DrugsBoxSearchResultDtoAllBean>(this) {
			@Override
			public void onNext(DrugsBoxSearchResultDtoAllBean data) {
				mView.setExpressAdapter(data.getExpress());
			}

			@Override
			public void onError(Throwable e) {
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
	public void getDrugGoods() {
		// Type 3 fills the machine goods adapter and type 1 the express adapter. The two lookups
		// are subscribed separately, so their results may arrive in either order.
		mModel.getDrugGoods(3).subscribe(new RxObserver<Set<String>>(this) {
			@Override
			public void onNext(Set<String> goodsIds) {
				mView.setGoodsMacAdapter(goodsIds);
			}

			@Override
			public void onComplete() {

			}
		});
		mModel.getDrugGoods(1).subscribe(new RxObserver<Set<String>>(this) {
			@Override
			public void onNext(Set<String> goodsIds) {
				mView.setGoodsExpressAdapter(goodsIds);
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
