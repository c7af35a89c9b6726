package com.selnovio.doctor.beans

/**
 * Every field is nullable, so a payload that omits any key still maps. Callers must null-check
 * before use, including the price, stock and image lists.
 */
data class GoodsResult(
        var id: String?,
        var name: String?,//名称
        var brand: String?,//品牌
        var spec: String?,//规格
        var state: Int?,// 状态
        var manufacturer: String?,
        var stock: Int?,//库存
        var price: Double?,//价格
        var discount: Double?,//优惠价
        var describe: String?,//描述
        var businessID: String?,//所在机构id
        var shopName: String?,//机构名称
        var consultingFee: Int?,
        var isOwn: Boolean?,//是否诊所自己商品
        var goodImages: List<Img>?,
        var goodPropertyDto: List<Property>?
)

/**
 * result is nullable. Stands here because GoodsInfoBean.kt, which also defines an unused
 * GoodsResult, is left out of the build.
 */
data class GoodsInfoBean(
    var result: GoodsResult?
) : com.app.http.model.BaseNetRespone<GoodsResult>()
