/*
 * Response body whose result holds a nullable list of recipes, null unless set.
 */
package com.selnovio.doctor.beans

import com.app.http.model.BaseNetRespone

class RecipeListBean : BaseNetRespone<Any>() {
    var result: List<RecipesBean>? = null
}
