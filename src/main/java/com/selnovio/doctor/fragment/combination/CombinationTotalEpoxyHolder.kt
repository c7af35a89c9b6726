/*
 * Renders the closing row of a drug group. bind writes the bean's totalPrice and total item count
 * into tv_count as one label. A tap anywhere on ll_item sends the view and this model's bean to
 * listener.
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

@EpoxyModelClass(layout = R.layout.activity_drug_details_list_row_total)
abstract class CombinationTotalEpoxyHolder : EpoxyModelWithHolder<CombinationTotalEpoxyHolder.Holder>() {

    @EpoxyAttribute
    lateinit var drugDetailsListRowBean: DrugDetailsListRowBean

    /**
     * Read only when ll_item is clicked, so a missing listener shows up as an exception on click,
     * not during bind.
     */
    @EpoxyAttribute
    lateinit var listener: ((v: View, drugDetailsListRowBean: DrugDetailsListRowBean) -> Unit)

    override fun bind(holder: Holder) {
        // The label is built in code from the raw values, so price and count appear as their
        // string forms with no number formatting.
        holder.tv_count.text = "合计 ¥${drugDetailsListRowBean.totalPrice} (共${drugDetailsListRowBean.total}件)"
        holder.ll_item.setOnClickListener {
            listener.invoke(it, drugDetailsListRowBean)
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_count by bind<AppCompatTextView>(R.id.tv_count)
        val ll_item by bind<LinearLayout>(R.id.ll_item)
    }

}
