/*
 * Holds the state of the drug-recommendation selection screen. It keeps caller-set ids, a recipe
 * type and the list of drug-shelf states built from them. Setting the recipe type starts a load: a
 * mediator source either picks a repository stream or builds one vending-machine entry locally. It
 * stamps each state with the target user id and publishes the list, reporting Loading, Loaded and
 * Failed in mInitialLoad. The loaders read their ids only when a load runs, so those ids must be
 * set before the recipe type. A separate call fetches the member's default business id and, for a
 * given drug, either routes it to editing or posts a failure.
 */
package com.selnovio.doctor.activity.recommenddrug;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.http.model.error.NetworkState;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.library.livedata.SingleLiveEvent;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.recommenddrug.repository.ClassRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;
import com.selnovio.doctor.beans.DrugClassBean;
import com.selnovio.doctor.beans.MachanicShelvesBeans;
import com.selnovio.doctor.beans.combination.DefaultBusinessIdBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SelectRecommendDrugModel extends AndroidViewModel {

    /**
     * Drives loading: 0, 2, 3 and 1000 each select a shelf source in init(), and any other value
     * loads nothing.
     */
    private MutableLiveData<Integer> mRecipeTypeLiveData = new MutableLiveData<>();
    private ClassRepository mClassRepository;
    /**
     * Cached result of the last getDefaultBusinessId call. It is empty until a call succeeds and
     * is overwritten on every success, even when no drug is passed.
     */
    private String mDefaultBusinessId = "";
    private MutableLiveData<String> mToUserid = new MutableLiveData<>();
    private MutableLiveData<String> mDocUserId = new MutableLiveData<>();
    private MutableLiveData<String> mBusinessid = new MutableLiveData<>();
    /**
     * Published shelf list. A MediatorLiveData observes its sources only while it is active, so
     * recipe-type changes start a load only while this list has an active observer.
     */
    private MediatorLiveData<List<DrugDetailStatePagerAdapter.DrugDetailState>> drugDetailStatesLiveData = new MediatorLiveData<>();

    private MutableLiveData<Boolean> mNavigationClassSelect = new MutableLiveData<>();
    private MutableLiveData<DrugDetailStatePagerAdapter.DrugDetailState> mDrugDetailStateSelect = new MutableLiveData<>();
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();

    private MutableLiveData<NetworkState> mGetDefaultBusinessLoad = new MutableLiveData<>();
    private MutableLiveData<Drug> mGoToDrugEdit = new SingleLiveEvent<>();
    /**
     * Derived from the shelf list: set to true when a published list is empty, and left as it was
     * otherwise.
     */
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();

    public SelectRecommendDrugModel(Application application) {
        super(application);
        init();
    }

    /**
     * Returns 0 while no recipe type has been set, which is the same value that case 0 in init()
     * handles.
     */
    public Integer getRecipeTypeLiveData() {
        return mRecipeTypeLiveData.getValue() == null ? 0 : mRecipeTypeLiveData.getValue();
    }

    /**
     * Each id getter returns an empty string instead of null while its value is unset.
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

    public String getmDefaultBusinessId() {
        return mDefaultBusinessId;
    }

    public MutableLiveData<Boolean> getNavigationClassSelect() {
        return mNavigationClassSelect;
    }

    public void setNavigationClassSelect(Boolean b) {
        mNavigationClassSelect.setValue(b);
    }

    public MutableLiveData<DrugDetailStatePagerAdapter.DrugDetailState> getDrugDetailStateSelect() {
        return mDrugDetailStateSelect;
    }

    public void setDrugDetailStateSelect(DrugDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        mDrugDetailStateSelect.setValue(drugDetailState);
    }

    public MutableLiveData<NetworkState> getmGetDefaultBusinessLoad() {
        return mGetDefaultBusinessLoad;
    }

    public MutableLiveData<Drug> mGetGoToDrugEdit() {
        return mGoToDrugEdit;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MediatorLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MediatorLiveData<List<DrugDetailStatePagerAdapter.DrugDetailState>> getDrugDetailStatesLiveData() {
        return drugDetailStatesLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread. The new value starts a shelf load
     * through the source registered in init().
     */
    public void setRecipeType(Integer recipeType) {
        mRecipeTypeLiveData.setValue(recipeType);
    }

    public void setToUserid(String toUserid) {
        mToUserid.setValue(toUserid);
    }

    public void setDocUserId(String docUserId) {
        mDocUserId.setValue(docUserId);
    }

    /**
     * Must be set before a recipe type of 3, because that case reads the business id at the moment
     * the type changes.
     */
    public void setBusinessid(String businessid) {
        mBusinessid.setValue(businessid);
    }


    /**
     * Runs once from the constructor, so the repository exists before any recipe type can trigger
     * a load.
     */
    private void init() {
        mClassRepository = new ClassRepository(getApplication());

        mDataEmpty.addSource(drugDetailStatesLiveData, list -> {
            if (list.isEmpty()) mDataEmpty.postValue(true);
        });

        drugDetailStatesLiveData.addSource(mRecipeTypeLiveData, recipeType -> {
            // The recipe type is unboxed here. Case 2 is built without the repository, and the
            // other handled cases subscribe to a repository Observable through getShelves.
            switch (recipeType) {
                case 0:
                    getShelves(mClassRepository.getExpressShelves());
                    break;
                case 2:
                    getMachineShelves();
                    break;
                case 1000:
                    getShelves(mClassRepository.getDrugCombinationShelves());
                    break;
                case 3:
                    getShelves(mClassRepository.getOutShelves(mBusinessid.getValue()));
                    break;
                default:
                    break;
            }


        });


    }

    /**
     * Builds the vending-machine list locally with no network call: one state with class index -1,
     * drug type 3, recipe type 2 and empty goods shelves.
     */
    private void getMachineShelves() {
        mInitialLoad.postValue(NetworkState.Loading());
        List<DrugDetailStatePagerAdapter.DrugDetailState> drugDetailStates = new ArrayList<>();
        DrugClassBean drugClassBean = new DrugClassBean();
        drugClassBean.setClassIndex(-1);
        drugClassBean.setClassName("售货机");
        MachanicShelvesBeans.ResultBean resultBean = new MachanicShelvesBeans.ResultBean();
        resultBean.setName(drugClassBean.getClassName());
        DrugDetailStatePagerAdapter.DrugDetailState appDrugDetailState = new DrugDetailStatePagerAdapter.DrugDetailState();
        appDrugDetailState.setClassType(drugClassBean.getClassIndex());
        appDrugDetailState.setDrugType(3);
        appDrugDetailState.setRecipeType(2);
        appDrugDetailState.setGoodsshelves("");

        appDrugDetailState.setClassName(drugClassBean.getClassName());
        // The id is the list size before the add, so this single entry gets id 0.
        appDrugDetailState.setId(drugDetailStates.size());
        drugDetailStates.add(appDrugDetailState);
        // Set after the add but on the same object, so the listed entry still carries the user id.
        appDrugDetailState.setToUserid(mToUserid.getValue());
        // Loading and Loaded are posted back to back, and postValue keeps only the latest pending
        // value, so main-thread observers may see only Loaded.
        mInitialLoad.postValue(NetworkState.Loaded());
        drugDetailStatesLiveData.postValue(drugDetailStates);
    }

    /**
     * Subscribes to a repository stream. Each emitted list marks the load as done and replaces the
     * published shelf list.
     */
    private void getShelves(Observable<List<DrugDetailStatePagerAdapter.DrugDetailState>> listObservable) {
        mInitialLoad.postValue(NetworkState.Loading());
        listObservable.subscribe(new TagObserver<List<DrugDetailStatePagerAdapter.DrugDetailState>>(this) {
            @Override
            public void onNext(List<DrugDetailStatePagerAdapter.DrugDetailState> list) {
                mInitialLoad.postValue(NetworkState.Loaded());
                for (DrugDetailStatePagerAdapter.DrugDetailState drugDetailState : list) {
                    // The target user id is read on each emission, so a later setToUserid applies
                    // to lists that arrive after it.
                    drugDetailState.setToUserid(mToUserid.getValue());
                }
                drugDetailStatesLiveData.postValue(list);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    // A positive getErrorStateMsg is treated as a string resource id and resolved
                    // through the application resources. Zero or a negative value falls back to
                    // the exception message.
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
            }
        });
    }

    /**
     * Fetches the default business id of the logged-in member. With a null drug it only refreshes
     * mDefaultBusinessId and posts no state. With a drug it reports progress in
     * mGetDefaultBusinessLoad and then either emits the drug on mGoToDrugEdit or posts a Failed
     * state.
     */
    public void getDefaultBusinessId(Drug drug) {
        DrugCombination.Companion.getDefaultBusinessId(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new Observer<DefaultBusinessIdBean>() {

                    @Override
                    public void onError(Throwable e) {
                        if (drug != null) {
                            mGetDefaultBusinessLoad.postValue(NetworkState.Failed("添加组合失败，请重试！！"));
                        }
                    }

                    @Override
                    public void onNext(DefaultBusinessIdBean defaultBusinessIdBean) {
                        mDefaultBusinessId = defaultBusinessIdBean.getResult();
                        if (drug != null) {
                            // Loaded is posted before the outcome is known. When a Failed state
                            // follows in the same callback, postValue may deliver only the Failed
                            // state.
                            mGetDefaultBusinessLoad.postValue(NetworkState.Loaded());
                            if (!TextUtils.isEmpty(mDefaultBusinessId)) {
                                // Example: a default id "s1" and a drug businessId "s1" emit the
                                // drug for editing, while a drug businessId "s2" posts the
                                // mismatch failure below.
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
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (drug != null) {
                            mGetDefaultBusinessLoad.postValue(NetworkState.Loading());
                        }
                    }

                });
    }
}
