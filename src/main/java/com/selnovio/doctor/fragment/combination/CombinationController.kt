/*
 * Builds the Epoxy models for the combination list from mDrugDetailsListRowBeans each time
 * buildModels runs, and a null list yields no models. For each row it adds, in display order, a
 * title, up to two goods items, a count item when the row has more than two goods, and a total
 * item. Every model's click handler opens CombinationDetailActivity with the row's id.
 */
package com.selnovio.doctor.fragment.combination

import com.airbnb.epoxy.EpoxyController
import com.selnovio.doctor.activity.combination.detail.CombinationDetailActivity
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean

class CombinationController : EpoxyController() {

    var mDrugDetailsListRowBeans: List<DrugDetailsListRowBean>? = null

    override fun buildModels() {
        // Models are added in the order they should appear, so a row's title, goods, count and
        // total stay together and in that sequence.
        mDrugDetailsListRowBeans?.forEachIndexed { parentIndex, item ->
            CombinationTitleEpoxyHolder_()
                    .id(item.id)
                    .drugDetailsListRowBean(item)
                    .listener { view, bean -> CombinationDetailActivity.goTo(view.context, bean.id!!) }
                    .addTo(this@CombinationController)
            // A null goods list skips the goods and count items, but the title and total are still
            // added for the row.
            val subList = item.drugDetailsList
            // Only the first two goods of each row are shown; the rest are summarised by the count item
            subList?.forEachIndexed { index, subItem ->
                run {
                    if (index < 2)
                        // Goods are keyed by their row id and position, so the same goods id in two
                        // rows still gives distinct model ids.
                        CombinationGoodsEpoxyHolder_()
                                .id("CombinationGoodsEpoxyHolder_${item.id}_$index")
                                .drugDetailsListRowBean(item)
                                .mDrugDetailsGoodsBean(subItem)
                                .listener { view, bean -> CombinationDetailActivity.goTo(view.context, bean.id!!) }
                                .addTo(this@CombinationController)
                }
            }
            // For example, five goods give two goods items plus this count item, while exactly two
            // goods give no count item.
            if (subList != null && subList.size > 2) {
                CombinationCountEpoxyHolder_()
                        .id("CombinationCountEpoxyHolder_${item.id}")
                        .drugDetailsListRowBean(item)
                        .listener { view, bean -> CombinationDetailActivity.goTo(view.context, bean.id!!) }
                        .addTo(this@CombinationController)
            }
            // The title is keyed by the bare row id, while the count and total prefix it with
            // their class name, so the ids of the row's items differ from one another.
            CombinationTotalEpoxyHolder_()
                    .id("CombinationTotalEpoxyHolder_${item.id}")
                    .drugDetailsListRowBean(item)
                    .listener { view, bean -> CombinationDetailActivity.goTo(view.context, bean.id!!) }
                    .addTo(this@CombinationController)
        }
    }
}
