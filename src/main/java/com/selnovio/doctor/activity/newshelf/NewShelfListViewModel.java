/*
 * Serves the list of recently shelved drugs to the UI as LiveData, plus a request that adds a drug
 * to the cabinet. initialLoad fetches page 0 into one list, and every page number posted through
 * setCurrentPage fires a query whose items land in a second, mediated list. Both paths convert
 * server items to NewShelfListItem the same way and report progress on separate NetworkState
 * streams. Empty and no-more flags are derived by comparing list sizes with the fixed page size of
 * 20. memberId, and unionId for joinCabinet, are read when each request starts, so they must be
 * set first.
 */
package com.selnovio.doctor.activity.newshelf;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.error.NetworkState;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.beans.RecentlyShelvesListBean;
import com.selnovio.doctor.manager.repository.NewShelfRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewShelfListViewModel extends AndroidViewModel {

    /**
     * Paged results, fed by the mCurrentPage source wired in init. Its own posted lists are also
     * watched by the mDataNoMore source, so every page it receives is size-checked.
     */
    MediatorLiveData<List<AbstractFlexibleItem>> mNewShelfs = new MediatorLiveData<>();

    /**
     * Receives only the initialLoad result, kept apart from mNewShelfs so the first page and later
     * pages are observed separately.
     */
    private MutableLiveData<List<AbstractFlexibleItem>> mInitialNewShelfs = new MutableLiveData<>();

    //加载 初始数据
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();

    //上拉加载更多 状态
    MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();

    //加入药柜 状态
    private MutableLiveData<NetworkState> mCabinetState = new MutableLiveData<>();
    /**
     * Set true only when the initial list arrives empty. Like every MediatorLiveData, its source
     * runs only while this flag is observed.
     */
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();

    /**
     * Set true when a list shorter than 20 arrives, from either the initial load or a later page.
     * Nothing here ever resets it to false.
     */
    private MediatorLiveData<Boolean> mDataNoMore = new MediatorLiveData<>();

    /**
     * Each value delivered here starts one paging query with that value as the page index.
     */
    private MutableLiveData<Integer> mCurrentPage = new MutableLiveData<>();

    private NewShelfRepository mNewShelfRepository;

    private ComDrugRepository mComDrugRepository;

    /**
     * Read when a request starts, not captured at construction, so a later call to setMemberId
     * affects only later requests.
     */
    private String memberId;
    private String unionId;

    public MutableLiveData<NetworkState> getCabinetState() {
        return mCabinetState;
    }

    /**
     * postValue may be called from any thread, but the query starts only after main-thread
     * delivery and only while mNewShelfs has an active observer. Two posts before delivery keep
     * only the last value.
     */
    public void setCurrentPage(Integer pageCount) {
        this.mCurrentPage.postValue(pageCount);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public NewShelfListViewModel(Application application) {
        super(application);
        mNewShelfRepository = new NewShelfRepository();
        mComDrugRepository = new ComDrugRepository();
        // init runs in the constructor so the mediator sources are wired before any page number
        // can be posted.
        init();
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getNewShelfs() {
        return mNewShelfs;
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getInitialNewShelfs() {
        return mInitialNewShelfs;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public MutableLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MutableLiveData<Boolean> getDataNoMore() {
        return mDataNoMore;
    }

    /**
     * Wires three mediator sources. Page numbers feed queries into mNewShelfs, the initial list
     * feeds the empty and no-more flags, and paged lists feed the no-more flag.
     */
    private void init() {
        //翻页加载
        mNewShelfs.addSource(mCurrentPage, input -> mNewShelfRepository.query(this.memberId, input, 20)
                .subscribe(new Observer<RecentlyShelvesListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is posted at subscription, before any result, so the UI can show
                        // progress for the whole request.
                        mNetworkState.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(RecentlyShelvesListBean newShelfListBean) {
                        List<AbstractFlexibleItem> drugLists = new ArrayList<>();

                        // Relies on getResult() and getItems() both being non-null, and there is
                        // no guard here.
                        for (RecentlyShelvesListBean.ResultBean.ItemsBean itemsBean : newShelfListBean.getResult().getItems()) {
                            NewShelfListItem item = new NewShelfListItem()
                                    .wihtRecentlyShelvesListBean(itemsBean);
                            // Maps the server type to a drug type: 1 goes to 1, 2 goes to 3, and 3
                            // goes to 4. Any other type skips wihtDrugType and the item is added
                            // as built.
                            switch (itemsBean.getType()) {
                                case 1:
                                    item.wihtDrugType(1);
                                    break;
                                case 2:
                                    item.wihtDrugType(3);
                                    break;
                                case 3:
                                    item.wihtDrugType(4);
                                    break;
                            }
                            drugLists.add(item);
                        }
                        // A page with fewer than 20 items, for example 7, fires the mDataNoMore
                        // source below and marks the end of the list.
                        mNewShelfs.postValue(drugLists);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxStateException) {
                            RxStateException state = (RxStateException) e;
                            // A positive getErrorStateMsg is treated as a string resource id and
                            // resolved through the application resources. Otherwise the exception
                            // message is used.
                            if (state.getErrorStateMsg() > 0) {
                                mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(state.getErrorStateMsg())));
                            } else {
                                mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                            }
                        } else {
                            mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Loaded is posted only on completion, after onNext has already posted the
                        // list.
                        mNetworkState.postValue(NetworkState.Loaded());
                    }
                }));

        //初始数据为空，或不足一页
        mDataEmpty.addSource(mInitialNewShelfs, input -> {
            // Example: 0 items sets empty to true. 12 items sets no-more to true. Exactly 20 posts
            // nothing, so further pages stay possible.
            if (input.isEmpty()) {
                mDataEmpty.postValue(true);
            } else if (input.size() < 20) {
                mDataNoMore.postValue(true);
            }
        });

        //最后一页数量低于预期，设置没有更多
        mDataNoMore.addSource(mNewShelfs, input -> {
            // A full page of 20 leaves the flag untouched, and any shorter page, including an
            // empty one, ends paging.
            if (input.size() < 20){
                mDataNoMore.postValue(true);
            }
        });
    }

    public void initialLoad() {
        // Always asks for page 0 with size 20. The paging path uses whatever number setCurrentPage
        // posted.
        mNewShelfRepository.query(this.memberId, 0, 20)
                .subscribe(new Observer<RecentlyShelvesListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mInitialLoad.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(RecentlyShelvesListBean newShelfListBean) {
                        List<AbstractFlexibleItem> drugLists = new ArrayList<>();
                        for (RecentlyShelvesListBean.ResultBean.ItemsBean itemsBean : newShelfListBean.getResult().getItems()) {
                            NewShelfListItem item = new NewShelfListItem()
                                    .wihtRecentlyShelvesListBean(itemsBean);
                            switch (itemsBean.getType()) {
                                case 1:
                                    item.wihtDrugType(1);
                                    break;
                                case 2:
                                    item.wihtDrugType(3);
                                    break;
                                case 3:
                                    item.wihtDrugType(4);
                                    break;
                            }
                            drugLists.add(item);
                        }
                        // Goes to mInitialNewShelfs rather than mNewShelfs, so only the mDataEmpty
                        // source reacts to the first page.
                        mInitialNewShelfs.postValue(drugLists);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxStateException) {
                            RxStateException state = (RxStateException) e;
                            if (state.getErrorStateMsg() > 0) {
                                mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(state.getErrorStateMsg())));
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

    /**
     * Sends unionId and memberId as set at call time, together with the drug id and type.
     */
    public void joinCabinet(String drugId, int type) {
        mComDrugRepository.joinCabinet(unionId, memberId, drugId, type)
                .subscribe(new Observer<BaseNetRespone>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCabinetState.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(BaseNetRespone baseNetRespone) {
                        // JoinDrugEvent is posted for each response before onComplete posts
                        // Loaded, so listeners learn of the join first.
                        JoinDrugEvent.post(drugId, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxStateException) {
                            RxStateException state = (RxStateException) e;
                            if (state.getErrorStateMsg() > 0) {
                                mCabinetState.postValue(NetworkState.Failed(getApplication().getResources().getString(state.getErrorStateMsg())));
                            } else {
                                mCabinetState.postValue(NetworkState.Failed(e.getMessage()));
                            }
                        } else {
                            mCabinetState.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        mCabinetState.postValue(NetworkState.Loaded());
                    }
                });
    }
}
