/*
 * Fetches an invite link, draws it as a QR code in iv_code, and lets the user share that link or
 * open the invitation record list from the title bar. The network response stores the link in
 * mLink, and the share button reads that same field, so sharing does nothing until the request has
 * succeeded with a non-null result.
 */
package com.selnovio.doctor.activity

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.app.base.BaseActivity
import com.app.im.db.DBManager
import com.app.im.db.model.audit.Audit
import com.app.mylibrary.utils.TagObserver
import com.app.qrcode.QrCodeHelper
import com.app.sharesdk.ShareSdkUtil
import com.app.sharesdk.model.ShareType
import com.app.sharesdk.share.ShareCallBack
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.InvitationUrlBean
import com.selnovio.doctor.manager.InvitationManager
import kotlinx.android.synthetic.main.activity_invitation_code.*

/**
 * Description:  生成邀请二维码界面
 */
class InvitationCodeActivity : BaseActivity() {

    companion object {
        fun goTo(context: Context) {
            val intent = Intent(context, InvitationCodeActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Stays null until onNext stores the server result, and stays null after an error or a null
    // result, which keeps the share button inert.
    var mLink: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_code
    }

    override fun initUI() {
        setTitle("邀请医生入驻")
        val rightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null)
        as TextView
        rightView.setTextColor(ContextCompat.getColor(this, R.color.app_4B97FA))
        mTitleBar.addRightView(rightView)
        rightView.text = "邀请记录"

        iv_question.setOnClickListener {
            MaterialDialog.Builder(this)
                    .backgroundColor(ContextCompat.getColor(this, R.color.white))
                    .content("您邀请加入的医生，产生的每一笔订单都能给你意外惊喜哦！")
                    .contentColor(ContextCompat.getColor(this, R.color.app_142133))
                    .titleColor(ContextCompat.getColor(this, R.color.app_142133))
                    .cancelable(false).negativeText("知道了")
                    .negativeColor(ContextCompat.getColor(this, R.color.color_blue_0888ff))
                    .show()
        }

        btn_link.setOnClickListener {
            // The share title prefix is the first character of the name on the Audit row returned
            // by queryForFirst, e.g. a name "张三" gives "张医生诚邀您的加入"; with no row or no name the
            // title has no prefix.
            var shortName: String = ""
            val audit: Audit? = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id",
                    true)
            if (audit != null && audit.name != null) {
                shortName = audit.name.take(1)
            }
            // This check comes after the database lookup, so a tap before the link arrives still
            // runs that query but then returns without sharing.
            val link = mLink ?: return@setOnClickListener
            ShareSdkUtil.share(this, "$shortName" + "医生诚邀您的加入", "来来来，就差你了",
                    link, object : ShareCallBack {
                // The share outcome is not used; nothing changes on success, cancel or failure.
                override fun callBack(type: ShareType) {

                }
            })
        }

        rightView.setOnClickListener {
            InvitationListActivity.goTo(this)
        }

        // 获取二维码
        InvitationManager.getInviteDocUrl().subscribe(object :
                TagObserver<InvitationUrlBean>(this) {
            override fun onNext(invitation: InvitationUrlBean) {

                // The spinner is hidden before the null check, so a null result leaves an empty
                // image area with no spinner.
                progress_bar.visibility = View.GONE
                mLink = invitation.result

                mLink ?: return
                // Posting to the view runs the drawing after pending layout, so the QR bitmap is
                // created at the view's measured width and height.
                iv_code.post({
                    iv_code.setImageBitmap(QrCodeHelper.createQrCode(invitation
                            .result, iv_code.measuredWidth, iv_code.measuredHeight,
                            null))
                })
            }

            // On error the link stays null, so sharing stays disabled and no code is drawn.
            override fun onError(e: Throwable) {
                super.onError(e)
                progress_bar.visibility = View.GONE
            }

            override fun onComplete() {
            }
        })

    }

}
