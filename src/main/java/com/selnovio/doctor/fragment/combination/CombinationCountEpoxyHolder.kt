/*
 * Defines the Epoxy model for the row item that stands in for goods past the first two. It shows
 * how many more goods the row holds and forwards clicks on the item layout to the listener with
 * the row bean. Both attributes are lateinit, so they must be set before bind runs.
 */
package com.selnovio.doctor.fragment.combination

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.LinearLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_combination_count)
abstract class CombinationCountEpoxyHolder : EpoxyModelWithHolder<CombinationCountEpoxyHolder.Holder>() {
    @EpoxyAttribute
    lateinit var drugDetailsListRowBean: DrugDetailsListRowBean

    @EpoxyAttribute
    lateinit var listener: (View, DrugDetailsListRowBean) -> Unit

    override fun bind(holder: Holder) {
        with(holder) {
            drugDetailsListRowBean?.let {
                it.drugDetailsList?.let {
                    // Shows the goods beyond the two displayed: five goods give 3. The controller
                    // adds this model only when there are more than two, so the number stays
                    // positive.
                    tv_count.text = "还有${it.size - 2}种其它商品"
                }
            }
            // The whole item layout is clickable, and the listener gets the clicked view so the
            // caller can use its context to start a screen.
            ll_item.setOnClickListener {
                listener.invoke(it, drugDetailsListRowBean)
            }

        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_count by bind<AppCompatTextView>(R.id.tv_count)
        val ll_item by bind<LinearLayout>(R.id.ll_item)
    }
}
