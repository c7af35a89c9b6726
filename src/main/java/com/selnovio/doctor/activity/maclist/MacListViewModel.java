/*
 * Loads the machine list for a member and turns each row into a PharmacyMainMechanicItem.
 * mPharmacyRequest is the trigger: it is added as a source of the MediatorLiveData mMacLiveData,
 * so a posted true starts a fetch only while mMacLiveData has an active observer. Progress and
 * errors are reported through mNetworkState. memberId must be set before a true is handled,
 * because it is read when the fetch starts.
 */
package com.selnovio.doctor.activity.maclist;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyMainMechanicItem;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.selnovio.doctor.beans.PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean;
import com.selnovio.doctor.manager.repository.MacRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MacListViewModel extends AndroidViewModel {

    private MacRepository mMacRepository;
    private String memberId;
    /**
     * Gets its value only from onNext posts; the source callback never sets it directly.
     */
    MediatorLiveData<List<AbstractFlexibleItem>> mMacLiveData = new MediatorLiveData<>();
    /**
     * Each true posted here starts a new request, and false is ignored.
     */
    private MutableLiveData<Boolean> mPharmacyRequest = new MutableLiveData<>();
    MutableLiveData<NetworkState> mNetworkState = new MutableLiveData();

    public MediatorLiveData<List<AbstractFlexibleItem>> getMacLiveData()
    {
        return mMacLiveData;
    }

    /**
     * init runs here so the trigger source is wired before any setPharmacyRequest call can be
     * handled.
     */
    public MacListViewModel(Application application) {
        super(application);
        init();
    }

    public void setPharmacyRequest(Boolean pharmacyRequest) {
        this.mPharmacyRequest.postValue(pharmacyRequest);
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    private void init() {
        mMacRepository = new MacRepository();

        // The callback runs on the main thread when a posted value is dispatched, and it reads
        // memberId at that moment.
        mMacLiveData.addSource(mPharmacyRequest, aBoolean -> {
            if (aBoolean) {
                mMacRepository.getMacList(memberId)
                        .subscribe(new Observer<PharmacyMacineListBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Loading is posted on subscription, before any response arrives.
                                mNetworkState.postValue(NetworkState.Loading());
                            }

                            @Override
                            public void onNext(PharmacyMacineListBean pharmacyMacineListBean) {
                                List list = new ArrayList();
                                // A null result or empty rows leaves the list empty. It is still
                                // posted, so observers clear what they showed before.
                                if(pharmacyMacineListBean.getResult()!=null&&!StringUtil.isEmpty(pharmacyMacineListBean.getResult().getRows()))
                                {
                                    for(PharmacyMacineListDetailBean bean: pharmacyMacineListBean.getResult().getRows())
                                    {
                                        list.add(new PharmacyMainMechanicItem().withMechanics(bean));
                                    }
                                }
                                mMacLiveData.postValue(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A positive getErrorStateMsg is resolved as a string resource id.
                                // Otherwise the exception message is used, which may be null.
                                if (e instanceof RxStateException){
                                    RxStateException rxStateException = (RxStateException) e;
                                    if (rxStateException.getErrorStateMsg() > 0){
                                        mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                                    }else {
                                        mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                                    }
                                }else {
                                    mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Posted after onNext, so observers get the list before the Loaded
                                // state.
                                mNetworkState.postValue(NetworkState.Loaded());
                            }
                        });

            }
        });
    }
}
