/*
 * Kotlin helpers on EpoxyController, one per detail holder: each creates the generated holder
 * model, runs the caller's builder lambda on it, then adds the model to the controller.
 */
package com.selnovio.doctor.activity.combination.detail

import com.airbnb.epoxy.EpoxyController

/**
 * Unlike the two helpers below, this one is not inline, so its lambda is passed as a function
 * object.
 */
fun EpoxyController.combinationDetailEmptyEpoxyHolder(
        modelInitializer: CombinationDetailEmptyEpoxyHolderBuilder.() -> Unit) {
    CombinationDetailEmptyEpoxyHolder_().apply {
        modelInitializer()
    }.addTo(this)
}

inline fun EpoxyController.combinationDetailGoodsEpoxyHolder(
        modelInitializer: CombinationDetailGoodsEpoxyHolderBuilder.() -> Unit) {
    CombinationDetailGoodsEpoxyHolder_().apply {
        modelInitializer()
    }.addTo(this)
}

inline fun EpoxyController.combinationDetailTitleEpoxyHolder(
        modelInitializer: CombinationDetailTitleEpoxyHolderBuilder.() -> Unit) {
    CombinationDetailTitleEpoxyHolder_().apply {
        modelInitializer()
    }.addTo(this)
}
