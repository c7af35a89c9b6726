/*
 * Runs drug searches for a prescription screen and exposes the results, load states and empty
 * flags as LiveData. Setting a keyword fires a source on mDrugLiveData, which picks a data source
 * by recipe type and hands it to getDrugList; that refreshes the chosen-drug set, posts the first
 * page to mDrugInitialLiveData and its status to mInitialLoad. search(int) then asks for further
 * pages through getMoreGoodsList, except for recipe types 2 and 1, which reload through
 * getDrugList. The recipe type, toUserid and docUserId must be set before the first keyword,
 * because the source reads them when it fires. getDefaultBusinessId checks a drug's business
 * against the member's default store before emitting an edit event.
 */
package com.selnovio.doctor.activity.recommenddrug.search;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.library.livedata.SingleLiveEvent;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugDbRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.SearchDrugRepository;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.MechanicBean;
import com.selnovio.doctor.beans.cabinet.CabinetCollectionGoodsListResponseBean;
import com.selnovio.doctor.beans.combination.DefaultBusinessIdBean;
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SearchDrugViewModel extends AndroidViewModel {

    /**
     * Network search used for recipe types 0, 3, 1000 and 1001, both for the first page and for
     * later pages.
     */
    private SearchDrugRepository mSearchDrugRepository;

    //首次进入搜索是否为空，再次搜索时是否为空，首次搜索显示网络加载状态
    private MutableLiveData<String> mKeywordsLiveData;
    /**
     * Receives the later pages posted by getMoreGoodsList, and is also the mediator that owns the
     * keyword source. MediatorLiveData only runs its sources while it has an active observer, so
     * keywords start no search unless something observes getDrugLiveData().
     */
    private MediatorLiveData<List<AbstractFlexibleItem>> mDrugLiveData;
    private MutableLiveData<NetworkState> mNetworkState;//加载更多网络状况显示
    private MediatorLiveData<Evnet<Boolean>> mDataEmpty;//首次进入搜索结果是否为空
    private MediatorLiveData<Evnet<Boolean>> mMoreDataEmpty;//再次搜索结果是否为空
    private MutableLiveData<NetworkState> mInitialLoad;//首次搜索网络状态
    private MediatorLiveData<List<AbstractFlexibleItem>> mDrugInitialLiveData; //首次搜索数据列表
    /**
     * Ids of drugs already chosen for toUserid, posted by getSelectDrug before each first-page
     * load.
     */
    private MutableLiveData<Set<String>> mSelectDrug;
    /**
     * Selects the data source in init and search. Only 0, 1, 2, 3, 1000 and 1001 are handled; any
     * other value makes both switches do nothing, so no request is made and no state is posted.
     */
    private int mRecipeType;
    private String businessid;
    private String toUserid;
    private DrugDbRepository mDrugDbRepository;
    /**
     * Passed only to the network search; the collection and machine paths do not read it.
     */
    private String docUserId;

    public int getRecipeType() {
        return mRecipeType;
    }

    public SearchDrugViewModel(Application application) {
        super(application);
        init();
    }

    /**
     * Starts empty and is overwritten by every successful result of getDefaultBusinessId,
     * including calls made with a null drug.
     */
    private String mDefaultBusinessId = "";

    public MutableLiveData<NetworkState> getmGetDefaultBusinessLoad() {
        return mGetDefaultBusinessLoad;
    }

    /**
     * Load state for getDefaultBusinessId. It is posted only when that call was given a non-null
     * drug.
     */
    private MutableLiveData<NetworkState> mGetDefaultBusinessLoad = new MutableLiveData<>();
    /**
     * Carries the drug to open for editing once getDefaultBusinessId confirms it belongs to the
     * default store.
     */
    private MutableLiveData<Drug> mGoToDrugEdit = new SingleLiveEvent<>();

    public MutableLiveData<Drug> mGetGoToDrugEdit() {
        return mGoToDrugEdit;
    }

    public String getmDefaultBusinessId() {
        return mDefaultBusinessId;
    }

    /**
     * Uses setValue, so it must be called on the main thread. Each call fires the keyword source
     * and starts a new first-page search.
     */
    public void setKeywordsLiveData(String keyword) {
        mKeywordsLiveData.setValue(keyword);
    }

    /**
     * Sets the current keyword again to rerun the search with the same text. LiveData dispatches
     * on every setValue, even when the value is unchanged, so the source fires again.
     */
    public void setKeywordsLiveData() {
        mKeywordsLiveData.setValue(mKeywordsLiveData.getValue());
    }

    public LiveData<Set<String>> getSelectDrugLiveData() {
        return mSelectDrug;
    }

    public MediatorLiveData<List<AbstractFlexibleItem>> getDrugLiveData() {
        return mDrugLiveData;
    }

    public MediatorLiveData<List<AbstractFlexibleItem>> getDrugInitialLiveData() {
        return mDrugInitialLiveData;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MediatorLiveData<Evnet<Boolean>> getDataEmpty() {
        return mDataEmpty;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public MediatorLiveData<Evnet<Boolean>> getMoreDataEmpty() {
        return mMoreDataEmpty;
    }

    public String getToUserid() {
        return toUserid;
    }

    public void setDocUserId(String docUserId) {
        this.docUserId = docUserId;
    }

    public void setRecipeType(int recipeType) {
        this.mRecipeType = recipeType;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public void setToUserid(String toUserid) {
        this.toUserid = toUserid;
    }

    public String getBusinessid() {
        return businessid;
    }

    /**
     * Every LiveData is created before any addSource call, because the sources below refer to
     * these fields.
     */
    private void init() {
        mKeywordsLiveData = new MutableLiveData<>();
        mNetworkState = new MutableLiveData<>();
        mInitialLoad = new MutableLiveData<>();
        mDrugInitialLiveData = new MediatorLiveData<>();
        mDrugLiveData = new MediatorLiveData<>();
        mDataEmpty = new MediatorLiveData<>();
        mMoreDataEmpty = new MediatorLiveData<>();
        mSelectDrug = new MutableLiveData<>();
        mSearchDrugRepository = new SearchDrugRepository();
        mDrugDbRepository = new DrugDbRepository();

        // The lambda's keyword picks the request. Types 0, 1000 and 1001 call getSearchDrug with
        // the same arguments; type 3 differs only in its two type arguments. All of them start at
        // offset 0 with a page size of 20. Type 2 loads the machine list, and type 1 loads the
        // collection list.
        mDrugLiveData.addSource(mKeywordsLiveData, keyworlds -> {
            switch (mRecipeType) {
                case 0:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keyworlds, 1, 1, 0, 20));
                    break;
                case 3:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keyworlds, 4, 4, 0, 20));

                    break;
                case 2:
                    getDrugList(getMachineDrugList(1, 20, toUserid, keyworlds));
                    break;
                case 1:
                    // Reads the keyword from mKeywordsLiveData rather than from the lambda
                    // argument; inside this callback the two hold the same value.
                    getDrugList(getCollectionDrugList(toUserid, mKeywordsLiveData.getValue()));
                    break;
                case 1000:
                case 1001:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keyworlds, 1, 1, 0, 20));
                    break;
            }
        });

        // Sets the empty flags from the first page. An empty list posts true to mDataEmpty. A
        // non-empty list shorter than 20 posts false to mMoreDataEmpty, because isEmpty() is false
        // in that branch. For example, 7 items post Evnet(false) to mMoreDataEmpty, while 20 or
        // more post nothing. mDataEmpty never gets false from here.
        mDataEmpty.addSource(mDrugInitialLiveData, it -> {
            if (it.isEmpty()) {
                mDataEmpty.postValue(new Evnet<>(it.isEmpty()));
            } else if (it.size() < 20) {
                mMoreDataEmpty.postValue(new Evnet<>(it.isEmpty()));
            }
        });

        // Sets the empty flag from a later page. Any page shorter than 20 items posts whether it
        // was empty. For example, 0 items give true, 12 give false, and 20 post nothing. Like the
        // other sources, it runs only while mMoreDataEmpty is observed.
        mMoreDataEmpty.addSource(mDrugLiveData, it -> {
            if (it.size() < 20) {
                mMoreDataEmpty.postValue(new Evnet<>(it.isEmpty()));
            }
        });

    }

    /**
     * Loads the ids of drugs already chosen for toUserid under this recipe's drug type. An empty
     * set is posted too, so drugs removed since the last load no longer show as chosen.
     */
    private void getSelectDrug() {
        // Converts the recipe type into the drug type that the local chosen-drug query expects.
        int type = DrugManager.orderTypeToDrugType(mRecipeType);
        mDrugDbRepository
                .getDrugGoods(toUserid, type)
                .subscribe(new TagObserver<Set<String>>(this) {
                    @Override
                    public void onNext(Set<String> strings) {
                        mSelectDrug.postValue(strings);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handles the first page, or a full reload. The chosen-drug set is refreshed first, so the
     * list and its selection marks arrive together. postValue is used because the collection and
     * machine observables subscribe on the io scheduler, so their callbacks run off the main
     * thread. Each onNext replaces the whole list in mDrugInitialLiveData.
     */
    private void getDrugList(Observable<List<AbstractFlexibleItem>> listObservable) {
        getSelectDrug();
        mInitialLoad.postValue(NetworkState.Loading());
        listObservable.subscribe(new Observer<List<AbstractFlexibleItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mDrugInitialLiveData.postValue(abstractFlexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                // A positive getErrorStateMsg is used as a string resource id. Zero or a negative
                // value falls back to the exception's own message, which may be null.
                if (e instanceof RxStateException) {
                    if (((RxStateException) e).getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                // Loaded is posted only on completion. An error posts Failed instead, and Loaded
                // never follows it.
                mInitialLoad.postValue(NetworkState.Loaded());
            }
        });
    }

    /**
     * Handles a further page. It reports its status through mNetworkState rather than mInitialLoad
     * and does not refresh the chosen-drug set. Only the page just returned is posted to
     * mDrugLiveData.
     */
    private void getMoreGoodsList(Observable<List<AbstractFlexibleItem>> listObservable) {
        mNetworkState.postValue(NetworkState.Loading());
        listObservable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mDrugLiveData.postValue(abstractFlexibleItems);
            }

            @Override
            public void onComplete() {
                mNetworkState.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    if (((RxStateException) e).getErrorStateMsg() > 0) {
                        mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                }
            }
        });
    }

    /**
     * Treats lastItemPosition as a page count for the network paths: the offset is
     * lastItemPosition * 20. For example, 2 asks for 20 items from offset 40. Types 2 and 1 go
     * through getDrugList instead, so they replace the first-page data and report through
     * mInitialLoad.
     */
    public void search(int lastItemPosition) {
        switch (mRecipeType) {
            case 0:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 1, 1, lastItemPosition * 20, 20));
                break;
            case 3:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 4, 4, lastItemPosition * 20, 20));
                break;
            case 2:
                getDrugList(getMachineDrugList(lastItemPosition, 20, toUserid, mKeywordsLiveData.getValue()));
                break;
            case 1:
                getDrugList(getCollectionDrugList(toUserid, mKeywordsLiveData.getValue()));
                break;
            case 1000:
            case 1001:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 1, 1, lastItemPosition * 20, 20));
                break;
        }
    }

    /**
     * Loads the collection goods that match the keywords and turns each one into a
     * DrugPrescriptionResultItem built around a fresh ItemsBean. The list keeps the order the
     * server returned.
     */
    private Observable<List<AbstractFlexibleItem>> getCollectionDrugList(String toUserid, String keywords) {
        return MedicineCabinetCollectionInstance
                .INSTANCE
                .getCollectionGoodsListWithNoMap(keywords)
                .map(cabinetCollectionGoodsListResponseBean -> {
                    List<AbstractFlexibleItem> drugs = new ArrayList<>();
                    // The in-kit set is queried with the field this.toUserid, while the beans get
                    // the parameter toUserid. The callers in this class pass the field, so the two
                    // match.
                    Set<String> it = DrugManager
                            .getInstance()
                            .queryGoodsIdByUserIdCollection(this.toUserid);
                    for (CabinetCollectionGoodsListResponseBean.CollectionGoodsBean goodsBean :
                            cabinetCollectionGoodsListResponseBean.getResult()) {
                        ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                        DrugPrescriptionResultItem item = new DrugPrescriptionResultItem()
                                .wihtMacineGoodsDetail(itemsBean);
                        itemsBean.setGoodId(goodsBean.getDetailId());
                        itemsBean.setGoodsCode(goodsBean.getCode());
                        itemsBean.setToUserId(toUserid);
                        itemsBean.setSpec(goodsBean.getSpec());
                        itemsBean.setImg(goodsBean.getMiniImg());
                        itemsBean.setName(goodsBean.getGoodsName());
                        itemsBean.setBusinessId(goodsBean.getBusinessId());
                        itemsBean.setStock(goodsBean.getStock());
                        itemsBean.setShopName(goodsBean.getBusinessName());
                        itemsBean.setDiscount(goodsBean.getPrice());
                        // Goods that are put away (hasPutAway true) get state 1; all others get 0.
                        itemsBean.setState(goodsBean.getHasPutAway() ? 1 : 0);
                        if (it.contains(goodsBean.getDetailId())) {
                            itemsBean.setInKit(true);
                        } else {
                            itemsBean.setInKit(false);
                        }
                        // Collection items are always given shop management type 1. Machine items
                        // take theirs from isSelf.
                        itemsBean.setShopManagementType(1);
                        drugs.add(item);
                    }
                    return drugs;
                })
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<AbstractFlexibleItem>> getMachineDrugList(int pageIndex, int pageSize, String toUserid, String keyword) {
        // Both requests use page 1 with Integer.MAX_VALUE as the size, so each full list arrives
        // at once. The pageIndex and pageSize parameters are not read in this method.
        Observable<List<MedicinesTypeAdapter.ViewData>> drugs = MedicineDrugInstance.INSTANCE.getMedicineOftenDrugList(1, Integer.MAX_VALUE);
        Observable<List<MechanicBean.ResultBean.MachineGoodsBean>> goods = MedicineDrugInstance.INSTANCE.getMedicineDrugSearchListMapItem(1, Integer.MAX_VALUE, toUserid, keyword);
        // combineLatest waits until both sources have emitted, then runs the combiner again
        // whenever either emits. Each run checks every often-used drug against every search
        // result.
        return Observable.combineLatest(drugs, goods,
                (oftenDrugs, searchGoods) -> {
                    List<MechanicBean.ResultBean.MachineGoodsBean> machineGoodsBeanList = new LinkedList<>();
                    for (MedicinesTypeAdapter.ViewData viewData : oftenDrugs) {
                        for (MechanicBean.ResultBean.MachineGoodsBean machineGoodsBean : searchGoods) {
                            // Flags matching results as in kit. The inner break stops at the first
                            // match, so a duplicate goods id later in searchGoods stays unflagged.
                            // Flags are set on the result beans themselves.
                            if (viewData.goodsId.equals(machineGoodsBean.getBizGoodsId())) {
                                machineGoodsBean.setInKit(true);
                                break;
                            }
                        }
                    }
                    // Splits the results into in-kit and other goods while keeping their order,
                    // then puts the in-kit goods first. For example, [A, B(kit), C] becomes [B, A,
                    // C].
                    List<MechanicBean.ResultBean.MachineGoodsBean> hasKit = new LinkedList<>();
                    List<MechanicBean.ResultBean.MachineGoodsBean> nokit = new LinkedList<>();
                    for (MechanicBean.ResultBean.MachineGoodsBean machineGoodsBean : searchGoods) {
                        if (machineGoodsBean.isInKit()) {
                            hasKit.add(machineGoodsBean);
                        } else {
                            nokit.add(machineGoodsBean);
                        }
                    }
                    machineGoodsBeanList.addAll(hasKit);
                    machineGoodsBeanList.addAll(nokit);
                    return machineGoodsBeanList;
                })
                .map(new Function<List<MechanicBean.ResultBean.MachineGoodsBean>, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(List<MechanicBean.ResultBean.MachineGoodsBean> machineGoodsBeanList) throws Exception {
                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        for (MechanicBean.ResultBean.MachineGoodsBean machineGoodsBean : machineGoodsBeanList) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            DrugPrescriptionResultItem item = new DrugPrescriptionResultItem()
                                    .wihtMacineGoodsDetail(itemsBean);
                            itemsBean.setGoodId(machineGoodsBean.getBizGoodsId());
                            itemsBean.setToUserId(toUserid);
                            itemsBean.setSpec(machineGoodsBean.getGoodsSpec());
                            itemsBean.setImg(machineGoodsBean.getTitleImg());
                            itemsBean.setBrand(machineGoodsBean.getGoodsBrand());
                            itemsBean.setName(machineGoodsBean.getGoodsName());
                            itemsBean.setBusinessId(machineGoodsBean.getBusinessId());
                            itemsBean.setStock(machineGoodsBean.getCount());
                            itemsBean.setShopName(machineGoodsBean.getStoreName());
                            itemsBean.setDiscount(machineGoodsBean.getPrice());
                            itemsBean.setConsultingFee(machineGoodsBean.getConsultFee());
                            itemsBean.setInKit(machineGoodsBean.isInKit());
                            // A true goods state maps to 1 and false maps to 0, the same encoding
                            // as hasPutAway in the collection path.
                            itemsBean.setState(machineGoodsBean.isGoodsState() ? 1 : 0);
                            // isSelf equal to 1 marks the goods as own with shop management type
                            // 1. Any other value gives type 2.
                            itemsBean.setOwn(machineGoodsBean.getIsSelf() == 1);
                            itemsBean.setShopManagementType(machineGoodsBean.getIsSelf() == 1 ? 1 : 2);
                            // The type name is stored as a string resource id, not as text.
                            itemsBean.setDrugTypeName(R.string.tip_type_mechanic_title);
                            abstractFlexibleItems.add(item);
                        }
                        return abstractFlexibleItems;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Fetches the default business id for the logged-in member. With a null drug, it only
     * refreshes mDefaultBusinessId and posts nothing. With a drug, it posts Loading and then
     * Loaded. After that it either emits the drug on mGoToDrugEdit when the ids match, or posts
     * Failed with a message. Because postValue keeps only the latest value until the main thread
     * runs, observers may see Failed without first seeing Loaded.
     */
    public void getDefaultBusinessId(Drug drug) {
        DrugCombination
                .Companion
                .getDefaultBusinessId(
                        LoginManager
                                .getInstance()
                                .getLoginInfo()
                                .memberId)
                .subscribe(new Observer<DefaultBusinessIdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (drug != null) {
                            mGetDefaultBusinessLoad.postValue(NetworkState.Loading());
                        }
                    }

                    @Override
                    public void onNext(DefaultBusinessIdBean result) {
                        mDefaultBusinessId = result.getResult();
                        if (drug != null) {
                            mGetDefaultBusinessLoad.postValue(NetworkState.Loaded());
                            // TextUtils.isEmpty treats null and "" alike, so both lead to the
                            // missing-store failure message.
                            if (!TextUtils.isEmpty(mDefaultBusinessId)) {
                                // An exact string comparison with the drug's businessId. Any other
                                // store posts the failure message that only the default own
                                // store's goods can be added.
                                if (mDefaultBusinessId.equals(drug.businessId)) {
                                    mGoToDrugEdit.postValue(drug);
                                } else {
                                    mGetDefaultBusinessLoad.postValue(NetworkState.Failed("常用药组合仅可添加默认自营店的商品"));
                                }
                            } else {
                                mGetDefaultBusinessLoad.postValue(NetworkState.Failed("默认店铺不存在"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, mDefaultBusinessId keeps its previous value. Only callers that
                        // passed a drug are told about the failure.
                        if (drug != null) {
                            mGetDefaultBusinessLoad.postValue(NetworkState.Failed("添加组合失败，请重试！！"));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
