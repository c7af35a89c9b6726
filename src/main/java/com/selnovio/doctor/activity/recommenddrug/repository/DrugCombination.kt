/*
 * Wraps the doctor drug-group endpoints as RxJava Observables and maps drugs to and from the JSON
 * usage detail those endpoints carry. Each request method builds one OkGo call inside
 * Observable.create, emits it, completes, and passes the stream through
 * ComposeRespone.applyOkGoCall and then applyDataErrorAsync to reach the typed result.
 * toJsonUseDetail writes a Drug into a UseDetail string, and the two from...toDrug methods parse
 * that string back, so the field pairing in those three methods must change together. All members
 * sit in the companion object and share one Gson instance.
 */
package com.selnovio.doctor.activity.recommenddrug.repository

import com.app.http.utils.Convert
import com.app.im.compose.ComposeRespone
import com.app.im.db.model.drug.Drug
import com.selnovio.doctor.beans.combination.AddCombinationBean
import com.selnovio.doctor.beans.combination.DefaultBusinessIdBean
import com.selnovio.doctor.beans.combination.DrugDetailsGoodsBean
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean
import com.selnovio.doctor.beans.combination.DrugGroupListResultBean
import com.selnovio.doctor.beans.combination.SuccessCombinationBean
import com.selnovio.doctor.beans.combination.UseDetail
import com.google.gson.Gson

import io.reactivex.Observable

import java.util.HashMap

import com.app.http.model.JsonNetConvert
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call

import org.json.JSONObject

//药品组合

class DrugCombination {


    /**
     * Members are called statically as DrugCombination.name; the only state here is the shared
     * gson.
     */
    companion object {

        /**
         * Serialises the request bean for addDrugGroup and updateDrugGroup, while the usage-detail
         * methods go through Convert instead.
         */
        internal val gson = Gson()

        /**
         * Posts the whole bean as a JSON body; Observable.create is cold, so no call is built
         * until subscription, and each new subscription builds a new call.
         */
        fun addDrugGroup(addCombinationBean: AddCombinationBean): Observable<SuccessCombinationBean> {

            // The emitter sends exactly one Call and then completes, and the two compose steps
            // turn this Call stream into the Observable of the typed bean that the method returns.
            return Observable.create<Call<SuccessCombinationBean>> { e ->
                e.onNext(OkGo.post<SuccessCombinationBean>("https://gateway.example/ms/api/yunying/app/doctor/addDrugGroup")
                        .upJson(gson.toJson(addCombinationBean))
                        .converter(JsonNetConvert(SuccessCombinationBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<SuccessCombinationBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<SuccessCombinationBean>())
        }

        /**
         * Sends paging as a JSON body, so pageNo 2 and pageSize 10 become the keys pageNo and
         * pageSize with those values; neither value is checked here, so zero or negative numbers
         * go out unchanged.
         */
        fun getDrugGroup(pageNo:Int,pageSize:Int):Observable<DrugGroupListResultBean>{
            val map = HashMap<String, Int>()
            map["pageNo"] = pageNo
            map["pageSize"] = pageSize
            return Observable.create<Call<DrugGroupListResultBean>> { e ->
                e.onNext(OkGo.post<DrugGroupListResultBean>("https://gateway.example/ms/api/yunying/app/doctor/getDrugGroupList")
                        .upJson(JSONObject(map))
                        .converter(JsonNetConvert(DrugGroupListResultBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<DrugGroupListResultBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<DrugGroupListResultBean>())

        }

        /**
         * Requests one group with a POST that has no body, appending the id as a path segment, so
         * id 42 ends the path with getDrugGroupInfo/42.
         */
        fun getDrugDetailsInfo(id:String): Observable<DrugGroupInfoBean> {
            return Observable.create<Call<DrugGroupInfoBean>> { e ->
                e.onNext(OkGo.post<DrugGroupInfoBean>("https://gateway.example/ms/api/yunying/app/doctor/getDrugGroupInfo"+"/"+id)
                        .converter(JsonNetConvert(DrugGroupInfoBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<DrugGroupInfoBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<DrugGroupInfoBean>())

        }

        /**
         * Deletes with a GET rather than a POST, with the id as the last path segment; the reply
         * reuses SuccessCombinationBean, as add and update do.
         */
        fun delDrugGroup(id:String):Observable<SuccessCombinationBean>{
            return Observable.create<Call<SuccessCombinationBean>> { e ->
                e.onNext(OkGo.get<SuccessCombinationBean>("https://gateway.example/ms/api/yunying/app/doctor/delDrugGroup"+"/"+id)
                        .converter(JsonNetConvert(SuccessCombinationBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<SuccessCombinationBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<SuccessCombinationBean>())
        }

        /**
         * Looks up a member's default business id with the same path-segment pattern, but under a
         * different path prefix than the drug-group calls.
         */
        fun getDefaultBusinessId(memberId:String): Observable<DefaultBusinessIdBean> {
            return Observable.create<Call<DefaultBusinessIdBean>> { e ->
                e.onNext(OkGo.get<DefaultBusinessIdBean>("https://gateway.example/ms/api/users/doctor/getDefaultBusinessId"+"/"+memberId)
                        .converter(JsonNetConvert(DefaultBusinessIdBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<DefaultBusinessIdBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<DefaultBusinessIdBean>())
        }

        /**
         * Same body and reply types as addDrugGroup, with only the endpoint different, so one
         * AddCombinationBean serves both creating and editing a group.
         */
        fun updateDrugGroup(addCombinationBean: AddCombinationBean): Observable<SuccessCombinationBean> {
            return Observable.create<Call<SuccessCombinationBean>> { e ->
                e.onNext(OkGo.post<SuccessCombinationBean>("https://gateway.example/ms/api/yunying/app/doctor/updateDrugGroup")
                        .upJson(gson.toJson(addCombinationBean))
                        .converter(JsonNetConvert(SuccessCombinationBean::class.java)).adapt())
                e.onComplete()
            }.compose(ComposeRespone.applyOkGoCall<SuccessCombinationBean>())
                    .compose(ComposeRespone.applyDataErrorAsync<SuccessCombinationBean>())
        }

        /**
         * Builds the usage-detail JSON for one drug; the reverse mapping is in
         * fromDrugDetailsVOStoDrug and fromDrugDetailsGoodsBeantoDrug.
         */
        fun toJsonUseDetail(drug:Drug): String {
            // 按用药途径选择剂量单位，未知途径为空
            val doseStr = when (drug.pathway) {
                "口服" -> drug.dose
                "外敷" -> drug.secDose
                "涂抹患处" -> drug.secDose
                "洗浴/浸泡" -> drug.secDose
                "喷雾吸入" -> drug.secDose
                "清洗消毒患处" -> drug.secDose
                "滴入" -> drug.dose
                "塞入" -> drug.dose
                "外用" -> drug.secDose
                else -> ""
            }
            val value=drug.doseNum
            val methodmethod=drug.pathway
            // Fields cross here: drug.remark goes into medicationRemark and drug.method into
            // remark, and both from methods swap them back, so all three must change together.
            val medicationRemark=drug.remark
            val remark=drug.method
            val timesCiValue=drug.timeNumber
            // Uses dateAndTime unless it is null or blank, otherwise secDateAndTime; for example,
            // an empty dateAndTime and a secDateAndTime of X yield X. The from methods undo this
            // by sending units that contain 发作 to secDateAndTime.
            val timesDateUnit=if(drug.dateAndTime.isNullOrBlank())drug.secDateAndTime else drug.dateAndTime
            val timesDateValue=drug.dateNumber
            // For a pathway outside the list, doseUnit is empty but every other field is still
            // copied into the JSON.
            return Convert.toJson(UseDetail(
                doseUnit = doseStr,
                doseValue = value,
                methodmethod = methodmethod,
                medicationRemark = medicationRemark,
                remark = remark,
                timesCiValue = timesCiValue,
                timesDateUnit = timesDateUnit,
                timesDateValue = timesDateValue))
        }

        /**
         * Rebuilds a Drug from one item of a fetched group, taking the shop id and name from the
         * enclosing shopGoodVO and the usage from the item's useUetail JSON; every index is reset
         * to -1 and every expand flag to false.
         */
        fun fromDrugDetailsVOStoDrug(shopGoodVO: DrugGroupInfoBean.Result.ShopGoodVO, drugDetailsVOS: DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS): Drug {

            // UseDetail fields are nullable, and the ?.let copies below apply them only when
            // present, so absent ones leave Drug's own defaults.
            val detail = Convert.fromJson(drugDetailsVOS.useUetail, UseDetail::class.java)
            val drug = Drug()
            drug.areaId = 0//地区
            drug.brand = drugDetailsVOS.brand//品牌
            drug.businessId = shopGoodVO.shopId//商家Id
            drug.consultingFee = 0
            // Copied to a local so the null check smart-casts; when the unit is null, neither date
            // field is touched.
            val timesDateUnit = detail.timesDateUnit
            if (timesDateUnit != null) {
                // A unit containing 发作 goes to secDateAndTime and dateAndTime is cleared,
                // otherwise the reverse, so only one field of the pair holds the unit, matching
                // the fallback in toJsonUseDetail.
                if (timesDateUnit.contains("发作")) {
                    drug.secDateAndTime = timesDateUnit//辅助显示
                    drug.dateAndTime = ""
                } else {
                    drug.dateAndTime = detail.timesDateUnit//日期以及时间单位
                    drug.secDateAndTime = ""
                }
            }
            drug.dateAndTimeIndex = -1//日期时间索引
            detail.timesDateValue?.let { drug.dateNumber = it }//日期时间值
            // Both dose fields get the same unit because toJsonUseDetail reads dose or secDose
            // depending on pathway; filling both lets either route find it.
            drug.dose = detail.doseUnit
            drug.secDose = detail.doseUnit//剂量
            drug.doseIndex = -1//剂量索引
            drug.doseMoreIsShow = false
            detail.doseValue?.let { drug.doseNum = it }//剂量数值
            drug.genericName = ""//通用名
            drug.goodsId = drugDetailsVOS.goodsId//商品Id
            drug.id = 0
            drug.isCollection = false//是否收藏
            drug.isContainsData = false
            drug.isContinueData = false
            drug.isExistPatientInfo = false//是否存在患者信息
            drug.isOwn = true//是否是自家药
            drug.isShowPoints = false
            drug.method = detail.remark//服法
            drug.methodIndex = -1 //服法索引
            drug.methodMoreIsShow = false
            drug.name = drugDetailsVOS.goodsName//名字
            drug.orderType = 1000
            drug.pathway = detail.methodmethod//途径
            drug.pathwayIndex = -1//途径索引
            drug.pathwayMoreIsShow = false
            drug.patientSex = 0
            // Price, number and state are optional on the item and keep Drug defaults when null,
            // while stock is assigned directly.
            drugDetailsVOS.price?.let { drug.price = it }//价钱
            drugDetailsVOS.number?.let { drug.quantity = it }//数量
            drug.remark = detail.medicationRemark
            drug.shopName = shopGoodVO.shopName//商铺名字
            drug.spec = drugDetailsVOS.spec//规格
            drugDetailsVOS.state?.let { drug.state = it }//状态
            drug.stock = drugDetailsVOS.stock//库存
            detail.timesCiValue?.let { drug.timeNumber = it }//时间数量
            drug.toUserId = "xxxxx"
            drug.url = drugDetailsVOS.imageUrl //图片
            return drug
        }

        /**
         * Same mapping as fromDrugDetailsVOStoDrug, but for a single goods bean that carries its
         * own shopId; it takes consultingFee and stock only when non-null, assigns quantity
         * directly, and takes the shop name from beyondBrandShop.
         */
        fun fromDrugDetailsGoodsBeantoDrug(drugDetailsGoodsBean: DrugDetailsGoodsBean): Drug {
            val detail=Convert.fromJson(drugDetailsGoodsBean.useUetail, UseDetail::class.java)
            val drug = Drug()
            drug.areaId = 0//地区
            drug.brand = drugDetailsGoodsBean.brand//品牌
            drug.businessId = drugDetailsGoodsBean.shopId//商家Id
            drugDetailsGoodsBean.consultingFee?.let { drug.consultingFee = it }
            // Same routing of the 发作 unit as in the other mapper, here read through !! on the
            // property after the null check instead of through a local.
            if (detail.timesDateUnit != null) {
                if (detail.timesDateUnit!!.contains("发作")) {
                    drug.secDateAndTime = detail.timesDateUnit//辅助显示
                    drug.dateAndTime = ""
                } else {
                    drug.dateAndTime = detail.timesDateUnit//日期以及时间单位
                    drug.secDateAndTime = ""
                }
            }
            drug.dateAndTimeIndex = -1//日期时间索引
            detail.timesDateValue?.let { drug.dateNumber = it }//日期时间值
            drug.secDose = detail.doseUnit//剂量
            drug.dose = detail.doseUnit
            drug.doseIndex = -1//剂量索引
            drug.doseMoreIsShow = false
            detail.doseValue?.let { drug.doseNum = it }//剂量数值
            drug.genericName = ""//通用名
            drug.goodsId = drugDetailsGoodsBean.goodsId//商品Id
            drug.id = 0
            drug.isCollection = false//是否收藏
            drug.isContainsData = false
            drug.isContinueData = false
            drug.isExistPatientInfo = false//是否存在患者信息
            drug.isOwn = true//是否是自家药
            drug.isShowPoints = false
            drug.method = detail.remark//服法
            drug.methodIndex = -1 //服法索引
            drug.methodMoreIsShow = false
            drug.name = drugDetailsGoodsBean.goodsName//名字
            drug.orderType = 1000
            drug.pathway = detail.methodmethod//途径
            drug.pathwayIndex = -1//途径索引
            drug.pathwayMoreIsShow = false
            drug.patientSex = 0
            drugDetailsGoodsBean.price?.let { drug.price = it }//价钱
            drug.quantity = drugDetailsGoodsBean.number//数量
            drug.remark = detail.medicationRemark
            drug.shopName = drugDetailsGoodsBean.beyondBrandShop//商铺名字
            drug.spec = drugDetailsGoodsBean.spec//规格
            drugDetailsGoodsBean.state?.let { drug.state = it }//状态
            drugDetailsGoodsBean.stock?.let { drug.stock = it }//库存
            detail.timesCiValue?.let { drug.timeNumber = it }//时间数量
            drug.toUserId = "xxxxx"
            drug.url = drugDetailsGoodsBean.imageUrl //图片
            return drug
        }



    }


}
