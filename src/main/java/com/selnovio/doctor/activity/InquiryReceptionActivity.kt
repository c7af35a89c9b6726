/*
 * Reception settings screen with three rows: public visibility, reception time and fee. It reads
 * the first Audit and its matching Reception from the local database and fills the row texts from
 * the Reception. It re-reads them whenever a ReceptionEvent arrives on EventBus, such as the one
 * InquiryReceptionMoneyActivity posts after saving a new amount. The visibility and fee rows first
 * fetch tax and protocol content through mergeTaxAndProtocol, write them into the cached Reception
 * and save it, so the next screen can load them from the database; the time row opens its screen
 * directly.
 */
package com.selnovio.doctor.activity

import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.im.db.model.reception.Reception
import com.app.im.notify.type.IEvent
import com.app.library.widget.dialog.MDialog
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.reception.ReceptionProtocolBean
import com.selnovio.doctor.beans.reception.ReceptionTaxBean
import com.selnovio.doctor.enums.CertificateEnum
import com.selnovio.doctor.manager.repository.ReceptionRepository

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InquiryReceptionActivity : BaseActivity() {

    /**
     * Cached rows set by refreshData; either is null when no matching row exists, and
     * gotoReceptionPublic does nothing while mAudit is null.
     */
    private var mAudit: Audit? = null
    private var mReception: Reception? = null
    override fun initUI() {
        addClick(R.id.lay_reception_public)
        addClick(R.id.lay_reception_time)
        addClick(R.id.lay_reception_money)
    }

    override fun initData() {
        setTitle("接诊设置")
        refreshData()
    }

    override fun onClick(tag: Int, view: View?) {
        super.onClick(tag, view)
        // When isFastDoubleClick returns true the click is ignored, after the base handler has
        // already run.
        if (mActivity.isFastDoubleClick()) return
        when (tag) {
            R.id.lay_reception_public -> {
                gotoReceptionPublic()
            }
            R.id.lay_reception_time -> {
                openActivity(InquiryReceptionTimeActivity::class.java)
            }
            R.id.lay_reception_money -> {
                gotoReceptionMoney()
            }
            else -> {}
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_inquiry_reception
    override fun isBindEventBus(): Boolean = true

    /**
     * Delivered on the main thread, which refreshData needs because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(content: IEvent.ReceptionEvent) {
        refreshData()
    }


    /**
     * Loads the first Audit ordered by _id and the Reception whose memberId matches it, which is
     * null if the query returns no rows, and a null memberId is passed on to the query
     * unchanged.
     */
    private fun refreshData() {
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true)
        mReception = DBManager.getInstance().mReceptionDao.queryByColumn("memberId",
                mAudit?.memberId)?.firstOrNull()
        // When no Reception is found, the views keep whatever they showed before.
        mReception?.apply {
            findViewById<AppCompatTextView>(R.id.inquiry_reception_public_text).text = checkedString
            findViewById<AppCompatTextView>(R.id.inquiry_reception_time_first_text).text = defaultTime
            // A null extTime hides the second time line; otherwise the line is shown and filled,
            // so a later refresh can bring back a line that was hidden earlier.
            if (extTime == null) {
                findViewById<AppCompatTextView>(R.id.inquiry_reception_time_second_text).visibility = View.GONE
            } else {
                findViewById<AppCompatTextView>(R.id.inquiry_reception_time_second_text).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.inquiry_reception_time_second_text).text = extTime
            }
            findViewById<AppCompatTextView>(R.id.inquiry_reception_money_text).text = amountTimeStr
        }
    }
    /**
     * Writes back each cached object that is non-null, Reception first, then Audit.
     */
    private fun refreshDBData() {
        mReception?.let {
            DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
        }
        mAudit?.let {
            DBManager.getInstance().mAuditDao.saveOrUpdate(it)
        }
    }


    private fun gotoReceptionPublic() {
        mAudit?.apply {
            // Only an Audit whose authorityState equals CertificateEnum.CHECK_SUCCESS.code may
            // continue to the visibility screen; any other state shows a dialog whose callbacks do
            // nothing.
            if (authorityState == CertificateEnum.CHECK_SUCCESS.code) {
                gotoPublic()
            } else {
                MDialog.getInstance().showNoTitleDialog(this@InquiryReceptionActivity,
                        "您尚未通过权威认证，不可进行此操作", "知道了", "",
                        object : MDialog.ResultBack {
                            override fun onNegative() {
                            }

                            override fun onPositive() {
                            }
                        }, false)
            }
        }
    }

    private fun gotoPublic() {
        showLoadingDialog("")
        ReceptionRepository.mergeTaxAndProtocol("A02")
                .subscribe(object : TagObserver<Pair<ReceptionProtocolBean, ReceptionTaxBean>>(this) {
                    // Navigation happens here, after both beans report isSuccess and the updated
                    // Reception is saved; if either check fails or mReception is null, the loading
                    // dialog closes in onComplete and the screen stays.
                    override fun onNext(t: Pair<ReceptionProtocolBean, ReceptionTaxBean>) {
                        if (t.first.isSuccess && t.second.isSuccess) {
                            mReception?.let {
                                it.tax = t.second.result
                                it.A02Protocol = t.first.result.content
                                DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
                                openActivity(InquiryReceptionPublicActivity::class.java)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        closeLoadingDialog()
                    }

                    override fun onComplete() {
                        closeLoadingDialog()
                    }
                })
    }

    private fun gotoReceptionMoney() {
        showLoadingDialog("")
        showRequestMessage()
        // Same fetch as gotoPublic but with code A05, and the protocol content is stored in
        // A05Protocol instead.
        ReceptionRepository.mergeTaxAndProtocol("A05")
                .subscribe(object : TagObserver<Pair<ReceptionProtocolBean, ReceptionTaxBean>>(this) {
                    override fun onNext(t: Pair<ReceptionProtocolBean, ReceptionTaxBean>) {
                        if (t.first.isSuccess && t.second.isSuccess) {
                            mReception?.let {
                                it.tax = t.second.result
                                it.A05Protocol = t.first.result.content
                                DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        closeLoadingDialog()
                        closeRequestMessage()
                    }

                    // Unlike gotoPublic, the fee screen opens in onComplete, so it opens whenever
                    // the stream completes, even if a success flag was false; after an error it
                    // does not open. The save in onNext runs first, so
                    // InquiryReceptionMoneyActivity reads the new tax and A05Protocol in its
                    // refreshData.
                    override fun onComplete() {
                        closeLoadingDialog()
                        closeRequestMessage()
                        openActivity(InquiryReceptionMoneyActivity::class.java)
                    }
                })
    }
}
