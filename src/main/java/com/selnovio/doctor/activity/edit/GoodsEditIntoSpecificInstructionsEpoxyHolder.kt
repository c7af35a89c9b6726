/*
 * Renders one Epoxy row with a remark text field and five option TextViews. Each bind copies
 * remark into the field and clears every option's selected state. It then wires each option to
 * report its own label, and marks at most one option selected when remark equals one of five fixed
 * strings. A tap does not select anything by itself: selection is recomputed only from remark, so
 * the owner must change remark and rebind for the tap to show.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_into_specific_instructions_rv_view)
abstract class GoodsEditIntoSpecificInstructionsEpoxyHolder : EpoxyModelWithHolder<GoodsEditIntoSpecificInstructionsEpoxyHolder.Holder>() {
         /**
          * Shown in edt_remark and also decides which option, if any, is drawn as selected.
          */
         @EpoxyAttribute
         lateinit var remark: String

         /**
          * Receives the tapped view and that option's displayed label, not the current remark.
          */
         @EpoxyAttribute
         lateinit var listener: (view: View, content: String) -> Unit

         override fun bind(holder: Holder) {
            holder.edt_remark.setText(remark)
            // Cleared first because Epoxy reuses holders; without this reset, a previously bound
            // model's selection would persist when remark matches no option.
            holder.tv_speckfic_0.isSelected = false
             holder.tv_speckfic_1.isSelected = false
             holder.tv_speckfic_2.isSelected = false
             holder.tv_speckfic_3.isSelected = false
             holder.tv_speckfic_4.isSelected = false

            // The label is read from the view at click time, so the callback gets whatever text
            // the layout shows for that option.
            holder.tv_speckfic_0.setOnClickListener {
                listener(it,holder.tv_speckfic_0.text.toString())
            }
             holder.tv_speckfic_1.setOnClickListener {
                 listener(it,holder.tv_speckfic_1.text.toString())
             }
             holder.tv_speckfic_2.setOnClickListener {
                 listener(it,holder.tv_speckfic_2.text.toString())
             }
             holder.tv_speckfic_3.setOnClickListener {
                 listener(it,holder.tv_speckfic_3.text.toString())
             }
             holder.tv_speckfic_4.setOnClickListener {
                 listener(it,holder.tv_speckfic_4.text.toString())
             }
            // Uses an exact string match; an empty remark or any unlisted value leaves all five
            // options unselected.
            when(remark){
                "口腔"-> holder.tv_speckfic_0.isSelected = true
                "鼻腔"-> holder.tv_speckfic_1.isSelected = true
                "舌底"-> holder.tv_speckfic_2.isSelected = true
                "阴道"-> holder.tv_speckfic_3.isSelected = true
                "肛门"-> holder.tv_speckfic_4.isSelected = true
            }
         }

     /**
      * Each view is bound by layout id through KotlinEpoxyHolder's bind delegate.
      */
     class Holder : KotlinEpoxyHolder() {
         val edt_remark: TextView by bind(R.id.edt_remark)
         val tv_speckfic_0: TextView by bind(R.id.tv_speckfic_0)
         val tv_speckfic_1: TextView by bind(R.id.tv_speckfic_1)
         val tv_speckfic_2: TextView by bind(R.id.tv_speckfic_2)
         val tv_speckfic_3: TextView by bind(R.id.tv_speckfic_3)
         val tv_speckfic_4: TextView by bind(R.id.tv_speckfic_4)
     }

 }
