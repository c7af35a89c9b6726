/*
 * Builds the item list for the pharmacy home screen from two repository calls. Each true value
 * posted to mPharmacyRequest, seen through mPharmacyLiveData's addSource, zips the machine list
 * for memberId with the main pharmacy data. The result is a new-count item, a class item and, when
 * machines exist, a title item and at most two machine items. Loading, failure and completion go
 * to mNetworkState, and the built list is posted to mPharmacyLiveData. memberId must be set before
 * a request is posted.
 */
package com.selnovio.doctor.activity.pharmacy;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyMainClassItem;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyMainMechanicItem;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyMainMechanicTitleItem;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyMainNewCountItem;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.selnovio.doctor.beans.PharmacyMainBean;
import com.selnovio.doctor.manager.repository.MacRepository;
import com.selnovio.doctor.manager.repository.PharmacyRepository;
import com.selnovio.doctor.manager.repository.SelectHospitalOutRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PharmacyMainViewModel extends AndroidViewModel {

    /**
     * Read when a request is handled, not when it is set, so the latest value set is the one used.
     */
    private String memberId;
    private PharmacyRepository mPharmacyRepository;
    private SelectHospitalOutRepository mSelectHospitalOutRepository;
    private MacRepository mMacRepository;

    /**
     * As a MediatorLiveData it observes mPharmacyRequest only while it has an active observer, so
     * requests are handled only while the screen observes it.
     */
    MediatorLiveData<List<AbstractFlexibleItem>> mPharmacyLiveData = new MediatorLiveData<>();
    private MutableLiveData<Boolean> mPharmacyRequest = new MutableLiveData<>();

    MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();

    public MediatorLiveData<List<AbstractFlexibleItem>> getPharmacyLiveData() {
        return mPharmacyLiveData;
    }

    public PharmacyMainViewModel(Application application) {
        super(application);
        init();
    }

    public void setPharmacyRequest(Boolean request) {
        // postValue may be called from any thread; several posts before the main thread runs are
        // delivered as the last one only.
        this.mPharmacyRequest.postValue(request);
    }

    public MutableLiveData<NetworkState> getNetworkState() {
        return mNetworkState;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    private void init(){
        mPharmacyRepository = new PharmacyRepository();
        mSelectHospitalOutRepository = new SelectHospitalOutRepository();
        mMacRepository = new MacRepository();

        // A false value is ignored; only true starts a load.
        mPharmacyLiveData.addSource(mPharmacyRequest, request -> {
            if(request){
                Observable<PharmacyMacineListBean> macZip = mMacRepository.getMacList(memberId);
                Observable<PharmacyMainBean> mainZip = mPharmacyRepository.get();
                // zip pairs the first emission of each source, the machine list as browsing and
                // the main data as groupList; an error from either goes to onError.
                Observable.zip(macZip, mainZip, (browsing, groupList) -> {
                    List<AbstractFlexibleItem> items = new ArrayList<>();
                    // These first two items are always present, even when no machines exist.
                    items.add(new PharmacyMainNewCountItem().withCount(groupList.getNewGoodsNum()));
                    items.add(new PharmacyMainClassItem());

                    // With no result or no rows, the list stops at the new-count and class items.
                    if(browsing.getResult() == null || StringUtil.isEmpty(browsing.getResult().getRows())){
                        return items;
                    }

                    PharmacyMainMechanicTitleItem mechanicTitleItem = new PharmacyMainMechanicTitleItem();
                    // The title counts all rows even though at most two are listed: with 5
                    // machines it shows 5, and two machine items follow.
                    mechanicTitleItem.withCount(browsing.getResult().getRows().size());
                    mechanicTitleItem.withTitle("自动售药机");
                    items.add(mechanicTitleItem);

                    // at most the first two machines are listed
                    for(int i=0; i< browsing.getResult().getRows().size(); i++){
                        items.add(new PharmacyMainMechanicItem().withMechanics(browsing.getResult().getRows().get(i)));

                        // Returns after index 1, so only rows 0 and 1 are added; with a single row
                        // the loop ends normally.
                        if(i == 1){
                            return items;
                        }
                    }
                    return items;
                }).subscribe(new Observer<List<AbstractFlexibleItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is posted when the subscription starts, before any data arrives.
                        mNetworkState.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                        // postValue lets the list be published from whatever thread the zipped
                        // observables emit on.
                        mPharmacyLiveData.postValue(abstractFlexibleItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A positive getErrorStateMsg on an RxStateException is used as a string
                        // resource id and resolved to text. Zero or below falls back to the
                        // exception message, like any other throwable.
                        if(e instanceof RxStateException){
                            RxStateException rxStateException = (RxStateException)e;
                            if(rxStateException.getErrorStateMsg()>0){
                                mNetworkState.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                            }else{
                                mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                            }
                        }else{
                            mNetworkState.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion posts Loaded after the zipped list has been posted.
                        mNetworkState.postValue(NetworkState.Loaded());
                    }
                });

            }
        });
    }
}
