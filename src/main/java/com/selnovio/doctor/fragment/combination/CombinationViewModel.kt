/*
 * Keeps a paged list of drug group rows and exposes it through LiveData. getDrugGroupListInit and
 * getDrugGroupListRefresh both reset mPage to 1, fetch a page of 20 and replace the cached list.
 * getDrugGroupListMore fetches page mPage and appends to the list. Each of the three loaders posts
 * progress to its own NetworkState LiveData. Each successful response then goes through
 * checkLoadMore, which signals whether another page may exist.
 */
package com.selnovio.doctor.fragment.combination

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.app.http.model.error.NetworkState
import com.app.library.livedata.SingleLiveEvent
import com.app.mylibrary.utils.ExceptionUtils
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.beans.combination.DrugGroupListResultBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CombinationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Rows from all pages loaded so far; the code posts this list object itself to mRowBeansLD,
     * not a copy.
     */
    private var mDrugDetailsListRowBeans: MutableList<DrugDetailsListRowBean> = arrayListOf()

    val mRowBeansLD = MutableLiveData<List<DrugDetailsListRowBean>>()
    /**
     * The initial load, refresh and load-more paths each report to their own state, in this order.
     */
    val mInitialLoad = MutableLiveData<NetworkState>()
    val mRefreshLoad = MutableLiveData<NetworkState>()
    val mNetworkState = MutableLiveData<NetworkState>()

    /**
     * True when the last response held 20 rows, false when it held fewer or none.
     */
    val mLoadMore = SingleLiveEvent<Boolean>()

    /**
     * Next page to request, starting at 1; it only advances when a response has non-null rows, so
     * a failure leaves it pointing at the same page.
     */
    var mPage = 1

    /**
     * 获取组合药品列表  加载
     */
    fun getDrugGroupListInit() {
        mPage = 1


        // No scheduler is set here, so callbacks run on whatever thread getDrugGroup delivers on;
        // postValue allows updating LiveData from a background thread.
        DrugCombination.getDrugGroup(mPage, 20).subscribe(object : Observer<DrugGroupListResultBean> {
            override fun onSubscribe(d: Disposable) {
                mInitialLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupListResultBean) {
                mInitialLoad.postValue(NetworkState.Loaded())

                // A null result or null rows leaves the list and mPage unchanged, yet
                // checkLoadMore still receives null and posts false.
                t.result?.rows?.let {
                    mPage++ // 第二页
                    mDrugDetailsListRowBeans.clear()
                    mDrugDetailsListRowBeans.addAll(it)
                    mRowBeansLD.postValue(mDrugDetailsListRowBeans)
                }
                checkLoadMore(t.result?.rows)
            }

            override fun onError(e: Throwable) {
                // returnException maps the error to a string resource id; 0 means no mapping, and
                // the throwable's own message (possibly null) is used instead.
                mInitialLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0)
                    getApplication<Application>().getString(ExceptionUtils.returnException(e))
                else e.message))
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 获取组合药品列表  加载
     */
    fun getDrugGroupListRefresh() {
        // Same flow as the initial load, but progress goes to mRefreshLoad.
        mPage = 1

        DrugCombination.getDrugGroup(mPage, 20).subscribe(object : Observer<DrugGroupListResultBean> {
            override fun onSubscribe(d: Disposable) {
                mRefreshLoad.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupListResultBean) {
                mRefreshLoad.postValue(NetworkState.Loaded())
                t.result?.rows?.let {
                    mPage++ // 第二页
                    mDrugDetailsListRowBeans.clear()
                    mDrugDetailsListRowBeans.addAll(it)
                    mRowBeansLD.postValue(mDrugDetailsListRowBeans)
                }

                checkLoadMore(t.result?.rows)
            }

            override fun onError(e: Throwable) {
                mRefreshLoad.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0)
                    getApplication<Application>().getString(ExceptionUtils.returnException(e))
                else e.message))
            }

            override fun onComplete() {
            }
        })

    }

    /**
     * 检查是否加载更多
     */
    private fun checkLoadMore(list: List<Any>?) {
        // Example: a page of 20 rows posts true; a page of 13 rows, or null, posts false so the
        // view stops asking for more.
        if (list == null) {
            mLoadMore.postValue(false)
        } else if (list.size < 20) {
            mLoadMore.postValue(false)
        } else {
            mLoadMore.postValue(true)
        }
    }

    /**
     * 加载更多
     */
    fun getDrugGroupListMore() {
        // Uses mPage as left by the last success, e.g. 2 after the first page loads; it is not
        // reset here.
        DrugCombination.getDrugGroup(mPage, 20).subscribe(object : Observer<DrugGroupListResultBean> {
            override fun onSubscribe(d: Disposable) {
                mNetworkState.postValue(NetworkState.Loading())
            }

            override fun onNext(t: DrugGroupListResultBean) {
                mNetworkState.postValue(NetworkState.Loaded())
                t.result?.rows?.let {
                    // Rows are appended, not cleared, so earlier pages stay in the list.
                    mPage++
                    mDrugDetailsListRowBeans.addAll(it)
                    mRowBeansLD.postValue(mDrugDetailsListRowBeans)
                }

                checkLoadMore(t.result?.rows)
            }

            override fun onError(e: Throwable) {
                mNetworkState.postValue(NetworkState.Failed(if (ExceptionUtils.returnException(e) != 0)
                    getApplication<Application>().getString(ExceptionUtils.returnException(e))
                else e.message))
            }

            override fun onComplete() {
            }

        })
    }
}
