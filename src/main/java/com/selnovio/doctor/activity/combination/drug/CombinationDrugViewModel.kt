/*
 * Holds the paged drug-group list and its loading states for the combination screen.
 * getDrugGroupListInit resets to page 1, replaces the list and reports its progress on
 * mInitialLoad, while getDrugGroupListMore requests mPage, appends to the list and reports on
 * mNetworkState. Both publish the accumulated list through mRowBeansLD and advance mPage only when
 * a page carries rows. Both also set mLoadMore by comparing the page size with 20. save copies one
 * group's drugs into DrugManager's store for toUserId and replaces what was stored there before.
 */
package com.selnovio.doctor.activity.combination.drug

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.app.http.model.error.NetworkState
import com.app.im.manager.DrugManager
import com.app.library.livedata.SingleLiveEvent
import com.app.mylibrary.utils.ExceptionUtils
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.beans.combination.DrugGroupListResultBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CombinationDrugViewModel(application: Application, var toUserId: String) : AndroidViewModel(application) {

    //适配器的数据源
    private var mDrugDetailsListRowBeans = mutableListOf<DrugDetailsListRowBean>()

    //监听药组列表数据
    val mRowBeansLD = MutableLiveData<List<DrugDetailsListRowBean>>()

    //首次加载数据的变量
    val mInitialLoad = MutableLiveData<NetworkState>()

    //加载更多的变量
    val mNetworkState = MutableLiveData<NetworkState>()

    /**
     * A one-shot event that is true when the last page was full, meaning another page may exist.
     */
    val mLoadMore = SingleLiveEvent<Boolean>()

    //当前页
    var mPage = 1

    /**
     * 刷新药组数据
     */
    fun getDrugGroupListInit() {
        // mPage always names the next page to request, and it goes up by one only after a page
        // that returns rows.
        mPage = 1
        // Every LiveData update here uses postValue, which accepts calls from any thread.
        DrugCombination.getDrugGroup(mPage, 20).subscribe(object : Observer<DrugGroupListResultBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                mInitialLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupListResultBean) {
                mInitialLoad.postValue(NetworkState.Loaded())
                // A null result or null rows leaves the list and the page unchanged, but
                // checkLoadMore still runs and switches loading more off.
                t.result?.rows?.let {
                    mPage += 1
                    mDrugDetailsListRowBeans.clear()
                    mDrugDetailsListRowBeans.addAll(it)
                    mRowBeansLD.postValue(mDrugDetailsListRowBeans)
                }
                checkLoadMore(t.result?.rows)
            }

            override fun onError(e: Throwable) {
                // returnException maps the error to a string resource id, and zero means there is
                // no mapping, so the exception's own message is used instead.
                mInitialLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0) getApplication<Application>().getString(ExceptionUtils.returnException(e)) else e.message))
            }
        })
    }

    /**
     * 是否可以加载更多的判断
     */
    private fun checkLoadMore(dataList: List<DrugDetailsListRowBean>?) {
        // Example: 20 rows gives true, while 19 rows or an empty list gives false; a last page of
        // exactly 20 still gives true, so one more request is needed to reach the end.
        if (dataList == null) mLoadMore.postValue(false)
        else
            if (dataList.size < 20) mLoadMore.postValue(false)
            else mLoadMore.postValue(true)
    }

    fun getDrugGroupListMore() {
        DrugCombination.getDrugGroup(mPage, 20).subscribe(object : Observer<DrugGroupListResultBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                mNetworkState.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupListResultBean) {
                mNetworkState.postValue(NetworkState.Loaded())
                t.result?.rows?.let {
                    mPage += 1
                    mDrugDetailsListRowBeans.addAll(it)
                    mRowBeansLD.postValue(mDrugDetailsListRowBeans)
                }
                checkLoadMore(t.result?.rows)
            }

            override fun onError(e: Throwable) {
                mNetworkState.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0) getApplication<Application>().getString(ExceptionUtils.returnException(e)) else e.message))
            }
        })
    }

    /**
     * 把药组数据保存到数据库的缓存中
     */
    fun save(drugDetailsListRowBean: DrugDetailsListRowBean) {
        // Clears every stored drug for toUserId with type 0 first, so afterwards the store holds
        // only this group's drugs.
        DrugManager.getInstance().delAll(toUserId, 0)
        drugDetailsListRowBean.drugDetailsList?.forEach {
            val drug = DrugCombination.fromDrugDetailsGoodsBeantoDrug(it)
            drug.orderType = 0
            drug.toUserId = drug.toUserId
            drug.id = 0
            // Stock and price are copied only when they are non-null, so otherwise the converter's
            // values remain; quantity always comes from the item's number.
            it.stock?.let { stock -> drug.stock = stock }
            drug.quantity = it.number
            it.price?.let { price -> drug.price = price }
            drug.orderType = 0
            drug.toUserId = toUserId
            DrugManager.getInstance().saveOrUpdate(drug)
        }
    }
}
