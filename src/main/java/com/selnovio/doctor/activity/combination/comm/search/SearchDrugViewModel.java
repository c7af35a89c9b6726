/*
 * Holds the state of the paged drug search: request ids, recipe type, current keyword, selected
 * ids, and LiveData for the first page, later pages, their load states and empty-result events.
 * Setting a keyword fires a MediatorLiveData callback that picks repository parameters from the
 * recipe type and loads offset 0; search(page) loads later pages at page * 20. First and later
 * pages go to separate streams so the screen can replace the list or append to it, and two more
 * mediators turn short pages into empty-result events. getDefaultBusinessId separately checks a
 * drug's business against the user's default store.
 */
package com.selnovio.doctor.activity.combination.comm.search;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.library.livedata.SingleLiveEvent;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugDbRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.SearchDrugRepository;
import com.selnovio.doctor.beans.combination.DefaultBusinessIdBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchDrugViewModel extends AndroidViewModel {
    private SearchDrugRepository mSearchDrugRepository;
    private DrugDbRepository mDrugDbRepository;
    /**
     * Set by the fragment from the login info and its arguments; every repository request sends
     * docUserId and toUserid.
     */
    private String
            docUserId,
            toUserid,
            businessid;
    /**
     * Chooses the repository call and its two numeric parameters in both init and search; values
     * other than 0, 1, 2, 3, 1000 and 1001 start no request.
     */
    private int mRecipeType;
    // 选择的商品
    private ArrayList<String> mSelectDrug = new ArrayList<>();

    public int getRecipeType() {
        return mRecipeType;
    }

    public ArrayList<String> getmSelectDrug() {
        return mSelectDrug;
    }

    /**
     * Keeps the given list by reference, so edits through getmSelectDrug also change the caller's
     * list.
     */
    public void setmSelectDrug(ArrayList<String> mSelectDrug) {
        this.mSelectDrug = mSelectDrug;
    }

    public SearchDrugViewModel(Application application) {
        super(application);
        init();
    }

    /**
     * Overwritten by every getDefaultBusinessId result, also when that was called with a null
     * drug.
     */
    private String mDefaultBusinessId = "";

    public MutableLiveData<NetworkState> getmGetDefaultBusinessLoad() {
        return mGetDefaultBusinessLoad;
    }

    /**
     * Load state of the default-store check; posted only when a drug is passed.
     */
    private MutableLiveData<NetworkState> mGetDefaultBusinessLoad = new MutableLiveData<>();

    /**
     * Backed by a SingleLiveEvent, so a drug to edit is delivered once instead of replayed to new
     * observers.
     */
    public MutableLiveData<Drug> mGetGoToDrugEdit() {
        return mGoToDrugEdit;
    }

    // 转到编辑商品
    private MutableLiveData<Drug> mGoToDrugEdit = new SingleLiveEvent<>();

    public String getmDefaultBusinessId() {
        return mDefaultBusinessId;
    }

    /**
     * 设置查询关键字
     *
     * @param keywords
     */
    public void setKeywordsLiveData(String keywords) {
        // The mediator in init listens to this value, so each set starts a new first-page request.
        mKeywordsLiveData.setValue(keywords);
    }

    public void setKeywordsLiveData() {
        // LiveData dispatches a set even when the value is unchanged, so this reruns the
        // first-page search for the current keyword; if none was ever set the mediator runs with
        // null.
        mKeywordsLiveData.setValue(mKeywordsLiveData.getValue());
    }

    /**
     * Receives pages after the first. Its mediator also carries the keyword source, so the keyword
     * callback runs only while this LiveData has an active observer.
     */
    public MediatorLiveData<List<AbstractFlexibleItem>> getDrugLiveData() {
        return mDrugLiveData;
    }

    /**
     * Receives only first pages, posted from getDrugList.
     */
    public MediatorLiveData<List<AbstractFlexibleItem>> getDrugInitialLiveData() {
        return mDrugInitialLiveData;
    }

    // 商品数据
    private MediatorLiveData<List<AbstractFlexibleItem>>
            mDrugLiveData = new MediatorLiveData<>(),
            mDrugInitialLiveData = new MediatorLiveData<>();

    // 查询关键字
    private MutableLiveData<String> mKeywordsLiveData = new MutableLiveData<>();

    // 初始化加载
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();

    /**
     * One-shot true event when a first page comes back empty; wrapped in Evnet so a consumed flag
     * is not shown twice.
     */
    public MediatorLiveData<Evnet<Boolean>> getDataEmpty() {
        return mDataEmpty;
    }

    /**
     * Load state of later pages, kept apart from mInitialLoad so a failed page does not replace
     * the list with the error view.
     */
    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    // 搜索数据为空
    private MediatorLiveData<Evnet<Boolean>> mDataEmpty = new MediatorLiveData<>();

    /**
     * Event for pages shorter than 20; its flag is true only when the page had no items.
     */
    public MediatorLiveData<Evnet<Boolean>> getMoreDataEmpty() {
        return mMoreDataEmpty;
    }

    // 搜索更多数据为空
    private MediatorLiveData<Evnet<Boolean>> mMoreDataEmpty = new MediatorLiveData<>();

    /**
     * Load state of the first-page request.
     */
    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();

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

    private void init() {
        mSearchDrugRepository = new SearchDrugRepository();
        mDrugDbRepository = new DrugDbRepository();

        // 查询处方
        // 首页偏移从0开始
        mDrugLiveData.addSource(mKeywordsLiveData, keywords -> {
            // Each case fixes two numeric repository parameters and loads offset 0 with limit 20;
            // cases 0, 1000 and 1001 use getSearchDrugMod with 1 and 1. Nothing is set on
            // mDrugLiveData here: the results go to mDrugInitialLiveData through getDrugList.
            switch (mRecipeType) {
                // 默认0
                case 0:
                    getDrugList(mSearchDrugRepository.getSearchDrugMod(docUserId, toUserid, keywords, 1, 1, 0, 20));
                    break;
                // 西成药
                case 1:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keywords, 5, 2, 0, 20));
                    break;
                // 中成药
                case 2:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keywords, 3, 3, 0, 20));
                    break;
                // 中药
                case 3:
                    getDrugList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, keywords, 4, 4, 0, 20));
                    break;
                case 1000:
                case 1001:
                    getDrugList(mSearchDrugRepository.getSearchDrugMod(docUserId, toUserid, keywords, 1, 1, 0, 20));
                    break;

            }
        });
        // 初始化加载数据为空时
        mDataEmpty.addSource(mDrugInitialLiveData, new android.arch.lifecycle.Observer<List<AbstractFlexibleItem>>() {
            @Override
            public void onChanged(List<AbstractFlexibleItem> abstractFlexibleItems) {
                // Example: 0 items posts a true data-empty event; 7 items posts a more-data event
                // carrying false, which the fragment's observer ignores; exactly 20 items posts
                // nothing, so a next page can still load.
                if (abstractFlexibleItems.isEmpty()) {
                    mDataEmpty.postValue(new Evnet<>(abstractFlexibleItems.isEmpty()));
                } else if (abstractFlexibleItems.size() < 20) {
                    // 加载没有更多时
                    mMoreDataEmpty.postValue(new Evnet<>(abstractFlexibleItems.isEmpty()));
                }
            }
        });
        // 加载更多数据为空
        mMoreDataEmpty.addSource(mDrugLiveData, abstractFlexibleItems -> {
            // Example: a later page of 0 items posts true and the fragment adds its end footer; a
            // page of 13 items posts false.
            if (abstractFlexibleItems.size() < 20) {
                // 加载没有更多时
                mMoreDataEmpty.postValue(new Evnet<>(abstractFlexibleItems.isEmpty()));
            }
        });
    }

    private void getDrugList(Observable<List<AbstractFlexibleItem>> observable) {
        getSelectDrug();
        // Loading is posted before subscribing, so the fragment shows progress and hides the
        // status view before any result arrives.
        mInitialLoad.postValue(NetworkState.Loading());
        observable.subscribe(new Observer<List<AbstractFlexibleItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                // postValue hands the list to the main thread, where both the mDataEmpty mediator
                // and the fragment receive it.
                mDrugInitialLiveData.postValue(abstractFlexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    final RxStateException rxStateException = (RxStateException) e;
                    // A positive getErrorStateMsg is used as a string resource id; zero or less
                    // falls back to the exception message.
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                // Loaded follows the last page and ends the progress display.
                mInitialLoad.postValue(NetworkState.Loaded());
            }
        });
    }

    /**
     * Same flow as getDrugList for later pages, but reported on mNetworkState and mDrugLiveData so
     * a failure only affects the footer.
     */
    private void getMoreGoodsList(Observable<List<AbstractFlexibleItem>> observable) {
        mNetworkState.postValue(NetworkState.Loading());
        observable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(SearchDrugViewModel.this) {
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
                    final RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                }
            }
        });
    }

    private void getSelectDrug() {
    }


    /**
     * 查询
     *
     * @param page 页码
     */
    public void search(int page) {
        // Offset is page * 20 with limit 20, so page 2 asks from offset 40. The keyword is read
        // from mKeywordsLiveData, so a later page uses the keyword set last. Cases 0 and 1000 call
        // getSearchDrug here though their first page used getSearchDrugMod; 1001 uses
        // getSearchDrugMod for both.
        switch (mRecipeType) {
            // 默认0
            case 0:
            case 1000:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 1, 1, page * 20, 20));
                break;
            // 西成药
            case 1:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 5, 2, page * 20, 20));
                break;
            // 中成药
            case 2:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 3, 3, page * 20, 20));
                break;

            // 中药
            case 3:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrug(docUserId, toUserid, mKeywordsLiveData.getValue(), 4, 4, page * 20, 20));
                break;
            case 1001:
                getMoreGoodsList(mSearchDrugRepository.getSearchDrugMod(docUserId, toUserid, mKeywordsLiveData.getValue(), 1, 1, page * 20, 20));
                break;
        }


    }

    /**
     * 获取默认商店 id
     *
     * @param drug
     */
    public void getDefaultBusinessId(Drug drug) {
        // Queries for the logged-in member; with a null drug it only refreshes mDefaultBusinessId
        // and posts no state.
        DrugCombination.Companion.getDefaultBusinessId(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new Observer<DefaultBusinessIdBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (drug != null) {
                    mGetDefaultBusinessLoad.postValue(NetworkState.Loading());
                }
            }

            @Override
            public void onNext(DefaultBusinessIdBean defaultBusinessIdBean) {
                // Stored before the drug checks, so getmDefaultBusinessId returns it even when no
                // drug was given.
                mDefaultBusinessId = defaultBusinessIdBean.getResult();
                if (drug != null) {
                    mGetDefaultBusinessLoad.postValue(NetworkState.Loaded());
                    // The drug goes to the edit stream only when its businessId equals a non-empty
                    // default id; any other outcome posts a failure message.
                    if (!TextUtils.isEmpty(mDefaultBusinessId)) {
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
