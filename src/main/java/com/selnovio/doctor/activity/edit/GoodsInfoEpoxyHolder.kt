/*
 * An Epoxy model for one row of a property table: it shows a property's name and value on a
 * background that alternates by position.
 */
package com.selnovio.doctor.activity.edit

import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.Property
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_info_instruction)
abstract class GoodsInfoEpoxyHolder : EpoxyModelWithHolder<GoodsInfoEpoxyHolder.Holder>() {
    /**
     * Even positions get the white-line background and odd ones the blue-line one, so rows 0, 1, 2
     * show white, blue, white.
     */
    @EpoxyAttribute
    var position: Int = 0

    /**
     * Lateinit, so it must be set before bind runs.
     */
    @EpoxyAttribute
    lateinit var property: Property

    override fun bind(holder: Holder) {
        if (position % 2 == 0) {
            holder.lay_info_instruction.setBackgroundResource(R.drawable.app_shape_table_white_line)
        } else {
            holder.lay_info_instruction.setBackgroundResource(R.drawable.app_shape_table_blue_line)
        }
        // A null name or value clears the recycled view's previous text.
        holder.tv_title.text = property.goodPropertyName ?: ""
        holder.tv_describe.text = property.goodPropertyValue ?: ""
    }

    /**
     * References to the row container and its two text views.
     */
    class Holder : KotlinEpoxyHolder() {
        val lay_info_instruction by bind<LinearLayout>(R.id.lay_info_instruction)
        val tv_title by bind<TextView>(R.id.tv_title)
        val tv_describe by bind<TextView>(R.id.tv_describe)
    }
}
