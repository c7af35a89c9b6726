/*
 * Loads a member's hospital-out entries from SelectHospitalOutRepository in pages of 20 and
 * publishes them as list items through LiveData. The first page goes to mInitialHospitals with its
 * progress on mInitialLoad. Later pages go to mHospitals with progress on mNetworkState. Both
 * paths share the mDataEmpty and mDataNoMore flags. Each entry is wrapped in a
 * SelectHospitalListItem that keeps a reference back to this view model, so an item can report a
 * selection through setSelectItem. All updates use postValue, so the request callbacks may run off
 * the main thread.
 */
package com.selnovio.doctor.activity.hospitalout.select;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.beans.HospitalOutBean;
import com.selnovio.doctor.manager.repository.SelectHospitalOutRepository;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalOutViewModel extends AndroidViewModel {
    /**
     * Holds only the latest follow-up page, not the whole list, so observers must append these
     * items to what they already show.
     */
    private MutableLiveData<List<AbstractFlexibleItem>> mHospitals = new MutableLiveData();
    /**
     * Holds the complete first page; observers replace their contents with it.
     */
    private MutableLiveData<List<AbstractFlexibleItem>> mInitialHospitals = new MutableLiveData();
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData();
    private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData();
    /**
     * Set true only by the first-page request when it returns no entries.
     */
    private MutableLiveData<Boolean> mDataEmpty = new MutableLiveData();
    /**
     * Raised when a page is shorter than the page size. A follow-up page with no entries also
     * raises it. Nothing here resets it to false.
     */
    private MutableLiveData<Boolean> mDataNoMore = new MutableLiveData();
    private MutableLiveData<HospitalOutBean.ResultBean.ItemsBean> mSelectItem = new MutableLiveData();
    private SelectHospitalOutRepository mSelectHospitalOutRepository;
    private String mToUseid;

    public String getToUseid() {
        return mToUseid;
    }

    public void setToUseid(String toUseid) {
        mToUseid = toUseid;
    }

    public MutableLiveData<HospitalOutBean.ResultBean.ItemsBean> getSelectItem() {
        return mSelectItem;
    }

    public void setSelectItem(HospitalOutBean.ResultBean.ItemsBean itemsBean) {
        // postValue lets callers on any thread set the selection. If several posts land before the
        // main thread runs, observers see only the last one.
        mSelectItem.postValue(itemsBean);
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getHospitals() {
        return mHospitals;
    }

    public MutableLiveData<List<AbstractFlexibleItem>> getInitialHospitals() {
        return mInitialHospitals;
    }

    public MutableLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MutableLiveData<Boolean> getDataNoMore() {
        return mDataNoMore;
    }

    public SelectHospitalOutRepository getSelectHospitalOutRepository() {
        return mSelectHospitalOutRepository;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public SelectHospitalOutViewModel(Application application) {
        super(application);
        mSelectHospitalOutRepository = new SelectHospitalOutRepository();
    }

    /**
     * Always asks for offset 0 and limit 20. State is reported on mInitialLoad rather than
     * mNetworkState, so a screen can tell a full reload apart from paging.
     */
    public void getHospitalOutInit(String memberId) {
        mInitialLoad.postValue(NetworkState.Loading());
        mSelectHospitalOutRepository.getHospitalOut(memberId, 0, 20)
                .subscribe(new TagObserver<HospitalOutBean>(this) {
                    @Override
                    public void onNext(HospitalOutBean value) {
                        // A null result, null items or an empty list all count as no data. In that
                        // case no item list is posted, but onComplete still posts Loaded.
                        if (value.getResult() == null || value.getResult().getItems() == null || value.getResult().getItems().isEmpty()) {
                            mDataEmpty.postValue(true);
                            return;
                        }
                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        for (HospitalOutBean.ResultBean.ItemsBean bean : value.getResult().getItems()) {
                            abstractFlexibleItems.add(new SelectHospitalListItem().withHospitalOutBean(bean).withViewModel(SelectHospitalOutViewModel.this));
                        }
                        mInitialHospitals.postValue(abstractFlexibleItems);
                        // With 13 entries, the list is posted and the no-more flag is raised. With
                        // exactly 20 entries, no flag is set, and the next paged call at offset 20
                        // must come back empty before no-more is raised.
                        if (value.getResult().getItems().size() < 20) {
                            mDataNoMore.postValue(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        mInitialLoad.postValue(NetworkState.Loaded());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getErrorStateMsg is used as a string resource id. Zero or below falls
                        // back to the exception's own message.
                        if (e instanceof RxStateException && ((RxStateException) e).getErrorStateMsg() > 0) {
                            mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                        } else {
                            mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * The offset is supplied by the caller while the limit stays at 20, so the caller decides
     * where the next page starts.
     */
    public void getHospitalOut(String memberId, int offset) {
        mNetworkState.postValue(NetworkState.Loading());
        mSelectHospitalOutRepository.getHospitalOut(memberId, offset, 20).subscribe(new TagObserver<HospitalOutBean>(this) {
            @Override
            public void onNext(HospitalOutBean value) {
                // Here an empty page means the end of the list rather than an empty list, so it
                // raises no-more instead of the empty flag.
                if (value.getResult() == null || value.getResult().getItems() == null || value.getResult().getItems().isEmpty()) {
                    mDataNoMore.postValue(true);
                    return;
                }
                List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                for (HospitalOutBean.ResultBean.ItemsBean bean : value.getResult().getItems()) {
                    abstractFlexibleItems.add(new SelectHospitalListItem().withHospitalOutBean(bean).withViewModel(SelectHospitalOutViewModel.this));
                }
                mHospitals.postValue(abstractFlexibleItems);
                if (value.getResult().getItems().size() < 20) {
                    mDataNoMore.postValue(true);
                }
            }

            @Override
            public void onComplete() {
                mNetworkState.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException && ((RxStateException) e).getErrorStateMsg() > 0) {
                    mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                } else {
                    mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Passes the same object that every TagObserver in this class was built with.
        RxHttpManager.get().cancel(this);
    }
}
