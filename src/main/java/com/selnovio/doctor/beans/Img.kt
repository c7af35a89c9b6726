/*
 * Holds one nullable image URL; GoodsResult lists these in goodImages.
 */
package com.selnovio.doctor.beans

data class Img(
        var imgUrl: String?
)
