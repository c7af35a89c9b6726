/*
 * Epoxy model for a row that shows the current way of use of a goods item above eleven clickable
 * option labels. Each bind clears every option's selected state, shows or hides tv_book from the
 * prescription flag, wires all options to the one shared listener, and then marks the option whose
 * label exactly equals methodmethod. A click only reports to the listener. The highlighted option
 * changes only when the model is rebuilt with a new methodmethod and bound again.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_use_way_rv_view)
abstract class GoodsUseWayEpoxyHolder: EpoxyModelWithHolder<GoodsUseWayEpoxyHolder.Holder>() {

    // Currently chosen way of use; the matching option is shown selected
    @EpoxyAttribute
    lateinit var methodmethod:String

    /**
     * Called with the clicked view and that option's displayed text, read at click time. It is
     * lateinit, so it must be set before bind.
     */
    @EpoxyAttribute
    lateinit var listener: (view: View, str: String)->Unit

     /**
      * When true, tv_book is hidden with GONE so it takes no space. When false, tv_book is shown.
      */
     @EpoxyAttribute
     var bPrescription = false

    override fun bind(holder: Holder) {

         holder.tv_method.text = methodmethod

        // Holders are reused across rows, so every option is cleared first. Otherwise a selection
        // from an earlier bind would stay highlighted beside the new one.
        holder.tv_book.isSelected = false
        holder.tv_oral.isSelected = false
        holder.tv_external_use.isSelected = false
        holder.tv_topical.isSelected = false
        holder.tv_drip_into.isSelected = false
        holder.tv_daub.isSelected = false
        holder.tv_wash.isSelected = false
        holder.tv_cleaning.isSelected = false
        holder.tv_spray.isSelected = false
        holder.tv_other.isSelected = false
        holder.tv_cramm_into.isSelected = false

        // Both branches set visibility because a reused view may still be GONE from an earlier
        // prescription row.
        if (bPrescription) {
            holder.tv_book.visibility = View.GONE
        } else {
            holder.tv_book.visibility = View.VISIBLE
        }

        // Listeners are set again on every bind and replace the old ones, so a reused view always
        // calls the current model's listener.
        holder.tv_book.setOnClickListener {
            listener(it, holder.tv_book.text.toString())
        }
        holder.tv_oral.setOnClickListener {
            listener(it, holder.tv_oral.text.toString())
        }
        holder.tv_cramm_into.setOnClickListener {
            listener(it, holder.tv_cramm_into.text.toString())
        }
        holder.tv_external_use.setOnClickListener {
            listener(it, holder.tv_external_use.text.toString())
        }
        holder.tv_topical.setOnClickListener {
            listener(it, holder.tv_topical.text.toString())
        }
        holder.tv_drip_into.setOnClickListener {
            listener(it, holder.tv_drip_into.text.toString())
        }
        holder.tv_daub.setOnClickListener {
            listener(it, holder.tv_daub.text.toString())
        }
        holder.tv_wash.setOnClickListener {
            listener(it, holder.tv_wash.text.toString())
        }
        holder.tv_cleaning.setOnClickListener {
            listener(it, holder.tv_cleaning.text.toString())
        }
        holder.tv_spray.setOnClickListener {
            listener(it, holder.tv_spray.text.toString())
        }
        holder.tv_other.setOnClickListener {
            listener(it, holder.tv_other.text.toString())
        }

         // The match is on exact label strings. A value that matches no branch, such as an empty
         // string or a label with extra spaces, leaves all eleven options unselected while
         // tv_method still shows that value. For example, "其它" selects only tv_other.
         when (methodmethod) {
             "按说明书"       ->{
                 holder.tv_book.isSelected = true
             }
             "口服"           ->{
                 holder.tv_oral.isSelected = true
             }
             "塞入" ->{
                 holder.tv_cramm_into.isSelected = true
             }
             "外用"          ->{
                 holder.tv_external_use.isSelected = true
             }
             "外敷"           ->{
                 holder.tv_topical.isSelected = true
             }
             "滴入" ->{
                 holder.tv_drip_into.isSelected = true
             }
             "涂抹患处" ->{
                 holder.tv_daub.isSelected = true
             }
             "洗浴/浸泡"      ->{
                 holder.tv_wash.isSelected = true
             }
             "清洗消毒患处"
                     ->{
                 holder.tv_cleaning.isSelected = true
             }
             "喷雾吸入"     ->{
                 holder.tv_spray.isSelected = true
             }
             "其它"           ->{
                 holder.tv_other.isSelected = true
             }
         }
    }
    /**
     * Each view is looked up by its id in the row layout through the bind delegate of
     * KotlinEpoxyHolder.
     */
    class Holder: KotlinEpoxyHolder() {
        val tv_method by bind<TextView>(R.id.tv_method)
        val tv_book by bind<TextView>(R.id.tv_book)
        val tv_oral by bind<TextView>(R.id.tv_oral)
        val tv_external_use by bind<TextView>(R.id.tv_external_use)
        val tv_topical by bind<TextView>(R.id.tv_topical)
        val tv_cramm_into by bind<TextView>(R.id.tv_cramm_into)
        val tv_drip_into by bind<TextView>(R.id.tv_drip_into)
        val tv_daub by bind<TextView>(R.id.tv_daub)
        val tv_wash by bind<TextView>(R.id.tv_wash)
        val tv_cleaning by bind<TextView>(R.id.tv_cleaning)
        val tv_spray by bind<TextView>(R.id.tv_spray)
        val tv_other by bind<TextView>(R.id.tv_other)
    }
}
