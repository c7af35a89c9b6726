/*
 * Lists the doctor's received evaluations in pages of 20, with pull-to-refresh, load-more and a
 * debounced keyword search, and lets each item's status be changed. Refresh, load-more and search
 * all reset or advance currentPage and then call refreshRecordData. Its result goes to
 * operationWithBean, which appends rows and finishes the matching indicator. apprisesList is the
 * adapter's own backing list, so every change to it is followed by a notify call. isNeedResetData
 * must be set before each fetch because it decides which indicator is finished.
 */
package com.selnovio.doctor.activity

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView

import com.app.base.BaseActivity
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.adapter.InquiryAppraiseListAdapter
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseAllBean
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseDetailBean
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseManageStatusBean
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 问诊评价管理
 */
class InquiryAppraiseActivity : BaseActivity() {

    var mAdapter: InquiryAppraiseListAdapter? = null

    private var emptyView: View? = null
    private var emptyViewContainer: LinearLayout? = null

    /**
     * Next page to request; set back to 1 on refresh and on every accepted search, and advanced
     * only when a full page arrives.
     */
    private var currentPage = 1

    /**
     * Null until the first accepted search text, then passed to the repository as the keyword,
     * including an empty string after the box is cleared.
     */
    private var keyWordStr: String? = null

    // 每页默认展示个数
    private val defaultRefreshRecordNum = 20

    /**
     * True only for pull-to-refresh; load-more and search set it false, which routes their results
     * and errors to the load-more indicator.
     */
    private var isNeedResetData = false // 是否需要重置数据

    /**
     * Passed to the adapter at construction, so this list is the data the rows show.
     */
    private val apprisesList = mutableListOf<InquiryAppraiseDetailBean>()

    private var isSearchStatus = false

    override fun getLayoutId(): Int = R.layout.activity_inquiry_appraise

    override fun initUI() {
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null)
        emptyViewContainer = emptyView?.findViewById<LinearLayout>(R.id.comm_no_data)
        emptyViewContainer?.setBackgroundColor(Color.WHITE)
        (emptyView?.findViewById<View>(R.id.iv_no_data) as ImageView).let {
            it.setImageResource(R.mipmap.no_message_data_icon)
            (emptyView?.findViewById(R.id.tv_no_data) as TextView).also { ts ->
                it.setImageResource(R.drawable.img_no_chat_status)
                ts.text = "暂无评价记录"
            }
        }

        // Starts a refresh on the layout; the rows are loaded by the refresh listener registered
        // below.
        findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).autoRefresh()

        mAdapter = InquiryAppraiseListAdapter(apprisesList)
        mAdapter?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rcv_inquiry_appraise).also {
            it.layoutManager = LinearLayoutManager(mActivity)
        }

        findViewById<RecyclerView>(R.id.rcv_inquiry_appraise).adapter = mAdapter
        // A status tap on a row goes to setupStatus with that row's bean, its id and its position.
        mAdapter?.setCallBack(object : InquiryAppraiseListAdapter.CallBack {
            override fun onStatusClick(bean: InquiryAppraiseDetailBean, position: Int) {
                if (isFastDoubleClick()) return // 防止重复点击
                setupStatus(bean.id, position, bean)
            }
        })
        mActivity.setOverScrollMode(findViewById<RecyclerView>(R.id.rcv_inquiry_appraise))
        combinedSearchEditView()

        // Pull-to-refresh empties the list and starts again from page 1.
        findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).setOnRefreshListener {
            currentPage = 1
            apprisesList.clear()
            mAdapter?.notifyDataSetChanged()
            isNeedResetData = true
            refreshRecordData()
        }
        // Load-more keeps currentPage, which operationWithBean already advanced after the last
        // full page.
        findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).setOnLoadMoreListener {
            isNeedResetData = false
            refreshRecordData()
        }

        findViewById<TextView>(R.id.iv_inquiry_appraise_search_delete).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isFastDoubleClick()) return
                // Clearing the text passes through the text-change stream, so after the debounce
                // it reloads page 1 with an empty keyword.
                findViewById<EditText>(R.id.edt_inquiry_appraise_search_content).setText("")
            }
        })
    }

    /**
     * 处理用户操作
     *
     * @param commentId
     * @param position
     * @param item
     */
    private fun setupStatus(commentId: Int, position: Int, item: InquiryAppraiseDetailBean) {
        showLoadingDialog("")
        showRequestMessage()
        ReceptionRepository.setInquiryAppaiseStatus(commentId).subscribe(object :
            TagObserver<InquiryAppraiseManageStatusBean>(this) {
            override fun onComplete() {
                closeLoadingDialog()
                closeRequestMessage()
            }

            override fun onNext(t: InquiryAppraiseManageStatusBean) {
                // Looks the bean up again, since the list may have been cleared or reordered
                // before the reply arrives.
                val index = apprisesList.indexOfFirst { it === item }
                if (index >= 0) {
                    // Only the matched row is redrawn, with userScreen set to 1.
                    apprisesList[index].userScreen =1
                    mAdapter?.notifyItemChanged(index)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                closeLoadingDialog()
                closeRequestMessage()
            }
        })
    }

    override fun initData() {
        setTitle("评价管理")
    }

    /**
     * 刷新数据
     */
    private fun refreshRecordData() {
        // On error the refresh or load-more indicator is ended as failed.
        ReceptionRepository.fetchInquiryAppraiseData(keyWordStr, currentPage, defaultRefreshRecordNum)
            .subscribe(object : TagObserver<InquiryAppraiseAllBean>(this) {
                override fun onComplete() {
                }

                override fun onNext(t: InquiryAppraiseAllBean) {
                    operationWithBean(t.result.rows, t.result.total)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A search also leaves isNeedResetData false, so a search error ends the
                    // load-more indicator, not the refresh one.
                    if (isNeedResetData)
                        findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishRefresh(false)
                    else
                        findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishLoadMore(false)
                }
            })
    }

    /**
     * 绑定评价搜索框
     */
    private fun combinedSearchEditView() {
        RxView.focusChanges(findViewById<EditText>(R.id.edt_inquiry_appraise_search_content))
            .subscribe {
                // The cursor is shown only while the search box has focus.
                findViewById<EditText>(R.id.edt_inquiry_appraise_search_content).isCursorVisible = it
            }
        // skip(1) drops the current text emitted on subscription. debounce keeps only the last
        // text after 500 ms without typing, so typing "abc" quickly issues one request.
        RxTextView.textChanges(findViewById<EditText>(R.id.edt_inquiry_appraise_search_content))
            .skip(1)
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .filter {
                // Whitespace-only text such as "  " hides the delete button and is filtered out
                // without a request; empty text or real text passes.
                if (it.isBlank() && it.isNotEmpty()) {
                    findViewById<TextView>(R.id.iv_inquiry_appraise_search_delete).visibility = View.GONE
                    isSearchStatus = false
                    false
                } else {
                    if (it.isEmpty()) {
                        findViewById<TextView>(R.id.iv_inquiry_appraise_search_delete).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.iv_inquiry_appraise_search_delete).visibility = View.VISIBLE
                    }
                    // An accepted query empties the list and restarts from page 1 before
                    // refreshRecordData runs in subscribe.
                    currentPage = 1
                    apprisesList.clear()
                    mAdapter?.notifyDataSetChanged()
                    isSearchStatus = true
                    keyWordStr = it.toString()
                    isNeedResetData = false
                    true
                }
            }
            .subscribe {
                refreshRecordData()
            }
    }



    /**
     * 根据请求返回的数据操作
     *
     * @param bean
     * @param total
     */
    private fun operationWithBean(bean: List<InquiryAppraiseDetailBean>, total: Int) {
        // Pull-to-refresh ends its indicator here, whatever the page holds.
        if (isNeedResetData)
            findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishRefresh()
        // An empty page ends load-more with no more data unless this is a refresh. On page 1 it
        // also clears the list.
        if (total == 0 || bean.isEmpty()) {
            if (!isNeedResetData)
                findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishLoadMoreWithNoMoreData()

            if (currentPage == 1) {
                apprisesList.clear()
                mAdapter?.notifyDataSetChanged()
            }
            return
        }
        // A full page of 20 means more may follow, so the page advances. For example, with a total
        // of 45, pages 1 and 2 arrive full and page 3 brings 5 rows into the else branch.
        if (bean.size == defaultRefreshRecordNum) {
            if (!isNeedResetData)
                findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishLoadMore()

            currentPage++
            apprisesList.addAll(bean)
            mAdapter?.notifyDataSetChanged()
        } else {
            if (!isNeedResetData)
                findViewById<SmartRefreshLayout>(R.id.lay_inquiry_appraise_list).finishLoadMoreWithNoMoreData()
            // Rows are appended only while the list is short of total. For example, holding 40 of
            // 45 adds the last 5, and a repeat fetch of that page once 45 are held adds nothing.
            if (apprisesList.size != total) {
                apprisesList.addAll(bean)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 计算是否需要新开一页
     * @param num 集合数
     * @param perNum 每页多少个
     * @return
     */
    private fun calculateRemain(num: Int, perNum: Int): Int {
        // Returns 1 when num leaves a remainder over perNum: 45 and 20 leave 5, giving 1, while 40
        // and 20 leave 0, giving 0. calculatePageNum adds this to num / perNum to round up, giving
        // 3 pages for 45 and 2 for 40. A perNum of 0 throws ArithmeticException.
        return if (num % perNum > 0) 1 else 0
    }

    /**
     * 计算分页数
     * @param num 集合数
     * @param perNum 每页多少个
     * @return
     */
    private fun calculatePageNum(num: Int, perNum: Int): Int = num / perNum + calculateRemain(num, perNum)
}
