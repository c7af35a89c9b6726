/*
 * Nullable String-result response with a non-null default; equality covers only result.
 */
package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

data class SuccessStringBean(
        var result: String? = ""
) : NewResponeBean()
