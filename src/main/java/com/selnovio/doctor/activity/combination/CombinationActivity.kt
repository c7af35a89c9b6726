/*
 * Holds the frequently used drug combinations screen: `goTo` starts it with no extras, and
 * `initUI` leaves the layout without any setup.
 */
package com.selnovio.doctor.activity.combination

import android.content.Context
import android.content.Intent

import com.app.base.BaseActivity
import com.selnovio.doctor.R

/**
 * 常用药组合
 */
class CombinationActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_com_bination

    companion object {

        /**
         * Only the caller's `Context` is needed, because the intent carries no data.
         */
        fun goTo(context: Context) {
            val intent = Intent(context, CombinationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initUI() {

    }
}
