/*
 * Renders a quantity stepper row whose bind shows mQuantity and enables add only below a cap and
 * subtract only above 1. Taps report the requested new quantity through listener. The model never
 * changes mQuantity itself, so the owner must rebuild it with the new value for the display and
 * button states to update.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_qty_rv_view)
abstract class GoodsEditQtyEpoxyHolder: EpoxyModelWithHolder<GoodsEditQtyEpoxyHolder.Holder>() {
    @EpoxyAttribute
    var orderType: Int = 0

    @EpoxyAttribute
    var mQuantity: Int = 0

    @EpoxyAttribute
    var mStock: Int = 0

    @EpoxyAttribute
    lateinit var listener: (view: View, quantity: Int) -> Unit

    override fun bind(holder: Holder) {
        // order types 1000 and 1001 are capped at 1000 instead of the stock
        val stock =
            if (orderType == 1000 || orderType == 1001) {
                1000
            } else {
                mStock
            }
        // For example, with mStock 5 and mQuantity 5, add is disabled; with orderType 1000 the cap
        // becomes 1000, so add stays enabled.
        if (mQuantity < stock) {
            holder.tv_quantity_add.isEnabled = true
        } else {
            holder.tv_quantity_add.isEnabled = false
        }
        // Subtract is disabled at 1 or below, so the stepper never offers a drop to 0; a quantity
        // already at 0 or negative also disables it.
        if (mQuantity <= 1 ){
            holder.tv_quantity_sub.isEnabled = false
        }else{
            holder.tv_quantity_sub.isEnabled = true
        }

        holder.tv_quantity.text = mQuantity.toString()
        // Reads this model's mQuantity, so repeated taps before a rebind send the same value each
        // time.
        holder.tv_quantity_add.setOnClickListener {
            listener(it, mQuantity + 1)
        }
        holder.tv_quantity_sub.setOnClickListener {
            listener(it, mQuantity - 1)
        }
    }
    class Holder: KotlinEpoxyHolder() {
        val tv_quantity_sub: TextView by bind(R.id.tv_quantity_sub)
        val tv_quantity: TextView by bind(R.id.tv_quantity)
        val tv_quantity_add: TextView by bind(R.id.tv_quantity_add)

    }
}
