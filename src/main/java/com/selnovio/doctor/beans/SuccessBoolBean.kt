/*
 * Boolean-result response defaulting to false; data-class equality compares only result, not
 * inherited fields.
 */
package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

data class SuccessBoolBean(
        var result: Boolean? = false
) : NewResponeBean()
