/*
 * Shows an editable usage-and-dosage form for one Drug passed in the starting intent. The activity
 * builds a GoodsEditViewModel through its factory and hands it to a GoodsEditController, which
 * renders the form in an Epoxy list and holds the values the user has entered. The save buttons
 * copy those values into a UseDetail for the view model. The view model answers through LiveData
 * streams: these rebuild the controller, show toasts, drive the loading dialog, open the remark
 * editor or finish the screen. showBottom switches the bottom area between the action bars and the
 * free-text remark editor, based on the drug's pathway.
 */
package com.selnovio.doctor.activity.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.airbnb.epoxy.EpoxyRecyclerView
import com.app.base.BaseActivity
import com.app.http.model.error.NetworkState
import com.app.im.db.model.drug.Drug
import com.app.library.utils.KeyBoardUtil
import com.app.library.widget.ShapeButton
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.GoodsInfo
import com.selnovio.doctor.beans.Property
import com.selnovio.doctor.beans.combination.UseDetail

class GoodsEditActivity : BaseActivity() {

    companion object {
        /**
         * Key for the Drug parcelable; goTo writes it and initUI reads it back.
         */
        val EXTRAS_DRUG = "extras_drug"
        /**
         * Starts this screen for the given drug; initUI later reads the drug through extras!!, so
         * the bundle must be present.
         */
        fun goTo(context: Context, drug: Drug) {
            val intent = Intent(context, GoodsEditActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(EXTRAS_DRUG, drug)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initUI; showBottom and initData read it, so they must run after that assignment.
     */
    lateinit var mViewModel: GoodsEditViewModel
    lateinit var controller: GoodsEditController

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.titleBar(mTitleBar).keyboardEnable(true)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_edit
    }

    override fun initUI() {
        setTitle("用法用量")
        val drug = intent.extras!!.getParcelable<Drug>(EXTRAS_DRUG)
        val viewModelFactory = GoodsEditViewModelFactory(
            application, drug
        )
        // ViewModelProviders keeps the same instance across configuration changes, so the
        // factory's drug is used only when the view model is first created.
        mViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(GoodsEditViewModel::class.java)
        controller = GoodsEditController(mViewModel)
        val epoxyRecyclerView = findViewById<EpoxyRecyclerView>(R.id.recycler)
        epoxyRecyclerView.layoutManager = LinearLayoutManager(this)
        epoxyRecyclerView.setController(controller)
        // Returns false so the list still scrolls and its rows still get the touch; the only side
        // effect is hiding the keyboard on ACTION_DOWN.
        findViewById<EpoxyRecyclerView>(R.id.recycler).setOnTouchListener(object:
            View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if(motionEvent.action == MotionEvent.ACTION_DOWN) {
                    KeyBoardUtil.hideSoftInput(mActivity)
                }
                return false
            }
        })
        // First build happens before any LiveData has delivered, so the controller renders with
        // its initial values.
        controller.requestModelBuild()

        showBottom()

        // Tapping the overlay closes the remark editor without copying ed_text into
        // controller.otherRemark, so unconfirmed text is dropped from the saved data.
        findViewById<FrameLayout>(R.id.fl_other_remark)
            .setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                KeyBoardUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.ed_text))
                showBottom()
            }
        })

        findViewById<AppCompatImageView>(R.id.iv_closed).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(view: View) {
                KeyBoardUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.ed_text))
                showBottom()
            }
        })

        // Delete path: the dialog is shown and closed around delDrug, and the screen finishes as
        // soon as delDrug returns, without waiting for mFinishLD.
        findViewById<ShapeButton>(R.id.tv_del).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (isFastDoubleClick) {
                    return
                }
                showLoadingDialog("")
                mViewModel.delDrug()
                closeLoadingDialog()
                finish()
            }
        })

        // Save path: the nine form values are read from the controller and sent to the view model
        // as one UseDetail.
        findViewById<ShapeButton>(R.id.tv_enter).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                if (isFastDoubleClick) {
                    return
                }
                KeyBoardUtil.hideSoftInput(mActivity)
                // This dialog is closed only by the mFinishLD or mInitialLoad observers, so it
                // stays up until the view model reports back.
                showLoadingDialog("")
                val doseUnit = controller.doseUnit
                val doseValue = controller.doseValue
                val methodologies = controller.methodmethod
                val medicationRemarks = controller.medicationRemark
                val otherRemarks = controller.otherRemark
                val remark = controller.remark
                val timesCiValue = controller.timesCiValue
                val timesDateValue = controller.timesDateValue
                val timesDateUnit = controller.timesDateUnit
                // The UseDetail arguments are positional, so their order must match the
                // constructor; timesDateUnit is passed before timesDateValue.
                val use = UseDetail(
                    doseUnit, doseValue,
                    methodologies, medicationRemarks,
                    otherRemarks, remark,
                    timesCiValue, timesDateUnit, timesDateValue
                )
                mViewModel.saveDrug(use)
            }
        })


        // Runs the same save sequence as tv_enter: it hides the keyboard, shows the dialog, builds
        // the UseDetail and calls saveDrug.
        findViewById<ShapeButton>(R.id.tv_determine).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                if (isFastDoubleClick) {
                    return
                }
                KeyBoardUtil.hideSoftInput(mActivity)
                showLoadingDialog("")
                val doseUnit = controller.doseUnit
                val doseValue = controller.doseValue
                val methodologies = controller.methodmethod
                val medicationRemarks = controller.medicationRemark
                val otherRemarks = controller.otherRemark
                val remark = controller.remark
                val timesCiValue = controller.timesCiValue
                val timesDateValue = controller.timesDateValue
                val timesDateUnit = controller.timesDateUnit

                val use = UseDetail(
                    doseUnit, doseValue,
                    methodologies, medicationRemarks,
                    otherRemarks, remark,
                    timesCiValue, timesDateUnit, timesDateValue
                )
                mViewModel.saveDrug(use)
            }
        })


        // Confirms the remark editor. Blank input, such as spaces only, is rejected with a
        // message; other text is stored untrimmed.
        findViewById<FrameLayout>(R.id.fl_enter).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val textView = findViewById<AppCompatEditText>(R.id.ed_text)
                val otherText  = textView.text.toString()
                if(otherText.isBlank()) {
                    showMessage("请输入补充内容")
                    KeyBoardUtil.showSoftInput(this@GoodsEditActivity, findViewById<AppCompatEditText>(R.id.ed_text))
                } else {
                    // This is the only place editor text reaches controller.otherRemark, which the
                    // save buttons later copy into UseDetail.
                    controller.otherRemark = textView.text.toString()
                    controller.requestModelBuild()
                    KeyBoardUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.ed_text))
                    showBottom()
                }
                // This runs after both branches, including right after the blank case's
                // showSoftInput call.
                KeyBoardUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.ed_text))
            }
        })


        // Caps the editor at 20 characters. If 25 characters are pasted, the text is cut to the
        // first 20 and the caret moves to the end. The setText call fires onTextChanged again with
        // length 20, which passes the check, so truncation happens once. substring counts UTF-16
        // units.
        findViewById<AppCompatEditText>(R.id.ed_text).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    if(s.length > 20) {
                        mActivity.showMessage("请输入20个字以内用药说明")
                        val textView = findViewById<AppCompatEditText>(R.id.ed_text)
                        val text = textView.text.toString().substring(0, 20)
                        textView.setText(text)
                        textView.setSelection(textView.length())
                        KeyBoardUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.ed_text))
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        mViewModel.mToastLD.observe(this, object :
            Observer<String> {
            override fun onChanged(msg: String?) {
                showMessage(msg)
            }
        })

        // End of the save path: the dialog opened by a save button is closed and the screen is
        // left.
        mViewModel.mFinishLD.observe(this, object :
            Observer<Any> {
            override fun onChanged(t: Any?) {
                closeLoadingDialog()
                finish()
            }
        })


        // Switches from the action bars to the remark editor. It hides both bottom containers,
        // shows the overlay and the editor, prefills any stored otherRemark with the caret at its
        // end, and opens the keyboard.
        mViewModel.mEditRemarkLD.observe(this, object :
            Observer<Any> {
            override fun onChanged(t: Any?) {
                findViewById<RelativeLayout>(R.id.lay_bottom_box).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_modify).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_other_remark).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_other_edit_remark).visibility = View.VISIBLE
                val str = controller.otherRemark
                // For a null check, !== behaves the same as !=.
                if(str !== null) {
                    findViewById<AppCompatEditText>(R.id.ed_text).setText(str)
                    findViewById<AppCompatEditText>(R.id.ed_text).setSelection(str.length)
                }
                KeyBoardUtil.showSoftInput(this@GoodsEditActivity, findViewById<AppCompatEditText>(R.id.ed_text))
            }
        })

        // A null value is ignored, so the previous bPrescription stays in place.
        mViewModel.mBdrugLD.observe(this, object :
            Observer<Boolean?> {
            override fun onChanged(isDrug: Boolean?) {
                if (isDrug != null) {
                    controller.bPrescription = isDrug
                    controller.requestModelBuild()
                }
            }
        })

        // Drives the loading dialog for the load started in initData; SUCCESS and FAILED both just
        // close it, and a null state is ignored.
        mViewModel.mInitialLoad.observe(this, object :
            Observer<NetworkState?> {
            override fun onChanged(networkState: NetworkState?) {
                if (networkState != null) {
                    when (networkState.status) {
                        NetworkState.Status.RUNNING -> {
                            showLoadingDialog("请稍后....")
                        }
                        NetworkState.Status.SUCCESS -> {
                            closeLoadingDialog()
                        }
                        NetworkState.Status.FAILED -> {
                            closeLoadingDialog()
                        }
                    }
                }
            }
        })



        mViewModel.mPropertyValueLD.observe(this, object :
            Observer<String> {
            override fun onChanged(s: String?) {
                // The value is written to both the drug and the controller, so the next model
                // build shows it.
                mViewModel.mDrug.propertyValue = s
                controller.mPropertyValue = s
                controller.requestModelBuild()
            }
        })


        mViewModel.mGoodsInfoBeanLD.observe(this, object :
            Observer<List<Property>?> {
            // Each update replaces the controller's list, null included, then rebuilds.
            override fun onChanged(t: List<Property>?) {
                controller.mGoodsInfoBeans = t
                controller.requestModelBuild()
            }
        })


        mViewModel.mGoodsInfoWithMap.observe(this, object :
            Observer<GoodsInfo?> {
            override fun onChanged(t: GoodsInfo?) {
                // Each update replaces the controller's GoodsInfo, null included, then rebuilds.
                controller.mGoodsInfoMap = t
                controller.requestModelBuild()
            }
        })

    }

    /**
     * Starts the goods info request after initUI has created mViewModel and registered the
     * observers.
     */
    override fun initData() {
        super.initData()
        mViewModel.getGoodsInfo()
    }

    /**
     * Returns false, so the base class does not hide the keyboard automatically; this activity
     * hides and shows it itself.
     */
    override fun isAutoHideSoftInput(): Boolean {
        return false
    }

    /**
     * The keyboard is hidden before the base teardown runs.
     */
    override fun onDestroy() {
        KeyBoardUtil.hideSoftInput(mActivity)
        super.onDestroy()
    }

    /**
     * The keyboard is hidden on every pause, so it does not stay open while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        KeyBoardUtil.hideSoftInput(mActivity)
    }

    /**
     * Closes the remark editor and shows exactly one of the two bottom containers. A null or blank
     * pathway (for example "" or "  ") shows lay_bottom_box; any other pathway shows ll_modify.
     */
    fun showBottom() {
        findViewById<FrameLayout>(R.id.fl_other_remark).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_other_edit_remark).visibility = View.GONE
        val useString = mViewModel.mDrug.pathway
        if(useString == null || useString.isBlank()) {
            findViewById<RelativeLayout>(R.id.lay_bottom_box).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_modify).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.lay_bottom_box).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_modify).visibility = View.VISIBLE
        }
    }

}
