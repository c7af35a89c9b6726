/*
 * Holds one drug group row: its drug list, name, optional id and totals.
 */
package com.selnovio.doctor.beans.combination

data class DrugDetailsListRowBean(
     var drugDetailsList: MutableList<DrugDetailsGoodsBean>?,
     var groupName: String,
     var id: String? = null,
     var total: Long,
     var totalPrice: Double
)
