/*
 * One goods entry with recipe id, name, quantity and usage text; every field is nullable.
 */
package com.selnovio.doctor.beans

data class GoodsListBean(
    var recipeId: String?,
    var goodsID: String?,
    var goodsName: String?,
    var specifications: String?,
    var model: String?,
    var num: Int?,
    var use: String?,
    var instructions: String?,
    var useDetail: String?,
    var sort: Int?,
    var isMacineGoods: Boolean?,
)
