/*
 * Epoxy model for the header row of a shop group in a combination detail list. Its bind call
 * writes the shop name from the ShopGoodVO attribute into the Holder's single text view, which is
 * found by id in the layout named in the annotation.
 */
package com.selnovio.doctor.activity.combination.detail

import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_combination_detail_title)
abstract class CombinationDetailTitleEpoxyHolder : EpoxyModelWithHolder<CombinationDetailTitleEpoxyHolder.Holder>() {

    @EpoxyAttribute
    lateinit var mDrugGroupInfoBeanResultShopGoodVO: DrugGroupInfoBean.Result.ShopGoodVO

    /**
     * Click callback attribute that takes the clicked view.
     */
    @EpoxyAttribute
    lateinit var listener: (View) -> Unit


    override fun bind(holder: Holder) {
        mDrugGroupInfoBeanResultShopGoodVO?.let {
            holder.tv_name.text = it.shopName
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_name: AppCompatTextView by bind(R.id.tv_name)
    }
}
