/*
 * Kotlin helpers for filling an EpoxyController with models. Each function creates a new instance
 * of a generated model class ending in an underscore. It applies the caller's builder block to set
 * that instance's attributes, then adds the model to the controller.
 */
package com.selnovio.doctor.fragment.combination

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.combinationCountEpoxyHolder(modelInitializer: CombinationCountEpoxyHolderBuilder.() -> Unit) {
    CombinationCountEpoxyHolder_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.combinationGoodsEpoxyHolder(modelInitializer: CombinationGoodsEpoxyHolderBuilder.() -> Unit) {
    CombinationGoodsEpoxyHolder_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.combinationTitleEpoxyHolder(modelInitializer: CombinationTitleEpoxyHolderBuilder.() -> Unit) {
    CombinationTitleEpoxyHolder_().apply { modelInitializer() }.addTo(this)
}

fun EpoxyController.combinationTotalEpoxyHolder(modelInitializer: CombinationTotalEpoxyHolderBuilder.() -> Unit) {
    CombinationTotalEpoxyHolder_().apply { modelInitializer() }.addTo(this)
}
