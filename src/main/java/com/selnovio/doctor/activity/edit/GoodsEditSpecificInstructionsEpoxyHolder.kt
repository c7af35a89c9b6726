/*
 * Renders one Epoxy row with a remark text field and six timing options. Each bind writes remark
 * into the field and clears all six selected states. It then makes every option report its own
 * label to listener, and selects at most one option whose fixed string equals remark. Selection
 * comes only from remark, so a tap shows as selected only after the owner updates remark and
 * rebinds.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_specific_instructions_rv_view)
abstract class GoodsEditSpecificInstructionsEpoxyHolder : EpoxyModelWithHolder<GoodsEditSpecificInstructionsEpoxyHolder.Holder>() {
    /**
     * Fills edt_remark and is the sole input deciding which option is highlighted.
     */
    @EpoxyAttribute
    lateinit var remark: String

    /**
     * Called with the tapped view and that option's on-screen text.
     */
    @EpoxyAttribute
    lateinit var listener: (view: View, content: String) -> Unit

    override fun bind(holder: Holder) {
        holder.edt_remark.setText(remark)
        // All six are reset because holders are recycled; otherwise an earlier model's choice
        // would remain highlighted.
        holder.tv_before_dinner.isSelected = false
        holder.tv_after_dinner.isSelected = false
        holder.tv_before_sleep.isSelected = false
        holder.tv_after_breakfast.isSelected = false
        holder.tv_null.isSelected = false
        holder.tv_before_breakfast.isSelected = false


        // Each listener reads its own view's text at click time, so the reported value is the
        // layout's label rather than remark.
        holder.tv_before_dinner.setOnClickListener {
            listener(it,holder.tv_before_dinner.text.toString())
        }
        holder.tv_after_dinner.setOnClickListener {
            listener(it,holder.tv_after_dinner.text.toString())
        }
        holder.tv_before_sleep.setOnClickListener {
            listener(it,holder.tv_before_sleep.text.toString())
        }
        holder.tv_after_breakfast.setOnClickListener {
            listener(it,holder.tv_after_breakfast.text.toString())
        }
        holder.tv_null.setOnClickListener {
            listener(it,holder.tv_null.text.toString())
        }
        holder.tv_before_breakfast.setOnClickListener {
            listener(it,holder.tv_before_breakfast.text.toString())
        }
        // tv_null is selected only by its own fixed string; an empty or unlisted remark leaves all
        // six options cleared.
        when(remark){
            "无"-> holder.tv_null.isSelected = true
            "饭前"-> holder.tv_before_dinner.isSelected = true
            "饭后"-> holder.tv_after_dinner.isSelected = true
            "睡前"-> holder.tv_before_sleep.isSelected = true
            "早餐前"-> holder.tv_before_breakfast.isSelected = true
            "早餐后"-> holder.tv_after_breakfast.isSelected = true
        }
    }

    /**
     * Views are bound by id through KotlinEpoxyHolder's bind delegate.
     */
    class Holder : KotlinEpoxyHolder() {
        val edt_remark: TextView by bind(R.id.edt_remark)
        val tv_before_dinner: TextView by bind(R.id.tv_before_dinner)
        val tv_after_dinner: TextView by bind(R.id.tv_after_dinner)
        val tv_before_sleep:TextView by bind(R.id.tv_before_sleep)
        val tv_after_breakfast:TextView by bind(R.id.tv_after_breakfast)
        val tv_before_breakfast:TextView by bind(R.id.tv_before_breakfast)
        val tv_null:TextView by bind(R.id.tv_null)
    }

}
