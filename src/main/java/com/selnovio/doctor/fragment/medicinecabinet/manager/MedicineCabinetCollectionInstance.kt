/*
 * Wraps the doctor-side medicine cabinet HTTP requests as RxJava Observables: recipe detail and
 * adding a recipe, the recommended and collected goods lists, and goods detail. Every public
 * method follows the same path. An Observable.create block builds OkGo request parameters, adapts
 * the request into a Call and emits that Call as its single item, and a chain of ComposeRespone
 * transformers takes it from there. Some methods insert a map step before the final
 * applyObservableAsync transformer, turning response beans into adapter ViewData rows or a
 * GoodsInfo whose property rows depend on the goods category. The object keeps no state, so calls
 * may be made in any order.
 */
package com.selnovio.doctor.fragment.medicinecabinet.manager

import android.text.TextUtils
import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.library.utils.StringUtil
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum
import com.selnovio.doctor.activity.seek.adapter.DrugTypeSearchAdapter
import com.selnovio.doctor.beans.AgentAddRecipeResponseBean
import com.selnovio.doctor.beans.AgentGetDoctorAppGoodsListBean
import com.selnovio.doctor.beans.AgentGetRecipeResponseBean
import com.selnovio.doctor.beans.GoodsInfo
import com.selnovio.doctor.beans.cabinet.CabinetCollectionGoodsDetailResponseBean
import com.selnovio.doctor.beans.cabinet.CabinetCollectionGoodsListResponseBean
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter.ViewData
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.util.ArrayList
import java.util.LinkedList

/**
 * A stateless singleton; each method builds a fresh cold Observable, so nothing is requested until
 * a subscriber arrives, and every new subscription builds and emits a new Call.
 */
object MedicineCabinetCollectionInstance {

    /**
     * 获取处方详情
     * @param recipeId 处方Id
     */
    fun getCollectionRecipe(recipeId: String): Observable<AgentGetRecipeResponseBean> {

        // The create block runs once per subscription and emits a Call instead of a response body;
        // the transformers below receive that Call as their input.
        return Observable.create(ObservableOnSubscribe<Call<AgentGetRecipeResponseBean>> { emitter ->
            val httpParams = HttpParams()
            if (null != recipeId) {
                // The recipe id is sent under the query key recomId, not recipeId.
                httpParams.put("recomId", recipeId)
            }
            val call = OkGo.get<AgentGetRecipeResponseBean>("https://gateway.medshop.example/ms/api/machine/proxy/doctor/getProxyRecomDetail")
                    .params(httpParams)
                    .converter(JsonNetConvert(AgentGetRecipeResponseBean::class.java))
                    .adapt()
            // A subscriber that disposed before the Call was built receives neither the Call nor
            // onComplete, so the transformers never get a Call to work on.
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                // Completing right after the single onNext gives the source exactly one item, so
                // every method's Observable yields at most one result.
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<AgentGetRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<AgentGetRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableError<AgentGetRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableAsync<AgentGetRecipeResponseBean>())
    }

    /**
     * 添加处方
     * @param json 处方列表
     */
    fun addCollectionRecipe(json: String): Observable<AgentAddRecipeResponseBean> {

        // Posts the caller's JSON string unchanged as the request body via upJson; no query
        // parameters are added, so the string must already hold the full recipe payload.
        return Observable.create(ObservableOnSubscribe<Call<AgentAddRecipeResponseBean>> { emitter ->
            val call = OkGo.post<AgentAddRecipeResponseBean>(
                    "https://gateway.medshop.example/ms/api/machine/proxy/doctor/addProxyRecom")
                    .upJson(json)
                    .converter(JsonNetConvert(AgentAddRecipeResponseBean::class.java))
                    .adapt()
            // Same dispose guard as the other methods: a disposed subscriber gets no Call and no
            // completion.
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<AgentAddRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<AgentAddRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableError<AgentAddRecipeResponseBean>())
                .compose(ComposeRespone.applyObservableAsync<AgentAddRecipeResponseBean>())
    }

    /**
     * 获取推荐商品列表
     * @param goodsName 可选参数，药品名
     */
    fun getRecommendCollectionGoodsListWithNoMap(goodsName: String?): Observable<AgentGetDoctorAppGoodsListBean> {

        // Returns the raw list bean without mapping, using the same four-transformer chain as
        // getCollectionRecipe.
        return Observable.create(ObservableOnSubscribe<Call<AgentGetDoctorAppGoodsListBean>> { emitter ->
            val httpParams = HttpParams()
            // Only null skips the filter; an empty string is still sent as goodsName, so "" and
            // null can produce different requests.
            if (null != goodsName) {
                httpParams.put("goodsName", goodsName)
            }
            val call = OkGo.get<AgentGetDoctorAppGoodsListBean>("https://gateway.medshop.example/ms/api/machine/proxy/doctor/getDoctorAppGoodsList")
                    .params(httpParams)
                    .converter(JsonNetConvert(AgentGetDoctorAppGoodsListBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<AgentGetDoctorAppGoodsListBean>())
                .compose(ComposeRespone.applyObservableRespone<AgentGetDoctorAppGoodsListBean>())
                .compose(ComposeRespone.applyObservableError<AgentGetDoctorAppGoodsListBean>())
                .compose(ComposeRespone.applyObservableAsync<AgentGetDoctorAppGoodsListBean>())
    }

    /**
     * 查询我的收藏商品列表
     * @param goodsName 可选参数，药品名
     */
    fun getCollectionGoodsListWithNoMap(goodsName: String?): Observable<CabinetCollectionGoodsListResponseBean> {

        // Sends the same request as getCollectionGoodsList and
        // getCollectionGoodsListWithSearchViewData, but returns the response bean unmapped.
        return Observable.create(ObservableOnSubscribe<Call<CabinetCollectionGoodsListResponseBean>> { emitter ->
            val httpParams = HttpParams()
            // A null goodsName leaves the parameters empty, so the request carries no name filter.
            if (null != goodsName) {
                httpParams.put("goodsName", goodsName)
            }
            val call = OkGo.get<CabinetCollectionGoodsListResponseBean>("https://gateway.medshop.example/ms/api/machine/proxy/doctor/doctorGoodeList")
                    .params(httpParams)
                    .converter(JsonNetConvert(CabinetCollectionGoodsListResponseBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableError<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableAsync<CabinetCollectionGoodsListResponseBean>())
    }

    /**
     * 查询我的收藏商品列表
     * @param goodsName 可选参数，药品名
     */
    fun getCollectionGoodsList(goodsName: String?): Observable<List<ViewData>> {

        // Sends the collected-goods list request and maps the result into MedicinesTypeAdapter
        // ViewData rows; the mapping sits between applyObservableError and applyObservableAsync.
        return Observable.create(ObservableOnSubscribe<Call<CabinetCollectionGoodsListResponseBean>> { emitter ->
            val httpParams = HttpParams()
            if (null != goodsName) {
                httpParams.put("goodsName", goodsName)
            }
            val call = OkGo.get<CabinetCollectionGoodsListResponseBean>("https://gateway.medshop.example/ms/api/machine/proxy/doctor/doctorGoodeList")
                    .params(httpParams)
                    .converter(JsonNetConvert(CabinetCollectionGoodsListResponseBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableError<CabinetCollectionGoodsListResponseBean>())
                .map { resultBean ->
                    val list = ArrayList<ViewData>()

                    // A null or empty result list yields an empty ViewData list rather than an
                    // error, so subscribers must handle an empty list.
                    if (resultBean.result != null && !resultBean.result.isEmpty()) {
                        for (bean in resultBean.result) {
                            val data = ViewData()
                            // The row id comes from the detail id of the collected entry.
                            data.goodsId =  bean.getDetailId()
                            var spec = if (StringUtil.isEmpty(bean.getSpec())) "" else bean.getSpec()
                            var goodsName = if (StringUtil.isEmpty(bean.getGoodsName())) "" else bean.getGoodsName() + " "
                            // The display name is "name spec". For example, name "A" with spec
                            // "10mg" gives "A 10mg"; an empty name gives just "10mg"; an empty
                            // spec gives "A " with the trailing space kept.
                            data.goodsName = goodsName + spec
                            data.goodsPrice = bean.getPriceStr()
                            // Only flag 2 gives goodsState 1; every other flag value, for example
                            // 0 or 1, gives 0.
                            if (bean.getFlag() == 2) {
                                data.goodsState = 1
                            } else {
                                data.goodsState = 0
                            }
                            data.goodsStock = bean.getStock()
                            data.goodsUrl = bean.getMiniImg()
                            data.shopName = bean.getBusinessName()
                            // Every row from this method gets the fixed itemType 2.
                            data.itemType = 2
                            list.add(data)
                        }
                    }
                    // The list is the map's return value; ArrayList keeps the server's order of
                    // result entries.
                    list
                }
                .compose(ComposeRespone.applyObservableAsync<List<ViewData>>())
    }

    /**
     * 查询我的收藏商品列表 搜索
     * @param goodsName 可选参数，药品名
     * @param toUserId 发送的用户 id
     */
    fun getCollectionGoodsListWithSearchViewData(goodsName: String?, toUserId: String? = null): Observable<List<DrugTypeSearchAdapter.ViewData>> {

        // Same request as getCollectionGoodsList, but it builds DrugTypeSearchAdapter rows and can
        // tag each row with a recipient user id.
        return Observable.create(ObservableOnSubscribe<Call<CabinetCollectionGoodsListResponseBean>> { emitter ->
            val httpParams = HttpParams()
            if (null != goodsName) {
                httpParams.put("goodsName", goodsName)
            }
            val call = OkGo.get<CabinetCollectionGoodsListResponseBean>("https://gateway.medshop.example/ms/api/machine/proxy/doctor/doctorGoodeList")
                    .params(httpParams)
                    .converter(JsonNetConvert(CabinetCollectionGoodsListResponseBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<CabinetCollectionGoodsListResponseBean>())
                .compose(ComposeRespone.applyObservableError<CabinetCollectionGoodsListResponseBean>())
                .map { resultBean ->
                    val list = ArrayList<DrugTypeSearchAdapter.ViewData>()

                    // A null or empty result yields an empty list here as well.
                    if (resultBean.result != null && !resultBean.result.isEmpty()) {
                        for (bean in resultBean.result) {
                            val data = DrugTypeSearchAdapter.ViewData()
                            data.goodsId =  bean.getDetailId()
                            var spec = if (StringUtil.isEmpty(bean.getSpec())) "" else bean.getSpec()
                            var goodsName = if (StringUtil.isEmpty(bean.getGoodsName())) "" else bean.getGoodsName() + " "
                            // Builds the name the same way as getCollectionGoodsList, for example
                            // "A" plus "10mg" gives "A 10mg".
                            data.goodsName = goodsName + spec
                            data.goodsPrice = bean.getPriceStr()
                            // Unlike getCollectionGoodsList, which checks flag == 2, this method
                            // takes goodsState from the hasPutAway boolean: true gives 1, false
                            // gives 0.
                            if (bean.hasPutAway) {
                                data.goodsState = 1
                            } else {
                                data.goodsState = 0
                            }
                            data.goodsStock = bean.getStock()
                            data.goodsUrl = bean.getMiniImg()
                            data.shopName = bean.getBusinessName()
                            // The item type comes from SearchTypeEnum.MY_COLLECTION rather than a
                            // literal, and businessId is copied so the row carries its shop id.
                            data.itemType = SearchTypeEnum.MY_COLLECTION.code
                            data.businessId = bean.businessId
                            // toUserId is set only when it is non-null and non-empty; otherwise
                            // the row keeps the ViewData default, which is also the case for the
                            // default null argument.
                            if (toUserId != null && toUserId.isNotEmpty()) {
                                data.toUserId = toUserId
                            }
                            list.add(data)
                        }
                    }
                    list
                }
                .compose(ComposeRespone.applyObservableAsync<List<DrugTypeSearchAdapter.ViewData>>())
    }

    /**
     * 获取商品详情
     * @param detailId 商品 id
     * @param isRecommend 是否是推荐的商品
     */
    fun getGoodsDetail(detailId: String, isRecommend: Boolean): Observable<GoodsInfo> {

        // Fetches one goods detail and flattens it into a GoodsInfo with image lists and an
        // ordered list of name/value property rows.
        return Observable.create(ObservableOnSubscribe<Call<CabinetCollectionGoodsDetailResponseBean>>{ emitter ->
            val params = HttpParams()

            // isRecommend picks both the parameter key (goodsDetailId or detailId) and the
            // endpoint on the next lines; the two choices must stay paired, or the id goes to an
            // endpoint that expects the other key.
            if (isRecommend)
                params.put("goodsDetailId", detailId)
            else
                params.put("detailId", detailId)

            var url = if (isRecommend)
                "https://gateway.medshop.example/ms/api/machine/proxy/doctor/getDoctorAppGoodsDetail"
            else
                "https://gateway.medshop.example/ms/api/machine/proxy/doctor/getProxyGoodsDetail"

            val call = OkGo
                    .get<CabinetCollectionGoodsDetailResponseBean>(url)
                    .params(params)
                    .converter(JsonNetConvert(CabinetCollectionGoodsDetailResponseBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        })
                .compose(ComposeRespone.applyOkGoCall<CabinetCollectionGoodsDetailResponseBean>())
                .compose(ComposeRespone.applyObservableRespone<CabinetCollectionGoodsDetailResponseBean>())
                .compose(ComposeRespone.applyObservableError<CabinetCollectionGoodsDetailResponseBean>())
                .map { resultBean ->
                    val detailBean = resultBean.result
                    // Field values are split between the detail record (id, price, stock, fee,
                    // flag, shop) and its nested goodsInfo (name, brand, spec, texts, images,
                    // properties).
                    val infoBean = detailBean.goodsInfo

                    var goodsBean = GoodsInfo()
                    goodsBean.id = detailBean.detailId
                    goodsBean.name = infoBean.name
                    goodsBean.brand = infoBean.brand
                    goodsBean.spec = infoBean.spec
                    // discount and price both get detailBean.price, so the two fields always hold
                    // the same value here.
                    goodsBean.discount = detailBean.price
                    goodsBean.price = detailBean.price
                    goodsBean.stock = detailBean.stock
                    goodsBean.describe = infoBean.indicatio
                    goodsBean.manufacturer = infoBean.manufacturer
                    // consultingFee comes from the detail record's consultFee, not from goodsInfo.
                    goodsBean.consultingFee = detailBean.consultFee
                    // As in getCollectionGoodsList, flag 2 maps to state 1 and any other flag to
                    // 0.
                    goodsBean.state = if (detailBean.flag == 2) 1
                    else 0
                    goodsBean.content = infoBean.content
                    goodsBean.shopName = detailBean.businessName

                    //图片轮播图
                    goodsBean.goodImages = LinkedList()
                    // A null image list leaves goodImages as the empty LinkedList created above,
                    // never null; each entry keeps only its url.
                    infoBean.goodsImgList?.forEach {
                        val img = GoodsInfo.Img()
                        img.imgUrl = it.url
                        goodsBean.goodImages.add(img)
                    }

                    //商品说明书
                    goodsBean.instructList = LinkedList()
                    // A null instruction list likewise leaves instructList empty; the order of the
                    // server list is kept.
                    infoBean.instructList?.forEach {
                        val img = GoodsInfo.Img()
                        img.imgUrl = it.url
                        goodsBean.instructList.add(img)
                    }

                    //商品详细信息
                    goodsBean.goodPropertyDto = LinkedList()
                    //品牌名称
                    goodsBean.goodPropertyDto.add(createProperty("品牌名称", infoBean.brand))

                    //商品名称
                    if (infoBean.nameType == 1) {
                        // nameType 1 labels the name row "商品名称"; any other value, for example 0 or
                        // 2, labels it "通用名称".
                        goodsBean.goodPropertyDto.add(createProperty("商品名称", infoBean.name))
                    } else {
                        goodsBean.goodPropertyDto.add(createProperty("通用名称", infoBean.name))
                    }

                    //包装规格
                    goodsBean.goodPropertyDto.add(createProperty("包装规格", infoBean.spec))

                    //生产厂家
                    goodsBean.goodPropertyDto.add(createProperty("生产厂家", infoBean.manufacturer))

                    // The property rows are added in a fixed order: brand, name, spec and
                    // manufacturer first, then the category-specific rows, then shelf life, then
                    // the server's custom properties.
                    val catePName = infoBean.catePName
                    // The branches test substrings in order and only the first match runs, so a
                    // category name containing both "药品" and "医疗器械" gets the drug rows. A name
                    // matching no branch gets no category rows.
                    if (catePName.contains("药品") || catePName.contains("保健品")) {
                        //最小单元规格
                        goodsBean.goodPropertyDto.add(createProperty("最小单元规格", infoBean.minUnit))
                        //批文编号
                        goodsBean.goodPropertyDto.add(createProperty("批文编号", infoBean.approvalNo))
                        //是否处方药
                        goodsBean.goodPropertyDto.add(createProperty("是否处方药", if (infoBean.isRx == 1) "处方药" else "OTC"))
                        //适用范围
                        goodsBean.goodPropertyDto.add(createProperty("适用范围", infoBean.indicatio))
                        //用法用量
                        goodsBean.goodPropertyDto.add(createProperty("用法用量", infoBean.meter))
                        //禁忌
                        if (!StringUtil.isEmpty(infoBean.taboo)) {
                            goodsBean.goodPropertyDto.add(createProperty("禁忌", infoBean.taboo))
                        }
                    } else if (catePName.contains("医疗器械")) {
                        // Only grades 1, 2 and 3 add a grade row; any other value, for example 0,
                        // skips it, and the registration number and the following rows are still
                        // added.
                        when (infoBean.instrumentGrade) {
                            1 -> //器械等级：一类 二类 三类
                                goodsBean.goodPropertyDto.add(createProperty("器械等级", "一类医疗器械"))
                            2 -> goodsBean.goodPropertyDto.add(createProperty("器械等级", "二类医疗器械"))
                            3 -> goodsBean.goodPropertyDto.add(createProperty("器械等级", "三类医疗器械"))
                        }
                        //注册证号
                        goodsBean.goodPropertyDto.add(createProperty("注册证号", infoBean.approvalNo))
                        //使用范围
                        goodsBean.goodPropertyDto.add(createProperty("使用范围", infoBean.indicatio))
                        //用法
                        goodsBean.goodPropertyDto.add(createProperty("用法", infoBean.meter))
                        //禁忌
                        if (!StringUtil.isEmpty(infoBean.taboo)) {
                            goodsBean.goodPropertyDto.add(createProperty("禁忌", infoBean.taboo))
                        }
                    } else if (catePName.contains("美妆")) {
                        //适用范围
                        if (!StringUtil.isEmpty(infoBean.meter)) {
                            goodsBean.goodPropertyDto.add(createProperty("适用范围", infoBean.indicatio))
                        }
                    } else if (catePName.contains("中药饮片")) {
                        //生产许可证号
                        if (!StringUtil.isEmpty(infoBean.approvalNo)) {
                            // In this branch the approval number is shown only when non-empty,
                            // while the drug and device branches always add it, possibly as an
                            // empty string through createProperty.
                            goodsBean.goodPropertyDto.add(createProperty("生产许可证号", infoBean.approvalNo))
                        }
                        //适用范围
                        goodsBean.goodPropertyDto.add(createProperty("适用范围", infoBean.indicatio))
                        //用法用量
                        goodsBean.goodPropertyDto.add(createProperty("用法用量", infoBean.meter))
                        //禁忌
                        if (!StringUtil.isEmpty(infoBean.taboo)) {
                            goodsBean.goodPropertyDto.add(createProperty("禁忌", infoBean.taboo))
                        }
                    }
                    //有效期
                    if (infoBean.validTime != 0) {
                        // validTime is written as months, for example 12 becomes "12个月"; 0 adds no
                        // shelf-life row.
                        goodsBean.goodPropertyDto.add(createProperty("有效期", infoBean.validTime.toString() + "个月"))
                    }

                    // The server's custom category properties are added last. A null list adds
                    // nothing, and an entry is skipped unless both its name and its value are
                    // non-empty.
                    infoBean.catePropVOList?.forEach {
                        if (!TextUtils.isEmpty(it.propValue) && !TextUtils.isEmpty(it.propName)) {
                            val property = GoodsInfo.Property()
                            property.goodPropertyName = it.propName
                            property.goodPropertyValue = it.propValue
                            goodsBean.goodPropertyDto.add(property)
                        }
                    }

                    // The map emits this GoodsInfo as the single result, which then passes through
                    // applyObservableAsync.
                    goodsBean
                }
                .compose(ComposeRespone.applyObservableAsync<GoodsInfo>())
    }

    /**
     * When StringUtil.isEmpty reports the value empty it returns "", otherwise the value itself,
     * so property values are never the raw null/empty case.
     */
    private fun isEmptyStr(string: String?) = if (StringUtil.isEmpty(string)) "" else string!!

    /**
     * Builds one property row with a fixed label and a value passed through isEmptyStr, so rows
     * added through this helper are kept even when the value is blank.
     */
    private fun createProperty(name: String, value: String?): GoodsInfo.Property {
        val property = GoodsInfo.Property()
        property.goodPropertyName = name
        property.goodPropertyValue = isEmptyStr(value)
        return property
    }
}
