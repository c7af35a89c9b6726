/*
 * An Epoxy model that shows a remark and seven fixed option views, and reports option taps to a
 * caller-supplied callback. Bind writes remark into edt_remark, clears the selection on all seven
 * options, and then attaches a click listener to each option. It then marks as selected the one
 * option whose fixed string equals remark. Both attributes are lateinit, so they must be set
 * before bind runs.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_drip_specific_instructions_rv_view)
abstract class GoodsEditDripSpecificInstructionsEpoxyHolder : EpoxyModelWithHolder<GoodsEditDripSpecificInstructionsEpoxyHolder.Holder>() {

    /**
     * Shown in edt_remark and compared against the seven fixed strings to pick the highlighted
     * option. If no string matches, no option is selected.
     */
    @EpoxyAttribute
    lateinit var remark: String

    /**
     * Receives the tapped view and that option's text, read at click time. Nothing here changes
     * the selection on a tap, so the highlight moves only when the model is rebuilt with a new
     * remark and bound again.
     */
    @EpoxyAttribute
    lateinit var listener: (tag: View, text: String) -> Unit

    override fun bind(holder: Holder) {
        holder.edt_remark.text = remark

        // All seven options are cleared before one is marked. A recycled holder would otherwise
        // keep the highlight from an earlier remark next to the new one.
        holder.tv_speckfic_0.isSelected = false
        holder.tv_speckfic_1.isSelected = false
        holder.tv_speckfic_2.isSelected = false
        holder.tv_speckfic_3.isSelected = false
        holder.tv_speckfic_4.isSelected = false
        holder.tv_speckfic_5.isSelected = false
        holder.tv_speckfic_6.isSelected = false

        // Each option's listener is set again on every bind, replacing the previous one, so a
        // recycled view always calls the current model's listener.
        holder.tv_speckfic_0.setOnClickListener {
            listener(it, holder.tv_speckfic_0.text.toString())
        }
        holder.tv_speckfic_1.setOnClickListener {
            listener(it, holder.tv_speckfic_1.text.toString())
        }
        holder.tv_speckfic_2.setOnClickListener {
            listener(it, holder.tv_speckfic_2.text.toString())
        }
        holder.tv_speckfic_3.setOnClickListener {
            listener(it, holder.tv_speckfic_3.text.toString())
        }
        holder.tv_speckfic_4.setOnClickListener {
            listener(it, holder.tv_speckfic_4.text.toString())
        }
        holder.tv_speckfic_5.setOnClickListener {
            listener(it, holder.tv_speckfic_5.text.toString())
        }
        holder.tv_speckfic_6.setOnClickListener {
            listener(it, holder.tv_speckfic_6.text.toString())
        }

        // Highlight the option matching the current remark
        when (remark) {
            "眼睛" -> holder.tv_speckfic_0.isSelected = true
            "口腔" -> holder.tv_speckfic_1.isSelected = true

            "鼻腔" -> holder.tv_speckfic_2.isSelected = true
            "耳内" -> holder.tv_speckfic_3.isSelected = true

            "肛门" -> holder.tv_speckfic_4.isSelected = true
            "尿道" -> holder.tv_speckfic_5.isSelected = true
            "阴道" -> holder.tv_speckfic_6.isSelected = true
        }
    }

    /**
     * The views are numbered 0 to 6, in the same order as the strings compared in bind. For
     * example, tv_speckfic_2 is selected when remark equals the third string.
     */
    class Holder : KotlinEpoxyHolder() {
        val edt_remark: TextView by bind(R.id.edt_remark)
        val tv_speckfic_0:TextView by bind(R.id.tv_speckfic_0)
        val tv_speckfic_1:TextView by bind(R.id.tv_speckfic_1)
        val tv_speckfic_2:TextView by bind(R.id.tv_speckfic_2)
        val tv_speckfic_3:TextView by bind(R.id.tv_speckfic_3)
        val tv_speckfic_4:TextView by bind(R.id.tv_speckfic_4)
        val tv_speckfic_5:TextView by bind(R.id.tv_speckfic_5)
        val tv_speckfic_6:TextView by bind(R.id.tv_speckfic_6)
    }
}
