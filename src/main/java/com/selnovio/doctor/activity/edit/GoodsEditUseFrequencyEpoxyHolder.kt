/*
 * An Epoxy model for one list row that edits how often something is used: a unit picker of four
 * tabs plus two steppers, one for the per-unit count and one for the times count. bind() clears
 * every tab, then picks one from timesDateUnit and shows either both steppers or the description
 * text. Clicks change no state here; each passes the clicked view and a proposed new value to a
 * listener. The owner must rebuild the model with new attributes before the row redraws.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_use_frequency_rv_view)
abstract class GoodsEditUseFrequencyEpoxyHolder : EpoxyModelWithHolder<GoodsEditUseFrequencyEpoxyHolder.Holder>() {
    /**
     * Decides which tab is selected and which views are shown; being lateinit, it must be set
     * before bind.
     */
    @EpoxyAttribute
    lateinit var timesDateUnit: String

    /**
     * Shown in the date stepper and used as the base for its add and subtract clicks.
     */
    @EpoxyAttribute
    var timesDateValue: Int = 0

    /**
     * Shown in the times stepper and used as the base for its add and subtract clicks.
     */
    @EpoxyAttribute
    var timesCiValue: Int = 0

    /**
     * Each listener gets the clicked view and the value the click proposes, not the current one.
     */
    @EpoxyAttribute
    lateinit var timesDateListener: (View, Int) -> Unit

    @EpoxyAttribute
    lateinit var timesCiListener: (View, Int) -> Unit

    @EpoxyAttribute
    lateinit var timesDateUnitListener: (View, String) -> Unit

    override fun bind(holder: Holder) {
        // Resetting all four tabs first stops a recycled holder from keeping an earlier selection;
        // the when below selects at most one.
        holder.tv_by_day.isSelected = false
        holder.tv_by_hour.isSelected = false
        holder.tv_by_weeks.isSelected = false
        holder.tv_break_out.isSelected = false
        when {
            // This branch is tested first and matches any unit containing this text, while the
            // other units must match exactly.
            timesDateUnit.contains("发作时") -> {
                holder.tv_break_out.isSelected = true
                holder.lay_date.visibility = View.GONE
                holder.lay_time.visibility = View.GONE
                holder.tv_date_des.visibility = View.VISIBLE
            }
            timesDateUnit == "小时" -> {
                holder.tv_by_hour.isSelected = true
                holder.lay_date.visibility = View.VISIBLE
                holder.lay_time.visibility = View.VISIBLE
                holder.tv_date_des.visibility = View.GONE
                holder.tv_date.text = timesDateUnit
                holder.tv_date_num.text = timesDateValue.toString()
                holder.tv_time_num.text = timesCiValue.toString()
            }
            timesDateUnit == "日" -> {
                holder.tv_by_day.isSelected = true
                holder.tv_date.text = timesDateUnit
                holder.lay_date.visibility = View.VISIBLE
                holder.lay_time.visibility = View.VISIBLE
                holder.tv_date_des.visibility = View.GONE
                holder.tv_date_num.text = timesDateValue.toString()
                holder.tv_time_num.text = timesCiValue.toString()
            }
            timesDateUnit == "星期" -> {
                holder.tv_by_weeks.isSelected = true
                holder.tv_date.text = timesDateUnit
                holder.lay_date.visibility = View.VISIBLE
                holder.lay_time.visibility = View.VISIBLE
                holder.tv_date_des.visibility = View.GONE
                holder.tv_date_num.text = timesDateValue.toString()
                holder.tv_time_num.text = timesCiValue.toString()
            }
        }
        // With timesCiValue 1 the minus button is disabled, so it cannot propose 0; with 2 it is
        // enabled and a tap proposes 1.
        if (timesCiValue <= 1) {
            holder.tv_time_sub.isEnabled = false
        } else {
            holder.tv_time_sub.isEnabled = true
        }
        if (timesDateValue <= 1) {
            holder.tv_date_sub.isEnabled = false
        } else {
            holder.tv_date_sub.isEnabled = true
        }
        // Listeners are reattached on every bind and read the bound values, so with timesDateValue
        // 3 add proposes 4 and subtract proposes 2.
        holder.tv_time_add.setOnClickListener { timesCiListener.invoke(it, timesCiValue + 1) }
        holder.tv_time_sub.setOnClickListener { timesCiListener.invoke(it, timesCiValue - 1) }
        holder.tv_date_add.setOnClickListener { timesDateListener.invoke(it, timesDateValue + 1) }
        holder.tv_date_sub.setOnClickListener { timesDateListener.invoke(it, timesDateValue - 1) }

        // Each tab proposes the same literal unit that the when above checks.
        holder.tv_by_day.setOnClickListener { timesDateUnitListener.invoke(it, "日") }
        holder.tv_by_hour.setOnClickListener { timesDateUnitListener.invoke(it, "小时") }
        holder.tv_by_weeks.setOnClickListener { timesDateUnitListener.invoke(it, "星期") }
        holder.tv_break_out.setOnClickListener { timesDateUnitListener.invoke(it, "发作时") }
    }

    /**
     * Typed references to the item layout's views, looked up by id.
     */
    class Holder : KotlinEpoxyHolder() {
        val tv_date by bind<TextView>(R.id.tv_date)
        val tv_date_add by bind<TextView>(R.id.tv_date_add)
        val tv_date_num by bind<TextView>(R.id.tv_date_num)
        val tv_date_sub by bind<TextView>(R.id.tv_date_sub)

        val tv_time by bind<TextView>(R.id.tv_time)
        val tv_time_add by bind<TextView>(R.id.tv_time_add)
        val tv_time_num by bind<TextView>(R.id.tv_time_num)
        val tv_time_sub by bind<TextView>(R.id.tv_time_sub)

        val tv_date_des by bind<TextView>(R.id.tv_date_des)
        val tv_by_day by bind<TextView>(R.id.tv_by_day)
        val tv_by_hour by bind<TextView>(R.id.tv_by_hour)
        val tv_by_weeks by bind<TextView>(R.id.tv_by_weeks)
        val tv_break_out by bind<TextView>(R.id.tv_break_out)

        val lay_date by bind<RelativeLayout>(R.id.lay_date)
        val lay_time by bind<RelativeLayout>(R.id.lay_time)
    }
}
