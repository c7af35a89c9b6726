package com.selnovio.doctor.beans.combination

/**
 * 创建处方组合自定义处方
 */
data class AddCombinationBean(
  var docId: String,
  var drugDetailsList: List<DrugDetailsListBean>,
  var groupName: String,
  var id: String? = null
)
