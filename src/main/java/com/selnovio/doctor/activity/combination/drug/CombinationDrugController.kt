/*
 * Builds the Epoxy rows for a list of drug groups: for each group, a title row, up to two drug
 * rows, a count row when the group holds more than two drugs, and a total row. The data comes from
 * mDrugDetailsListRowBeans, which the caller sets before asking for a rebuild, and the view model
 * supplies the click behaviour. A click on any row saves that whole group through the view model's
 * save and then opens SendDrugActivity for the view model's toUserId, so save always runs before
 * that screen opens.
 */
package com.selnovio.doctor.activity.combination.drug

import com.airbnb.epoxy.EpoxyController
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean
import com.selnovio.doctor.fragment.combination.CombinationCountEpoxyHolder_
import com.selnovio.doctor.fragment.combination.CombinationGoodsEpoxyHolder_
import com.selnovio.doctor.fragment.combination.CombinationTitleEpoxyHolder_

class CombinationDrugController constructor(var viewModel: CombinationDrugViewModel) : EpoxyController() {

    /**
     * Null means no data has arrived yet, and buildModels then adds no rows; assigning this field
     * does not rebuild by itself, so requestModelBuild is still needed.
     */
    var mDrugDetailsListRowBeans: List<DrugDetailsListRowBean>? = null

    override fun buildModels() {
        val listBeans = mDrugDetailsListRowBeans ?: return
        listBeans.forEach { drugDetailsListRowBean ->
            //添加标题
            CombinationTitleEpoxyHolder_()
                    .id(drugDetailsListRowBean.id)
                    .drugDetailsListRowBean(drugDetailsListRowBean)
                    .listener { view, drugDetailsListRowBean ->
                        viewModel.save(drugDetailsListRowBean)
                        // Every row type repeats this save-then-open pair, so a tap anywhere in a
                        // group selects the whole group.
                        SendDrugActivity.open(view.context, viewModel.toUserId, "", 0)
                    }
                    .addTo(this)

            //添加商品明细 每组只显示前两种药品
            drugDetailsListRowBean.drugDetailsList?.forEachIndexed { index, drugDetailsGoodsBean ->
                if (index < 2) {
                    // Example: a group with five drugs gets drug rows for indices 0 and 1 followed
                    // by a count row, while a group with two drugs gets two drug rows and no count
                    // row.
                    CombinationGoodsEpoxyHolder_()
                            .id("CombinationGoodsEpoxyHolder_" + drugDetailsListRowBean.id + "_" + drugDetailsGoodsBean.id)
                            .drugDetailsListRowBean(drugDetailsListRowBean)
                            .mDrugDetailsGoodsBean(drugDetailsGoodsBean)
                            .listener { view, drugDetailsListRowBean ->
                                viewModel.save(drugDetailsListRowBean)
                                SendDrugActivity.open(view.context, viewModel.toUserId, "", 0)
                            }.addTo(this)
                }
            }

            //添加还有几种药品
            drugDetailsListRowBean.drugDetailsList?.let {
                if (it.isNotEmpty() && it.size > 2) {
                    // This row appears only when the group has drugs that are not shown, that is,
                    // three or more.
                    CombinationCountEpoxyHolder_()
                            .id("CombinationCountEpoxyHolder_" + drugDetailsListRowBean.id)
                            .drugDetailsListRowBean(drugDetailsListRowBean)
                            .listener { view, drugDetailsListRowBean ->
                                viewModel.save(drugDetailsListRowBean)
                                SendDrugActivity.open(view.context, viewModel.toUserId, "", 0)
                            }
                            .addTo(this)
                }
            }

            //添加总价格
            CombinationTotalDrugEpoxyHolder_()
                    .id("CombinationTotalEpoxyHolder_" + drugDetailsListRowBean.id)
                    .drugDetailsListRowBean(drugDetailsListRowBean)
                    .listener { view, drugDetailsListRowBean ->
                        viewModel.save(drugDetailsListRowBean)
                        SendDrugActivity.open(view.context, viewModel.toUserId, "", 0)
                    }
                    .addTo(this)
        }
    }
}
