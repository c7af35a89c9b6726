/*
 * Fee settings form. It loads the same first Audit and matching Reception as
 * InquiryReceptionActivity, then prefills the amount, the tax line and the protocol text. On
 * submit it sends the typed amount through setReceptionMoney. After a response arrives it stores
 * the new amount in the local Reception and posts ReceptionEvent, so InquiryReceptionActivity
 * re-reads its rows; the form finishes once the request completes.
 */
package com.selnovio.doctor.activity

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.im.db.model.reception.Reception
import com.app.im.notify.type.IEvent
import com.app.library.eventbus.EventBusHelper
import com.app.mylibrary.NewResponeBean
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.selnovio.doctor.utils.cashier.CashierInputFilter

/**
 * 诊金设置
 */
class InquiryReceptionMoneyActivity : BaseActivity() {
    private var mAudit: Audit? = null
    private var mReception: Reception? = null
    override fun initUI() {
        addClick(R.id.reception_money_commit_button)
        // Assigning filters replaces any filters already set on the field, so CashierInputFilter
        // is the only one applied.
        val filters = arrayOf<InputFilter>(CashierInputFilter())
        findViewById<EditText>(R.id.reception_money_text).filters = filters
        //此处添加筛选条件
    }

    override fun initData() {
        setTitle("诊金设置")
        refreshData()
    }

    override fun onClick(tag: Int, view: View?) {
        super.onClick(tag, view)
        if (isFastDoubleClick()) return
        when (tag) {
            R.id.reception_money_commit_button -> {
                submitData()
            }
            else -> {}
        }
    }

    private fun refreshData() {
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true)

        mReception = DBManager.getInstance().mReceptionDao.queryByColumn("memberId",
                mAudit?.memberId)?.firstOrNull()

        mReception?.let {
            // The amount is shown with two decimals, e.g. 12.5 becomes 12.50.
            findViewById<EditText>(R.id.reception_money_text).setText(Editable.Factory.getInstance()
                    .newEditable(String.format("%.2f", it.amount)))

            // The tax value is substituted into the formatTaxStr resource string.
            findViewById<TextView>(R.id.reception_money_tax_text).text = String.format(
                    resources.getString(R.string.formatTaxStr), it.tax)
            // A null protocol leaves the protocol view unchanged.
            it.A05Protocol?.let { it ->

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The overload that takes a flag exists only from API 24 (N); older devices
                    // use the single-argument form.
                    findViewById<TextView>(R.id.reception_money_protocol_text).text = (Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    findViewById<TextView>(R.id.reception_money_protocol_text).text = (Html.fromHtml(it))
                }
            }
        }
    }

    private fun submitData() {
        // The loading dialog is opened before validation, so the empty-input branch must close it
        // itself before returning.
        showLoadingDialog("")
        val moneyText = findViewById<EditText>(R.id.reception_money_text).text.toString()
        if (TextUtils.isEmpty(moneyText)) {
            closeLoadingDialog()
            Toast.makeText(this, "请输入正确金额", Toast.LENGTH_SHORT).show()
            return
        }

        // The text is sent exactly as typed.
        ReceptionRepository.setReceptionMoney(moneyText)
                .subscribe(object : TagObserver<NewResponeBean>(this) {
                    override fun onNext(t: NewResponeBean) {
                        mReception?.let {
                            // The same text is parsed for the local copy, e.g. 88.5 is stored as
                            // 88.5. The row is saved before the event is posted, so listeners read
                            // the new amount from the database.
                            it.amount = moneyText.toDouble()
                            saveReceptionToDB()
                            EventBusHelper.getInstance().post(IEvent.ReceptionEvent())
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        closeLoadingDialog()
                    }

                    // The screen closes only on completion; after an error it stays open with the
                    // typed value.
                    override fun onComplete() {
                        closeLoadingDialog()
                        finish()
                    }
                })
    }

    private fun saveReceptionToDB() {
        mReception?.let {
            DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_inquiry_reception_money
}
