/*
 * Epoxy model that draws one drug row of a shop inside a combination detail list. Epoxy's
 * generated subclass sets the three attributes and then calls bind. bind fills the Holder's views
 * from mDrugDetailsVOS, loads its image through GlideUtilPlus with a placeholder and an error
 * drawable, and wires the edit button so a tap reports the view, the shop and the drug entry to
 * listener. Holder binds each view by id from the layout named in the annotation.
 */
package com.selnovio.doctor.activity.combination.detail

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.app.library.glide.GlideUtilPlus
import com.app.library.widget.ShapeButton
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean.Result.ShopGoodVO
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_combination_detail_plan)
abstract class CombinationDetailGoodsEpoxyHolder : EpoxyModelWithHolder<CombinationDetailGoodsEpoxyHolder.Holder>() {

    /**
     * Shop entry that owns this drug row, handed back unchanged to listener when edit is tapped.
     */
    @EpoxyAttribute
    lateinit var mShopGoodVO: ShopGoodVO

    @EpoxyAttribute
    lateinit var mDrugDetailsVOS: DrugDetailsVOS

    /**
     * Callback invoked on an edit button tap with the tapped view, the shop and the drug entry.
     */
    @EpoxyAttribute
    lateinit var listener: (view: View, ShopGoodVO, DrugDetailsVOS) -> Unit


    override fun bind(holder: Holder) {
        mDrugDetailsVOS?.let { mDrugDetailsVOS ->
            GlideUtilPlus.display(holder.iv_url.context, holder.iv_url, mDrugDetailsVOS.imageUrl, R.mipmap.def_img, R.mipmap.def_err)
            // Reset first because holders are recycled, so a label shown for an earlier delisted
            // row does not stay on an active one.
            holder.tv_state.visibility = View.GONE
            // Anything other than state 1 (including a missing state) is shown as delisted
            when (mDrugDetailsVOS.state) {
                1 -> {
                }
                else -> {
                    holder.tv_state.text = "已下架"
                    holder.tv_state.visibility = View.VISIBLE
                }
            }
            holder.tv_buy_num.text = mDrugDetailsVOS.number.toString()
            // Name and spec are joined with no separator, so "Aspirin" and "100mg" show as
            // "Aspirin100mg".
            holder.tv_sku.text = "${mDrugDetailsVOS.goodsName}${mDrugDetailsVOS.spec}"
            holder.tv_price.text = mDrugDetailsVOS.price.toString()
            holder.tv_recipe_describe.text = mDrugDetailsVOS.instructions

            holder.tv_edit_recipe.setOnClickListener {
                // this.mDrugDetailsVOS reads the model property rather than the lambda parameter
                // that shadows it, and here both refer to the same object.
                listener(it, mShopGoodVO, this.mDrugDetailsVOS)
            }
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val iv_url: AppCompatImageView by bind(R.id.iv_url)
        val tv_sku: AppCompatTextView by bind(R.id.tv_sku)
        val tv_price: AppCompatTextView by bind(R.id.tv_price)
        val tv_buy_num: AppCompatTextView by bind(R.id.tv_buy_num)
        val tv_recipe_describe: AppCompatTextView by bind(R.id.tv_recipe_describe)
        val tv_edit_recipe: ShapeButton by bind(R.id.tv_edit_recipe)
        val tv_state: AppCompatTextView by bind(R.id.tv_state)

    }
}
