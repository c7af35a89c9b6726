/*
 * Lets an EpoxyController create a CombinationTotalDrugEpoxyHolder row and add it through one
 * configuration block.
 */
package com.selnovio.doctor.activity.combination.drug

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.combinationTotalDrugEpoxyHolder(modelInitializer: CombinationTotalDrugEpoxyHolderBuilder.() -> Unit) = CombinationTotalDrugEpoxyHolder_().apply {
    modelInitializer()
}.addTo(this)
