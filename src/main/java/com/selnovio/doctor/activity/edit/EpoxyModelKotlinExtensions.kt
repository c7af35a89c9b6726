/*
 * Gives EpoxyController one builder-style function for each goods edit or goods info row model, so
 * a controller can add a row in a single call. Every function here creates a fresh instance of the
 * matching underscore-suffixed model class and runs the caller's block on it to set attributes.
 * Only after that block finishes does the function add the model to the receiving controller. The
 * functions share this shape and differ only in the model type.
 */
package com.selnovio.doctor.activity.edit

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.goodsEditDripSpecificInstructionsEpoxyHolder(modelInitializer: GoodsEditDripSpecificInstructionsEpoxyHolderBuilder.() -> Unit) =
		GoodsEditDripSpecificInstructionsEpoxyHolder_().apply {
			// Inside apply, the block's receiver is the new model seen through its builder
			// interface, and apply returns that same model for addTo.
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditHeaderEpoxyHolder(modelInitializer: GoodsEditHeaderEpoxyHolderBuilder.() -> Unit) =
		GoodsEditHeaderEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditIntoSpecificInstructionsEpoxyHolder(modelInitializer: GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder.() -> Unit) =
		GoodsEditIntoSpecificInstructionsEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditQtyEpoxyHolder(modelInitializer: GoodsEditQtyEpoxyHolderBuilder.() -> Unit) =
		GoodsEditQtyEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditSpecificInstructionsEpoxyHolder(modelInitializer: GoodsEditSpecificInstructionsEpoxyHolderBuilder.() -> Unit) =
		GoodsEditSpecificInstructionsEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

/**
 * Each numbered UseAmount function targets its own model class, so calling the wrong number adds a
 * different row type.
 */
inline fun EpoxyController.goodsEditUseAmount1EpoxyHolder(modelInitializer: GoodsEditUseAmount1EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount1EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseAmount2EpoxyHolder(modelInitializer: GoodsEditUseAmount2EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount2EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseAmount3EpoxyHolder(modelInitializer: GoodsEditUseAmount3EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount3EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseAmount4EpoxyHolder(modelInitializer: GoodsEditUseAmount4EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount4EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseAmount5EpoxyHolder(modelInitializer: GoodsEditUseAmount5EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount5EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseAmount6EpoxyHolder(modelInitializer: GoodsEditUseAmount6EpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseAmount6EpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsEditUseFrequencyEpoxyHolder(modelInitializer: GoodsEditUseFrequencyEpoxyHolderBuilder.() -> Unit) =
		GoodsEditUseFrequencyEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsInfoEpoxyHolder(modelInitializer: GoodsInfoEpoxyHolderBuilder.() -> Unit) =
		GoodsInfoEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

inline fun EpoxyController.goodsInfoPropertyEpoxyHolder(modelInitializer: GoodsInfoPropertyEpoxyHolderBuilder.() -> Unit) =
		GoodsInfoPropertyEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)

/**
 * These functions are inline, so a bare return inside the block returns from the caller itself,
 * and addTo is then never reached for that model.
 */
inline fun EpoxyController.goodsUseWayEpoxyHolder(modelInitializer: GoodsUseWayEpoxyHolderBuilder.() -> Unit) =
		GoodsUseWayEpoxyHolder_().apply {
			modelInitializer()
		}.addTo(this)
