/*
 * Shows one drug combination, chosen by a group id passed in the intent, and lets the user add or
 * remove drugs, save the changes or delete the whole group. `initUI` builds the view model from
 * that id and an Epoxy-style controller for the recycler, then starts the first load. Loaded data
 * reaches the controller through `mRowBeansLD`. Event-bus messages edit the controller's list and
 * set `viewModel.bModify`. That flag decides whether the save button or a back press uploads
 * `controller.result`. Three `NetworkState` LiveData streams drive the progress bar, the loading
 * dialogs and the closing of the screen for loading, deleting and saving.
 */
package com.selnovio.doctor.activity.combination.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.app.base.BaseActivity
import com.app.http.model.error.NetworkState
import com.app.im.db.model.drug.Drug
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.R
import com.selnovio.doctor.activity.combination.comm.SelectCombinationDrugActivity
import com.selnovio.doctor.activity.event.DrugDelEvent

import kotlinx.android.synthetic.main.activity_combination_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 药品组合详情
 */
class CombinationDetailActivity : BaseActivity() {

    companion object {
        /**
         * The private setter keeps this key fixed from outside the companion, so `goTo`, which
         * writes the extra, and `initUI`, which reads it, always agree on it.
         */
        var EXTRA_GROUP_ID: String = "extra_group_id"
            private set

        fun goTo(context: Context, groupId: String) {
            val intent = Intent(context, CombinationDetailActivity::class.java)
            intent.putExtra(EXTRA_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only in `initUI`. `onBackPressed` and both event handlers read it, so they throw if
     * they run before `initUI` has run.
     */
    lateinit var viewModel: CombinationDetailViewModel;

    lateinit var controller: CombinationDetailController;

    /**
     * 返回键被按下
     */
    override fun onBackPressed() {
        // With unsaved edits, back asks whether to save instead of leaving. Without edits it
        // behaves normally.
        if (viewModel.bModify) {
            saveGroup()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * `autoDismiss(false)` makes each button dismiss the dialog itself. "否" throws the edits away
     * and closes the screen. "是" does not close the screen; that only happens when `mModifyLoad`
     * reports SUCCESS.
     */
    private fun saveGroup() {
        MaterialDialog.Builder(this@CombinationDetailActivity)
                .backgroundColor(ContextCompat.getColor(this@CombinationDetailActivity, R.color.white))
                .autoDismiss(false)
                .titleColor(ContextCompat.getColor(this, R.color.app_142133))
                .content("当前常用药组合有变更，是否保存？")
                .contentColor(ContextCompat.getColor(this, R.color.app_142133))
                .cancelable(true)
                .negativeText("否")
                .negativeColor(ContextCompat.getColor(this, R.color.color_gray_cbd0d8))
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .positiveText("是")
                .positiveColor(ContextCompat.getColor(this@CombinationDetailActivity, R.color.color_blue_0888ff))
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // An empty selection is never uploaded. The message is shown, and the user
                    // stays on the screen with the dialog gone and `bModify` still set.
                    if (controller.mSelectGoods.isNullOrEmpty()) {
                        showMessage("你还未添加商品")
                    } else {
                        // If no group data has loaded yet, `result` is null and nothing is sent.
                        controller.result?.let {
                            viewModel.updateDrugGroup(it)
                        }
                    }
                }
                .show()
    }

    /**
     * The flag is set before the controller changes, so any later back press or save treats the
     * group as edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(drugDelEvent: DrugDelEvent) {
        viewModel.bModify = true
        controller.delDrug(drugDelEvent)
    }

    /**
     * Every `Drug` posted on the bus is treated as an addition or change to this group and marks
     * it modified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(drug: Drug) {
        viewModel.bModify = true
        controller.addAndMod(drug)
    }

    override fun isBindEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_combination_detail
    }

    override fun initUI() {
        // The factory gets the group id from the intent; a missing extra is passed as null.
        // `ViewModelProviders` keeps the same view model for this activity across configuration
        // changes.
        viewModel = ViewModelProviders.of(this, CombinationDetailViewModelFactory(application, intent.getStringExtra(EXTRA_GROUP_ID))).get(CombinationDetailViewModel::class.java)
        controller = CombinationDetailController()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.setController(controller)


        // Inflated with no parent, so the title bar's container sets its layout. The whole view is
        // the tap target for the delete confirmation.
        val rightView = LayoutInflater.from(mActivity).inflate(R.layout.iv_right_view, null) as LinearLayout
        mTitleBar.addRightView(rightView)
        rightView.setOnClickListener {
            MaterialDialog.Builder(this@CombinationDetailActivity)
                    .backgroundColor(ContextCompat.getColor(this@CombinationDetailActivity, R.color.white))
                    .autoDismiss(false)
                    .titleColor(ContextCompat.getColor(this, R.color.app_142133))
                    .content("是否删除当前常用药组合？")
                    .contentColor(ContextCompat.getColor(this, R.color.app_142133))
                    .cancelable(true)
                    .negativeText("否")
                    .negativeColor(ContextCompat.getColor(this, R.color.color_gray_cbd0d8))
                    .onNegative { dialog, _ ->
                        dialog.dismiss()
                    }
                    .positiveText("是")
                    .positiveColor(ContextCompat.getColor(this@CombinationDetailActivity, R.color.color_blue_0888ff))
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        // The outcome of the delete is reported only through `mDelLoad`.
                        viewModel.delDrugGroup()
                    }
                    .show()
        }

        // RUNNING hides the bottom bar, so add and save can't be used until the data arrives.
        // FAILED shows the error in the status layout and leaves the bar hidden.
        viewModel.mInitialLoad.observe(this, Observer {
            it?.let {
                when (it.status) {
                    NetworkState.Status.RUNNING -> {
                        progress_bar.visibility = View.VISIBLE
                        ll_bottom.visibility = View.GONE
                        status_layout_view.hideAll()
                    }
                    NetworkState.Status.SUCCESS -> {
                        progress_bar.visibility = View.GONE
                        ll_bottom.visibility = View.VISIBLE
                        status_layout_view.hideAll()
                    }
                    NetworkState.Status.FAILED -> {
                        progress_bar.visibility = View.GONE
                        status_layout_view.showLoadDataError(it.msg)
                    }
                }
            }
        })

        viewModel.mDelLoad.observe(this, Observer {
            it?.let {
                when (it.status) {
                    NetworkState.Status.RUNNING -> {
                        showLoadingDialog("正在删除...")
                    }
                    // The screen closes only once the server has confirmed the delete. On failure
                    // it stays open with the message.
                    NetworkState.Status.SUCCESS -> {
                        closeLoadingDialog()
                        showMessage("删除成功")
                        finish()
                    }
                    NetworkState.Status.FAILED -> {
                        closeLoadingDialog()
                        showMessage(it.msg)
                    }
                }
            }
        })

        viewModel.mModifyLoad.observe(this, Observer {
            it?.let {
                when (it.status) {
                    NetworkState.Status.RUNNING -> {
                        showLoadingDialog("正在上传...")
                    }
                    // The screen closes only after a confirmed upload, so a failed save leaves the
                    // user's edits on screen.
                    NetworkState.Status.SUCCESS -> {
                        closeLoadingDialog()
                        showMessage("修改成功")
                        finish()
                    }
                    NetworkState.Status.FAILED -> {
                        closeLoadingDialog()
                        showMessage(it.msg)
                    }
                }
            }
        })

        // The loaded object becomes `controller.result`, which is the same object that save later
        // sends to `updateDrugGroup`. `requestModelBuild` redraws the list from it.
        viewModel.mRowBeansLD.observe(this, Observer {
            it?.let {
                title = it.groupName
                controller.result = it
                controller.requestModelBuild()
            }
        })

        // Tapping the error view repeats the initial load.
        status_layout_view.setOnStatusClickListener { _, _ ->
            viewModel.getDrugDetailsInfoInit()
        }

        // The current `mSelectGoods` is passed along, so the picker opens with the drugs already
        // in the group.
        ll_add.setOnClickListener {
            SelectCombinationDrugActivity.open(it.context, "xxxxx", LoginManager.getInstance().loginInfo.memberId,
                    1001, "快递邮寄", controller.mSelectGoods)
        }

        // When nothing was changed, save makes no network call: it shows the success message and
        // closes the screen at once.
        tv_save.setOnClickListener {
            if (viewModel.bModify) {
                if (controller.mSelectGoods.isNullOrEmpty()) {
                    showMessage("你还未添加商品")
                } else {
                    controller.result?.let {
                        viewModel.updateDrugGroup(it)
                    }
                }
            } else {
                showMessage("保存成功")
                finish()
            }
        }

        // This runs last, after every observer and listener is attached, so every state change
        // from the first load reaches the UI.
        viewModel.getDrugDetailsInfoInit()
    }
}
