/*
 * Full-screen dialog fragment that shares the host activity's MainModel. onCreate fetches that
 * model before any view exists, so the click handlers and onDestroyView can use it. Tapping the
 * animation asks the model for a lucky code and then closes the dialog. The close icon and the
 * content area only close it. Every view teardown posts isShowLucky as true.
 */
package com.selnovio.doctor.dialog

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnovio.doctor.R
import com.selnovio.doctor.activity.main.MainModel

class LuckyDialog : DialogFragment() {
    /**
     * Set in onCreate; reading it before then throws an uninitialized-property exception.
     */
    private lateinit var mMainModel: MainModel


    companion object {
        fun newInstance(): DialogFragment {
            return LuckyDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_lucky_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.lottie_view).setOnClickListener {
            mMainModel.getLuckyCode()
            dismiss()
        }
        view.findViewById<View>(R.id.cl_content).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Title)
        mMainModel = ViewModelProviders.of(requireActivity()).get(MainModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on any teardown, including back-key or outside-touch dismissal; postValue delivers
        // the value on the main thread later.
        mMainModel.isShowLucky.postValue(true)
    }


    /**
     * 改变dialog宽高,mWindow类型是Window
     */
    override fun onResume() {
        super.onResume()
        // The window may be null, hence the check before sizing it.
        val mWindow = dialog.window
        if (mWindow != null) {
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mWindow.setGravity(Gravity.CENTER)
        }
        dialog.setCancelable(true) //手机返回键是否可用
        dialog.setCanceledOnTouchOutside(true) //点击空白区消失dialog
    }

}
