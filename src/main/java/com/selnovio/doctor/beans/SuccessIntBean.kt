/*
 * Int-result response defaulting to zero; equality and copy cover only result.
 */
package com.selnovio.doctor.beans

import com.app.mylibrary.NewResponeBean

data class SuccessIntBean(
        var result: Int? = 0
) : NewResponeBean()
