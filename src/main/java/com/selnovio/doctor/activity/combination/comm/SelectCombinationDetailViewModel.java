/*
 * Loads the goods for one drug-combination tab and the set of drugs already chosen, and publishes
 * them as LiveData. setDrugDetailState must be called first: getInit, getMore and the chosen-drug
 * query all read the stored state and would throw NullPointerException without it. A state id of 0
 * routes to ComDrugRepository, where pages count from 1. Any other id routes to
 * ShelvesDrugRepository, where pages count from 0. The first page and its load status go to
 * mInitialGoods and mInitialLoad, and later pages go to mGoods and mNetworkState, so the UI can
 * tell a full reload from an append.
 */
package com.selnovio.doctor.activity.combination.comm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugDbRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.ShelvesDrugRepository;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public class SelectCombinationDetailViewModel extends AndroidViewModel {


  /**
   * Derived only from mInitialGoods: it is true exactly when the latest first-page list is empty,
   * and pages loaded by getMore never change it.
   */
  private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();
  private MutableLiveData<List<AbstractFlexibleItem>> mGoods = new MutableLiveData<>();
  private MutableLiveData<List<AbstractFlexibleItem>> mInitialGoods = new MutableLiveData<>();
  private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();
  private MutableLiveData<NetworkState> mNetworkState = new MutableLiveData<>();
  private MutableLiveData<Set<String>> mSelectDrug = new MutableLiveData<>();
  private ShelvesDrugRepository mShelvesDrugRepository = new ShelvesDrugRepository();
  private ComDrugRepository mComDrugRepository = new ComDrugRepository();
  private DrugDbRepository mDrugDbRepository = new DrugDbRepository();
  private CombinationDetailStatePagerAdapter.DrugDetailState mDrugDetailState;

  public SelectCombinationDetailViewModel(@NonNull Application application) {
    super(application);

    mDataEmpty.addSource(mInitialGoods, listData -> {
      if (listData.isEmpty()) {
        mDataEmpty.setValue(true);
      } else {
        mDataEmpty.setValue(false);
      }
    });
  }

  /**
   * Stores the tab's state and at once queries the local drug store for this user and drug type,
   * so the chosen set is ready before any goods arrive.
   */
  public void setDrugDetailState(CombinationDetailStatePagerAdapter.DrugDetailState detailState) {
    mDrugDetailState = detailState;
    getSelectDrug();
  }


  public LiveData<Set<String>> getSelectDrugLiveData() {
    return mSelectDrug;
  }


  public CombinationDetailStatePagerAdapter.DrugDetailState getDrugDetailState() {
    return mDrugDetailState;
  }

  public MutableLiveData<Boolean> getDataEmpty() {
    return mDataEmpty;
  }


  public MutableLiveData<List<AbstractFlexibleItem>> getGoods() {
    return mGoods;
  }

  public MutableLiveData<List<AbstractFlexibleItem>> getInitialGoods() {
    return mInitialGoods;
  }

  public MutableLiveData<NetworkState> getInitialLoad() {
    return mInitialLoad;
  }

  public MutableLiveData<NetworkState> getNetworkState() {
    return mNetworkState;
  }


  /**
   * Recipe type 1000 uses the plain endpoint and 1001 the "Mod" one. Any other type sends no
   * request, so mInitialLoad keeps its last value. The page size is fixed at 20.
   */
  public void getInit() {
    if (mDrugDetailState.getId() == 0) {
      commDrug();
    } else {
      switch (mDrugDetailState.getRecipeType()) {
        case 1000:
          getGoodsList(mShelvesDrugRepository.getGoodsOnlineCombination(LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), 0, 20));
          break;
        case 1001:
          getGoodsList(mShelvesDrugRepository.getGoodsOnlineCombinationMod(LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), 0, 20));
          break;
      }
    }
  }


  private void getSelectDrug() {
    mDrugDbRepository.getDrugGoods(mDrugDetailState.getToUserid(), mDrugDetailState.getDrugType()).subscribe(new TagObserver<Set<String>>(this) {
      @Override
      public void onNext(@NonNull Set<String> strings) {
        // An empty result is posted too, so drugs removed since the last load no longer show as
        // chosen.
        mSelectDrug.postValue(strings);
      }

      @Override
      public void onComplete() {

      }
    });
  }


  /**
   * Requests page 1, the first page of the common-drug endpoint.
   */
  private void commDrug() {
    switch (mDrugDetailState.getRecipeType()) {
      case 1000:
        getGoodsList(mComDrugRepository.getDrugCombination(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getDrugType(), 1, 20));
        break;
      case 1001:
        getGoodsList(mComDrugRepository.getDrugCombinationMod(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getDrugType(), 1, 20));
        break;
    }
  }


  /**
   * Passes page through unchanged, because this endpoint already counts from 1, as commDrug does.
   */
  private void commMoreDrug(int page) {
    switch (mDrugDetailState.getRecipeType()) {
      case 1000:
        getMoreGoodsList(mComDrugRepository.getDrugCombination(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getDrugType(), page, 20));
        break;
      case 1001:
        getMoreGoodsList(mComDrugRepository.getDrugCombinationMod(mDrugDetailState.getToUserid(), LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getDrugType(), page, 20));
        break;
    }
  }


  /**
   * The caller's page counts from 1. For example, page 2 reaches the common-drug endpoint as 2 but
   * the shelves endpoint as 1, matching the first loads at 1 and 0.
   */
  public void getMore(int page) {
    if (mDrugDetailState.getId() == 0) {
      commMoreDrug(page);
    } else {
      switch (mDrugDetailState.getRecipeType()) {
        case 1000:
          getMoreGoodsList(mShelvesDrugRepository.getGoodsOnlineCombination(LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), page - 1, 20));
          break;
        case 1001:
          getMoreGoodsList(mShelvesDrugRepository.getGoodsOnlineCombinationMod(LoginManager.getInstance().getLoginInfo().memberId, mDrugDetailState.getToUserid(), mDrugDetailState.getClassType(), page - 1, 20));
          break;
      }
    }
  }


  /**
   * Loading is posted before subscribing, so the UI shows progress even if the observable fails at
   * once. Because postValue is used, several lists emitted quickly may reach observers only as the
   * last one.
   */
  private void getMoreGoodsList(Observable<List<AbstractFlexibleItem>> observable) {
    mNetworkState.postValue(NetworkState.Loading());

    observable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
      @Override
      public void onNext(@NonNull List<AbstractFlexibleItem> flexibles) {
        // Each emission replaces the whole value, so observers receive one page at a time and must
        // append it themselves.
        mGoods.postValue(flexibles);
      }

      @Override
      public void onComplete() {
        mNetworkState.postValue(NetworkState.Loaded());
      }

      @Override
      public void onError(@NonNull Throwable e) {
        // A positive getErrorStateMsg is treated as a string resource id and resolved through the
        // application. Zero or negative values, and any other exception, fall back to the
        // exception's own message.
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
   * Same flow as getMoreGoodsList, but it feeds mInitialGoods, so every emission here also updates
   * mDataEmpty.
   */
  private void getGoodsList(Observable<List<AbstractFlexibleItem>> observable) {
    mInitialLoad.postValue(NetworkState.Loading());

    observable.subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
      @Override
      public void onNext(@NonNull List<AbstractFlexibleItem> flexibles) {
        mInitialGoods.postValue(flexibles);
      }

      @Override
      public void onComplete() {
        mInitialLoad.postValue(NetworkState.Loaded());
      }

      @Override
      public void onError(@NonNull Throwable e) {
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
}
