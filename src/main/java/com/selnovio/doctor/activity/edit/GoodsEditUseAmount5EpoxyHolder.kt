/*
 * Epoxy model for a tappable remark row: bind attaches the supplied click listener to the remark
 * TextView and shows otherRemark in it.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_use_amount5_rv_view)
abstract class GoodsEditUseAmount5EpoxyHolder : EpoxyModelWithHolder<GoodsEditUseAmount5EpoxyHolder.Holder>() {
    @EpoxyAttribute
    lateinit var listener: (View) -> Unit

    @EpoxyAttribute
    lateinit var otherRemark: String

    override fun bind(holder: Holder) {
        // Set on every bind, replacing any handler a recycled view kept from an earlier model.
        holder.tv_remark.setOnClickListener(listener)

        holder.tv_remark.setText(otherRemark)
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_remark by bind<TextView>(R.id.tv_remark)
    }
}
