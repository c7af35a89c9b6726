/*
 * Shows one summary row in an Epoxy list: a single label with a drug row's total price and item
 * count, plus a tap on tv_seed that is passed to a callback along with that row. Both attributes
 * are lateinit, so each must be set before bind runs or reading it throws.
 */
package com.selnovio.doctor.activity.combination.drug

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.LinearLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_combination_total_drug_rv_view)
abstract class CombinationTotalDrugEpoxyHolder : EpoxyModelWithHolder<CombinationTotalDrugEpoxyHolder.Holder>() {


    @EpoxyAttribute
    lateinit var drugDetailsListRowBean: DrugDetailsListRowBean

    @EpoxyAttribute
    lateinit var listener: (view: View, drugDetailsListRowBean: DrugDetailsListRowBean) -> Unit

    override fun bind(holder: Holder) {
        drugDetailsListRowBean?.let {

            holder.tv_count.text ="合计 "+"\u00A5"+it.totalPrice +" (共"+it.total+"件)"


        }

        holder.tv_seed.setOnClickListener {
            // The bean is read when the tap happens, so the callback gets the row the model holds
            // at that moment.
            listener.invoke(it,drugDetailsListRowBean)
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_count by bind<AppCompatTextView>(R.id.tv_count)
        val tv_seed by bind<AppCompatTextView>(R.id.tv_seed)
        val ll_item by bind<LinearLayout>(R.id.ll_item)
    }
}
