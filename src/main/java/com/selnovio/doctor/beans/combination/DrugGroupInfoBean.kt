/*
 * Describes a drug group response as a nullable result that nests shop entries, each listing its
 * drug detail records, under the group's name, id and totals.
 */
package com.selnovio.doctor.beans.combination

import com.app.mylibrary.NewResponeBean

data class DrugGroupInfoBean(
    var result: Result?
) : NewResponeBean() {
    data class Error(
        var code: Int?,
        var message: String?
    )

    data class Result(
        var groupName: String?,
        var id: String?,
        var shopGoodVOList: ArrayList<ShopGoodVO>?,
        var total: Int?,
        var totalPrice: Double?
    ) {
        /**
         * Groups drug detail records under one shop's name and id.
         */
        data class ShopGoodVO(
            var drugDetailsVOS: ArrayList<DrugDetailsVOS>?,
            var shopName: String?,
            var shopId:String?
        ) {
            /**
             * Every property here is nullable and has to be passed, except stock, which defaults
             * to 0 when it is left out.
             */
            data class DrugDetailsVOS(
                var beyondBrandShop: String?,
                var goodsId: String?,
                var brand: String?,
                var goodsName: String?,
                var groupId: String?,
                var id: String?,
                var instructions: String?,
                var number: Int?,
                var price: Double?,
                var spec: String?,
                var state: Int?,
                var stock: Int=0,
                var useUetail: String?,
                var imageUrl: String?
            )
        }
    }
}
