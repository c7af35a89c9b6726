/*
 * Turns a `DrugGroupInfoBean.Result` into an Epoxy list with, per shop, a title row and one row
 * per drug, or a single empty-state row when no drug with a goods id is present. `delDrug` and
 * `addAndMod` change the nested lists of `result` in place and then call `requestModelBuild`, so
 * `buildModels` always redraws from the current state of `result`. `mSelectGoods` is rebuilt
 * during each build and handed to the selection screen.
 */
package com.selnovio.doctor.activity.combination.detail

import com.airbnb.epoxy.EpoxyController
import com.app.im.db.model.drug.Drug
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.activity.combination.comm.SelectCombinationDrugActivity
import com.selnovio.doctor.activity.edit.GoodsEditActivity
import com.selnovio.doctor.activity.event.DrugDelEvent
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean
import com.selnovio.doctor.manager.CabinetManager
import java.util.UUID

class CombinationDetailController : EpoxyController() {

    /**
     * Source of every row; while it is null only the empty-state row is built.
     */
    var result : DrugGroupInfoBean.Result?=null
    /**
     * Goods ids of the rows built in the latest pass; it is refilled on every build, so it never
     * keeps ids of removed drugs.
     */
    var mSelectGoods = ArrayList<String>()
    override fun buildModels() {
        // Cleared first so that ids from the previous build do not make the list look non-empty.
        mSelectGoods.clear()
        result?.let { result->
            result.shopGoodVOList?.let { shopGoodVOList->
                shopGoodVOList.forEach {
                    it?.let { shopGoodVO ->
                        // Shop title only when the shop has goods
                        if (!shopGoodVO.drugDetailsVOS.isNullOrEmpty()) {
                            // Uses the shop id as the model id, or a random UUID when the id is
                            // null or blank, so a shop without an id still gets a unique id.
                            CombinationDetailTitleEpoxyHolder_()
                                    .id(shopGoodVO.shopId.let { if(it.isNullOrBlank())UUID.randomUUID().toString()else it })
                                    .mDrugGroupInfoBeanResultShopGoodVO(shopGoodVO)
                                    .addTo(this)
                        }

                        shopGoodVO.drugDetailsVOS?.forEach {vo->
                            vo?.let {
                                // Only non-null goods ids are counted, yet the row below is still
                                // built, so a drug without an id renders and can still appear next
                                // to the empty-state row.
                                vo.goodsId?.let {goodsId ->
                                    mSelectGoods.add(goodsId)
                                }

                                // A new random id on every build means Epoxy treats each goods row
                                // as a new model after each rebuild.
                                CombinationDetailGoodsEpoxyHolder_()
                                        .id(UUID.randomUUID().toString())
                                        .listener { v, shopVO, drugVO ->
                                            val context = v.context
                                            // On click, the shop and drug pair is turned into a
                                            // `Drug` with order type 1001 and opened in the
                                            // editor.
                                            val goToVo: Drug = DrugCombination.fromDrugDetailsVOStoDrug(shopVO, drugVO)
                                            goToVo.orderType =1001
                                            GoodsEditActivity.goTo(context,goToVo)
                                        }
                                        .mShopGoodVO(shopGoodVO)
                                        .mDrugDetailsVOS(vo)
                                        .addTo(this)
                            }
                        }
                    }
                }
            }
        }
        // True when no built row had a goods id, including when `result` or its shop list is null.
        if (mSelectGoods.isEmpty()){
            CombinationDetailEmptyEpoxyHolder_()
                    .id("CombinationDetailEmptyEpoxyHolder_")
                    .listener {
                        val context = it.context
                        val userId=LoginManager.getInstance().loginInfo.memberId
                        // Passes the same `mSelectGoods` instance, which is empty at the moment
                        // this row is built.
                        SelectCombinationDrugActivity.open(context,"xxxxx",
                                userId,1001,"快递邮寄",mSelectGoods)
                    }
                    .addTo(this)
        }
    }

    /**
     * Looks up the drug whose goods id matches the event, then removes that object from every
     * shop; if several drugs match, the last one visited is removed.
     */
    fun delDrug(drugDelEvent: DrugDelEvent) {
        var vo: DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS?=null
        result?.let { result->
            result.shopGoodVOList?.forEach {
                it?.let {shopVO->
                    shopVO.drugDetailsVOS?.forEach {
                        it?.let {drugVO->
                            if (drugDelEvent.goodsId==drugVO.goodsId){
                                vo=drugVO
                            }
                        }
                    }
                }
            }
        }

        // When nothing matches, the lists are left as they are, but the rebuild below still runs.
        if (vo!=null){
            result?.let { result->
                result.shopGoodVOList?.forEach {
                    it?.let {shopVO->
                        shopVO.drugDetailsVOS?.remove(vo!!)
                    }
                }
            }
        }
        // Rebuilds so the removed row and, if this was the last drug, the empty state are shown.
        requestModelBuild()
    }

    /**
     * Adds or updates a drug: `checkBranch` merges it into the shop whose id equals
     * `drug.businessId`; otherwise a new shop group holding only this drug is appended.
     */
    fun addAndMod(drug:Drug) {

        val vo= DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS(
                drug.brand,
                drug.goodsId,
                drug.brand,
                drug.name,
                result?.id,
                null,
                CabinetManager.getInstance().parsePrescription(drug),
                drug.quantity,
                drug.price,
                drug.spec,
                drug.state,
                drug.stock,
                DrugCombination.toJsonUseDetail(drug),
                drug.url
        )

        // With no `result` nothing is stored, yet the rebuild still runs.
        if (result!=null){
            // A shop is created only when no existing shop has the drug's business id.
            if (!checkBranch(drug)){
                val shopGoodVO= DrugGroupInfoBean.Result.ShopGoodVO(
                        drugDetailsVOS = arrayListOf(vo),
                        shopName =drug.shopName,
                        shopId = drug.businessId)
                result?.shopGoodVOList?.add(shopGoodVO)
            }
        }
        requestModelBuild()
    }

    /**
     * Returns true when a shop with the drug's business id exists; in that shop it overwrites
     * matching drugs or appends a new one. Returns false for a null `result`, a null or empty shop
     * list, or no matching shop.
     */
    private fun checkBranch(drug: Drug): Boolean  {

        val vo= DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS(
                drug.brand,
                drug.goodsId,
                drug.brand,
                drug.name,
                result?.id,
                null,
                CabinetManager.getInstance().parsePrescription(drug),
                drug.quantity,
                drug.price,
                drug.spec,
                drug.state,
                drug.stock,
                DrugCombination.toJsonUseDetail(drug),
                drug.url
        )

        result?.let { result->
            result.shopGoodVOList?.let { list->
                if (!list.isNullOrEmpty()){
                    result.shopGoodVOList?.forEach {
                        it?.let {
                            // The first shop whose id matches decides the result; the loop stops
                            // at the `return` below.
                            if (it.shopId==drug.businessId){

                                var ifHadGoods=false
                                it.drugDetailsVOS?.forEach {
                                    // Every drug in this shop with the same goods id gets the new
                                    // field values in place, so the row objects are kept.
                                    if (drug.goodsId.equals(it?.goodsId)){
                                        it?.let {
                                            it.beyondBrandShop=vo.beyondBrandShop
                                            it.goodsId=vo.goodsId
                                            it.goodsName=vo.goodsName
                                            it.groupId=vo.groupId
                                            it.instructions=vo.instructions
                                            it.number=vo.number
                                            it.price=vo.price
                                            it.spec=vo.spec
                                            it.state=vo.state
                                            it.stock=vo.stock
                                            it.useUetail=vo.useUetail
                                        }
                                        ifHadGoods=true
                                    }
                                }

                                // No drug in the shop had this goods id, so it is appended as a
                                // new row.
                                if (!ifHadGoods){
                                    it.drugDetailsVOS?.add(vo)
                                }

                                return true
                            }
                        }
                    }
                }
            }
        }
        return  false
    }

}
