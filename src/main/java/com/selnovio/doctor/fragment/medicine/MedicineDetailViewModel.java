/*
 * Loads a paged list of medicine items for one drug type and exposes every result and state as
 * LiveData. Setting the drug type starts the first page through getInitialData, and setting a page
 * number fetches a later page with the same repository call at offset page*20 and size 20. The
 * first page goes to mInitialMedicine, which in turn drives the empty and no-more flags, and later
 * pages go to mMedicine, each wrapped in an Evnet. Each request reports Loading, Failed or Loaded
 * on its own NetworkState LiveData; deleteByDisplay does the same on mDelDrugState. memberId
 * should be set before the drug type or page, because the list queries read it when they fire.
 */
package com.selnovio.doctor.fragment.medicine;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Set;

public class MedicineDetailViewModel extends AndroidViewModel {
    /**
     * Current drug type. Each value set here reruns the first-page load, and the paging handler
     * reads it to pick the query.
     */
    private MutableLiveData<Integer> mdrugTypeLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getMdrugTypeLiveData() {
        return mdrugTypeLiveData;
    }
    public MedicineDetailViewModel(Application application) {
        super(application);
        // init wires the MediatorLiveData sources, which only fire while the mediators have active
        // observers.
        init();
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    private String businessId;
    private ComDrugRepository mComDrugRepository;
    //首次网络状态
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();
    //加载网络状态
    private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();
    //删除商品状态
    private MutableLiveData<NetworkState> mDelDrugState = new MutableLiveData<>();
    //是否显示空数据
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();

    //加载到最后一页只显示不加载更多
    private MediatorLiveData<Boolean> mDataNoMore = new MediatorLiveData<>();

    //分页页码
    private MutableLiveData<Integer> mPageLiveData = new MutableLiveData<>();
    /**
     * Posted true when drug type 2 or 3 passes its stored preference check, and false when it
     * fails; types 1 and 4 leave it unchanged.
     */
    private MediatorLiveData<Boolean> mIsHave = new MediatorLiveData<>();
    /**
     * Pages after the first; each delivery is a new Evnet around the page list.
     */
    private MediatorLiveData<Evnet<List<AbstractFlexibleItem>>> mMedicine = new MediatorLiveData<>();
    /**
     * First page. Posting it also triggers the mDataEmpty source that sets the empty and no-more
     * flags.
     */
    private MediatorLiveData<List<AbstractFlexibleItem>> mInitialMedicine = new MediatorLiveData<>();
    /**
     * Passed to every list query. deleteByDisplay uses the logged-in member ID from LoginManager
     * instead.
     */
    private String memberId;

    public void setMdrugTypeLiveData(Integer drugType) {
        this.mdrugTypeLiveData.setValue(drugType);
    }

    public MutableLiveData<NetworkState> getDelDrugState() {
        return mDelDrugState;
    }

    public MediatorLiveData<Boolean> getIsHave() {
        return mIsHave;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public MediatorLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MediatorLiveData<Boolean> getDataNoMore() {
        return mDataNoMore;
    }

    /**
     * Page n requests offset n*20; for example, page 2 passes 40 and 20 to the repository.
     */
    public void setPageLiveData(Integer page) {
        this.mPageLiveData.setValue(page);
    }

    public MediatorLiveData<Evnet<List<AbstractFlexibleItem>>> getMedicine() {
        return mMedicine;
    }

    public MediatorLiveData<List<AbstractFlexibleItem>> getInitialMedicine() {
        return mInitialMedicine;
    }


    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    private void init() {
        mComDrugRepository = new ComDrugRepository();
        //初始加载
        mInitialMedicine.addSource(mdrugTypeLiveData, drugType -> {
            getInitialData(drugType);
        });
        //加载更多
        mMedicine.addSource(mPageLiveData, page -> {
            // Paging does nothing until a drug type has been set.
            if (mdrugTypeLiveData.getValue()==null)return;
            switch (mdrugTypeLiveData.getValue()) {
                case 1:
                    // Types 1, 3 and 4 pass the type as both the second and third arguments. Type
                    // 2 passes 5 as the second argument, as getInitialData does. Any other type
                    // starts no request.
                    getMoreGoodsList(mComDrugRepository.getMedicine(memberId, mdrugTypeLiveData.getValue(), mdrugTypeLiveData.getValue(), page * 20, 20));
                    break;
                case 2:
                    getMoreGoodsList(mComDrugRepository.getMedicine(memberId, 5, mdrugTypeLiveData.getValue(), page * 20, 20));
                    break;
                case 3:
                case 4:
                    getMoreGoodsList(mComDrugRepository.getMedicine(memberId, mdrugTypeLiveData.getValue(), mdrugTypeLiveData.getValue(), page * 20, 20));
                    break;
            }
        });
        // An empty first page sets the empty flag. A page with 1 to 19 items sets the no-more
        // flag, because a short page is the last one; for example, 12 items sets no-more, while 20
        // items sets neither, so paging continues.
        mDataEmpty.addSource(mInitialMedicine, list -> {
            if (list.isEmpty()) {
                mDataEmpty.postValue(true);
            } else if (list.size() < 20) {
                mDataNoMore.postValue(true);
            }
        });
    }

    /**
     * Types 2 and 3 request only when their stored preference (getHaveOther or getHaveMachine) is
     * true. Otherwise they post Loaded directly so the initial loading state still ends. Types 1
     * and 4 always request, and other values do nothing.
     */
    public void getInitialData(int drugType) {
        switch (drugType) {
            case 1:
                getGoodsList(mComDrugRepository.getMedicine(memberId, drugType, drugType, 0, 20));
                break;
            case 2:
                if (PrefsRecipeUtils.getHaveOther(getApplication())) {
                    mIsHave.postValue(true);
                    getGoodsList(mComDrugRepository.getMedicine(memberId, 5, drugType, 0, 20));
                } else {
                    mIsHave.postValue(false);
                    mInitialLoad.postValue(NetworkState.Loaded());
                }
                break;
            case 3:
                if (PrefsRecipeUtils.getHaveMachine(getApplication())) {
                    mIsHave.postValue(true);
                    getGoodsList(mComDrugRepository.getMedicine(memberId, drugType, drugType, 0, 20));
                } else {
                    mIsHave.postValue(false);
                    mInitialLoad.postValue(NetworkState.Loaded());
                }
                break;

            case 4:
                getGoodsList(mComDrugRepository.getMedicine(memberId, drugType, drugType, 0, 20));
                break;
        }
    }

    /**
     * Sends the selected good IDs with the current drug type and the logged-in member ID. onNext
     * ignores the response, so success is reported only by onComplete posting Loaded.
     */
    public void deleteByDisplay(Set<String> set) {
        mComDrugRepository
                .deleteByDisplay(set, mdrugTypeLiveData.getValue(), LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new Observer<BaseNetRespone>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDelDrugState.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(BaseNetRespone baseNetRespone) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An RxStateException with a positive getErrorStateMsg is treated as a
                        // string resource ID and resolved to text. Zero or negative values, and
                        // any other exception, fall back to the exception message.
                        if (e instanceof RxStateException) {
                            RxStateException rxStateException = (RxStateException) e;
                            if (rxStateException.getErrorStateMsg() > 0) {
                                mDelDrugState.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                            } else {
                                mDelDrugState.postValue(NetworkState.Failed(e.getMessage()));

                            }
                        } else {
                            mDelDrugState.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mDelDrugState.postValue(NetworkState.Loaded());
                    }
                });
    }

    /**
     * postValue is used in every callback, so they can run on whichever thread the repository's
     * observable emits on.
     */
    private void getGoodsList(Observable<List<AbstractFlexibleItem>> observable) {

        observable.subscribe(new Observer<List<AbstractFlexibleItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mInitialLoad.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(List<AbstractFlexibleItem> list) {
                mInitialMedicine.postValue(list);
            }

            @Override
            public void onError(Throwable e) {
                // Same error-text mapping as in deleteByDisplay, posted to the initial-load state.
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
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
                mInitialLoad.postValue(NetworkState.Loaded());
            }
        });
    }

    private void getMoreGoodsList(Observable<List<AbstractFlexibleItem>> observable) {
        observable.subscribe(new Observer<List<AbstractFlexibleItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mNetworkState.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(List<AbstractFlexibleItem> list) {
                // A page shorter than 20 marks the end. The flag is posted before the page itself.
                if (list.size() < 20) {
                    mDataNoMore.postValue(true);
                }
                mMedicine.postValue(new Evnet<>(list));
            }

            @Override
            public void onError(Throwable e) {
                // Same error-text mapping, posted to the paging state.
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mNetworkState.postValue(NetworkState.Failed(e.getMessage()));

                    }
                } else {
                    mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                mNetworkState.postValue(NetworkState.Loaded());
            }
        });
    }
}
