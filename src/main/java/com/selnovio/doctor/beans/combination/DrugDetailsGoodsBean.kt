package com.selnovio.doctor.beans.combination

/**
 * 组合中具体的一个商品详情
 */
data class DrugDetailsGoodsBean(
  var groupId: String,
  var goodsId: String,
  var brand: String?,
  var imageUrl: String?,
  var goodsName: String?,
  var price: Double?,
  var spec: String,
  var stock: Int?,
  var state: Int?,
  var consultingFee: Int?,
  var number: Int,
  var beyondBrandShop: String?,
  var instructions: String,
  var useUetail: String,
  var shopId : String,
  var id:String? = null
)
