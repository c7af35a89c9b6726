/*
 * Fetches drug search results and drug box state for the search screen and turns them into list
 * items. Each public method wraps a blocking call in an Observable that runs on the io scheduler
 * and delivers on the Android main thread. The three search methods differ only in the paging
 * fields they send, and all of them post the same request through onNext. onNext maps the express
 * goods and machine goods in the reply into two item lists. When a user id is given, the
 * prescription item variant is built and marked by whether its goods id is in that user's set from
 * DrugManager.
 */
package com.selnovio.doctor.activity.search.drug;

import android.text.TextUtils;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.im.manager.DrugManager;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.history.DrugPrescriptionSearchResultItem;
import com.selnovio.doctor.adapter.item.history.DrugSearchResultItem;
import com.selnovio.doctor.beans.CabinetBean;
import com.selnovio.doctor.beans.DrugsBoxSearchResultDtoAllBean;
import com.selnovio.doctor.beans.DrugsBoxSearchResultDtoBean;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DrugSearchResultModel implements DrugSearchResultContract.Model{
	Gson mGson;
	DrugSearchResultContract.Presenter mPresenter;
	private String mUserId;
	/**
	 * True whenever the constructor got a non-empty user id; in onNext it selects
	 * DrugPrescriptionSearchResultItem over DrugSearchResultItem.
	 */
	private boolean isPrescription;

	public DrugSearchResultModel(Gson gson, String userId) {
		this.mGson = gson;
		this.mUserId = userId;
		isPrescription = !TextUtils.isEmpty(mUserId);
	}

	@Override
	public void setPresenter(DrugSearchResultContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	@Override
	public Observable<Set<String>> getDrugGoods(final int drugType) {
		return Observable.create(new ObservableOnSubscribe<Set<String>>() {
			@Override
			public void subscribe(ObservableEmitter<Set<String>> emitter) throws Exception {
				// The drug type passes through DrugManager.drugTypeToOrderType before the lookup.
				// The user id comes from the constructor, not from a call argument.
				emitter.onNext(DrugManager.getInstance().queryGoodsIdByUserIdExpress(mUserId, DrugManager.drugTypeToOrderType(drugType)));
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<DrugsBoxSearchResultDtoAllBean> getAllList(final String userId, final String keyWord,final int pageNo, final int pageSize, int autoPageNo, int autoPageSize) {

		return Observable.create(new ObservableOnSubscribe<DrugsBoxSearchResultDtoAllBean>() {
			@Override
			public void subscribe(ObservableEmitter<DrugsBoxSearchResultDtoAllBean> emitter) throws Exception {
				HashMap<String, Object> param = new HashMap<>();
				param.put("docUserId", userId);
				param.put("keyWord", keyWord);
				param.put("pageNo", pageNo);
				param.put("pageSize", pageSize);
				param.put("autoPageNo", autoPageNo);
				param.put("autoPageSize", autoPageSize);
				// All six paging fields carry the caller's values, so one reply can fill both the
				// express and the machine goods lists.
				onNext(param, emitter);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<DrugsBoxSearchResultDtoAllBean> getMacineGoodsList(final String userId, final String keyWord, int autoPageNo, int autoPageSize) {
		return Observable.create(new ObservableOnSubscribe<DrugsBoxSearchResultDtoAllBean>() {
			@Override
			public void subscribe(ObservableEmitter<DrugsBoxSearchResultDtoAllBean> emitter) throws Exception {
				HashMap<String, Object> param = new HashMap<>();
				param.put("docUserId", userId);
				param.put("keyWord", keyWord);
				// Express paging is sent as zero here, and getGoodsList does the reverse with the
				// machine paging. Both replies still go through the same mapping in onNext.
				param.put("pageNo", 0);
				param.put("pageSize", 0);
				param.put("autoPageNo", autoPageNo);
				param.put("autoPageSize", autoPageSize);
				onNext(param, emitter);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<DrugsBoxSearchResultDtoAllBean> getGoodsList(final String userId, final String keyWord, int pageNo, int pageSize) {
		return Observable.create(new ObservableOnSubscribe<DrugsBoxSearchResultDtoAllBean>() {
			@Override
			public void subscribe(ObservableEmitter<DrugsBoxSearchResultDtoAllBean> emitter) throws Exception {
				HashMap<String, Object> param = new HashMap<>();
				param.put("docUserId", userId);
				param.put("keyWord", keyWord);
				param.put("pageNo", pageNo);
				param.put("pageSize", pageSize);
				param.put("autoPageNo", 0);
				param.put("autoPageSize", 0);
				onNext(param, emitter);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<CabinetBean> addDrug(final String userId, final String itemId, final String unionId, final int drugType) {
		return Observable.create(new ObservableOnSubscribe<CabinetBean>() {
			@Override
			public void subscribe(ObservableEmitter<CabinetBean> emitter) throws Exception {
				HashMap<String, Object> param = new HashMap<>();
				// execute() below blocks until the reply arrives, which is why the work is
				// subscribed on the io scheduler.
				param.put("unionId", unionId);
				param.put("doctorId", userId);
				param.put("goodsId", itemId);
				param.put("type", drugType);
				com.lzy.okgo.model.Response<CabinetBean> response = OkGo.<CabinetBean>post("https://api.medsearch.example/api/services/app/drugsBox/Create").tag(this)
						.upJson(new JSONObject(param))
						.converter(new JsonNetConvert<CabinetBean>(CabinetBean.class)).adapt().execute();
				// The converted body is emitted without a success check, and the presenter flags
				// the item as added on any emitted value.
				emitter.onNext(response.body());
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Posts the search synchronously and builds the result from the reply. The mac and express
	 * lists are attached to the result up front. A null body or an unsuccessful reply therefore
	 * still emits a result with two empty lists and the counts left unset. The express list is
	 * named cabinet here.
	 */
	private void onNext(HashMap myParams, ObservableEmitter<DrugsBoxSearchResultDtoAllBean> emitter) throws Exception{
		DrugsBoxSearchResultDtoAllBean result = new DrugsBoxSearchResultDtoAllBean();
		List<AbstractFlexibleItem> mac = new ArrayList<>();
		List<AbstractFlexibleItem> cabinet = new ArrayList<>();
		result.setMac(mac);
		result.setExpress(cabinet);
		Response<DrugsBoxSearchResultDtoBean> convertResponse = OkGo.<DrugsBoxSearchResultDtoBean>post("https://api.medsearch.example/api/services/app/goodList/DoctorSearch").tag(this).upJson(new JSONObject(myParams)).converter(new JsonNetConvert<DrugsBoxSearchResultDtoBean>(DrugsBoxSearchResultDtoBean.class)).adapt().execute();
			if (convertResponse.body() != null) {
				if (convertResponse.body().isSuccess()) {
					for (DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX itemsBeanX : convertResponse.body().getResult().getGoodsList().getItems()) {
						// The bean is handed to the list item before its fields are filled. The
						// item keeps this same instance, so the setters below still reach it.
						ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
						if (isPrescription) {
							// The user's set is looked up again for each express item, with order
							// type 0. The item is marked as joined when the set holds its goods
							// id.
							Set<String> goodsSet = DrugManager.getInstance().queryGoodsIdByUserIdExpress(mUserId, 0);
							cabinet.add(new DrugPrescriptionSearchResultItem().wihtMacineGoodsDetail(itemsBean).wihtPresenter(mPresenter)
									.wihtDrugType(1)
									.wihtIsJoinPrescription(goodsSet.contains(itemsBeanX.getId())));
						} else {
							// Without a user id the plain item is used, with the same drug type 1
							// and no join flag.
							cabinet.add(new DrugSearchResultItem().wihtMacineGoodsDetail(itemsBean).wihtPresenter(mPresenter).wihtDrugType(1));
						}
						itemsBean.setAdd(itemsBeanX.isIsAdd());
						itemsBean.setGoodId(itemsBeanX.getId());
						itemsBean.setShopName(itemsBeanX.getShopName());
						itemsBean.setToUserId(mUserId);
						itemsBean.setSpec(itemsBeanX.getSpec());
						// Uses the first image's url, or an empty string when the goods has no
						// images.
						itemsBean.setImg(itemsBeanX.getGoodImages().isEmpty() ? "" : itemsBeanX.getGoodImages().get(0).getImgUrl());
						itemsBean.setBrand(itemsBeanX.getBrand());
						itemsBean.setName(itemsBeanX.getName());
						itemsBean.setStock(itemsBeanX.getStock());
						itemsBean.setBusinessId(itemsBeanX.getBusinessId());

						itemsBean.setDiscount(itemsBeanX.getDiscount());
						itemsBean.setConsultingFee(itemsBeanX.getConsultingFee());
						itemsBean.setState(itemsBeanX.getState());
						itemsBean.setShopManagementType(itemsBeanX.isIsOwn() ? 1 : 2);//店铺管理类型 1：自营 2：合作
						// Express goods get a self-run or a cooperation title resource depending
						// on isOwn, while machine goods below always get the mechanic title.
						itemsBean.setDrugTypeName(itemsBeanX.isIsOwn() ? R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
					}
					for (DrugsBoxSearchResultDtoBean.ResultBean.MacineGoodsListBean.ItemsBeanXX macItemBean : convertResponse.body().getResult().getMacineGoodsList().getItems()) {
						ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();

						if (isPrescription) {
							// Machine goods use order type 2 for the lookup and drug type 3 for
							// the item, against 0 and 1 for express goods.
							Set<String> goodsSet = DrugManager.getInstance().queryGoodsIdByUserIdExpress(mUserId, 2);
							mac.add(new DrugPrescriptionSearchResultItem().wihtMacineGoodsDetail(itemsBean).wihtPresenter(mPresenter)
									.wihtDrugType(3)
									.wihtIsJoinPrescription(goodsSet.contains(macItemBean.getId())));
						} else {
							mac.add(new DrugSearchResultItem().wihtMacineGoodsDetail(itemsBean).wihtPresenter(mPresenter).wihtDrugType(3));
						}
						itemsBean.setAdd(macItemBean.isIsAdd());
						itemsBean.setGoodId(macItemBean.getId());
						itemsBean.setShopName(macItemBean.getShopName());
						itemsBean.setToUserId(mUserId);
						itemsBean.setSpec(macItemBean.getSpec());
						itemsBean.setStock(macItemBean.getStock());
						itemsBean.setImg(macItemBean.getGoodImages().isEmpty() ? ""
								: macItemBean.getGoodImages().get(0).getImgUrl());
						itemsBean.setBrand(macItemBean.getBrand());
						itemsBean.setName(macItemBean.getName());

						itemsBean.setBusinessId(macItemBean.getBusinessId());
						itemsBean.setDiscount(macItemBean.getDiscount());
						itemsBean.setConsultingFee(macItemBean.getConsultingFee());
						itemsBean.setState(macItemBean.getState());
						itemsBean.setShopManagementType(macItemBean.isIsOwn() ? 1 : 2);//店铺管理类型 1：自营 2：合作
						itemsBean.setDrugTypeName(R.string.tip_type_mechanic_title);
					}
					// Totals come from the reply's totalCount fields, not from the size of the
					// mapped pages. For example, a page of 20 items may carry a total of 57.
					result.setMacCount(convertResponse.body().getResult().getMacineGoodsList().getTotalCount());
					result.setExpressCount(convertResponse.body().getResult().getGoodsList().getTotalCount());
				}
			}
		emitter.onNext(result);
		emitter.onComplete();
	}


}
