/*
 * An Epoxy model for a header that shows a combined title plus three labelled rows. Bind joins
 * brand, name and spec into tv_goods_name, skipping blank parts. It puts mUnit in tv_specification
 * and mStock in tv_stock, each with a fixed label. The usage row is shown only when mUsage is not
 * blank. All six attributes are lateinit and must be set before bind.
 */
package com.selnovio.doctor.activity.edit

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.selnovio.doctor.R
import com.selnovio.doctor.widget.KotlinEpoxyHolder

@EpoxyModelClass(layout = R.layout.item_goods_edit_header_rv_view)
abstract class GoodsEditHeaderEpoxyHolder : EpoxyModelWithHolder<GoodsEditHeaderEpoxyHolder.Holder>() {

    @EpoxyAttribute
    lateinit var mBrand: String

    @EpoxyAttribute
    lateinit var mName: String

    @EpoxyAttribute
    lateinit var mSpec: String

    @EpoxyAttribute
    lateinit var mUnit: String

    @EpoxyAttribute
    lateinit var mUsage: String

    @EpoxyAttribute
    lateinit var mStock: String

    override fun bind(holder: Holder) {
        // Brand and name each keep a trailing space, but spec does not. For example, brand "A", a
        // blank name and spec "10ml" give "A 10ml", while brand "A", name "B" and a blank spec
        // give "A B ". If all three are blank, the title is empty.
        val b = if (mBrand.isBlank()) "" else "$mBrand "
        val n = if (mName.isBlank()) "" else "$mName "
        val s = if (mSpec.isBlank()) "" else mSpec

        (b + n + s)?.let {
            holder.tv_goods_name.text = it
        }

        // mUnit, not mSpec, fills the specification row.
        mUnit?.let {
            holder.tv_specification.text = "【规格】" + it
        }
        // A blank usage hides the row, and a non-blank usage shows it again, so a recycled
        // holder does not keep it hidden for later non-blank usage.
        if (mUsage.isBlank()) {
            holder.tv_usage.visibility = View.GONE
        } else {
            holder.tv_usage.visibility = View.VISIBLE
            mUsage?.let {
                holder.tv_usage.text = "【用法】" + it
            }
        }

        mStock?.let {
            // The stock value sits between a label and a suffix, so "5" gives "【库存】5件".
            holder.tv_stock.text = "【库存】" + it + "件"
        }
    }

    class Holder : KotlinEpoxyHolder() {
        val tv_goods_name: TextView by bind(R.id.tv_goods_name)
        val tv_specification: TextView by bind(R.id.tv_specification)
        val tv_usage: TextView by bind(R.id.tv_usage)
        val tv_stock: TextView by bind(R.id.tv_stock)
    }
}
