/*
 * Keeps one process-wide flag, false until setNeedFinish changes it, and readable through
 * isNeedFinish.
 */
package com.selnovio.doctor.utils

object CourierSearchControlUtil {

    private var mIsNeedFinish = false

    fun setNeedFinish(isNeedFinish: Boolean) {
        mIsNeedFinish = isNeedFinish
    }

    fun isNeedFinish(): Boolean {
        return mIsNeedFinish
    }
}
