/*
 * Shows the details of one complaint on an inquiry order. Patient name, sex, age and avatar come
 * from the launching Bundle, while the complaint reason and images are fetched by order id. initUI
 * builds the adapter around imageList, and the fetch callback later appends to that same list and
 * notifies the adapter, so the two share one list instance. The loading dialog and request message
 * are opened before the fetch and closed on either completion or error.
 */
package com.selnovio.doctor.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.app.base.BaseActivity
import com.app.library.glide.GlideUtil
import com.app.library.utils.StringUtil
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.adapter.InquiryComplainAdapter
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailOrderAfterVOBean
import com.selnovio.doctor.manager.repository.ReceptionRepository

class InquiryParticularsComplainActivity : BaseActivity() {

    /**
     * Bundle keys read in beforeInitUI; a caller must store each value as a String under these
     * keys for it to be picked up.
     */
    companion object {
        const val INQUIRY_COMPLAIN_ORDER_ID = "INQUIRY_COMPLAIN_ORDER_ID"
        const val INQUIRY_COMPLAIN_USER_NAME = "INQUIRY_COMPLAIN_USER_NAME"
        const val INQUIRY_COMPLAIN_USER_AGE = "INQUIRY_COMPLAIN_USER_AGE"
        const val INQUIRY_COMPLAIN_USER_SEX = "INQUIRY_COMPLAIN_USER_SEX"
        const val INQUIRY_COMPLAIN_USER_HEAD = "INQUIRY_COMPLAIN_USER_HEAD"
    }

    /**
     * Each of these stays null when the Bundle is null or lacks the key.
     */
    private var orderId: String? = null
    private var userName: String? = null
    private var userAge: String? = null
    private var userSex: String? = null
    private var userHead: String? = null

    var mAdapter: InquiryComplainAdapter? = null
    /**
     * Backing list handed to InquiryComplainAdapter; it is filled in place rather than replaced,
     * so the adapter keeps seeing the same list.
     */
    private val imageList = mutableListOf<String>()

    override fun beforeInitUI(bundle: Bundle?) {
        super.beforeInitUI(bundle)

        bundle?.let {
            orderId = it.getString(INQUIRY_COMPLAIN_ORDER_ID, null)
            userName = it.getString(INQUIRY_COMPLAIN_USER_NAME, null)
            userAge = it.getString(INQUIRY_COMPLAIN_USER_AGE, null)
            userSex = it.getString(INQUIRY_COMPLAIN_USER_SEX, null)
            userHead = it.getString(INQUIRY_COMPLAIN_USER_HEAD, null)
        }
    }
    override fun initData() {
        setTitle("申诉详情")
        val particularsName = findViewById<TextView>(R.id.tv_particulars_name)
        // Null fields are interpolated as the text null, e.g. userName A, userSex null, userAge 30
        // gives A / null / 30.
        val name = "$userName / $userSex / $userAge"
        particularsName.text = name
        // A null avatar path is replaced by an empty string before it is handed to
        // displayRoundPhoto.
        GlideUtil.getInstance().imageDisplayer.displayRoundPhoto(this, findViewById(R.id.iv_particulars_head), userHead ?: "")
        GlideUtil.getInstance().imageDisplayer
        showLoadingDialog("")
        showRequestMessage()
        ReceptionRepository.fetchInquiryComplainDetail(orderId)
                .subscribe(object : TagObserver<InquiryRecorderDetailOrderAfterVOBean>(this) {
                    override fun onNext(t: InquiryRecorderDetailOrderAfterVOBean) {
                        findViewById<TextView>(R.id.tv_inquiry_particulars_complain_reason).text = "申诉原因：${t.reason}"
                        // Images are appended, not set, and only when StringUtil.isEmpty reports
                        // afterImgs as non-empty; the safe call skips the refresh if mAdapter has
                        // not been created.
                        if (!StringUtil.isEmpty(t.afterImgs)) {
                            imageList.addAll(t.afterImgs)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        closeRequestMessage()
                        closeLoadingDialog()
                    }

                    override fun onComplete() {
                        closeRequestMessage()
                        closeLoadingDialog()
                    }
                })

    }

    override fun initUI() {
        mAdapter = InquiryComplainAdapter(imageList)

        findViewById<RecyclerView>(R.id.rcv_inquiry_particulars_complain).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
            mActivity.setOverScrollMode(this)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_inquiry_particulars_complain
}
