/*
 * Epoxy model for a row that shows one goods property string; Epoxy generates the concrete
 * subclass, and property is lateinit, so it must be set before bind runs.
 */
package com.selnovio.doctor.activity.edit

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_info_property_rv_view)
abstract class GoodsInfoPropertyEpoxyHolder: EpoxyModelWithHolder<GoodsInfoPropertyEpoxyHolder.Holder>() {
    @EpoxyAttribute
    lateinit var property:String

    override fun bind(holder: Holder) {
        holder.tv_property_value.text = property
    }
    /**
     * The holder looks up the value text view by its id in the row layout.
     */
    class Holder: KotlinEpoxyHolder() {
        val tv_property_value by bind<TextView>(R.id.tv_property_value)
    }
}
