/*
 * Shows the consultation-management menu with four entries: profile, reception settings,
 * consultation records and evaluations. The profile and evaluation rows open their screens
 * directly. The settings and records rows first call fetchReceptionDetail, which loads reception
 * data and order-status counts together, stores the reception locally and then opens the matching
 * screen. A loading dialog and request message cover the fetch and are closed on completion or on
 * error.
 */
package com.selnovio.doctor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.reception.Reception
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.adapter.InquiryRecordOrderStatusNumBean
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.google.gson.Gson
import com.pixplicity.sharp.Sharp

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * 问诊管理
 */

class AccountInquiryActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_inquiry

    /**
     * Draws the four SVG icons from raw resources with Sharp and registers the four rows with
     * addClick, so their taps arrive in onClick by view id.
     */
    override fun initUI() {
        Sharp.loadResource(resources, R.raw.reception_self)
            .into(findViewById<ImageView>(R.id.inquiry_self_icon))

        Sharp.loadResource(resources, R.raw.reception_setting_icon)
            .into(findViewById<ImageView>(R.id.inquiry_reception_icon))
        Sharp.loadResource(resources, R.raw.reception_record_icon)
            .into(findViewById<ImageView>(R.id.inquiry_record_icon))
        Sharp.loadResource(resources, R.raw.reception_appraise_icon)
            .into(findViewById<ImageView>(R.id.inquiry_appraise_icon))

        addClick(R.id.lay_inquiry_self)
        addClick(R.id.lay_inquiry_reception)
        addClick(R.id.lay_inquiry_record)
        addClick(R.id.lay_inquiry_appraise)
    }

    override fun initData() {
        setTitle("问诊管理")
    }

    override fun onClick(i: Int, v: View) {
        super.onClick(i, v)
        // A tap that comes too soon after the previous one is dropped, so one row cannot start two
        // fetches or open a screen twice.
        if (mActivity.isFastDoubleClick()) return
        when(i){
            R.id.lay_inquiry_self -> {
                mActivity.openActivity(UserInfoActivity::class.java)
            }
            R.id.lay_inquiry_reception -> {
                fetchReceptionDetail(true)
            }
            R.id.lay_inquiry_record -> {
                fetchReceptionDetail(false)
            }
            R.id.lay_inquiry_appraise -> {
                mActivity.openActivity(InquiryAppraiseActivity::class.java)
            }
        }
    }

    /**
     * combineLatest waits until both repository streams have emitted, then pairs their latest
     * values. The BiFunction attaches the Reception onto the status bean, so onNext receives one
     * object carrying both.
     */
    private fun fetchReceptionDetail(isGoToReceptionSetting: Boolean) {
        mActivity.showLoadingDialog("")
        showRequestMessage()
        Observable.combineLatest(
            ReceptionRepository.initialReceptionData(),
            ReceptionRepository.fetchOrderStatusNumInfo(),
            BiFunction<Reception, InquiryRecordOrderStatusNumBean, InquiryRecordOrderStatusNumBean> { t1, t2 ->
                t2.reception = t1
                return@BiFunction t2
            }
        ).subscribe(object : TagObserver<InquiryRecordOrderStatusNumBean>(mActivity) {

            override fun onComplete() {
                closeRequestMessage()
                closeLoadingDialog()
            }

            override fun onNext(t: InquiryRecordOrderStatusNumBean) {
                // The reception is saved or updated in the local database before either screen
                // opens.
                DBManager.getInstance().mReceptionDao.saveOrUpdate(t.reception)
                if (isGoToReceptionSetting) {
                    openActivity(InquiryReceptionActivity::class.java)
                } else {
                    val bundle = Bundle()
                    // The record screen gets only t.result, as JSON under the key
                    // "INQUIRY_RECORD_ORDER_NUM"; that screen has to read the same key.
                    bundle.putString("INQUIRY_RECORD_ORDER_NUM", Gson().toJson(t.result))
                    openActivity(InquiryRecordActivity::class.java, bundle)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                closeRequestMessage()
                closeLoadingDialog()
            }
        })
    }
}
