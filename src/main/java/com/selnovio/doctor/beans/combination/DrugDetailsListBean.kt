package com.selnovio.doctor.beans.combination

/**
 * 用药组合中具体的药品列表
 */
data class DrugDetailsListBean(
  var goodsId: String,
  var number: Int,
  var instructions: String,
  var useUetail: String,
  var id: String? = null
)
