/*
 * Holds the state of a screen for picking drugs for a combination: recipe type, patient and doctor
 * ids, business id, the selected goods ids and the pager states that drive the detail tabs.
 * Setting the recipe type to 1001 starts a repository load of shelves through
 * drugDetailStatesLiveData. The loaded states are stamped with the current target user id, and an
 * empty result sets mDataEmpty. Separately, getDefaultBusinessId fetches the logged-in member's
 * default store id and, when a drug is passed, checks the drug against that store before emitting
 * it for editing. Callbacks use postValue, while the public setters use setValue and so belong on
 * the main thread.
 */
package com.selnovio.doctor.activity.combination.comm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.http.model.error.NetworkState;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.library.livedata.SingleLiveEvent;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.recommenddrug.repository.ClassRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;
import com.selnovio.doctor.beans.combination.DefaultBusinessIdBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SelectCombinationDrugViewModel extends AndroidViewModel {
    private ClassRepository mClassRepository;

    private MutableLiveData<Integer> mRecipeTypeLiveData = new MutableLiveData<>();

    /**
     * Cached by getDefaultBusinessId. It stays the empty string until that request delivers a
     * result, and it is overwritten even when the call is made with a null drug.
     */
    private String mDefaultBusinessId = "";

    /**
     * Goods ids already in the combination. The getter hands out this same list, so callers that
     * add or remove ids change the view model's state directly.
     */
    private ArrayList<String> mSelectDrug = new ArrayList<>();

    private MutableLiveData<String> mToUserid = new MutableLiveData<>();

    private MutableLiveData<String> mDocUserId = new MutableLiveData<>();

    private MutableLiveData<String> mBusinessid = new MutableLiveData<>();

    /**
     * Emits the pager states. Its only source is mRecipeTypeLiveData, and getShelves posts the
     * loaded list into it.
     */
    private MediatorLiveData<List<CombinationDetailStatePagerAdapter.DrugDetailState>> drugDetailStatesLiveData = new MediatorLiveData<>();

    private MutableLiveData<NetworkState> mGetDefaultBusinessLoad = new MutableLiveData<>();


    private MutableLiveData<Drug> mGoToDrugEdit = new SingleLiveEvent<>();


    private MutableLiveData<Boolean> mNavigationClassSelect = new MutableLiveData<>();

    private MutableLiveData<CombinationDetailStatePagerAdapter.DrugDetailState> mDrugDetailStateSelect = new MutableLiveData<>();

    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();

    /**
     * Set to true when a loaded list is empty; this class posts no other value to it.
     */
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();

    /**
     * Falls back to 0 while no recipe type has been set, so callers get 0 instead of null.
     */
    public Integer getRecipeTypeLiveData() {
        return mRecipeTypeLiveData.getValue() == null ? 0 : mRecipeTypeLiveData.getValue();
    }

    /**
     * Like the other id getters, this returns an empty string instead of null while the value is
     * unset.
     */
    public String getToUserid() {
        return mToUserid.getValue() == null ? "" : mToUserid.getValue();
    }

    public String getDocUserId() {
        return mDocUserId.getValue() == null ? "" : mDocUserId.getValue();
    }

    public String getBusinessid() {
        return mBusinessid.getValue() == null ? "" : mBusinessid.getValue();
    }

    public SelectCombinationDrugViewModel(Application app) {
        super(app);
        init();
    }

    public String getmDefaultBusinessId() {
        return mDefaultBusinessId;
    }

    public ArrayList<String> getmSelectDrug() {
        return mSelectDrug;
    }

    public void setmSelectDrug(ArrayList<String> mSelectDrug) {
        this.mSelectDrug = mSelectDrug;
    }

    public MutableLiveData<Boolean> getNavigationClassSelect() {
        return mNavigationClassSelect;
    }

    public void setNavigationClassSelect(Boolean navigationClassSelect) {
        this.mNavigationClassSelect.setValue(navigationClassSelect);
    }

    public MutableLiveData<NetworkState> getmGetDefaultBusinessLoad() {
        return mGetDefaultBusinessLoad;
    }

    public MutableLiveData<Drug> mGetGoToDrugEdit() {
        return mGoToDrugEdit;
    }

    public MutableLiveData<CombinationDetailStatePagerAdapter.DrugDetailState> getDrugDetailStateSelect() {
        return mDrugDetailStateSelect;
    }

    public void setDrugDetailStateSelect(CombinationDetailStatePagerAdapter.DrugDetailState drugDetailStateSelect) {
        this.mDrugDetailStateSelect.setValue(drugDetailStateSelect);
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MediatorLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MediatorLiveData<List<CombinationDetailStatePagerAdapter.DrugDetailState>> getDrugDetailStatesLiveData() {
        return drugDetailStatesLiveData;
    }

    /**
     * Uses setValue, so it must run on the main thread. A value of 1001 starts a shelf load once
     * drugDetailStatesLiveData has an active observer.
     */
    public void setRecipeType(Integer recipeType) {
        this.mRecipeTypeLiveData.setValue(recipeType);
    }

    public void setToUserid(String toUserid) {
        mToUserid.setValue(toUserid);
    }

    public void setDocUserId(String docUserId) {
        mDocUserId.setValue(docUserId);
    }

    public void setBusinessid(String businessid) {
        mBusinessid.setValue(businessid);
    }

    private void init() {
        mClassRepository = new ClassRepository(getApplication());
        // Because this mediator observes drugDetailStatesLiveData, observing mDataEmpty also makes
        // drugDetailStatesLiveData active, which in turn lets the recipe-type source below fire.
        mDataEmpty.addSource(drugDetailStatesLiveData, new android.arch.lifecycle.Observer<List<CombinationDetailStatePagerAdapter.DrugDetailState>>() {
            @Override
            public void onChanged(@Nullable List<CombinationDetailStatePagerAdapter.DrugDetailState> drugDetailStates) {
                if (drugDetailStates.isEmpty()) {
                    //显示空视图。
                    mDataEmpty.postValue(true);
                }
            }
        });


        // MediatorLiveData forwards source changes only while it has active observers. A recipe
        // type set before the screen observes either mediator is therefore delivered only when
        // observation begins.
        drugDetailStatesLiveData.addSource(mRecipeTypeLiveData, new android.arch.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer recipeTypeValue) {

                int recipeType = recipeTypeValue;
                // only this recipe type loads the shelves
                if (recipeType == 1001) {
                    getShelves(mClassRepository.getDrugCombinationModShelves());
                }
            }
        });
    }

    private void getShelves(Observable<List<CombinationDetailStatePagerAdapter.DrugDetailState>> observable) {
        // Marks the load as in progress before the request starts; onNext or onError later
        // replaces this state.
        mInitialLoad.postValue(NetworkState.Loading());
        observable.subscribe(new TagObserver<List<CombinationDetailStatePagerAdapter.DrugDetailState>>(this) {
            @Override
            public void onNext(List<CombinationDetailStatePagerAdapter.DrugDetailState> value) {
                mInitialLoad.postValue(NetworkState.Loaded());
                for (CombinationDetailStatePagerAdapter.DrugDetailState drugDetailState : value) {
                    // Each state is stamped with the patient id current at delivery time, so
                    // setToUserid must already have run for the states to carry it.
                    drugDetailState.setToUserid(mToUserid.getValue());
                }
                drugDetailStatesLiveData.postValue(value);
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) throwable;
                    // A positive getErrorStateMsg is treated as a string resource id and resolved
                    // through the application's resources. Zero or less falls back to the
                    // exception's own message.
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(throwable.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(throwable.getMessage()));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 获取默认店铺id
     */
    public void getDefaultBusinessId(Drug drug) {
        final String memberId = LoginManager.getInstance().getLoginInfo().memberId;
        DrugCombination.Companion.getDefaultBusinessId(memberId).subscribe(new Observer<DefaultBusinessIdBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Passing a null drug turns the call into a silent refresh of mDefaultBusinessId:
                // no loading, result or failure state is posted in any callback.
                if (drug != null) {
                    mGetDefaultBusinessLoad.postValue(NetworkState.Loading());
                }
            }

            @Override
            public void onNext(DefaultBusinessIdBean value) {
                mDefaultBusinessId = value.getResult();
                if (drug != null) {
                    mGetDefaultBusinessLoad.postValue(NetworkState.Loaded());

                    // Example: with default store B1, a drug whose businessId is B1 is emitted on
                    // mGoToDrugEdit for editing. A drug from B2 yields a Failed state instead, and
                    // an empty result fails as a missing default store.
                    if (!TextUtils.isEmpty(mDefaultBusinessId)) {
                        if (mDefaultBusinessId.equals(drug.businessId)) {
                            mGoToDrugEdit.postValue(drug);
                        } else {//不是默认店铺的商品
                            mGetDefaultBusinessLoad.postValue(NetworkState.Failed("常用药组合仅可添加默认自营店的商品"));
                        }
                    } else {
                        //不存在默认店铺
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
