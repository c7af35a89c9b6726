/*
 * Shows and edits a doctor's reception settings (avatar, specialty, consult times, fee, protocol
 * text and an on/off switch), all read from the local database. refreshData loads the first Audit
 * row and the Reception row with the same memberId, copies the avatar and specialty into the
 * Reception, saves it, and fills the views. Toggling the switch calls setSwitch; on success it
 * posts a ReceptionEvent, which comes back through onEvent and triggers another refreshData. A new
 * avatar goes picker, then onActivityResult, compression, createUploadFileTasks, uploadFile, and
 * finally setDocHeadImg, which saves both rows, rewrites the avatar on sent chat messages and
 * refreshes the screen. The fee entry first fetches tax and protocol data, caches them on the
 * Reception, then opens the fee screen.
 */
package com.selnovio.doctor.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.Html
import android.view.View
import android.widget.TextView
import com.app.base.BaseActivity
import com.app.http.media.MediaFileBean
import com.app.http.media.MediaUtil
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.im.db.model.reception.Reception
import com.app.im.manager.BaseMsgManager
import com.app.im.notify.ChatNotifyEmitter
import com.app.im.notify.type.IEvent
import com.app.im.utils.ImagePickerUtil
import com.app.imagepicker.model.ImageItem
import com.app.library.eventbus.EventBusHelper
import com.app.library.glide.GlideUtil
import com.app.library.utils.StringUtil
import com.app.luban.OnCompressListener
import com.app.mylibrary.NewResponeBean
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.reception.ReceptionProtocolBean
import com.selnovio.doctor.beans.reception.ReceptionTaxBean
import com.selnovio.doctor.manager.repository.ReceptionRepository
import com.selnovio.doctor.manager.repository.UserRepository
import com.selnovio.doctor.widget.ProtocolBottomSheetFragment
import com.netease.nim.uikit.business.session.extension.IMEnum
import com.suke.widget.SwitchButton
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InquiryReceptionPublicActivity : BaseActivity() {

    /**
     * Latest Audit row loaded by refreshData. Its headImg holds the avatar source: first a URL,
     * then a local compressed path after picking, then the uploaded URL.
     */
    var mAudit: Audit? = null
    /**
     * Reception row matching mAudit's memberId. When either row is missing, refreshData fills no
     * views and initData leaves the switch unwired.
     */
    var mReception: Reception? = null
    private var mPortocolDialog: ProtocolBottomSheetFragment? = null
    /**
     * Plain text taken from the Reception's A02Protocol HTML. It is set only when that field is
     * non-null and is passed to the protocol bottom sheet.
     */
    private var mProtocol: String? = null

    // UPLOAD FILE TYPE
    val HEAD = "head"

    /**
     * Pending uploads, keyed by file type and mapped to a local path. An entry is removed only
     * when its upload succeeds, and setDocHeadImg runs only once the map is empty.
     */
    var mTaskMap = HashMap<String, String>()

    override fun initUI() {
        addClick(R.id.lay_reception_switch_avatar)
        addClick(R.id.lay_reception_switch_money)
        addClick(R.id.lay_reception_switch_time)
        addClick(R.id.lay_reception_switch_skill)
        addClick(R.id.tv_doctor_protocol)
    }

    /**
     * refreshData runs first so that mReception exists before the switch is wired.
     */
    override fun initData() {
        setTitle("接诊开关")
        refreshData()
        mReception?.let { rCept -> run {
            // The checked state is set before the listener is attached, so restoring the saved
            // value does not send a switch request.
            findViewById<SwitchButton>(R.id.reception_switch_button)?.isChecked = rCept.isChecked
            findViewById<SwitchButton>(R.id.reception_switch_button)?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The captured reception's isChecked is passed along as the value to restore
                    // the switch to if the request is refused or fails.
                    setSwitch(rCept.memberId, 1, rCept.isChecked)
                } else {
                    setSwitch(rCept.memberId, 0, rCept.isChecked)
                }
            }
        } }

    }

    /**
     * Runs on the main thread whenever a ReceptionEvent is posted, including the one setSwitch
     * posts after a successful change. It reloads everything from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(content: IEvent.ReceptionEvent?) {
        refreshData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inquiry_reception_public
    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    override fun onClick(i: Int, view: View?) {
        super.onClick(i, view)
        if (mActivity.isFastDoubleClick) return
        when (i) {
            R.id.lay_reception_switch_avatar -> {
                // Opens the cropping picker. Its result arrives in onActivityResult with request
                // code 1001 and result code 1004.
                ImagePickerUtil.getInstance().cropImage(mActivity, true)
            }
            R.id.lay_reception_switch_skill -> {
                openActivity(SpecialtyEditActivity::class.java)
            }
            R.id.lay_reception_switch_money -> {
                // The fee screen opens only after the tax and protocol request finishes.
                gotoReceptionMoney()
            }
            R.id.lay_reception_switch_time -> {
                openActivity(InquiryReceptionTimeActivity::class.java)
            }
            R.id.tv_doctor_protocol -> {
                if (isFastDoubleClick) return
                val args = Bundle()
                args.putString("PROTOCOL_TEXT", mProtocol)
                // mProtocol is null here when the Reception had no A02Protocol.
                mPortocolDialog = ProtocolBottomSheetFragment.newInstance(mProtocol)
                val manager: FragmentManager? = supportFragmentManager
                mPortocolDialog?.show(manager, mPortocolDialog?.javaClass?.simpleName)
            }
        }
    }

    private fun refreshData() {
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true)
        // When no Audit row exists, the query runs with a null memberId.
        mReception = DBManager.getInstance().mReceptionDao.queryByColumn("memberId", mAudit?.memberId)?.firstOrNull()
        if (mAudit != null && mReception != null) {
            // The Audit's avatar and specialty are copied into the Reception and saved, so both
            // tables hold the same values.
            mReception!!.headImg = mAudit!!.headImg
            mReception!!.beGoodAt = mAudit!!.beGoodAt
            saveReceptionToDB()

            // An empty headImg shows the default header image instead of loading a URL.
            if (!StringUtil.isEmpty(mReception!!.headImg)) GlideUtil.getInstance().imageDisplayer.displayRoundPhoto(mActivity, findViewById(R.id.reception_switch_avatar), mReception!!.headImg, R.mipmap.def_header, R.mipmap.def_header)
            else GlideUtil.getInstance().imageDisplayer.displayRoundPhoto(mActivity, findViewById(R.id.reception_switch_avatar), R.mipmap.def_header)
            findViewById<TextView>(R.id.reception_switch_skill)?.text = mReception!!.beGoodAt
            findViewById<TextView>(R.id.reception_switch_def_time_text)?.text = mReception!!.defaultTime
            // A null extTime hides the second time line. Otherwise the line is shown with that
            // text.
            if (mReception!!.extTime == null) findViewById<TextView>(R.id.reception_switch_second_time_text)?.visibility = View.GONE
            else {
                findViewById<TextView>(R.id.reception_switch_second_time_text)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.reception_switch_second_time_text)?.text = mReception!!.extTime
            }
            findViewById<TextView>(R.id.reception_switch_money_text)?.text = mReception!!.amountStr

            if (mReception?.A02Protocol != null) {
                // From API 24 on, FROM_HTML_MODE_LEGACY is used; older versions use the
                // one-argument form. toString() drops the markup and keeps only the text.
                mProtocol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(mReception?.A02Protocol, Html.FROM_HTML_MODE_LEGACY).toString()
                else Html.fromHtml(mReception?.A02Protocol).toString()
            }
        }
    }

    /**
     * 开关设置，默认开关
     */
    fun setSwitch(memberId: String, status: Int, defChecked: Boolean) {
        // The loading dialog closes in onComplete or onError.
        showLoadingDialog("")
        ReceptionRepository.setReceptionSwitch(memberId, status).subscribe(object : TagObserver<NewResponeBean>(this){
            //若request中返回的result为false，则回退开关,result为true则保存开关
            override fun onComplete() {
                closeLoadingDialog()
            }

            override fun onNext(newResponeBean: NewResponeBean) {
                // On success, the status (1 for on, 0 for off) is stored in clinicStatus and
                // persisted. The ReceptionEvent posted next brings this activity back through
                // onEvent into refreshData.
                if (newResponeBean.isSuccess) {
                    mReception?.clinicStatus = status
                    DBManager.getInstance().mReceptionDao.saveOrUpdate(mReception)
                    EventBusHelper.getInstance().post(IEvent.ReceptionEvent())
                } else {
                    // A refused change puts the switch back to defChecked.
                    findViewById<SwitchButton>(R.id.reception_switch_button)?.isChecked = defChecked
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                closeLoadingDialog()
                findViewById<SwitchButton>(R.id.reception_switch_button)?.isChecked = defChecked
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1004 && data != null && requestCode == 1001) {
            // The selection is stored on the ImagePickerUtil singleton, and only its first item is
            // compressed.
            ImagePickerUtil.getInstance().curSelImages = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem?>
            if (ImagePickerUtil.getInstance().curSelImages == null) return
            val item: ImageItem = ImagePickerUtil.getInstance().curSelImages!![0]
            ImagePickerUtil.getInstance().compressImage(mActivity, item, object : OnCompressListener{
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    // The local path does not start with "http", so createUploadFileTasks queues
                    // it for upload.
                    mAudit!!.headImg = file.absolutePath
                    createUploadFileTasks()
                }

                override fun onError(e: Throwable) {

                }
            })
        }
    }

    //#########################upload picture###########//
    private fun createUploadFileTasks() {
        showLoadingDialog("请稍后...")
        if (!mAudit!!.headImg.startsWith("http")) mTaskMap!![HEAD] = mAudit!!.headImg

        // Starts one upload for each queued entry.
        if (mTaskMap!!.size > 0) for ((key, value) in mTaskMap!!) uploadFile(key, value)
    }

    @Synchronized
    private fun uploadFile(fileType: String, filePath: String) {
        MediaUtil.getInstance().uploadFile(filePath, IMEnum.MsgType.IMAGE.code, object : MediaUtil.UploadCallBack {
            override fun onStart() {
                showRequestMessage()
            }

            override fun success(media: MediaFileBean) {
                if (HEAD == fileType) {
                    // The returned URL replaces the local path on both the Audit and the
                    // Reception, and the task is cleared.
                    mAudit!!.headImg = media.result
                    mReception!!.headImg = media.result
                    mTaskMap?.remove(HEAD)
                }
            }

            // After a failure the HEAD entry stays in mTaskMap, so complete does not go on to
            // setDocHeadImg.
            override fun fail() {
                runOnUiThread {
                    if (HEAD == fileType) showMessage("上传头像失败！")
                    closeLoadingDialog()
                }
            }

            override fun complete() {
                closeRequestMessage()
                // Sends the uploaded avatar to the server only when no task remains.
                if (mTaskMap.size == 0) mReception?.let { setDocHeadImg(it.memberId, mAudit!!.headImg) }
            }
        })
    }

    /////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////SET HEADIMG && UPDATE MSG HEADIMG//////////////////////
    /////////////////////////////////////////////////////////////////////////////////////
    fun setDocHeadImg(memberId: String, headImgUrl: String) {
        mActivity.showRequestMessage()
        // The server update comes before any local change. Only onNext saves the rows, updates the
        // chat avatars and reloads the screen.
        UserRepository.setDocHeadImg(memberId, headImgUrl).subscribe(object : TagObserver<NewResponeBean>(this) {
            override fun onNext(newResponeBean: NewResponeBean) {
                //更新DB与界面
                saveToDB()
                updateIMAvatar(headImgUrl)
                ChatNotifyEmitter.refreshMeFragment()
                // refreshData reads the rows just saved by saveToDB, so the new avatar URL is
                // shown.
                refreshData()
            }

            override fun onComplete() {
                mActivity.closeRequestMessage()
                closeLoadingDialog()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mActivity.closeRequestMessage()
                closeLoadingDialog()
            }
        })
    }

    /**
     * 更改ime头像
     */
    private fun updateIMAvatar(avatar: String) {
        // Sets the shared avatar, then rewrites the avatar on every stored message whose direction
        // is SENT.
        BaseMsgManager.mUserAvatar = avatar
        val columns = arrayOf("direction")
        val values = arrayOf<Any?>(IMEnum.DirectionType.SENT.code)
        val msgList = DBManager.getInstance().mChatMsgDao.queryByColumns(columns, values)
        // With no sent messages there is nothing to save.
        if (msgList == null || msgList.size == 0) return
        for (i in msgList.indices) msgList[i].avatar = BaseMsgManager.mUserAvatar
        DBManager.getInstance().mChatMsgDao.saveOrUpdateList(msgList)
    }
    //###############################END############################*/
    /**
     * 保存到DB
     */
    private fun saveAuditToDB() {
        if (mAudit != null) DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit)
    }

    private fun saveReceptionToDB() {
        if (mReception != null) DBManager.getInstance().mReceptionDao.saveOrUpdate(mReception)
    }

    private fun gotoReceptionMoney() {
        showLoadingDialog("")
        // Requests the "A05" protocol together with the tax data as a single pair.
        ReceptionRepository.mergeTaxAndProtocol("A05").subscribe(object : TagObserver<Pair<ReceptionProtocolBean, ReceptionTaxBean>>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                closeLoadingDialog()
            }

            override fun onComplete() {
                closeLoadingDialog()
                // The fee screen opens on completion even if onNext found a failed result. It does
                // not open on error.
                openActivity(InquiryReceptionMoneyActivity::class.java)
            }

            override fun onNext(t: Pair<ReceptionProtocolBean, ReceptionTaxBean>) {
                // Both parts must succeed. The tax and A05Protocol content are then cached on the
                // Reception and persisted; otherwise the Reception is left unchanged.
                if (t.first.isSuccess && t.second.isSuccess) {
                    mReception?.let { reception -> apply {
                        reception.tax = t.second.result
                        reception.A05Protocol = t.first.result.content
                        DBManager.getInstance().mReceptionDao.saveOrUpdate(reception)
                    } }
                }
            }
        })
    }

    /**
     * Saves the Audit, then the Reception; each save is skipped when that object is null.
     */
    private fun saveToDB() {
        saveAuditToDB()
        saveReceptionToDB()
    }

}
