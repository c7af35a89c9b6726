/*
 * Response wrapper whose result carries a non-null boolean outcome flag.
 */
package com.selnovio.doctor.beans.combination

import com.app.mylibrary.NewResponeBean

data class SuccessCombinationBean(
    var result: Boolean
) : NewResponeBean()
