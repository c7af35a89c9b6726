/*
 * Shows a paged, pull-to-refresh list of inquiry records, either for all orders or for the one
 * patient named in the launch bundle. beforeInitUI reads the bundle and, when an order-count JSON
 * is given, builds the status filter entries used by the drop-down popup. The refresh and
 * load-more listeners set in initUI call refreshRecordData, which fetches pages from
 * ReceptionRepository, appends rows to recordsList and refreshes the counts. Picking a popup entry
 * in getChildView sets orderStatus and starts a new refresh. The settings entry checks the stored
 * Audit and, if certified, saves tax and protocol data onto the cached Reception before opening
 * another screen.
 */
package com.selnovio.doctor.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.im.db.model.reception.Reception
import com.app.library.widget.dialog.MDialog
import com.app.mylibrary.utils.TagObserver
import com.app.mylibrary.widget.CommonPopupWindow
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.adapter.InquiryOrderNumPopBean
import com.selnovio.doctor.activity.adapter.InquiryRecordListAdapter
import com.selnovio.doctor.activity.adapter.InquiryRecordOrderStatusNumBean
import com.selnovio.doctor.activity.adapter.InquiryRecordPopWindowAdapter
import com.selnovio.doctor.beans.reception.ReceptionProtocolBean
import com.selnovio.doctor.beans.reception.ReceptionTaxBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderAllBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailBean
import com.selnovio.doctor.enums.CertificateEnum
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.google.gson.Gson
import com.pixplicity.sharp.Sharp
import kotlinx.android.synthetic.main.activity_inquiry_record.*

class InquiryRecordActivity : BaseActivity(), CommonPopupWindow.ViewInterface {
    private var placeholderView: View? = null
    // Inflated in initUI and handed to the adapter, which shows it while recordsList is empty.
    private var emptyView: View? = null
    private var emptyViewContainer: LinearLayout? = null

    // Page number sent with each request; reset to 1 on pull-to-refresh and advanced only after a
    // full page of defaultRefreshRecordNum rows arrives.
    private var currentPage = 1
    // Page size sent to the server; a reply of exactly this many rows is taken to mean more pages
    // may follow.
    private val defaultRefreshRecordNum = 20
    // Shared by reference with mAdapter, so each change here is followed by notifyDataSetChanged.
    private val recordsList = mutableListOf<InquiryRecorderDetailBean>()
    var mAdapter: InquiryRecordListAdapter? = null

    //记录查看类型
    private var mRecordType = INQUIRY_RECORD_ALL

    //查看某个患者的问诊记录
    private var mRecordUserId: String? = null
    private var mRecordUserName: String? = null
    // Parsed from the bundle JSON; while null, popRcvList stays empty and refreshRecordData skips
    // the count update.
    private var mRecordOrderNumBean: InquiryRecordOrderStatusNumBean.Result? = null

    // Status filter sent with each request: null means all, otherwise the type (2 to 6) of the
    // chosen popup entry.
    private var orderStatus: Int? = null

    // Loaded in refreshData; while it is null, tapping the settings entry does nothing.
    private var mAudit: Audit? = null
    private var mReception: Reception? = null

    private var popupWindow: CommonPopupWindow? = null

    // Entries of the popup grid: type 1 is "all", types 2 to 6 are single statuses, and isClicked
    // marks the current choice.
    private var popRcvList: MutableList<InquiryOrderNumPopBean> = mutableListOf()
    private var popRecyclerView: RecyclerView? = null
    private var popRcvAdapter: InquiryRecordPopWindowAdapter? = null

    override fun beforeInitUI(bundle: Bundle?) {
        super.beforeInitUI(bundle)
        bundle?.let {
            mRecordType = bundle.getInt(INQUIRY_RECORD_TYPE, INQUIRY_RECORD_ALL)
            mRecordUserId = bundle.getString(INQUIRY_RECORD_USER_ID)
            mRecordUserName = bundle.getString(INQUIRY_RECORD_USER_NAME)
            val numStr = bundle.getString(INQUIRY_RECORD_ORDER_NUM)
            // A missing or malformed string leaves mRecordOrderNumBean null, so no popup entries
            // are built.
            try {
                val gson = Gson()
                mRecordOrderNumBean = gson.fromJson(numStr, InquiryRecordOrderStatusNumBean.Result::class.java)
            } catch (ex: Exception) {

            }
            mRecordOrderNumBean?.let {
                // Only the "all" entry starts selected (last argument true), matching orderStatus
                // starting as null.
                val defaultNum = InquiryOrderNumPopBean("全部", it.totalCount, 1, true)
                val orderK = InquiryOrderNumPopBean("待接诊", it.unReceiveCount, 2, false)
                val orderKm = InquiryOrderNumPopBean("问诊中", it.askIngCount, 3, false)
                val orderKml = InquiryOrderNumPopBean("已结束", it.endCount, 4, false)
                val orderQuit = InquiryOrderNumPopBean("已取消", it.cancelCount, 6, false)

                val orderKmk = InquiryOrderNumPopBean("已完成", it.complateCount, 5, false)

                // Insertion order sets grid order, so type 6 appears before type 5; code elsewhere
                // matches entries by type, not by position.
                popRcvList.add(defaultNum)
                popRcvList.add(orderK)
                popRcvList.add(orderKm)
                popRcvList.add(orderKml)
                popRcvList.add(orderQuit)
                popRcvList.add(orderKmk)
            }
        }
    }

    override fun initUI() {
        // The title-bar entries (status popup and settings) exist only in the all-records mode.
        if (mRecordType == INQUIRY_RECORD_ALL) {
            mTitleBar.addRightView(getRightTitleView())
        }

        val inflate = LayoutInflater.from(mActivity)
        emptyView = inflate.inflate(R.layout.comm_no_data, null)
        emptyViewContainer = emptyView?.findViewById(R.id.comm_no_data)
        emptyViewContainer?.setBackgroundColor(Color.WHITE)
        val emptyIcon = emptyView?.findViewById<View>(R.id.iv_no_data) as ImageView
        emptyIcon.setImageResource(R.mipmap.no_message_data_icon)
        val emptyText = emptyView?.findViewById<View>(R.id.tv_no_data) as TextView
        emptyIcon.setImageResource(R.drawable.img_no_chat_status)
        emptyText.text = "暂无问诊记录"

        // Page loads happen only through the refresh and load-more listeners below; initData does
        // not request records itself.
        lay_inquiry_record_list.autoRefresh()

        lay_inquiry_record_list.setOnRefreshListener {
            // Clearing before the request keeps rows from an older filter or page set from mixing
            // with the new first page.
            currentPage = 1
            recordsList.clear()
            mAdapter?.notifyDataSetChanged()
            refreshRecordData(true)
        }

        lay_inquiry_record_list.setOnLoadMoreListener {
            // Asks for currentPage, which already points one past the last full page received.
            refreshRecordData(false)
        }

        mAdapter = InquiryRecordListAdapter(recordsList)
        mAdapter?.setEmptyView(emptyView)
        // A child click opens the detail screen with this row's order id and user id.
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val recorderBean = adapter.getItem(position) as InquiryRecorderDetailBean
            val bundle = Bundle()
            bundle.putString("INQUIRY_PARTICULAR_ORDER_ID", recorderBean.orderId)
            bundle.putString("INQUIRY_PARTICULAR_USER_ID", recorderBean.userId)
            mActivity.openActivity(InquiryRecordParticularsActivity::class.java, bundle)
        }
        rcv_inquiry_record.layoutManager = LinearLayoutManager(mActivity)
        rcv_inquiry_record.adapter = mAdapter
        mActivity.setOverScrollMode(rcv_inquiry_record)
    }

    override fun initData() {
        if (mRecordType == INQUIRY_RECORD_ALL) {
            setTitle("问诊记录")
        } else {
            // String templating turns a null mRecordUserName into the text "null".
            setTitle("$mRecordUserName" + "的问诊记录")
        }

        // Only reads local database rows; list data comes from the refresh listener.
        refreshData()
    }

    override fun onStop() {
        super.onStop()
        // Ends any running refresh or load-more indicator so it is not left spinning when the
        // screen is stopped.
        lay_inquiry_record_list.finishRefresh()
        lay_inquiry_record_list.finishLoadMore()
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps a popup window from outliving its activity.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
        popupWindow = null
        super.onDestroy()
    }

    private fun refreshData() {
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true)
        // The reception is only needed by the settings entry, which exists only in the all-records
        // mode.
        if (mRecordType == INQUIRY_RECORD_ALL) {
            // mReception stays null if no reception row matches the audit's memberId.
            mReception = DBManager.getInstance().mReceptionDao.queryByColumn("memberId", mAudit?.memberId)?.firstOrNull()
        }
    }

    // Bundle keys and the two record-type values read in beforeInitUI.
    companion object {
        const val INQUIRY_RECORD_TYPE = "INQUIRY_RECORD_TYPE"
        const val INQUIRY_RECORD_USER_ID = "INQUIRY_RECORD_USER_ID"
        const val INQUIRY_RECORD_USER_NAME = "INQUIRY_RECORD_USER_NAME"
        const val INQUIRY_RECORD_ALL = 1
        const val INQUIRY_RECORD_PATIENT = 2
        const val INQUIRY_RECORD_ORDER_NUM = "INQUIRY_RECORD_ORDER_NUM"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inquiry_record
    }

    //获得右上角的 View
    private fun getRightTitleView(): View {
        val titleRightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_inquiry_record, null)
        val ivData = titleRightView.findViewById<ImageView>(R.id.iv_title_record_data)
        // Loads the icon from an SVG raw resource with the Sharp library.
        Sharp.loadResource(resources, R.raw.inquiry_num_data_icon).into(ivData)
        val tvSetting = titleRightView.findViewById<TextView>(R.id.tv_title_record_inquiry_setting)

        ivData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isFastDoubleClick()) {
                    return
                }
                // Prevents building and showing a second popup while one is already open.
                if (popupWindow != null && popupWindow!!.isShowing) {
                    return
                }

                popupWindow = CommonPopupWindow.Builder(this@InquiryRecordActivity)
                        .setView(R.layout.layout_pop_down_record)
                        .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.RecordAnimDown)
                        .setViewOnclickListener(this@InquiryRecordActivity)
                        .setOutsideTouchable(true)
                        .create()
                popupWindow?.showAsDropDown(mTitleBar)
            }
        })
        tvSetting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFastDoubleClick()) {
                    return
                }
                mAudit?.let {
                    // Only a CHECK_SUCCESS authority state continues to the tax and protocol
                    // fetch; any other state shows a blocking notice.
                    if (it.authorityState == CertificateEnum.CHECK_SUCCESS.code) { //已通过
                        fetchReceptionDetail()
                    } else {
                        MDialog.getInstance().showNoTitleDialog(this@InquiryRecordActivity, "您尚未通过权威认证，不可进行此操作", "知道了", "",null,false)
                    }
                }
            }
        })

        return titleRightView
    }


    // isNeedResetData is true for pull-to-refresh and false for load-more; it decides which
    // indicator each outcome finishes. In all-records mode the user id is sent as null.
    private fun refreshRecordData(isNeedResetData: Boolean) {
        val isRecordAll = mRecordType == INQUIRY_RECORD_ALL
        ReceptionRepository.fetchMyAllOrderMessageAndStatusNum(isRecordAll, if (isRecordAll) null else mRecordUserId, currentPage, defaultRefreshRecordNum,orderStatus)
                .subscribe(object : TagObserver<InquiryRecorderAllBean>(this) {
                    override fun onComplete() {

                    }

                    override fun onNext(t: InquiryRecorderAllBean) {
                        val statusBean = t.statusBean
                        val numResult = statusBean.result
                        // Counts are written into the existing entries; the popup adapter is
                        // rebuilt from popRcvList each time the popup opens, so new counts show
                        // then.
                        numResult?.let {
                            if (mRecordOrderNumBean != null) {
                                popRcvList.forEach {
                                    when (it.type) {
                                        1 -> it.num = numResult.totalCount
                                        2 -> it.num = numResult.unReceiveCount
                                        3 -> it.num = numResult.askIngCount
                                        4 -> it.num = numResult.endCount
                                        5 -> it.num = numResult.complateCount
                                        6 -> it.num = numResult.cancelCount
                                    }
                                }
                            }
                        }
                        if (isNeedResetData) {
                            lay_inquiry_record_list.finishRefresh()
                        }
                        // An empty reply ends load-more with no more data; on page 1 it also
                        // clears the list, e.g. when a new filter has no matches.
                        if (t.result.total == 0 || t.result.rows.size == 0) {
                            if (!isNeedResetData) {
                                lay_inquiry_record_list.finishLoadMoreWithNoMoreData()
                            }
                            if (currentPage == 1) {
                                recordsList.clear()
                                mAdapter?.notifyDataSetChanged()
                            }
                            return
                        }
                        // Example with total 45: page 1 returns 20 rows, so currentPage becomes 2;
                        // page 2 returns 20, so it becomes 3; page 3 returns 5 and goes to the
                        // else branch.
                        if (t.result.rows.size == defaultRefreshRecordNum) {
                            //loadMore
                            if (!isNeedResetData) {
                                lay_inquiry_record_list.finishLoadMore()
                            }
                            // Advanced before appending, so a failed or short reply never moves
                            // the page forward.
                            currentPage++

                            recordsList.addAll(t.result.rows)
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            if (!isNeedResetData) {
                                lay_inquiry_record_list.finishLoadMoreWithNoMoreData()
                            }
                            // If the list already holds every row (say 45 of total 45), a repeated
                            // short last page is not appended twice.
                            if (recordsList.size == t.result.total) { //最后一页保持不动
                                return
                            }
                            recordsList.addAll(t.result.rows)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    // Ends the matching indicator as failed; currentPage is untouched, so a retry
                    // asks for the same page again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (isNeedResetData) {
                            lay_inquiry_record_list.finishRefresh(false)
                        } else {
                            lay_inquiry_record_list.finishLoadMore(false)
                        }
                    }
                })

    }

    // Returns 1 when num leaves a remainder after dividing by defaultNum, else 0.
    private fun calculateRemain(num: Int, defaultNum: Int): Int {
        return if (num % defaultNum > 0) 1 else 0
    }

    // Ceiling division: 45 rows with page size 20 gives 2 + 1 = 3 pages, while 40 gives 2 + 0 = 2.
    private fun calculatePageNum(num: Int, defaultNum: Int): Int {
        return num / defaultNum + calculateRemain(num, defaultNum)
    }

    private fun fetchReceptionDetail() {
        // The loading dialog stays until either onComplete or onError closes it.
        mActivity.showLoadingDialog("")
        this.showRequestMessage()
        // Combines the protocol and tax requests into one Pair for the "A02" code.
        ReceptionRepository.mergeTaxAndProtocol("A02")
                .subscribe(object : TagObserver<Pair<ReceptionProtocolBean, ReceptionTaxBean>>(this) {
                    override fun onComplete() {
                        this@InquiryRecordActivity.closeLoadingDialog()
                        this@InquiryRecordActivity.closeRequestMessage()
                        // Opens the next screen whenever the stream completes, whether or not
                        // onNext saved anything.
                        this@InquiryRecordActivity.openActivity(InquiryReceptionPublicActivity::class.java)
                    }

                    override fun onNext(t: Pair<ReceptionProtocolBean, ReceptionTaxBean>) {
                        // Both replies must report success; otherwise nothing is written to the
                        // stored reception.
                        if (!t.first.isSuccess() || !t.second.isSuccess()) {
                            return
                        }
                        // Nothing is saved when no reception row matched the audit's memberId.
                        mReception?.let {
                            it.tax = t.second.result
                            it.A02Protocol = t.first.result.content
                            DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
                        }
                    }

                    // On failure the dialogs close but no navigation happens.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        this@InquiryRecordActivity.closeLoadingDialog()
                        this@InquiryRecordActivity.closeRequestMessage()

                    }
                })
    }

    // Called by CommonPopupWindow with the inflated popup view; a new adapter over popRcvList is
    // built each time the popup opens.
    override fun getChildView(view: View, layoutResId: Int) {
        when (layoutResId) {
            R.layout.layout_pop_down_record -> {
                popRecyclerView = view.findViewById(R.id.rcv_pop_up_window)
                // Three columns, so the six entries fill two rows.
                popRecyclerView?.layoutManager = GridLayoutManager(mActivity, 3)
                popRcvAdapter = InquiryRecordPopWindowAdapter(popRcvList)
                popRecyclerView?.adapter = popRcvAdapter
                popRcvAdapter?.setOnItemChildClickListener { adapter, _, position ->
                    val bean = adapter.getItem(position) as InquiryOrderNumPopBean
                    // Type 1 means "all" and is sent as no filter (null).
                    orderStatus = if (bean.type == 1) null else bean.type
                    // Keeps exactly one entry marked as selected, the one at the clicked position.
                    popRcvList.forEachIndexed { index, item ->
                        item.isClicked = index == position
                    }
                    popRcvAdapter?.notifyDataSetChanged()
                    // Triggers the refresh listener, which resets to page 1 and reloads with the
                    // new orderStatus.
                    lay_inquiry_record_list.autoRefresh()
                    popupWindow?.dismiss()
                }
            }
        }
    }
}
