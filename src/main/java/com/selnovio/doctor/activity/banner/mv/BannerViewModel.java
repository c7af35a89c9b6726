/*
 * A ViewModel that runs the repository's two requests and publishes their outcomes through
 * LiveData. Each callback gathers its status, and for banners its data, across onStart, onSuccess
 * and onError, then posts everything once in onFinish. The LiveData fields are created only by
 * their getters. The matching getter must therefore be called before a request finishes, because
 * onFinish posts straight to that field.
 */
package com.selnovio.doctor.activity.banner.mv;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.selnovio.doctor.activity.banner.adapter.BannerItem;
import com.selnovio.doctor.beans.banner.BannerProductListInfo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;

public class BannerViewModel extends ViewModel {

    private MutableLiveData<List<BannerItem>> mBannerData;
    private MutableLiveData<ResponseStatus> mBannerStatus;
    private MutableLiveData<ResponseStatus> mAddDrugStatus;
    private BannerRepository mRepository;

    public BannerViewModel() {
        mRepository = new BannerRepository();
    }

    public void requestBannerData(final List<String> list) {
        // The anonymous callback's fields hold state for this one request only, so concurrent
        // calls each keep their own status and data.
        mRepository.requestBannerData(list).execute(new JsonCallback<BannerProductListInfo>() {

            ResponseStatus mStatus;
            List<BannerItem> mData;

            @Override
            public void onStart(Request<BannerProductListInfo, ? extends Request> request) {
                super.onStart(request);
                // The status and data are reset at start, so a reused callback never carries over
                // a previous result.
                mStatus = new ResponseStatus();
                mData = null;
            }

            @Override
            public void onSuccess(Response<BannerProductListInfo> response) {
                mStatus.isSuccess = true;
                mData = response.body().getResult();
            }

            @Override
            public void onError(Response<BannerProductListInfo> response) {
                super.onError(response);
                mStatus.isSuccess = false;
                // The error text is taken from the shared ErrRecorder singleton rather than from
                // the response.
                mStatus.errStr = ErrRecorder.getInstance().getErrorMsg();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A status is posted on both success and failure. Banner data is posted only when
                // it is non-empty, so an empty or failed result leaves the last posted list in
                // place for observers.
                mBannerStatus.postValue(mStatus);
                if (mData != null && !mData.isEmpty()) {
                    mBannerData.postValue(mData);
                }
            }
        });
    }

    public LiveData<List<BannerItem>> getBannerData() {
        if (mBannerData == null) {
            mBannerData = new MutableLiveData<>();
        }
        return mBannerData;
    }

    public LiveData<ResponseStatus> getBannerStatus() {
        if (mBannerStatus == null) {
            mBannerStatus = new MutableLiveData<>();
        }
        return mBannerStatus;
    }

    public void requestAddDrug(String id) {
        mRepository.requestAddDrug(id).execute(new JsonCallback<LzyResponse<String>>() {

            ResponseStatus mStatus;

            @Override
            public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                super.onStart(request);
                mStatus = new ResponseStatus();
            }

            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                // Only the flag is recorded; the response body is not read.
                mStatus.isSuccess = true;
            }

            @Override
            public void onError(Response<LzyResponse<String>> response) {
                super.onError(response);
                mStatus.isSuccess = false;
                mStatus.errStr = ErrRecorder.getInstance().getErrorMsg();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mAddDrugStatus.postValue(mStatus);
            }
        });
    }

    public LiveData<ResponseStatus> getAddDrugStatus() {
        if (mAddDrugStatus == null) {
            mAddDrugStatus = new MutableLiveData<>();
        }
        return mAddDrugStatus;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pending requests are cancelled by tag before the repository reference is dropped, so no
        // callback is left running against a cleared ViewModel.
        mRepository.disConnect();
        mRepository = null;
    }
}
