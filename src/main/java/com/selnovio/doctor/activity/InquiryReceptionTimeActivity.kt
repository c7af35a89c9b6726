/*
 * Lets the user view and change a member's reception notification times, which are a default
 * period and an optional extra period. refreshData reads the stored Audit and its member's
 * Reception from the local database into mReception and fills the screen. Each click opens a
 * time-range dialog marked with one of the companion tags. The dialog's callback routes by that
 * tag into timeEdit, which puts together all four times and passes them to setAllTime. Only when
 * the server call succeeds is the local Reception changed, saved, redisplayed and announced
 * through the event bus.
 */
package com.selnovio.doctor.activity

import android.view.View
import com.app.base.BaseActivity
import com.app.datepicker.DateScrollerDialog
import com.app.datepicker.data.Type
import com.app.datepicker.listener.OnDateSetListener
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.im.db.model.reception.Reception
import com.app.im.notify.type.IEvent
import com.app.library.eventbus.EventBusHelper
import com.app.mylibrary.NewResponeBean
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.selnovio.doctor.utils.DateFormatUtils
import com.pixplicity.sharp.Sharp
import kotlinx.android.synthetic.main.activity_inquiry_reception_time.*
import java.util.Date

class InquiryReceptionTimeActivity : BaseActivity(){

    /**
     * Inside a companion object, `this` is the companion itself, so each tag is the companion's
     * class name plus a suffix. The dialog callback's tagStr is compared with these tags to choose
     * the branch.
     */
    companion object{
        val FIRST_EDIT_TAG = this::class.java.name + "_first_edit"
        val SECOND_EDIT_TAG = this::class.java.name + "_second_edit"
        val SECOND_ADD_TAG = this::class.java.name + "_second_add"
        /**
         * The 100L literal keeps the product in Long range: 100 × 365 × 24 × 60 × 60 × 1000 =
         * 3,153,600,000,000 ms, with leap days ignored.
         */
        const val HUNDRED_YEARS = 100L * 365 * 24 * 60 * 60 * 1000
    }

    /**
     * Both fields are filled only by refreshData. While mReception is null, every click branch and
     * every timeEdit branch does nothing.
     */
    private var mAudit : Audit? = null
    private var mReception : Reception? = null

    override fun getLayoutId(): Int = R.layout.activity_inquiry_reception_time

    override fun initUI() {
        Sharp.loadResource(resources, R.raw.reception_time_edit).into(reception_time_first_edit_image)
        Sharp.loadResource(resources, R.raw.reception_time_edit).into(reception_time_second_edit_image)
        Sharp.loadResource(resources, R.raw.reception_time_drop_icon).into(reception_time_second_drop_image)
        addClick(R.id.reception_time_first_edit_image)
        addClick(R.id.reception_time_second_edit_image)
        addClick(R.id.reception_time_second_drop_image)
        addClick(R.id.reception_time_add_text_view)
    }

    override fun onClick(id: Int, v: View?) {
        super.onClick(id, v)
        // This check comes after super.onClick, so the base class still sees every click and only
        // the handling below is throttled.
        if(isFastDoubleClick())
            return
        when(id){
            R.id.reception_time_first_edit_image -> {
                mReception?.let { reception ->
                    val defStartTimeStr = reception.defBeginTime
                    val defEndTimeStr = reception.defEndTime
                    showDateDialog(defStartTimeStr, defEndTimeStr, FIRST_EDIT_TAG)
                }
            }
            R.id.reception_time_second_edit_image -> {
                mReception?.let { reception ->
                    if (reception.extTime == null)
                        // Because `let` is inline, this return leaves onClick itself. Editing the
                        // second period is impossible while no extra time is stored.
                        return
                    val defStartTimeStr = reception.extBeginTime
                    val defEndTimeStr = reception.extEndTime
                    showDateDialog(defStartTimeStr, defEndTimeStr, SECOND_EDIT_TAG)
                }
            }
            // Removes the second period by keeping only the default one
            R.id.reception_time_second_drop_image -> {
                mReception?.let { reception ->
                    val defStartTimeStr = reception.defBeginTime
                    val defEndTimeStr = reception.defEndTime
                    // Sends the default period with null extra times and the default empty tag.
                    // After success the nulls are written into the local Reception.
                    setAllTime(defStartTimeStr, defEndTimeStr,null,null, reception.id, reception.memberId)
                }
            }
            R.id.reception_time_add_text_view -> {
                mReception?.let { reception ->
                    val defStartTimeStr = DateFormatUtils.getInstance().dateToString("HH:mm", Date(System.currentTimeMillis()))
                    val defEndTimeStr = DateFormatUtils.getInstance().dateToString("HH:mm", Date(System.currentTimeMillis() + 60 * 60 * 1000L))
                    showDateDialog(defStartTimeStr, defEndTimeStr, SECOND_ADD_TAG)
                }
            }
        }
    }

    override fun initData() {
        setTitle("问诊通知时间设置")
        refreshData()
    }

    private fun refreshData(){
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null,"_id",true)
        // The Reception is looked up by the memberId of the Audit row read above. When no Audit
        // exists, null is passed as the column value.
        mReception = DBManager.getInstance().mReceptionDao.queryByColumn("memberId", mAudit?.memberId)?.firstOrNull()
        mReception?.let { reception ->
            reception_time_first_text.text = reception.defaultTime
            // Whether extTime is null or empty decides whether the second-period row or the "add"
            // button is shown. The two are never visible at the same time.
            if (reception.extTime.isNullOrEmpty()) {
                lay_reception_time_second.visibility = View.GONE
                reception_time_add_text_view.visibility = View.VISIBLE
            } else {
                lay_reception_time_second.visibility = View.VISIBLE
                reception_time_add_text_view.visibility = View.GONE
                reception_time_second_text.text = reception.extTime
            }
        }
    }

    /**
     * Compares the chosen range with the stored one and, for the edit tags, returns without a
     * request when nothing changed. It then sends the full set of four times so that the period
     * not being edited is resent unchanged. Adding a period skips the equality check.
     */
    private fun timeEdit(startTime: String, endTime: String, tag: String) {
        when(tag) {
            FIRST_EDIT_TAG -> {
                mReception?.let { reception ->
                    if (reception.defBeginTime == startTime && reception.defEndTime == endTime)
                        return
                    // When an extra period exists it is passed through, so changing the default
                    // period does not clear the extra one.
                    if (!reception.extTime.isNullOrEmpty()) {
                        setAllTime(startTime, endTime,reception.extBeginTime, reception.extEndTime, reception.id, reception.memberId, tag)
                    } else {
                        setAllTime(startTime, endTime,null, null, reception.id, reception.memberId, tag)
                    }
                }
            }
            SECOND_EDIT_TAG -> {
                mReception?.let { reception ->
                    if (reception.extBeginTime == startTime && reception.extEndTime == endTime)
                        return
                    setAllTime(reception.defBeginTime, reception.defEndTime,startTime, endTime, reception.id, reception.memberId, tag)
                }
            }
            SECOND_ADD_TAG -> {
                mReception?.let { reception ->
                    setAllTime(reception.defBeginTime, reception.defEndTime,startTime, endTime, reception.id, reception.memberId, tag)
                }
            }
        }
    }

    /**
     * The server always receives the default and extra times together, keyed by the Reception id
     * and memberId. The loading dialog opened here is closed in onError or onComplete.
     */
    private fun setAllTime(defBeginTime: String, defEndTime: String?, extBeginTime: String?, extEndTime: String?, keyId : Int?, memberId: String?, tag: String = ""){
        showLoadingDialog("")
        ReceptionRepository.setReceptionTime(defBeginTime, defEndTime, extBeginTime, extEndTime, keyId, memberId)
                .subscribe(object : TagObserver<NewResponeBean>(this) {
                    override fun onNext(bean: NewResponeBean) {
                        // The local row is updated only from the values that were sent, and only
                        // after onNext. refreshData then re-reads it from the database, so the
                        // screen shows what was saved.
                        mReception?.let {
                            it.defBeginTime = defBeginTime
                            it.defEndTime = defEndTime
                            it.extBeginTime = extBeginTime
                            it.extEndTime = extEndTime
                            DBManager.getInstance().mReceptionDao.saveOrUpdate(it)
                            refreshData()
                            EventBusHelper.getInstance().post(IEvent.ReceptionEvent())
                        }
                    }

                    // The base class handles the error first; the loading dialog is then closed
                    // here because onComplete is not relied on after a failure.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        closeLoadingDialog()
                    }

                    override fun onComplete() {
                        closeLoadingDialog()
                    }
                })
    }

    private val onDateSetListener = object : OnDateSetListener {
        override fun onDateSet(timePickerView: DateScrollerDialog, millSeconds: Long) {

        }

        // The tag given to DateScrollerDialog.Builder comes back through tagStr, and this is how a
        // single listener serves all three actions.
        override fun onDateSet(timePickerView: DateScrollerDialog,startTime : String, endTime: String) {
            timeEdit(startTime, endTime, timePickerView.tagStr)
        }
    }

    private fun showDateDialog(defStartTimeStr : String, defEndTimeStr: String, tag : String){
        // Stored "HH:mm" strings are turned into millisecond values so that the dialog can open on
        // the current range.
        val defStartTime = DateFormatUtils.getInstance().dateStringToStamp("HH:mm", defStartTimeStr)
        val defEndTime = DateFormatUtils.getInstance().dateStringToStamp("HH:mm", defEndTimeStr)
        // Both ends use an hours-and-minutes picker with no wrap-around, limited to between one
        // hundred years ago and now.
        val dialog = DateScrollerDialog.Builder(tag).setEnableEnd(true).
                setType(Type.HOURS_MINS)
                .setTitleStringId("选择时间区间").setMinMilliseconds(System.currentTimeMillis() - HUNDRED_YEARS)
                .setMaxMilliseconds(System.currentTimeMillis())
                .setCurMilliseconds(defStartTime)
                .setEndMinMilliseconds(System.currentTimeMillis() - HUNDRED_YEARS)
                .setEndMaxMilliseconds(System.currentTimeMillis())
                .setCurEndMilliseconds(defEndTime)
                .setCyclic(false)
                .setCallback(onDateSetListener)
                .build()
        // The isAdded check keeps the dialog fragment from being shown a second time while it is
        // already attached.
        if (dialog != null && !dialog.isAdded) {
            dialog.show(supportFragmentManager, "hours_minutes")
        }
    }
}
