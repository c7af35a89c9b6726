/*
 * Recipe record holding nullable ids, a buy link and goods; every constructor argument must still
 * be passed.
 */
package com.selnovio.doctor.beans

data class RecipesBean(
    var recipeId: String?,
    var recipeNo: String?,
    var doctorId: String?,
    var patientId: String?,
    var buyLink: String?,
    var patOpenID: String?,
    var goodsList: List<GoodsListBean>?
)
