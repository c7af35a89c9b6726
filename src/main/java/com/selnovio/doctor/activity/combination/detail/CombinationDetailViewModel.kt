/*
 * ViewModel for a combination detail screen, keyed by the group id mGroudId. It has three actions,
 * load, delete and update, and each subscribes to a DrugCombination observable and reports
 * progress through its own NetworkState LiveData: Loading on subscribe, then Loaded or Failed. All
 * updates use postValue, so they can arrive from any thread. Loaded data goes to mRowBeansLD. A
 * successful delete or update also posts SuccessCombinationBean(true) on the default EventBus for
 * any subscribers.
 */
package com.selnovio.doctor.activity.combination.detail

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.app.http.model.error.NetworkState
import com.app.im.db.model.login.LoginManager
import com.app.mylibrary.utils.ExceptionUtils
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination
import com.selnovio.doctor.beans.combination.AddCombinationBean
import com.selnovio.doctor.beans.combination.DrugDetailsListBean
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean
import com.selnovio.doctor.beans.combination.SuccessCombinationBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class CombinationDetailViewModel(application: Application, var mGroudId: String) : AndroidViewModel(application) {
    var bModify = false
    /**
     * Latest loaded group. It is posted only when the response has a non-null result, so an empty
     * response leaves the earlier value in place.
     */
    val mRowBeansLD = MutableLiveData<DrugGroupInfoBean.Result>()

    /**
     * Separate state streams let the screen react to loading, deleting and saving on their own.
     */
    val mInitialLoad = MutableLiveData<NetworkState>()
    val mDelLoad = MutableLiveData<NetworkState>()
    val mModifyLoad = MutableLiveData<NetworkState>()


    fun getDrugDetailsInfoInit() {
        DrugCombination.getDrugDetailsInfo(mGroudId).subscribe(object : Observer<DrugGroupInfoBean> {
            override fun onSubscribe(d: Disposable) {
                mInitialLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupInfoBean) {
                mInitialLoad.postValue(NetworkState.Loaded())
                t.result?.let { result -> mRowBeansLD.postValue(result) }

            }

            override fun onError(e: Throwable) {
                // If ExceptionUtils maps the throwable to a non-zero string resource id, that
                // localized text is shown; otherwise the raw exception message is used, and it may
                // be null.
                mInitialLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0) getApplication<Application>().getString(ExceptionUtils.returnException(e)) else e.message))
            }

            override fun onComplete() {
            }
        })
    }

    fun delDrugGroup() {
        DrugCombination.delDrugGroup(mGroudId).subscribe(object : Observer<SuccessCombinationBean> {
            override fun onSubscribe(d: Disposable) {
                mDelLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: SuccessCombinationBean) {
                mDelLoad.postValue(NetworkState.Loaded())
                // A response can arrive normally and still carry result false, which is reported
                // as Failed with a fixed retry message.
                if (t.result) {
                    EventBus.getDefault().post(SuccessCombinationBean(true))
                    mDelLoad.postValue(NetworkState.Loaded())
                } else {
                    mDelLoad.postValue(NetworkState.Failed("删除失败！！请重试"))
                }
            }

            override fun onError(e: Throwable) {
                mDelLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0) getApplication<Application>().getString(ExceptionUtils.returnException(e)) else e.message))
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Flattens every drug entry of every shop into one request list; for example, two shops with
     * two and one entries give three items. Null shops and null entries are skipped.
     */
    fun updateDrugGroup(resutl: DrugGroupInfoBean.Result) {
        val list = mutableListOf<DrugDetailsListBean>()
        resutl.shopGoodVOList?.forEach {
            it?.drugDetailsVOS?.forEach {
                it?.let {
                    // goodsId, number, instructions and useUetail must be non-null, otherwise !!
                    // throws before any request is sent. The entry id is passed as it is and may
                    // be null.
                    list.add(DrugDetailsListBean(it.goodsId!!, it.number!!, it.instructions!!, it.useUetail!!, it.id))
                }
            }
        }
        // The request is tied to the logged-in member, and groupName must be non-null.
        val bean = AddCombinationBean(LoginManager.getInstance().loginInfo.memberId, list, resutl.groupName!!, resutl.id)
        DrugCombination.updateDrugGroup(bean).subscribe(object : Observer<SuccessCombinationBean> {
            override fun onSubscribe(d: Disposable) {
                mModifyLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: SuccessCombinationBean) {
                mModifyLoad.postValue(NetworkState.Loaded())
                // Same rule as delete: only result true counts as saved and triggers the EventBus
                // broadcast.
                if (t.result) {
                    EventBus.getDefault().post(SuccessCombinationBean(true))
                    mModifyLoad.postValue(NetworkState.Loaded())
                } else {
                    mModifyLoad.postValue(NetworkState.Failed("修改失败！！请重试"))
                }
            }

            override fun onError(e: Throwable) {
                mModifyLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0) getApplication<Application>().getString(ExceptionUtils.returnException(e)) else e.message))
            }

            override fun onComplete() {
            }
        })
    }
}
