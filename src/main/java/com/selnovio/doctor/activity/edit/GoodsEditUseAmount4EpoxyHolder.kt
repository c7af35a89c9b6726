/*
 * Epoxy model that shows one dose-unit string: the generated subclass sets doseUnit, and bind
 * writes it into the Holder's TextView.
 */
package com.selnovio.doctor.activity.edit

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_use_amount4_rv_view)
abstract class GoodsEditUseAmount4EpoxyHolder : EpoxyModelWithHolder<GoodsEditUseAmount4EpoxyHolder.Holder>() {

    /**
     * Must be set before bind runs, since reading an unset lateinit throws.
     */
    @EpoxyAttribute
    lateinit var doseUnit: String

    override fun bind(holder: Holder) {
        holder.tv_dose_unit.setText(doseUnit)
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_dose_unit by bind<TextView>(R.id.tv_dose_unit)
    }
}
