/*
 * Renders one Epoxy row for editing a dose: a number field with add and subtract buttons and six
 * selectable unit labels. bind copies doseValue and doseUnit into the Holder's views and wires
 * every control to a callback: typed input goes to doseValueEditListener, add and subtract send a
 * reformatted value to doseValueListener, and unit taps send the label text to doseUnitListener.
 * The model never writes these results back into its own attributes, so the row shows a new value
 * or unit only after it is bound again.
 */
package com.selnovio.doctor.activity.edit

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.app.library.utils.RegexUtils
import com.app.library.widget.DecimalInputTextWatcher
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_use_amount1_rv_view)
abstract class GoodsEditUseAmount1EpoxyHolder: EpoxyModelWithHolder<GoodsEditUseAmount1EpoxyHolder.Holder>() {

    /**
     * This lateinit attribute and the three listeners must be set before bind runs, or reading
     * them throws UninitializedPropertyAccessException.
     */
    @EpoxyAttribute
    lateinit var doseUnit: String

    @EpoxyAttribute
    lateinit var doseUnitListener: ((View, String) -> Unit)

    @EpoxyAttribute
    var doseValue: String = "1"

    @EpoxyAttribute
    lateinit var doseValueListener: ((View, String) -> Unit)

    @EpoxyAttribute
    lateinit var doseValueEditListener: ((String) -> Unit)

    override fun bind(holder: Holder) {

        //加减控制
        holder.tv_sub.isEnabled = doseValue.toDouble() > 0.1
        //输入框
        holder.edtNumWatcher?.let { holder.edt_num.removeTextChangedListener(it) }
        // Drops a trailing ".0", so "2.0" shows as "2", while "2.50" is shown unchanged.
        holder.edt_num.setText(if (doseValue.endsWith(".0"))doseValue.removeSuffix(".0") else doseValue)

        // The previous bind's watcher is removed before this one is added, so a recycled holder
        // keeps a single watcher that reports to this model's doseValueEditListener.
        holder.edt_num.addTextChangedListener(DecimalInputTextWatcher(holder.edt_num,
                2,
                1,
                false,
                object :DecimalInputTextWatcher.DecimalInputTextWatcherInterface {
                    override fun finalText(s: String) {
                        // Reports the text from the watcher's finalText callback.
                        doseValueEditListener(s)
                    }
                }).also { holder.edtNumWatcher = it })

        //单位
        holder.tv_unit.text = doseUnit

        // Uses the field's current text rather than doseValue, so an unsent edit is what gets
        // formatted. isDecimal picks decimal or integer formatting, and the boolean is true for
        // add and false for subtract.
        holder.tv_add.setOnClickListener {
            if(RegexUtils.isDecimal(holder.edt_num.text.toString())){
                doseValueListener.invoke(it, RegexUtils.formatDecimalString(holder.edt_num.text.toString(), true))
            }else{
                doseValueListener.invoke(it,RegexUtils.formatIntString(holder.edt_num.text.toString(), true))
            }
        }
        holder.tv_sub.setOnClickListener {
            if(RegexUtils.isDecimal(holder.edt_num.text.toString())){
                doseValueListener.invoke(it,RegexUtils.formatDecimalString(holder.edt_num.text.toString(), false))
            }else{
                doseValueListener.invoke(it,RegexUtils.formatIntString(holder.edt_num.text.toString(), false))
            }
        }

        //单位
        holder.tv_unit_0.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_0.text.toString())
        }
        holder.tv_unit_1.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_1.text.toString())
        }
        holder.tv_unit_2.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_2.text.toString())
        }
        holder.tv_unit_3.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_3.text.toString())
        }
        holder.tv_unit_4.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_4.text.toString())
        }
        holder.tv_unit_5.setOnClickListener {
            doseUnitListener.invoke(it, holder.tv_unit_5.text.toString())
        }
        // Clears all six first because a recycled holder can keep an earlier row's selection. A
        // doseUnit matching none of the cases leaves no unit selected.
        holder.tv_unit_0.isSelected=false
        holder.tv_unit_1.isSelected=false
        holder.tv_unit_2.isSelected=false
        holder.tv_unit_3.isSelected=false
        holder.tv_unit_4.isSelected=false
        holder.tv_unit_5.isSelected=false
        when(doseUnit){
            "克"->holder.tv_unit_5.isSelected=true
            "片"->holder.tv_unit_1.isSelected=true
            "毫升"->holder.tv_unit_4.isSelected=true
            "袋"->holder.tv_unit_3.isSelected=true
            "支"->holder.tv_unit_2.isSelected=true
            "粒"->holder.tv_unit_0.isSelected=true
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_add by bind<TextView>(R.id.tv_add)
        val edt_num by bind<EditText>(R.id.edt_num)
        val tv_unit by bind<TextView>(R.id.tv_unit)
        val tv_sub by bind<TextView>(R.id.tv_sub)
        val tv_unit_0 by bind<TextView>(R.id.tv_unit_0)
        val tv_unit_1 by bind<TextView>(R.id.tv_unit_1)
        val tv_unit_2 by bind<TextView>(R.id.tv_unit_2)
        val tv_unit_3 by bind<TextView>(R.id.tv_unit_3)
        val tv_unit_4 by bind<TextView>(R.id.tv_unit_4)
        val tv_unit_5 by bind<TextView>(R.id.tv_unit_5)
        /**
         * Holds the watcher attached by the last bind so the next bind can detach it.
         */
        var edtNumWatcher: TextWatcher? = null
    }
}
