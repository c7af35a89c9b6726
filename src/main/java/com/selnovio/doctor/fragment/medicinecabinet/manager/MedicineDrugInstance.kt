/*
 * Wraps the doctor-side medicine-shelf HTTP endpoints as RxJava Observables, and turns their
 * responses into adapter and screen beans. Every public method has the same shape. An
 * Observable.create block builds an OkGo Call and emits it once if the emitter is still live. The
 * chain then runs it through ComposeRespone's call, response and error stages, an optional map,
 * and finally the async stage. Observable.create runs its block once per subscription, so no call
 * is built until someone subscribes, and each new subscription builds a fresh call.
 */
package com.selnovio.doctor.fragment.medicinecabinet.manager

import android.text.TextUtils
import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.library.utils.StringUtil
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum
import com.selnovio.doctor.activity.query.model.SearchBean
import com.selnovio.doctor.activity.seek.adapter.DrugTypeSearchAdapter
import com.selnovio.doctor.beans.CommonBoolBean
import com.selnovio.doctor.beans.GoodsInfo
import com.selnovio.doctor.beans.GoodsMachineInfo
import com.selnovio.doctor.beans.MechanicBean
import com.selnovio.doctor.beans.recommend.MachineRecommendAddListResponseBean
import com.selnovio.doctor.beans.recommend.MachineRecommendListBean
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter
import com.selnovio.doctor.fragment.medicinecabinet.bean.MachineOftenDrugListBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * A Kotlin object, so every caller shares one instance; it keeps no fields, and calls do not
 * affect each other.
 */
object MedicineDrugInstance {

    /**
     * POSTs the page number and size as a JSON body and converts each returned row into a
     * MedicinesTypeAdapter.ViewData with item type 3; an empty page gives an empty list.
     */
    fun getMedicineOftenDrugList(
        pageNumber: Int,
        pageSize: Int
    ): Observable<List<MedicinesTypeAdapter.ViewData>> = Observable.create<Call<MachineOftenDrugListBean>> {
        // The page fields travel in a JSON body here, while the search methods below send theirs
        // as HttpParams on a GET.
        val linkedHashMap = HashMap<String, Any>().apply {
            put("pageNumber", pageNumber)
            put("pageSize", pageSize)
        }

        val jsonObject = JSONObject(linkedHashMap)
        val call: Call<MachineOftenDrugListBean> = OkGo.post<MachineOftenDrugListBean>("https://gateway.medshelf.example/ms/api/machine/doc/oftenDrug/getShelfOftenDrugList")
            .upJson(jsonObject)
            .converter(JsonNetConvert(MachineOftenDrugListBean::class.java))
            .adapt()
        // The single onNext followed by onComplete makes this a one-item stream; the disposed
        // check keeps it from emitting to a subscriber that has already left.
        if (!it.isDisposed) {
            it.onNext(call)
            it.onComplete()
        }
    }.compose(ComposeRespone.applyOkGoCall<MachineOftenDrugListBean>())
        .compose(ComposeRespone.applyObservableRespone<MachineOftenDrugListBean>())
        .compose(ComposeRespone.applyObservableError<MachineOftenDrugListBean>())
        .map {
            val viewDataList = ArrayList<MedicinesTypeAdapter.ViewData>()
            val machineResultBean = it.result
            // Empty rows give an empty list rather than an error; rows are then read again from
            // it.result, which is the same object as machineResultBean.
            if (machineResultBean.rows.isNotEmpty()) {
                val rows = it.result.rows
                for (bean in rows) {
                    val viewData = MedicinesTypeAdapter.ViewData().apply {
                        goodsId = bean.bizGoodsId
                        goodsName = bean.goodsName
                        // %.2f rounds to two decimals, for example a price of 12.5 becomes "12.50"
                        // and 3.456 becomes "3.46".
                        goodsPrice = String.format("%.2f", bean.price)
                        // Only server state 2 maps to 1; any other value, such as 1 or 3, maps to
                        // 0.
                        goodsState = if (bean.goodsState == 2) 1 else 0
                        // Own goods means isSelf is exactly 1; 0 or any other number counts as not
                        // own.
                        isOwn = bean.isSelf == 1
                        goodsStock = bean.stock
                        goodsUrl = bean.titleImg
                        oftenId = bean.oftenId
                        shopName = bean.businessName
                        // Every row of this list gets the fixed view type 3, while
                        // getMedicineDrugSearchList takes its type from SearchTypeEnum instead.
                        itemType = 3
                    }
                    viewDataList.add(viewData)
                }
            }
            return@map viewDataList
        }
        .compose(ComposeRespone.applyObservableAsync<List<MedicinesTypeAdapter.ViewData>>()
        )

    /**
     * GETs the doctor's full goods list and hands back the server's row beans without converting
     * them, for callers that work on MachineGoodsBean directly.
     */
    fun getMedicineDrugSearchListMapItem(
        pageNumber: Int,
        pageSize: Int,
        toUserId: String? = null,
        keyWords: String? = null
    ):Observable<List<MechanicBean.ResultBean.MachineGoodsBean>> {
        return Observable.create<Call<MechanicBean>> {
            val httpParams = HttpParams()
            // The keywords parameter is left out only when it is null; an empty string is still
            // sent as a parameter.
            if (keyWords != null) {
                httpParams.put("keywords", keyWords)
            }
            httpParams.put("pageNumber", pageNumber)
            httpParams.put("pageSize", pageSize)

            val call: Call<MechanicBean> = OkGo.get<MechanicBean>("https://gateway.medshelf.example/ms/api/machine/doc/goods/getDocAllGoodsList")
                .params(httpParams)
                .converter(JsonNetConvert<MechanicBean>(MechanicBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<MechanicBean>())
            .compose(ComposeRespone.applyObservableRespone<MechanicBean>())
            .compose(ComposeRespone.applyObservableError<MechanicBean>())
            .map {

                // The rows list is passed on as delivered, with no filtering or per-row
                // conversion.
                return@map it.result.rows

            }.compose(ComposeRespone.applyObservableAsync<List<MechanicBean.ResultBean.MachineGoodsBean>>())
    }

    /**
     * Sends the same request as getMedicineDrugSearchListMapItem but converts each row into a
     * DrugTypeSearchAdapter.ViewData, tagging it with the MACHINE_INVITE search type and,
     * optionally, the target user.
     */
    fun getMedicineDrugSearchList(
        pageNumber: Int,
        pageSize: Int,
        toUserId: String? = null,
        keyWords: String? = null
    ):Observable<List<DrugTypeSearchAdapter.ViewData>> {
        return Observable.create<Call<MechanicBean>> {
            val httpParams = HttpParams()
            // As in the other search methods, a null keyword drops the parameter, but an empty one
            // is still sent.
            if (keyWords != null) {
                httpParams.put("keywords", keyWords)
            }
            httpParams.put("pageNumber", pageNumber)
            httpParams.put("pageSize", pageSize)

            val call: Call<MechanicBean> = OkGo.get<MechanicBean>("https://gateway.medshelf.example/ms/api/machine/doc/goods/getDocAllGoodsList")
                .params(httpParams)
                .converter(JsonNetConvert<MechanicBean>(MechanicBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<MechanicBean>())
            .compose(ComposeRespone.applyObservableRespone<MechanicBean>())
            .compose(ComposeRespone.applyObservableError<MechanicBean>())
            .map {
                val viewDataList = ArrayList<DrugTypeSearchAdapter.ViewData>()
                val machineResultBean = it.result

                if (machineResultBean.rows.isNotEmpty()){
                    for ( resultItem in it.result.rows) {
                        val viewData = DrugTypeSearchAdapter.ViewData().apply {
                            goodsId = resultItem.bizGoodsId
                            goodsName = resultItem.goodsName
                            goodsBrand = resultItem.goodsBrand
                            goodsSpec = resultItem.goodsSpec
                            goodsPrice = String.format("%.2f", resultItem.price)
                            // Here the state is a Boolean on the row, not the numeric goodsState
                            // of the often-drug list; true gives 1 and false gives 0.
                            goodsState = if (resultItem.isGoodsState) 1 else 0
                            isOwn = resultItem.isSelf == 1
                            // isAdd marks rows already in the often-drug list, read from the
                            // server's isOften flag.
                            isAdd = resultItem.isOften
                            // The stock figure comes from the row's count field, not a stock
                            // field.
                            goodsStock = resultItem.count
                            goodsUrl = resultItem.titleImg
                            shopName = resultItem.storeName
                            itemType = SearchTypeEnum.MACHINE_INVITE.code
                            businessId = resultItem.businessId
                            // toUserId is copied only when it is neither null nor empty, so in
                            // that case ViewData keeps whatever default it declares.
                            if (!toUserId.isNullOrEmpty()){
                                this.toUserId = toUserId
                            }
                        }
                        viewDataList.add(viewData)
                    }
                }

                return@map viewDataList

            }.compose(ComposeRespone.applyObservableAsync<List<DrugTypeSearchAdapter.ViewData>>())
    }

    /**
     * GETs a different endpoint, which can be narrowed by keyword and machine id, and builds a
     * SearchBean whose macList holds the server total plus one ItemsBeanX per row.
     */
    fun getMedicineDrugSearchListWithMachineId(
        pageNumber: Int,
        pageSize: Int,
        toUserId: String? = null,
        keyWords: String? = null,
        machineId:String? = null
    ):Observable<SearchBean> {
        return Observable.create<Call<MechanicBean>> {
            val httpParams = HttpParams()
            if (keyWords != null) {
                httpParams.put("keywords", keyWords)
            }
            // machineId is sent only when it is non-null, so leaving it out asks the endpoint
            // without a machine filter.
            if (machineId != null) {
                httpParams.put("machineId", machineId)
            }
            httpParams.put("pageNumber", pageNumber)
            httpParams.put("pageSize", pageSize)

            val call: Call<MechanicBean> = OkGo.get<MechanicBean>("https://gateway.medshelf.example/ms/api/machine/doc/goods/getDocGoodsList")
                .params(httpParams)
                .converter(JsonNetConvert<MechanicBean>(MechanicBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<MechanicBean>())
            .compose(ComposeRespone.applyObservableRespone<MechanicBean>())
            .compose(ComposeRespone.applyObservableError<MechanicBean>())
            .map {
                val result = SearchBean()
                result.macList = SearchBean.MacListBean()

                // totalCount holds the server's overall total as text, for example 37 becomes
                // "37", not the number of rows on this page.
                result.macList.totalCount = it.result.total.toString()
                result.macList.items = ArrayList()

                // There is no empty check here; with no rows the loop does nothing and items stays
                // an empty list.
                for (resultItem in it.result.rows) {
                    val bean = SearchBean.MacListBean.ItemsBeanX()
                    bean.id = resultItem.bizGoodsId
                    val goodImageBean = SearchBean.MacListBean.ItemsBeanX.GoodImagesBeanX()
                    goodImageBean.imgUrl = resultItem.titleImg
                    // Each item gets a one-element image list built from the row's title image.
                    bean.goodImages = arrayListOf(goodImageBean)
                    bean.brand = resultItem.goodsBrand
                    bean.name = resultItem.goodsName
                    bean.spec = resultItem.goodsSpec
                    // discount takes the server's preformatted priceStr, unlike the %.2f
                    // formatting used in the other list mappings.
                    bean.discount = resultItem.priceStr
                    bean.stock = resultItem.count.toString()
                    bean.shopName = resultItem.storeName
                    bean.consultingFee = resultItem.consultFee.toString()
                    bean.isAdd = resultItem.isOften
                    bean.businessId = resultItem.businessId
                    bean.isOwn = resultItem.isSelf == 1
                    // The state is stored as the text "1" or "0", matching the String type of the
                    // SearchBean field.
                    bean.state = if (resultItem.isGoodsState) 1.toString() else 0.toString()
                    result.macList.items.add(bean)
                }
                return@map result

            }.compose(ComposeRespone.applyObservableAsync<SearchBean>())
    }

    /**
     * Deletes an often-drug entry with a GET whose id is part of the path; the params are empty,
     * and the CommonBoolBean response is passed through without mapping.
     */
    fun delMachineOftenDrug(oftenId:String):Observable<CommonBoolBean> {
        return Observable.create<Call<CommonBoolBean>> {
            val httpParams = HttpParams()

            // oftenId is appended to the path exactly as given.
            val call: Call<CommonBoolBean> = OkGo.get<CommonBoolBean>("https://gateway.medshelf.example/ms/api/machine/doc/oftenDrug/deleteOftenDrug/" + oftenId)
                .params(httpParams)
                .converter(JsonNetConvert<CommonBoolBean>(CommonBoolBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableRespone<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableError<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableAsync<CommonBoolBean>())
    }

    /**
     * Fetches one goods record and flattens it into GoodsInfo: plain fields, image and instruction
     * lists, and an ordered list of label/value property rows for display.
     */
    fun getMacGoodsDetail(goodsId: String): Observable<GoodsInfo> {
        return Observable.create<Call<GoodsMachineInfo>> {
            val httpParams = HttpParams()

            val call: Call<GoodsMachineInfo> = OkGo.get<GoodsMachineInfo>("https://gateway.medshelf.example/ms/api/machine/doc/goods/getDocGoodsInfo/" + goodsId)
                .params(httpParams)
                .converter(JsonNetConvert<GoodsMachineInfo>(GoodsMachineInfo::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<GoodsMachineInfo>())
            .compose(ComposeRespone.applyObservableRespone<GoodsMachineInfo>())
            .compose(ComposeRespone.applyObservableError<GoodsMachineInfo>())
            .map {
                val machineResultBean = it.result
                val goodsInfoBean = machineResultBean.goodsInfo
                val goodsInfo = GoodsInfo()
                // The id, price, stock, often id, fee, ownership and state come from the outer
                // result, while name, brand and the descriptive fields come from the nested
                // goodsInfo.
                goodsInfo.id = machineResultBean.bizGoodsId
                goodsInfo.name = goodsInfoBean.name
                goodsInfo.brand = goodsInfoBean.brand
                goodsInfo.spec = goodsInfoBean.spec
                goodsInfo.discount = machineResultBean.price
                goodsInfo.stock = machineResultBean.stock
                goodsInfo.describe = goodsInfoBean.indicatio
                goodsInfo.manufacturer = goodsInfoBean.manufacturer
                goodsInfo.oftenId = machineResultBean.oftenId
                goodsInfo.consultingFee = machineResultBean.consultFee.toInt()
                goodsInfo.isOwn = machineResultBean.isSelf == 1
                // This uses the same rule as the often-drug list: server state 2 gives 1, and
                // anything else gives 0.
                goodsInfo.state = if (machineResultBean.goodsState == 2) 1 else 0
                goodsInfo.content = goodsInfoBean.content

                // The list is created even when the server sends no images, so callers get an
                // empty list, never null.
                goodsInfo.goodImages = LinkedList()
                if (goodsInfoBean.goodsImgList != null) {
                    for (goodsImg in goodsInfoBean.goodsImgList) {
                        val img = GoodsInfo.Img()
                        img.imgUrl = goodsImg.url
                        goodsInfo.goodImages.add(img)
                    }
                }

                // Instruction images follow the same pattern, and a missing server list leaves an
                // empty one.
                goodsInfo.instructList = LinkedList()
                if (goodsInfoBean.instructList != null) {
                    for (instructImg in goodsInfoBean.instructList) {
                        val img = GoodsInfo.Img()
                        img.imgUrl = instructImg.url
                        goodsInfo.instructList.add(img)
                    }
                }

                // Rows appear in the order they are added: brand, name, spec and manufacturer,
                // then category rows, then shelf life, then any extra category properties.
                goodsInfo.goodPropertyDto = LinkedList()

                goodsInfo.goodPropertyDto.add(createProperty("品牌名称", goodsInfoBean.brand))
                // nameType 1 selects the first name label; any other value, including 0, selects
                // the second.
                if (goodsInfoBean.nameType == 1) {
                    goodsInfo.goodPropertyDto.add(createProperty("商品名称", goodsInfoBean.name))
                } else {
                    goodsInfo.goodPropertyDto.add(createProperty("通用名称", goodsInfoBean.name))
                }
                goodsInfo.goodPropertyDto.add(createProperty("包装规格", goodsInfoBean.spec))
                goodsInfo.goodPropertyDto.add(createProperty("生产厂商", goodsInfoBean.manufacturer))
                // The category is matched by substring in the order of these branches, and the
                // first match wins. The first branch accepts either of two substrings. A category
                // name that contains none of them adds no category rows.
                if (goodsInfoBean.catePName.contains("药品")
                    || goodsInfoBean.catePName.contains("保健品")) {
                    goodsInfo.goodPropertyDto.add(createProperty("最小单元规格", goodsInfoBean.minUnit))
                    goodsInfo.goodPropertyDto.add(createProperty("批文编号", goodsInfoBean.approvalNo))
                    goodsInfo.goodPropertyDto.add(createProperty("是否处方药", if (goodsInfoBean.isRx == 1) "处方药" else "OTC"))
                    goodsInfo.goodPropertyDto.add(createProperty("适用范围", goodsInfoBean.indicatio))
                    goodsInfo.goodPropertyDto.add(createProperty("用法用量", goodsInfoBean.meter))
                    // The taboo row is added only when it has text, whereas the other rows are
                    // always added, with an empty value shown as "" through createProperty.
                    if (!StringUtil.isEmpty(goodsInfoBean.taboo)) {
                        goodsInfo.goodPropertyDto.add(createProperty("禁忌", goodsInfoBean.taboo))
                    }
                } else if (goodsInfoBean.catePName.contains("医疗器械")) {
                    // Only grades 1, 2 and 3 add a grade row; any other grade adds nothing, and
                    // the registration row below is still added.
                    when (goodsInfoBean.instrumentGrade) {
                        1 -> goodsInfo.goodPropertyDto.add(createProperty("器械等级", "一类医疗器械"))
                        2 -> goodsInfo.goodPropertyDto.add(createProperty("器械等级", "二类医疗器械"))
                        3 -> goodsInfo.goodPropertyDto.add(createProperty("器械等级", "三类医疗器械"))
                    }
                    goodsInfo.goodPropertyDto.add(createProperty("注册证号", goodsInfoBean.approvalNo))
                    goodsInfo.goodPropertyDto.add(createProperty("使用范围", goodsInfoBean.indicatio))
                    goodsInfo.goodPropertyDto.add(createProperty("用法", goodsInfoBean.meter))
                    if (!StringUtil.isEmpty(goodsInfoBean.taboo)) {
                        goodsInfo.goodPropertyDto.add(createProperty("禁忌", goodsInfoBean.taboo))
                    }
                } else if (goodsInfoBean.catePName.contains("美妆")) {
                    if (!StringUtil.isEmpty(goodsInfoBean.meter)) {
                        goodsInfo.goodPropertyDto.add(createProperty("适用范围", goodsInfoBean.indicatio))
                    }
                } else if (goodsInfoBean.catePName.contains("中药饮片")) {
                    // In this branch the approval-number row is optional, but usage scope and
                    // dosage are always added.
                    if (!StringUtil.isEmpty(goodsInfoBean.approvalNo)) {
                        goodsInfo.goodPropertyDto.add(createProperty("生产许可证号", goodsInfoBean.approvalNo))
                    }
                    goodsInfo.goodPropertyDto.add(createProperty("适用范围", goodsInfoBean.indicatio))
                    goodsInfo.goodPropertyDto.add(createProperty("用法用量", goodsInfoBean.meter))
                    if (!StringUtil.isEmpty(goodsInfoBean.taboo)) {
                        goodsInfo.goodPropertyDto.add(createProperty("禁忌", goodsInfoBean.taboo))
                    }
                }
                // A shelf life of 0 adds no row; otherwise the number is followed by the month
                // suffix, for example 24 gives "24个月".
                if (goodsInfoBean.validTime != 0) {
                    goodsInfo.goodPropertyDto.add(createProperty("有效期", "${goodsInfoBean.validTime}个月"))
                }

                // Extra properties come after all the fixed rows. A null list is skipped, and an
                // entry is kept only if both its name and its value are non-empty. These entries
                // do not go through createProperty.
                goodsInfoBean.catePropVOList?.let { item ->
                    for (i in item) {
                        if (!TextUtils.isEmpty(i.propValue) && !TextUtils.isEmpty(i.propName)) {
                            val goodProperty = GoodsInfo.Property()
                            goodProperty.goodPropertyName = i.propName
                            goodProperty.goodPropertyValue = i.propValue
                            goodsInfo.goodPropertyDto.add(goodProperty)
                        }
                    }
                }

                return@map goodsInfo
            }.compose(ComposeRespone.applyObservableAsync<GoodsInfo>())
    }

    /**
     * Hits the same detail endpoint as getMacGoodsDetail but returns the raw GoodsMachineInfo, for
     * callers that need fields GoodsInfo leaves out.
     */
    fun getMacGoodsDetailWithoutMap(goodsId: String): Observable<GoodsMachineInfo> {
        return Observable.create<Call<GoodsMachineInfo>> {
            val httpParams = HttpParams()

            val call: Call<GoodsMachineInfo> = OkGo.get<GoodsMachineInfo>("https://gateway.medshelf.example/ms/api/machine/doc/goods/getDocGoodsInfo/" + goodsId)
                .params(httpParams)
                .converter(JsonNetConvert<GoodsMachineInfo>(GoodsMachineInfo::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<GoodsMachineInfo>())
            .compose(ComposeRespone.applyObservableRespone<GoodsMachineInfo>())
            .compose(ComposeRespone.applyObservableError<GoodsMachineInfo>())
            .compose(ComposeRespone.applyObservableAsync<GoodsMachineInfo>())
    }

    /**
     * POSTs a JSON body holding only bizGoodsId to add the goods to the often-drug list, then
     * passes the CommonBoolBean result through unchanged.
     */
    fun addMachineGoodsToOften(goodsId: String): Observable<CommonBoolBean> {
        return Observable.create<Call<CommonBoolBean>> {
            val linkedHashMap = HashMap<String, Any>().apply {
                put("bizGoodsId", goodsId)
            }

            val jsonObject = JSONObject(linkedHashMap)
            val call: Call<CommonBoolBean> = OkGo.post<CommonBoolBean>("https://gateway.medshelf.example/ms/api/machine/doc/oftenDrug/addOftenDrug")
                .upJson(jsonObject)
                .converter(JsonNetConvert(CommonBoolBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableRespone<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableError<CommonBoolBean>())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * Turns null or empty text into "" so that property values are never null; the !! is reached
     * only when StringUtil.isEmpty has reported the string non-empty.
     */
    private fun isEmptyStr(str: String?): String = if (StringUtil.isEmpty(str)) "" else str!!


    /**
     * Builds one display row for the detail list. The name is stored as passed, while a null or
     * empty value becomes "" through isEmptyStr.
     */
    fun createProperty(name: String?, value: String?): GoodsInfo.Property {
        val property = GoodsInfo.Property()
        property.goodPropertyName = name
        property.goodPropertyValue = isEmptyStr(value)
        return property
    }

    /**
     * GETs one recommendation by id, with the id appended to the path, and returns the response
     * bean without mapping.
     */
    fun getMachineRecommend(recomId: String): Observable<MachineRecommendListBean> {
        return Observable.create<Call<MachineRecommendListBean>> {
            val httpParams = HttpParams()

            val call: Call<MachineRecommendListBean> = OkGo.get<MachineRecommendListBean>("https://gateway.medshelf.example/ms/api/machine/doc/recom/getRecomInfo/" + recomId)
                .params(httpParams)
                .converter(JsonNetConvert<MachineRecommendListBean>(MachineRecommendListBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<MachineRecommendListBean>())
            .compose(ComposeRespone.applyObservableRespone<MachineRecommendListBean>())
            .compose(ComposeRespone.applyObservableError<MachineRecommendListBean>())
            .compose(ComposeRespone.applyObservableAsync<MachineRecommendListBean>())
    }

    /**
     * POSTs the caller's JSON string as the request body unchanged, so the caller must build a
     * body the addRecom endpoint accepts; nothing here checks it.
     */
    fun addRecom(json: String): Observable<MachineRecommendAddListResponseBean> {
        return Observable.create<Call<MachineRecommendAddListResponseBean>> {
            val call: Call<MachineRecommendAddListResponseBean> = OkGo.post<MachineRecommendAddListResponseBean>("https://gateway.medshelf.example/ms/api/machine/doc/recom/addRecom")
                .upJson(json)
                .converter(JsonNetConvert(MachineRecommendAddListResponseBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<MachineRecommendAddListResponseBean>())
            .compose(ComposeRespone.applyObservableRespone<MachineRecommendAddListResponseBean>())
            .compose(ComposeRespone.applyObservableError<MachineRecommendAddListResponseBean>())
            .compose(ComposeRespone.applyObservableAsync<MachineRecommendAddListResponseBean>())
    }
}
