/*
 * Renders a drug group's title row in an Epoxy list. bind writes the bean's groupName into
 * tv_group_name and makes the whole ll_item row clickable. A click passes the clicked view and
 * this model's bean to listener.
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

@EpoxyModelClass(layout = R.layout.activity_drug_details_list_row_title)
abstract class CombinationTitleEpoxyHolder : EpoxyModelWithHolder<CombinationTitleEpoxyHolder.Holder>() {

    /**
     * Read directly in bind, so it must be set before the model is bound; an unset lateinit throws
     * when bind reads it.
     */
    @EpoxyAttribute
    lateinit var drugDetailsListRowBean: DrugDetailsListRowBean

    @EpoxyAttribute
    lateinit var listener: ((v: View, drugDetailsListRowBean: DrugDetailsListRowBean) -> Unit)

    override fun bind(holder: Holder) {
        holder.tv_group_name.setText(drugDetailsListRowBean.groupName)
        // The listener is only read inside this lambda, so an unset listener fails on the first
        // click rather than in bind.
        holder.ll_item.setOnClickListener {
            listener.invoke(it, drugDetailsListRowBean)
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_group_name by bind<AppCompatTextView>(R.id.tv_group_name)
        val ll_item by bind<LinearLayout>(R.id.ll_item)
    }

}
