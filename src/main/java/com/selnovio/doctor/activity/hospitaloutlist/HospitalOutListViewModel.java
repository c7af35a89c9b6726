/*
 * Loads a member's hospital-out records in pages of 20 and handles scanned QR codes. The first
 * page goes to mInitialHospitals, with its status in mInitialLoad. Later pages go to mHospitals,
 * with their status in mNetworkState. In both, each ItemsBean is wrapped in a
 * PharmacyHospitalOutItem, and mDataNoMore is raised once a page comes back short. For a scan,
 * setScanPath decodes the image, publishes the parsed code and passes it to createDoctorSalesman,
 * which reports progress through mScanNetworkState. Updates use postValue, so these methods may
 * run off the main thread.
 */
package com.selnovio.doctor.activity.hospitaloutlist;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.app.qrcode.QrCodeHelper;
import com.selnovio.doctor.adapter.item.pharmacy.PharmacyHospitalOutItem;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.beans.HospitalOutBean;
import com.selnovio.doctor.beans.HospitalOutBean.ResultBean.ItemsBean;
import com.selnovio.doctor.manager.QRManager;
import com.selnovio.doctor.manager.repository.ScanQrRepository;
import com.selnovio.doctor.manager.repository.SelectHospitalOutRepository;
import com.google.zxing.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HospitalOutListViewModel extends AndroidViewModel {

    /**
     * Read only by setScanPath, which passes it to createDoctorSalesman as the alias. The paging
     * methods take their own memberId argument, so setMemberId must be called before a scan but
     * not before paging.
     */
    private String memberId;
    /**
     * Each post holds only the items of one later page, not the running total, so observers must
     * append.
     */
    private MutableLiveData<List<AbstractFlexibleItem>> mHospitals = new MutableLiveData();
    private MutableLiveData<List<AbstractFlexibleItem>> mInitialHospitals = new MutableLiveData();
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData();
    private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData();
    /**
     * Raised only when the first page has no items. Nothing in this class sets it back to false.
     */
    private MutableLiveData<Boolean> mDataEmpty = new MutableLiveData();
    /**
     * Set to true when any page returns fewer than 20 items, or when a later page is empty. It is
     * never reset here, so a fresh load starts with the flag as last posted.
     */
    private MutableLiveData<Boolean> mDataNoMore = new MutableLiveData();
    /**
     * Each NetworkState is wrapped in an Evnet, unlike the paging states, so a scan result can be
     * told apart from the one before it.
     */
    private MediatorLiveData<Evnet<NetworkState>> mScanNetworkState = new MediatorLiveData<>();
    private MediatorLiveData<String> mQRSalesmanLiveData = new MediatorLiveData<>();
    private MutableLiveData<ItemsBean> mSelectItem = new MutableLiveData();
    private SelectHospitalOutRepository mSelectHospitalOutRepository = new SelectHospitalOutRepository();

    public HospitalOutListViewModel(Application application) {
        super(application);
    }

    public MediatorLiveData<Evnet<NetworkState>> getScanNetworkState() {
        return mScanNetworkState;
    }

    public void setQRSalesmanLiveData(String qrStr) {
        mQRSalesmanLiveData.postValue(qrStr);
    }

    public MediatorLiveData<String> getQRSalesmanLiveData() {
        return mQRSalesmanLiveData;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public MutableLiveData<ItemsBean> getSelectItem() {
        return mSelectItem;
    }

    public void setSelectItem(ItemsBean mSelectItem) {
        this.mSelectItem.postValue(mSelectItem);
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

    /**
     * Fetches offset 0 with page size 20. Loading is posted first, so observers see it before any
     * data.
     */
    public void getHospitalOutInit(String memberId) {
        mInitialLoad.postValue(NetworkState.Loading());
        mSelectHospitalOutRepository.getHospitalOut(memberId, 0, 20).subscribe(new TagObserver<HospitalOutBean>(this) {
            @Override
            public void onNext(HospitalOutBean hospitalOutBean) {
                // A null result, a null item list or an empty item list counts as no data.
                // mInitialHospitals is not posted in that case, and onComplete still reports
                // Loaded.
                if (hospitalOutBean.getResult() == null || hospitalOutBean.getResult().getItems() == null || hospitalOutBean.getResult().getItems().isEmpty()) {
                    mDataEmpty.postValue(true);
                    return;
                }
                // Raw list, because the posted type is a list of AbstractFlexibleItem while the
                // entries are PharmacyHospitalOutItem instances.
                List list = new ArrayList();
                for (ItemsBean bean : hospitalOutBean.getResult().getItems()) {
                    list.add(new PharmacyHospitalOutItem().withHospitalOut(bean));
                }
                mInitialHospitals.postValue(list);
                // Example: 13 items is fewer than 20, so no more pages are expected. With exactly
                // 20 items the flag stays unset, and the next call to getHospitalOut may come back
                // empty and set it through the empty branch instead.
                if (hospitalOutBean.getResult().getItems().size() < 20) {
                    mDataNoMore.postValue(true);
                }
            }


            @Override
            public void onComplete() {
                mInitialLoad.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                // A positive getErrorStateMsg is treated as a string resource id and resolved
                // through the Application's resources. Zero, a negative value, or any other
                // exception falls back to the exception message, which may be null.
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
        });
    }

    /**
     * Loads a later page into mHospitals for appending; offset is passed straight to the
     * repository with the same size of 20.
     */
    public void getHospitalOut(String memberId, int offset) {
        mNetworkState.postValue(NetworkState.Loading());
        mSelectHospitalOutRepository.getHospitalOut(memberId, offset, 20).subscribe(new TagObserver<HospitalOutBean>(this) {
            @Override
            public void onNext(HospitalOutBean hospitalOutBean) {
                // An empty later page means the end was reached, so it raises mDataNoMore rather
                // than mDataEmpty and leaves mHospitals unchanged.
                if (hospitalOutBean.getResult() == null || hospitalOutBean.getResult().getItems() == null || hospitalOutBean.getResult().getItems().isEmpty()) {
                    mDataNoMore.postValue(true);
                    return;
                }
                List list = new ArrayList();
                for (ItemsBean bean : hospitalOutBean.getResult().getItems()) {
                    list.add(new PharmacyHospitalOutItem().withHospitalOut(bean));
                }
                mHospitals.postValue(list);
                if (hospitalOutBean.getResult().getItems().size() < 20) {
                    mDataNoMore.postValue(true);
                }
            }


            @Override
            public void onComplete() {
                mNetworkState.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                // Same error mapping as the first page, but reported on mNetworkState so a failed
                // load-more does not disturb the initial-load state.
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
        });
    }

    /**
     * scanPath is handed to QrCodeHelper.parseQRCode, and the work runs on Schedulers.io().
     * Nothing switches back to the main thread, so onNext and onError run on an io thread.
     */
    public void setScanPath(String scanPath, Context context) {
        //获取二维码扫描结果
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Observable.create routes any exception thrown while decoding or parsing to
                // onError, so an unreadable image ends in the fixed failure message below.
                Result result = QrCodeHelper.parseQRCode(scanPath);
                emitter.onNext(QRManager.getInstance().parseNewQRStr(result.getText()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The parsed code is published before the request is sent, so observers
                        // see it even if the submission later fails.
                        setQRSalesmanLiveData(s);
                        // Uses the memberId field, so setMemberId must have been called
                        // beforehand.
                        createDoctorSalesman(memberId, s, context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any decode or parse failure is reported this way, and
                        // createDoctorSalesman is not called.
                        mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed("无法识别二维码")));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The result is reported only through mScanNetworkState. The observer is tagged with the given
     * Context, not with this view model.
     */
    public void createDoctorSalesman(String alias, String salesmanCode, Context context) {
        ScanQrRepository.INSTANCE.getScanSalesManResult(salesmanCode)
                .subscribe(new TagObserver<CommonStringBean>(context) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading is posted as soon as the subscription starts, before any
                        // response arrives.
                        mScanNetworkState.postValue(new Evnet<>(NetworkState.Loading()));
                    }

                    @Override
                    public void onNext(CommonStringBean commonStringBean) {
                        // Success posts Loaded. On failure, an empty result string gets a fixed
                        // fallback message; otherwise the server's result text is shown as the
                        // message.
                        if (commonStringBean.isSuccess()) {
                            mScanNetworkState.postValue(new Evnet<>(NetworkState.Loaded()));
                        } else if (StringUtil.isEmpty(commonStringBean.getResult())) {
                            mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed("关注店铺失败")));
                        } else {
                            mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed(commonStringBean.getResult())));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Maps errors the same way as the paging calls, with a positive
                        // getErrorStateMsg read as a string resource id.
                        if (e instanceof RxStateException) {
                            RxStateException rxStateException = (RxStateException) e;
                            if (rxStateException.getErrorStateMsg() > 0) {
                                mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg()))));
                            } else {
                                mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed(e.getMessage())));
                            }
                        } else {
                            mScanNetworkState.postValue(new Evnet<>(NetworkState.Failed(e.getMessage())));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Passes this instance to RxHttpManager, the same object given as the tag to both paging
        // TagObservers.
        RxHttpManager.get().cancel(this);
    }
}
