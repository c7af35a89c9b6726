/*
 * Network response whose result holds two optional lists of GoodsListBean.
 */
package com.selnovio.doctor.beans

import com.app.http.model.BaseNetRespone

data class GoodsInfoBean(
    var result: GoodsResult?
) : BaseNetRespone()


class GoodsResult {
    var goodsInfoList: ArrayList<GoodsListBean>? = null
    var goodsList: ArrayList<GoodsListBean>? = null
}
