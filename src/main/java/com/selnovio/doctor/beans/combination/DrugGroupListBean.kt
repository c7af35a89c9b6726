/*
 * Wraps a nullable, mutable list of drug group rows.
 */
package com.selnovio.doctor.beans.combination

data class DrugGroupListBean(
    var rows : MutableList<DrugDetailsListRowBean>?
)
