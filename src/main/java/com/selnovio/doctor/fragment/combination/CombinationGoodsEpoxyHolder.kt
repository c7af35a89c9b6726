/*
 * An Epoxy model that binds one goods entry of a combination row into item_combination_goods.
 * Epoxy's generated subclass fills the three attributes. bind copies the goods fields into the
 * Holder's views, loads the image and routes taps on the whole item to the listener along with the
 * parent row.
 */
package com.selnovio.doctor.fragment.combination

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.LinearLayout

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.app.library.glide.GlideUtilPlus
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.combination.DrugDetailsGoodsBean
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_combination_goods)
abstract class CombinationGoodsEpoxyHolder : EpoxyModelWithHolder<CombinationGoodsEpoxyHolder.Holder>() {


    @EpoxyAttribute
    lateinit var mDrugDetailsGoodsBean: DrugDetailsGoodsBean

    /**
     * The parent row is passed to the click listener, so taps act on the whole combination, not
     * the single goods item.
     */
    @EpoxyAttribute
    lateinit var drugDetailsListRowBean: DrugDetailsListRowBean

    @EpoxyAttribute
    lateinit var listener: (View, DrugDetailsListRowBean) -> Unit


    override fun bind(holder: Holder) {

        mDrugDetailsGoodsBean?.let {
            // A name "A" with spec "10mg" is shown as "A 10mg".
            holder.tv_goods_name.text = it.goodsName + " " + it.spec
            holder.tv_goods_desc.text = "用法用量：" + it.instructions
            holder.tv_money.text = it.price.toString()
            // A number of 3 is shown as "x3".
            holder.tv_goods_count.text = "x" + it.number

            // Shows def_img while the image loads and def_err if it fails.
            GlideUtilPlus.display(
                holder.iv_goods.context,
                holder.iv_goods,
                it.imageUrl,
                R.mipmap.def_img,
                R.mipmap.def_err
            )
        }



        // Set again on each bind, so a recycled holder reports the row of the model that is bound
        // to it now.
        holder.ll_item.setOnClickListener {
            listener.invoke(it, drugDetailsListRowBean)
        }



    }


    /**
     * Each view is looked up by id through KotlinEpoxyHolder's bind delegate.
     */
    class Holder : KotlinEpoxyHolder() {
        val iv_goods by bind<AppCompatImageView>(R.id.iv_goods)
        val tv_goods_name by bind<AppCompatTextView>(R.id.tv_goods_name)
        val tv_goods_desc by bind<AppCompatTextView>(R.id.tv_goods_desc)
        val tv_money by bind<AppCompatTextView>(R.id.tv_money)
        val tv_goods_count by bind<AppCompatTextView>(R.id.tv_goods_count)
        val ll_item by bind<LinearLayout>(R.id.ll_item)
    }
}
