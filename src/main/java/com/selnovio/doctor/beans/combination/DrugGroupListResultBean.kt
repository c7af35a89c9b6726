/*
 * Response wrapper whose result holds a nullable drug group list.
 */
package com.selnovio.doctor.beans.combination

import com.app.mylibrary.NewResponeBean

data class DrugGroupListResultBean(
    var result: DrugGroupListBean?
) : NewResponeBean()
