/*
 * Defines the three roles of the drug search result screen in a model-view-presenter split. The
 * presenter keeps the keyword and paging state and asks the model for Rx observables. It then
 * pushes the resulting item lists and counts into the view. Results come as two lists, express
 * goods and machine goods, which can be loaded together or paged one at a time.
 */
package com.selnovio.doctor.activity.search.drug;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.item.history.DrugSearchResultItem;
import com.selnovio.doctor.beans.CabinetBean;
import com.selnovio.doctor.beans.DrugsBoxSearchResultDtoAllBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public interface DrugSearchResultContract {
	/**
	 * Each model method returns an Observable that does its work when subscribed. setPresenter
	 * lets the model hand the presenter to the list items it builds.
	 */
	interface Model {
		Observable<Set<String>> getDrugGoods(int drugType);

		Observable<CabinetBean> addDrug(String userId, String itemId, String unionId, int drugType);

		Observable<DrugsBoxSearchResultDtoAllBean> getAllList(String userId, String keyWord,
															  int pageNo, int pageSize, int autoPageNo, int autoPageSize);

		Observable<DrugsBoxSearchResultDtoAllBean> getMacineGoodsList(String userId, String keyWord,
																	  int autoPageNo, int autoPageSize);

		Observable<DrugsBoxSearchResultDtoAllBean> getGoodsList(String userId, String keyWord,
																int pageNo, int pageSize);

		void setPresenter(Presenter presenter);
	}

	interface View {
		/**
		 * Receives the first pages of both lists with their totals; the presenter uses it after a
		 * full search, once both adapters are cleared.
		 */
		void setAdapter(List<AbstractFlexibleItem> express, List<AbstractFlexibleItem> mac, int expressCount, int bocCount);

		void closedRefresh();

		void setExpressAdapter(List<AbstractFlexibleItem> datas);

		void setMacAdapter(List<AbstractFlexibleItem> datas);

		void clearExpressAdapter();

		void clearMacAdapter();

		void notifyDataSetChanged();

		void setGoodsMacAdapter(Set<String> goodsIds);

		void setGoodsExpressAdapter(Set<String> goodsIds);
	}

	interface Presenter {
		void getGoodsList(int pageNo);

		void getMacineGoodsList(int pageNo);

		void getAllList();

		void setKeyWord(String keyWord);

		void getDrugGoods();

		void addDrug(DrugSearchResultItem drugSearchResultItem);

		void unBind();
	}
}
