/*
 * Loads the drug list for one drug detail page and exposes the list, its load state and the set of
 * already chosen drug ids as LiveData. A caller sets the page state first, which also reads the
 * chosen ids from the drug database. getInit then picks a query from the state's id and recipe
 * type and fills the initial list, while getMore fills a separate list and state for later pages.
 * Both paths use the same subscriber shape: items are posted on each emission, Loaded on
 * completion and a Failed message on error. An emptiness flag follows the initial list.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugDbRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.ShelvesDrugRepository;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;
import com.selnovio.doctor.adapter.item.drug.ExpressDetailItem;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.MechanicBean;
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DrugDetailViewModel extends AndroidViewModel {
    /**
     * Page parameters; null until setDrugDetailState runs, and getInit and getMore read it without
     * a check, so they must be called after it.
     */
    private DrugDetailStatePagerAdapter.DrugDetailState mDrugDetailState;
    /**
     * True when the latest initial list is empty. As a MediatorLiveData it only takes values from
     * mInitialGoods while it has an active observer.
     */
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();
    /**
     * Items of each later page loaded through getMore, kept apart from the first page in
     * mInitialGoods.
     */
    private MutableLiveData<List<AbstractFlexibleItem>> mGoods = new MutableLiveData<>();
    private MutableLiveData<List<AbstractFlexibleItem>> mInitialGoods = new MutableLiveData<>();
    /**
     * Load state of the first page, while mNetworkState below tracks later pages.
     */
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();
    private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();

    /**
     * Ids of drugs already chosen for the current user and drug type, read from the local drug
     * database.
     */
    private MutableLiveData<Set<String>> mSelectDrug = new MutableLiveData<>();

    private ShelvesDrugRepository mShelvesDrugRepository;

    private ComDrugRepository mComDrugRepository;
    private DrugDbRepository mDrugDbRepository;

    public DrugDetailViewModel(Application application) {
        super(application);
        mShelvesDrugRepository = new ShelvesDrugRepository();
        mComDrugRepository = new ComDrugRepository();
        mDrugDbRepository = new DrugDbRepository();
        // Maps each initial list to its emptiness: an empty list gives true, any other list gives
        // false.
        mDataEmpty.addSource(mInitialGoods, drugList -> {
            if (drugList.isEmpty()) {
                mDataEmpty.setValue(true);
            } else {
                mDataEmpty.setValue(false);
            }
        });
    }

    /**
     * Stores the page state and at once reloads the chosen ids for its user and drug type, so
     * calling it again with another state refreshes mSelectDrug.
     */
    public void setDrugDetailState(DrugDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        this.mDrugDetailState = drugDetailState;
        getSelectDrug();
    }

    public LiveData<Set<String>> getSelectDrugLiveData() {
        return mSelectDrug;
    }

    public DrugDetailStatePagerAdapter.DrugDetailState getDrugDetailState() {
        return mDrugDetailState;
    }

    public MutableLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getGoods() {
        return mGoods;
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getInitialGoods() {
        return mInitialGoods;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    /**
     * An id of 0 routes to the common-drug queries in commDrug; otherwise the shelf queries below
     * are used. Recipe types 0, 3, 2 and 1000 each have a query; any other type starts no request
     * and posts no load state.
     */
    public void getInit() {
        if (mDrugDetailState.getId() == 0) {
            commDrug();
        } else {
            switch (mDrugDetailState.getRecipeType()) {
                case 0:
                    // Online shelves are paged from 0 here and from pagenum - 1 in getMore, while
                    // the hospital-out shelves below start at 1.
                    getGoodsList(mShelvesDrugRepository.getGoodsOnline(LoginManager.getInstance().getLoginInfo().memberId,
                            mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), 0, 20));
                    break;
                case 3:
                    // The hospital-out shelf query uses the login unionId where the other shelf
                    // queries use memberId.
                    getGoodsList(mShelvesDrugRepository.getGoodsHospitalOut(LoginManager.getInstance().getLoginInfo().unionId,
                            mDrugDetailState.getBusinessid(), mDrugDetailState.getGoodsshelves(), 1, 20));
                    break;
                case 2:
                    getGoodsList(getMachineDrugList(0, 20, mDrugDetailState.getToUserid(), null));
                    break;
                case 1000:
                    getGoodsList(mShelvesDrugRepository.getGoodsOnlineCombination(LoginManager.getInstance().getLoginInfo().memberId,
                            mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), 0, 20));
                    break;
            }
        }
    }

    /**
     * Subscribes to the database query for the current user and drug type and posts each emitted
     * id set to mSelectDrug.
     */
    private void getSelectDrug() {
        mDrugDbRepository.getDrugGoods(mDrugDetailState.getToUserid(), mDrugDetailState.getDrugType()).subscribe(new TagObserver<Set<String>>(this) {
            @Override
            public void onNext(Set<String> goodsIds) {
                // An empty set is posted too, so drugs removed since the last load no longer show
                // as chosen.
                mSelectDrug.postValue(goodsIds);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Every common-drug query starts at page 1 with 20 items per page, in line with commMoreDrug,
     * which passes its page number unchanged.
     */
    private void commDrug() {
        switch (mDrugDetailState.getRecipeType()) {
            case 0:
                getGoodsList(mComDrugRepository.getDrug(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getDrugType(), 1, 20));
                break;
            case 3:
                getGoodsList(mComDrugRepository.getHospitalOutDrug(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getBusinessid(), 1, 20));
                break;
            case 2:
                getGoodsList(getMachineDrugList(1, 20, mDrugDetailState.getToUserid(), null));
                break;
            case 1000:
                getGoodsList(mComDrugRepository.getDrugCombination(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getDrugType(), 1, 20));
                break;
        }
    }


    /**
     * Joins the medicine-box drug list with the machine goods found for toUserId, moves goods that
     * are in the box to the front and converts them to list items. Both sources are read from page
     * 1 with Integer.MAX_VALUE as page size. combineLatest emits once both have emitted and again
     * whenever either emits later, and the chain is subscribed on the io scheduler.
     */
    private Observable<List<AbstractFlexibleItem>> getMachineDrugList(int page, int pageSize, String toUserId, String name) {
        return Observable.combineLatest(MedicineDrugInstance.INSTANCE.getMedicineOftenDrugList(1, Integer.MAX_VALUE),
                MedicineDrugInstance.INSTANCE.getMedicineDrugSearchListMapItem(1, Integer.MAX_VALUE, toUserId, null),
                (viewData, machineGoodsBeans) -> {
                    // A good is marked in the box when its biz goods id equals a box entry's
                    // goodsId; the break stops at the first matching good for each entry. For
                    // example, box ids {A} and goods [B, A, C] mark only A.
                    for (MedicinesTypeAdapter.ViewData data : viewData) {
                        for (MechanicBean.ResultBean.MachineGoodsBean machineGood : machineGoodsBeans) {
                            if (data.goodsId.equals(machineGood.getBizGoodsId())) {
                                machineGood.setInKit(true);
                                break;
                            }
                        }
                    }
                    // Splits the goods into two lists and joins them with in-box goods first,
                    // keeping the order within each group: [B, A, C] with A in the box becomes [A,
                    // B, C].
                    List<MechanicBean.ResultBean.MachineGoodsBean> kitGoods = new LinkedList<>();
                    List<MechanicBean.ResultBean.MachineGoodsBean> notKitGoods = new LinkedList<>();
                    for (MechanicBean.ResultBean.MachineGoodsBean machineGood : machineGoodsBeans) {
                        if (machineGood.isInKit()) {
                            kitGoods.add(machineGood);
                        } else {
                            notKitGoods.add(machineGood);
                        }
                    }
                    List<MechanicBean.ResultBean.MachineGoodsBean> goods = new LinkedList<>();
                    goods.addAll(kitGoods);
                    goods.addAll(notKitGoods);
                    return goods;
                }).map(new Function<List<MechanicBean.ResultBean.MachineGoodsBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<MechanicBean.ResultBean.MachineGoodsBean> machineGoodsBeans) throws Exception {
                // Copies each machine good into an express-detail bean, one list item per good, in
                // the order built above.
                List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                for (MechanicBean.ResultBean.MachineGoodsBean dbBean : machineGoodsBeans) {
                    ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                    itemsBean.setGoodId(dbBean.getBizGoodsId());
                    itemsBean.setToUserId(toUserId);
                    itemsBean.setSpec(dbBean.getGoodsSpec());
                    itemsBean.setImg(dbBean.getTitleImg());
                    itemsBean.setBrand(dbBean.getGoodsBrand());
                    itemsBean.setName(dbBean.getGoodsName());
                    itemsBean.setBusinessId(dbBean.getBusinessId());
                    itemsBean.setStock(dbBean.getCount());
                    itemsBean.setShopName(dbBean.getStoreName());
                    itemsBean.setDiscount(dbBean.getPrice());
                    itemsBean.setConsultingFee(dbBean.getConsultFee());
                    // The boolean goods state becomes 1 when true and 0 when false.
                    itemsBean.setState(dbBean.isGoodsState() ? 1 : 0);
                    itemsBean.setInKit(dbBean.isInKit());
                    // An isSelf value of 1 marks the good as the shop's own with management type
                    // 1; any other value gives type 2.
                    itemsBean.setOwn(dbBean.getIsSelf() == 1);
                    itemsBean.setShopManagementType(dbBean.getIsSelf() == 1 ? 1 : 2);
                    itemsBean.setDrugTypeName(3);
                    itemsBean.setDrugTypeName(R.string.tip_type_mechanic_title);
                    // Each item is tagged as drug type 3, the same type used for the machine
                    // recipe type.
                    abstractFlexibleItems.add(new ExpressDetailItem().wihtMacineGoodsDetail(itemsBean).wihtDrugType(3));
                }
                return abstractFlexibleItems;
            }
        }).subscribeOn(Schedulers.io());

    }


    /**
     * Later pages of the common-drug queries; pagengo is passed through as the page number, so
     * page 2 requests page 2.
     */
    private void commMoreDrug(int pagengo) {
        switch (mDrugDetailState.getRecipeType()) {
            case 0:
                getMoreGoodsList(mComDrugRepository.getDrug(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getDrugType(), pagengo, 20));
                break;
            case 3:
                getMoreGoodsList(mComDrugRepository.getHospitalOutDrug(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getBusinessid(), pagengo, 20));
                break;
            case 2:
                getMoreGoodsList(getMachineDrugList(pagengo, 20, mDrugDetailState.getToUserid(), null));
                break;
            case 1000:
                getMoreGoodsList(mComDrugRepository.getDrugCombination(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId,
                        mDrugDetailState.getDrugType(), pagengo, 20));
                break;
        }
    }


    /**
     * Example: pagenum 2 asks the online and combination shelves for page 1 and the hospital-out
     * shelves for page 2, following each query's own first page used in getInit.
     */
    public void getMore(int pagenum) {
        if (mDrugDetailState.getId() == 0) {
            commMoreDrug(pagenum);
        } else {
            switch (mDrugDetailState.getRecipeType()) {
                case 0:
                    getMoreGoodsList(mShelvesDrugRepository.getGoodsOnline(LoginManager.getInstance().getLoginInfo().memberId,
                            mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), pagenum - 1, 20));
                    break;
                case 3:
                    getMoreGoodsList(mShelvesDrugRepository.getGoodsHospitalOut(LoginManager.getInstance().getLoginInfo().unionId,
                            mDrugDetailState.getBusinessid(), mDrugDetailState.getGoodsshelves(), pagenum, 20));
                    break;
                case 2:
                    getMoreGoodsList(getMachineDrugList(pagenum - 1, 20, mDrugDetailState.getToUserid(), null));
                    break;
                case 1000:
                    getMoreGoodsList(mShelvesDrugRepository.getGoodsOnlineCombination(LoginManager.getInstance().getLoginInfo().memberId,
                            mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), pagenum - 1, 20));
                    break;
            }
        }
    }

    /**
     * Same subscriber shape as getGoodsList, but it writes to mGoods and mNetworkState, so a
     * failing later page leaves the initial list and its load state untouched.
     */
    private void getMoreGoodsList(Observable<List<AbstractFlexibleItem>> abstractFlexibleItemObservable) {
        mNetworkState.postValue(NetworkState.Loading());
        abstractFlexibleItemObservable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> drugItems) {
                mGoods.postValue(drugItems);
            }

            @Override
            public void onComplete() {
                // Loaded is posted only on completion; a source that emits without ever completing
                // leaves the state at Loading even though items arrive.
                mNetworkState.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                // A positive getErrorStateMsg is used as a string resource id; zero or a negative
                // value falls back to the exception message, which may be null.
                if (e instanceof RxStateException) {
                    RxStateException exception = (RxStateException) e;
                    if (exception.getErrorStateMsg() > 0) {
                        mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(exception.getErrorStateMsg())));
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
     * Drives the first page: Loading is posted before subscribing, each emitted list replaces
     * mInitialGoods and so also updates mDataEmpty. postValue is used because callbacks can arrive
     * off the main thread; several posts made before the main thread runs deliver only the last.
     */
    private void getGoodsList(Observable<List<AbstractFlexibleItem>> abstractFlexibleItemObservable) {
        mInitialLoad.postValue(NetworkState.Loading());
        abstractFlexibleItemObservable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> drugItems) {
                mInitialGoods.postValue(drugItems);
            }

            @Override
            public void onComplete() {
                mInitialLoad.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                // Picks the failure text the same way as getMoreGoodsList: a positive
                // getErrorStateMsg is read from resources, anything else uses the exception
                // message.
                if (e instanceof RxStateException) {
                    RxStateException exception = (RxStateException) e;
                    if (exception.getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(exception.getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                }
            }
        });
    }

}
