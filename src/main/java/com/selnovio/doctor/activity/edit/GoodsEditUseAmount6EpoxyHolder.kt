/*
 * Epoxy model for an editable remark field with a live character counter. bind fills the EditText
 * from otherRemark, shows its length as "n/200", then installs a TextWatcher that updates the
 * counter and passes each edit to listener. The Holder keeps the watcher it last added so the next
 * bind can remove it first.
 */
package com.selnovio.doctor.activity.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_use_amount6_rv_view)
abstract class GoodsEditUseAmount6EpoxyHolder : EpoxyModelWithHolder<GoodsEditUseAmount6EpoxyHolder.Holder>() {
    @EpoxyAttribute
    lateinit var listener: (View, String) -> Unit

    @EpoxyAttribute
    lateinit var otherRemark: String

    override fun bind(holder: Holder) {
        // Removing the old watcher before setText keeps the programmatic fill from firing a stale
        // listener and stops watchers stacking up on recycled views.
        holder.remarkWatcher?.let { holder.edt_remark.removeTextChangedListener(it) }
        holder.edt_remark.setText(otherRemark)

        if (holder.edt_remark.length() == 0) {
            holder.tv_remark_num.setText("0/200")
        } else {
            holder.tv_remark_num.setText("" + holder.edt_remark.length() + "/200")
        }

        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // For example, typing a 12th character shows "12/200"; clearing the field
                    // shows "0/200" and sends an empty string.
                    if (s.length == 0) {
                        holder.tv_remark_num.setText("0/200")
                        listener(holder.edt_remark, "")
                    } else {
                        holder.tv_remark_num.setText("" + s.length + "/200")
                        listener(holder.edt_remark, holder.edt_remark.text.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        holder.remarkWatcher = watcher
        holder.edt_remark.addTextChangedListener(watcher)
    }

    class Holder : KotlinEpoxyHolder() {
        val edt_remark by bind<EditText>(R.id.edt_remark)
        val tv_remark_num by bind<TextView>(R.id.tv_remark_num)
        var remarkWatcher: TextWatcher? = null
    }
}
