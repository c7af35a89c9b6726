/*
 * Epoxy model for the empty-state row: it shows a no-drug status with a fixed message and passes
 * clicks on the status view to `listener`.
 */
package com.selnovio.doctor.activity.combination.detail

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.app.base.view.StatusLayoutView
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_adapter_empty)
abstract class CombinationDetailEmptyEpoxyHolder : EpoxyModelWithHolder<CombinationDetailEmptyEpoxyHolder.Holder>() {

    /**
     * Must be set before binding, since `bind` reads it when the view is clicked.
     */
    @EpoxyAttribute
    lateinit var listener: (View) -> Unit

    override fun bind(holder: Holder) {
        holder.apply {
            status_layout_view.showNoDrug("暂时无添加商品")
            status_layout_view.setOnStatusClickListener { v, _ ->
                listener.invoke(v)
            }
        }
    }

    class Holder : KotlinEpoxyHolder() {
        /**
         * Resolved from the item layout by view id through `KotlinEpoxyHolder`.
         */
        val status_layout_view: StatusLayoutView by bind(R.id.status_layout_view)


    }
}
