/*
 * Shows the details of one inquiry order and lets the doctor open the chat with that patient or
 * file a complaint. beforeInitUI reads the order id and user id from the launch bundle. initUI
 * hides the detail layout and wires three buttons. initData fetches the order detail, fills the
 * views, reveals the layout and stores the patient's name, age, sex and head in fields that the
 * complaint button later forwards. Both chat buttons call fetchUser, which stores the user's
 * latest order status locally before opening the chat screen.
 */
package com.selnovio.doctor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.login.LoginManager
import com.app.im.db.model.reception.InquiryStatusManager
import com.app.im.db.model.reception.InquiryStatusModel
import com.app.im.manager.BaseMsgManager
import com.app.im.net.InquiryStatusRepository
import com.app.im.view.ChatMsgActivity
import com.app.library.glide.GlideUtil
import com.app.library.utils.StringUtil
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailBean
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.selnovio.doctor.widget.InquiryStatusView
import com.netease.nim.uikit.business.session.extension.IMEnum

class InquiryRecordParticularsActivity : BaseActivity() {

    /**
     * orderId drives the detail request and is forwarded to the complaint screen; userId is only
     * used by fetchUser to ask for the latest order status.
     */
    private var orderId: String? = null
    private var userId: String? = null
    /**
     * These patient fields stay null until the detail response arrives in initData's onNext.
     */
    private var userHead: String? = null
    private var userName: String? = null
    private var userAge: String? = null
    private var userSex: String? = null
    /**
     * Set from orderAfterVO only when the detail carries one; otherwise it stays null.
     */
    private var afterId: String? = null

    /**
     * If the bundle is null, both ids stay null and are passed as null to the repositories.
     */
    override fun beforeInitUI(b: Bundle?) {
        super.beforeInitUI(b)
        if (b != null) {
            orderId = b.getString(INQUIRY_PARTICULAR_ORDER_ID, null)
            userId = b.getString(INQUIRY_PARTICULAR_USER_ID, null)
        }
    }

    override fun initUI() {
        val rlLayInquiryParticulars = findViewById<RelativeLayout>(R.id.lay_inquiry_record_particulars)
        // Kept invisible until the detail request succeeds, so a pending or failed load never
        // shows empty views.
        rlLayInquiryParticulars.visibility = View.INVISIBLE

        //投诉
        findViewById<TextView>(R.id.tv_particulars_complain).setOnClickListener {
            // Returns early when isFastDoubleClick reports a repeated tap, so a quick second tap
            // does not open the screen twice.
            if (isFastDoubleClick) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            // These keys are literal strings rather than constants, so they must match the keys
            // the complaint screen reads.
            bundle.putString("INQUIRY_COMPLAIN_ORDER_ID", orderId)
            bundle.putString("INQUIRY_COMPLAIN_USER_NAME", userName)
            bundle.putString("INQUIRY_COMPLAIN_USER_AGE", userAge)
            bundle.putString("INQUIRY_COMPLAIN_USER_SEX", userSex)
            bundle.putString("INQUIRY_COMPLAIN_USER_HEAD", userHead)

            openActivity(InquiryParticularsComplainActivity::class.java, bundle)
        }

        //进入聊天窗口
        findViewById<TextView>(R.id.btn_particulars_inquiry_cancel).setOnClickListener {
            if (isFastDoubleClick) {
                return@setOnClickListener
            }
            fetchUser()
        }
        //进入聊天窗口
        findViewById<TextView>(R.id.btn_particulars_inquiry).setOnClickListener {
            if (isFastDoubleClick) {
                return@setOnClickListener
            }
            fetchUser()
        }
    }

    /**
     * Shows the loading UI, asks the server for the user's latest order status, upserts a local
     * InquiryStatusModel keyed by session id, then opens the chat.
     */
    private fun fetchUser() {
        mActivity.showLoadingDialog("")
        mActivity.showRequestMessage()
        InquiryStatusRepository.fetchUserLatestOrderStatus(userId).subscribe(object : TagObserver<InquiryStatusModel>(this) {
            override fun onNext(inquiryStatusModel: InquiryStatusModel) {
                val mLoginManager = LoginManager.getInstance()
                // The session id is built from the logged-in member id and the user id returned by
                // the server, not from the userId field.
                val sessionId = BaseMsgManager.createSessionId(mLoginManager.getLoginInfo().memberId, inquiryStatusModel.userId)
                val map = HashMap<String, Any>()
                map["sessionId"] = sessionId
                // Looks up a stored status row whose sessionId matches; a null result means this
                // session has no local row yet.
                val mInquiryStatusModel = InquiryStatusManager.getInstance().inquiryStatusDao.queryForFirst(map,"id",false)
                if (mInquiryStatusModel != null) {
                    // The existing row keeps its own id and sessionId, and every other status
                    // field is overwritten with the server values.
                    mInquiryStatusModel.isReplay = inquiryStatusModel.isReplay

                    mInquiryStatusModel.nickName = inquiryStatusModel.nickName
                    mInquiryStatusModel.orderCode = inquiryStatusModel.orderCode
                    mInquiryStatusModel.orderId = inquiryStatusModel.orderId
                    mInquiryStatusModel.status = inquiryStatusModel.status
                    mInquiryStatusModel.userHead = inquiryStatusModel.userHead
                    mInquiryStatusModel.userId = inquiryStatusModel.userId
                    mInquiryStatusModel.surplusTime = inquiryStatusModel.surplusTime
                    mInquiryStatusModel.sessionKey = inquiryStatusModel.sessionKey
                    DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(mInquiryStatusModel)
                } else {
                    // A new row must have sessionId set explicitly, or the lookup above would not
                    // find it on the next call.
                    val model = InquiryStatusModel()
                    model.isReplay = inquiryStatusModel.isReplay
                    model.nickName = inquiryStatusModel.nickName
                    model.orderCode = inquiryStatusModel.orderCode
                    model.orderId = inquiryStatusModel.orderId
                    model.status = inquiryStatusModel.status
                    model.userHead = inquiryStatusModel.userHead
                    model.userId = inquiryStatusModel.userId
                    model.sessionId = sessionId
                    model.surplusTime = inquiryStatusModel.surplusTime
                    model.sessionKey = inquiryStatusModel.sessionKey
                    DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(model)
                }
                // The chat is opened only after the status row has been written.
                ChatMsgActivity.openActivity(mActivity, inquiryStatusModel.userId, inquiryStatusModel.nickName, inquiryStatusModel.surplusTime)
            }

            // onComplete and onError both close the loading UI; an Rx stream ends with one of the
            // two, so the dialog is closed once per request.
            override fun onComplete() {
                mActivity.closeLoadingDialog()
                mActivity.closeRequestMessage()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mActivity.closeLoadingDialog()
                mActivity.closeRequestMessage()
            }
        })
    }

    /**
     * Sets the title, shows the loading UI and requests the order detail by orderId.
     */
    override fun initData() {
        setTitle("详情")
        this.showLoadingDialog("")
        this.showRequestMessage()
        ReceptionRepository.fetchInquiryOrderDetail(orderId)
                .subscribe(object : TagObserver<InquiryRecorderDetailBean>(this) {
                    override fun onComplete() {
                        closeLoadingDialog()
                        closeRequestMessage()
                    }

                    override fun onNext(t: InquiryRecorderDetailBean) {
                        val rlLayInquiryParticulars = findViewById<RelativeLayout>(R.id.lay_inquiry_record_particulars)
                        rlLayInquiryParticulars.visibility = View.VISIBLE
                        //预览头像
                        GlideUtil.getInstance().imageDisplayer.displayRoundPhoto(this@InquiryRecordParticularsActivity,
                                findViewById<ImageView>(R.id.iv_particulars_head), t.userHead)
                        userHead = t.userHead

                        // A missing name or an age of zero or less shows the placeholder text; for
                        // example, a name with age 30 and sex text S gives "name / S / 30".
                        if (StringUtil.isEmpty(t.buyerName) || t.buyerAges <= 0) {
                            findViewById<TextView>(R.id.tv_inquiry_order_particulars_name).text = "暂无详细记录"
                        } else {
                            findViewById<TextView>(R.id.tv_inquiry_order_particulars_name).text = t.buyerName + " / " + t.buyerSexStr + " / " + t.buyerAges
                        }
                        userName = t.buyerName
                        // The age is stored even when the placeholder is shown, so a complaint can
                        // carry "0" or a negative age.
                        userAge = t.buyerAges.toString()
                        userSex = t.buyerSexStr

                        if (t.orderAfterVO != null) {
                            afterId = t.orderAfterVO.afterId
                        }

                        findViewById<TextView>(R.id.tv_particulars_order_id).text = "订单号 " + t.orderCode
                        val tvParticularsInquiryStatus = findViewById<InquiryStatusView>(R.id.tv_particulars_inquiry_status)
                        tvParticularsInquiryStatus.setStatus(t.status)

                        findViewById<TextView>(R.id.tv_inquiry_record_particulars_info).text = t.askInfo

                        var orderTime = ""
                        // Each entry becomes "typeName orderTime", with a newline between entries
                        // but none after the last; two entries give "A t1\nB t2", and an empty
                        // list leaves the text empty.
                        for ((i, bean) in t.orderTimes.withIndex()) {
                            orderTime += if (i != t.orderTimes.size - 1) bean.typeName + " " + bean.orderTime + "\n" else bean.typeName + " " + bean.orderTime
                        }

                        findViewById<TextView>(R.id.tv_particulars_order_time).text = orderTime

                        // Waiting and ongoing orders show the chat button with different labels;
                        // ended and every other status show the record button instead, and only
                        // the last branch handles refunds.
                        if (t.status == IMEnum.InquiryStatusEnum.WAIT_STATUS.code) {
                            findViewById<TextView>(R.id.btn_particulars_inquiry).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_particulars_inquiry).text = "去接诊"
                            findViewById<TextView>(R.id.tv_particulars_money).text = "金额 " + t.amount
                        } else if (t.status == IMEnum.InquiryStatusEnum.NOW_STATUS.code) {
                            findViewById<TextView>(R.id.btn_particulars_inquiry).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_particulars_inquiry).text = "进入问诊窗口"
                            findViewById<TextView>(R.id.tv_particulars_money).text = "金额 " + t.amount
                        } else if (t.status == IMEnum.InquiryStatusEnum.END_STATUS.code) {
                            findViewById<TextView>(R.id.btn_particulars_inquiry_cancel).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_particulars_inquiry_cancel).text = "查看问诊记录"
                            findViewById<TextView>(R.id.tv_particulars_money).text = "金额 " + t.amount
                        } else {
                            findViewById<TextView>(R.id.btn_particulars_inquiry_cancel).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_particulars_inquiry_cancel).text = "查看问诊记录"

                            //退款
                            if (t.isAfter) {
                                if (t.orderAfterVO != null) {
                                    // For the SERVER_PROBLEM after type, the reason goes into the
                                    // money-reason view and the complaint button is revealed; any
                                    // other after type uses the plain reason view and leaves the
                                    // complaint button hidden.
                                    if (t.orderAfterVO.afterType == IMEnum.InquiryRecordAfterVO.SERVER_PROBLEM.code) {
                                        findViewById<TextView>(R.id.tv_particulars_after_money_reason).visibility = View.VISIBLE
                                        // The reason is appended after a full-width colon only
                                        // when it is non-empty; for example, status text X with
                                        // reason R gives "X：R", and with an empty reason just "X".
                                        findViewById<TextView>(R.id.tv_particulars_after_money_reason).text = IMEnum.InquiryRecordAfterVO
                                                .getStatusStr(t.orderAfterVO.afterType) + if (StringUtil.isEmpty(t.orderAfterVO.reason)) "" else "：" + t.orderAfterVO.reason
                                        findViewById<TextView>(R.id.tv_particulars_complain).visibility = View.VISIBLE
                                    } else {
                                        findViewById<TextView>(R.id.tv_particulars_after_reason).visibility = View.VISIBLE

                                        findViewById<TextView>(R.id.tv_particulars_after_reason).text = IMEnum.InquiryRecordAfterVO
                                                .getStatusStr(t.orderAfterVO.afterType) + if (StringUtil.isEmpty(t.orderAfterVO.reason)) "" else "：" + t.orderAfterVO.reason
                                    }
                                }

                            }
                            // This branch labels the amount with a different prefix from the three
                            // branches above.
                            findViewById<TextView>(R.id.tv_particulars_money).text = "诊金 " + t.amount
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the screen finishes before the loading UI is closed, so the
                        // user never sees the hidden, empty layout.
                        finish()
                        closeLoadingDialog()
                        closeRequestMessage()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inquiry_record_particulars
    }

    companion object {
        /**
         * Callers put the order id and the user id under these keys; beforeInitUI reads them back.
         */
        const val INQUIRY_PARTICULAR_ORDER_ID = "INQUIRY_PARTICULAR_ORDER_ID"
        const val INQUIRY_PARTICULAR_USER_ID = "INQUIRY_PARTICULAR_USER_ID"
    }
}
