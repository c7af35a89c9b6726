/*
 * Renders a dose row with an amount field, add and subtract buttons, a unit label and two unit
 * buttons that are marked by the unit strings "粒" and "片". Each bind copies the attribute values
 * into the views and attaches new click handlers. It also swaps the field's
 * DecimalInputTextWatcher for a fresh one, and the Holder's textWatcher field keeps that watcher
 * until the next bind can detach it.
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

/**
 * 处方笺编辑-选择剂量
 */
@EpoxyModelClass(layout = R.layout.item_goods_edit_use_amount3_rv_view)
abstract class GoodsEditUseAmount3EpoxyHolder : EpoxyModelWithHolder<GoodsEditUseAmount3EpoxyHolder.Holder>() {

    @EpoxyAttribute
    var doseValue: String = "1" // 剂量
    @EpoxyAttribute
    lateinit var doseUnit: String // 剂量单位

    @EpoxyAttribute
    lateinit var doseValueListener: (View, String) -> Unit

    @EpoxyAttribute
    lateinit var doseValueEditListener: (String) -> Unit

    /**
     * doseUnitListener receives the unit button's displayed text, not doseUnit.
     */
    @EpoxyAttribute
    lateinit var doseUnitListener: (View, String) -> Unit

    override fun bind(holder: Holder) {
        holder.apply {
            // A value of "0" or below turns off subtract. Add always stays clickable.
            tv_sub.isEnabled = doseValue.toDouble() > 0

            // If the old watcher were left attached, the setText on the next line would report the
            // programmatic value back through doseValueEditListener.
            textWatcher?.let { edt_num.removeTextChangedListener(it) }
            // Only a trailing ".0" is dropped, so "3.0" shows as "3".
            edt_num.setText(if (doseValue.endsWith(".0")) doseValue.removeSuffix(".0") else doseValue)
            val watcher = DecimalInputTextWatcher(edt_num, 2, 1, false, object : DecimalInputTextWatcher.DecimalInputTextWatcherInterface {
                override fun finalText(s: String) {
                    doseValueEditListener.invoke(s)
                }
            })
            edt_num.addTextChangedListener(watcher)
            textWatcher = watcher

            tv_unit.text = doseUnit
            // The same boolean argument separates the two buttons: true for add and false for
            // subtract. Both pass the current field text, not doseValue.
            tv_add.setOnClickListener { view ->
                if (RegexUtils.isDecimal(edt_num.text.toString()))
                    doseValueListener.invoke(view, RegexUtils.formatDecimalString(edt_num.text.toString(), true))
                else
                    doseValueListener.invoke(view, RegexUtils.formatIntString(edt_num.text.toString(), true))
            }
            tv_sub.setOnClickListener { view ->
                if (RegexUtils.isDecimal(edt_num.text.toString()))
                    doseValueListener.invoke(view, RegexUtils.formatDecimalString(edt_num.text.toString(), false))
                else
                    doseValueListener.invoke(view, RegexUtils.formatIntString(edt_num.text.toString(), false))
            }

            tv_unit_0.setOnClickListener { view -> doseUnitListener.invoke(view, tv_unit_0.text.toString()) }
            tv_unit_1.setOnClickListener { view -> doseUnitListener.invoke(view, tv_unit_1.text.toString()) }

            // A recycled holder keeps its old selection, so both are reset before the unit is
            // matched.
            tv_unit_0.isSelected = false
            tv_unit_1.isSelected = false

            when (doseUnit) {
                "粒" -> tv_unit_0.isSelected = true
                "片" -> tv_unit_1.isSelected = true
            }
        }

    }

    class Holder : KotlinEpoxyHolder() {
        val tv_add by bind<TextView>(R.id.tv_add)
        val edt_num by bind<EditText>(R.id.edt_num)
        val tv_unit by bind<TextView>(R.id.tv_unit)
        val tv_sub by bind<TextView>(R.id.tv_sub)
        val tv_unit_0 by bind<TextView>(R.id.tv_unit_0)
        val tv_unit_1 by bind<TextView>(R.id.tv_unit_1)
        /**
         * This field holds the attached watcher across binds so the next bind can remove it.
         */
        var textWatcher: TextWatcher? = null
    }

}
