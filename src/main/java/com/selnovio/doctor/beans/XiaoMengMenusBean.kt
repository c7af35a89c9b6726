/*
 * Nullable Boolean-result response defaulting to false, shaped exactly like SuccessBoolBean.
 */
package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

data class XiaoMengMenusBean(
        var result: Boolean? = false

) : NewResponeBean()
