/*
 * Wraps the card-pick shortcut-prescription HTTP endpoints as RxJava Observables for machines,
 * goods lists and saved prescription configurations. Each fetch builds an OkGo request with a
 * JsonNetConvert for its response bean inside Observable.create and emits the adapted Call once.
 * It then passes the Call through the shared ComposeRespone transformers applyOkGoCall,
 * applyObservableRespone and applyObservableError, unwraps the payload, and ends with
 * applyObservableAsync. The request is built only when a caller subscribes, once per subscription.
 * Two composite methods chain these calls: one loads a machine and then its goods only when the
 * machine's state is 1; the other checks permission, then the machine list, then the last saved
 * configuration, in that order.
 */
package com.selnovio.doctor.manager.repository

import com.alibaba.fastjson.JSON
import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone.applyObservableAsync
import com.app.im.compose.ComposeRespone.applyObservableError
import com.app.im.compose.ComposeRespone.applyObservableRespone
import com.app.im.compose.ComposeRespone.applyOkGoCall
import com.app.library.utils.StringUtil
import com.app.mylibrary.RxStateException
import com.selnovio.doctor.beans.CommonBoolBean
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListResultBean
import com.selnovio.doctor.beans.cardpick.CardPickMachineDetailBean
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult
import com.selnovio.doctor.beans.cardpick.CardPickMachinesBean
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean
import com.selnovio.doctor.beans.cardpick.CardPickRecomListResultBean
import com.selnovio.doctor.beans.cardpick.CardPickRecomResultBean
import com.selnovio.doctor.beans.cardpick.recipe.CardPickAddRecomRequestBean
import com.selnovio.doctor.beans.cardpick.recipe.CardPickAddRecomResponseBean
import com.selnovio.doctor.beans.cardpick.recipe.CardPickAddRecomResultBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import org.json.JSONObject

/**
 * A singleton with no fields, so no state is shared between calls. Every method returns a cold
 * Observable, and the methods may be called in any order.
 */
object CardPickRepository {

    /** 获取 所有启用了快捷开方模式的机器 */
    fun fetchListAllRxModelMachine(): Observable<List<CardPickMachineResult>> =
            Observable.create<Call<CardPickMachinesBean>> { emitter ->
                val params = HttpParams()
                // No query parameters are added, so the params object stays empty and the URL
                // alone selects the data.
                val call = OkGo.get<CardPickMachinesBean>("https://api.example/ms/api/machine/doc/shortcutRx/listAllRxModelMachine")
                        .params(params)
                        .converter(JsonNetConvert(CardPickMachinesBean::class.java))
                        .adapt()
                // The Call is emitted only while the subscriber is still attached; a disposed
                // subscriber receives neither the Call nor completion.
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Unwraps the response envelope so subscribers receive only the machine
                        // list held in result.
                        return@map it.result
                    }
                    .compose(applyObservableAsync())

    /** 获取 根据machineId获取机器信息 */
    fun fetchMachineById(machineId: String): Observable<CardPickMachineResult> =
            Observable.create<Call<CardPickMachineDetailBean>> { emitter ->
                val params = HttpParams()
                // machineId goes into the path exactly as given, with no blank check, so an empty
                // id yields a path ending in a slash.
                val call = OkGo.get<CardPickMachineDetailBean>("https://api.example/ms/api/machine/doc/machine/getMachineById/$machineId")
                        .params(params)
                        .converter(JsonNetConvert(CardPickMachineDetailBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Emits only the single machine held in result, which
                        // fetchMachineAndGoodsListInfoByMachineId then reads for its state.
                        return@map it.result
                    }
                    .compose(applyObservableAsync())


    /**
     * 快捷开方权限
     */
    fun fetchIsCanShortcutRx(): Observable<Boolean> =
            Observable.create<Call<CommonBoolBean>> { emitter ->
                val params = HttpParams()
                // The permission check needs no arguments; its boolean answer drives the first
                // branch of gotoMachineOrGoods.
                val call = OkGo.get<CommonBoolBean>("https://api.example/ms/api/machine/doc/shortcutRx/canShortcutRx")
                        .params(params)
                        .converter(JsonNetConvert(CommonBoolBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Emits only the boolean flag from the bean rather than the whole bean.
                        return@map it.isResult
                    }
                    .compose(applyObservableAsync())

    /**
     *  获取开方用户上次选处方配置
     */
    fun fetchLastShortcutRecom(): Observable<CardPickRecomResultBean> =
            Observable.create<Call<CardPickRecomResultBean>> { emitter ->
                val params = HttpParams()
                // Unlike the other fetches, there is no map step after this request, so the whole
                // bean is emitted. gotoMachineOrGoods reads result and its machineId from that
                // bean itself.
                val call = OkGo.get<CardPickRecomResultBean>("https://api.example/ms/api/machine/doc/recom/getLastShortcutRecom")
                        .params(params)
                        .converter(JsonNetConvert(CardPickRecomResultBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .compose(applyObservableAsync())

    /**
     *  获取机器所有处方配置 下架状态的数量置为0
     */
    fun fetchDocAllMacGoodsListByMachineId(machineId:String): Observable<List<CardPickGoodsListDetailBean>> =
            Observable.create<Call<CardPickGoodsListResultBean>> { emitter ->
                val params = HttpParams()
                // The goods list for one machine is requested by putting machineId in the path,
                // the same way as the machine lookup.
                val call = OkGo.get<CardPickGoodsListResultBean>("https://api.example/ms/api/machine/doc/goods/getDocAllMacGoodsList/$machineId")
                        .params(params)
                        .converter(JsonNetConvert(CardPickGoodsListResultBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Takes the list out of the envelope so the next step can adjust each
                        // entry.
                        return@map it.result
                    }
                    .map {
                        // Mutates the beans in place and passes the same list on. For example,
                        // goods with counts 3 and 5, where the second has isGoodsState false, come
                        // out as 3 and 0. An empty list passes through unchanged.
                        it.forEach {goodsInfo->
                            if (!goodsInfo.isGoodsState) {
                                goodsInfo.count = 0
                            }
                        }
                        // The list instance is returned as is, so callers see the zeroed counts in
                        // the same objects the converter produced.
                        return@map it
                    }
                    .compose(applyObservableAsync())

    /**
     *  获取 机器信息 和机器下所有处方配置
     */
    fun fetchMachineAndGoodsListInfoByMachineId(machineId: String): Observable<Pair<CardPickMachineResult, List<CardPickGoodsListDetailBean>>> =
            fetchMachineById(machineId)
                    .flatMap { machineDetailBean ->
                        if (machineDetailBean.state!=1) {
                            // For any state other than 1, for example 0 or 2, no goods request is
                            // made. The machine is paired with an empty list, so subscribers still
                            // receive exactly one Pair.
                            Observable.create<Pair<CardPickMachineResult, List<CardPickGoodsListDetailBean>>> { emitter ->
                                if (!emitter.isDisposed) {
                                    emitter.onNext(Pair(machineDetailBean, emptyList<CardPickGoodsListDetailBean>()))
                                    emitter.onComplete()
                                }
                            }
                        } else {
                            // Only a machine whose state is exactly 1 triggers the goods request.
                            // Because it runs inside flatMap, it starts only after the machine
                            // lookup succeeds, and its counts for inactive goods are already
                            // zeroed.
                            fetchDocAllMacGoodsListByMachineId(machineId)
                                    .map {
                                        Pair(machineDetailBean, it)
                                    }
                        }
                    }
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .compose(applyObservableAsync())

    /**
     *  选中处方配置 下一步保存处方配置
     *  提交参数:Json字符串
     */
    fun addShortcutRecom(recom:CardPickAddRecomRequestBean): Observable<CardPickAddRecomResultBean> =
            Observable.create<Call<CardPickAddRecomResponseBean>> { emitter ->
                val jsonStr = JSON.toJSONString(recom)
                // The request bean is serialized with fastjson and sent as the JSON POST body,
                // unlike the GET calls, which carry ids in the path.
                val call = OkGo.post<CardPickAddRecomResponseBean>("https://api.example/ms/api/machine/doc/recom/addShortcutRecom")
                        .upJson(jsonStr)
                        .converter(JsonNetConvert(CardPickAddRecomResponseBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Emits the saved configuration's result object rather than the response
                        // envelope.
                        return@map it.result
                    }
                    .compose(applyObservableAsync())

    /**
     *  处方配置 隐藏接口
     *  id
     */
    fun hiddenShortcutRecom(id:String): Observable<Boolean> =
            Observable.create<Call<CommonBoolBean>> { emitter ->
                val map = HashMap<String, String>()
                // A one-entry map becomes the JSON body, so an id of 42 is sent as {"id":"42"}.
                map["id"] = id //处方配置ID
                val jsonObject = JSONObject(map)
                // Posts the body built above; the response carries only a boolean, which is
                // unwrapped below.
                val call = OkGo.post<CommonBoolBean>("https://api.example/ms/api/machine/doc/recom/hiddenShortcutRecom")
                        .upJson(jsonObject)
                        .converter(JsonNetConvert(CommonBoolBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Emits only the boolean flag from the response bean.
                        return@map it.isResult
                    }
                    .compose(applyObservableAsync())

    /**
     *  获取处方配置列表 为空的参数不提交
     *  pageNumber 当前页数
     *  pageSize 每页条数
     *  startRow
     *  totalItem
     */
    fun fetchListShortcutRecom(pageNumber: Int?, pageSize: Int?, startRow: Int?, totalItem: Int?): Observable<List<CardPickRecomBean>> =
            Observable.create<Call<CardPickRecomListResultBean>> { emitter ->
                val map = HashMap<String, Int>()
                // Only non-null arguments become keys. For example, pageNumber 1 and pageSize 20
                // with the others null sends a body holding just those two fields, and passing all
                // nulls sends an empty JSON object.
                pageNumber?.let { map["pageNumber"] = it }
                pageSize?.let { map["pageSize"] = it }
                startRow?.let { map["startRow"] = it }
                totalItem?.let { map["totalItem"] = it }
                val jsonObject = JSONObject(map)
                val call = OkGo.post<CardPickRecomListResultBean>("https://api.example/ms/api/machine/doc/recom/listShortcutRecom")
                        .upJson(jsonObject)
                        .converter(JsonNetConvert(CardPickRecomListResultBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Only result.rows is emitted; other fields of the paged result are not
                        // passed on to subscribers.
                        return@map it.result.rows
                    }
                    .compose(applyObservableAsync())


    /**
     *  获取处方配置详情
     *  recomId
     */
    fun fetchShortcutRecomInfo(recomId: String): Observable<CardPickRecomBean> =
            Observable.create<Call<CardPickRecomResultBean>> { emitter ->
                val params = HttpParams()
                // recomId goes into the path as given, in the same way machineId is used by the
                // machine lookups.
                val call = OkGo.get<CardPickRecomResultBean>("https://api.example/ms/api/machine/doc/recom/getShortcutRecomInfo/$recomId")
                        .params(params)
                        .converter(JsonNetConvert(CardPickRecomResultBean::class.java))
                        .adapt()
                if (!emitter.isDisposed) {
                    emitter.onNext(call)
                    emitter.onComplete()
                }
            }
                    .compose(applyOkGoCall())
                    .compose(applyObservableRespone())
                    .compose(applyObservableError())
                    .map {
                        // Emits the single configuration held in result.
                        return@map it.result
                    }
                    .compose(applyObservableAsync())


    /**
     * 检测是否能够跳转机器
     * 无快捷开方权限或暂无可用机器时发出错误
     * 上次选择的处方配置机器仍可用时返回其machineId，否则返回空字符串
     */
    fun gotoMachineOrGoods(): Observable<String> =
            fetchIsCanShortcutRx()
                    .flatMap {
                        // Without shortcut permission the machine list is never requested. The
                        // chain fails with an RxStateException carrying code 9999 and the same
                        // message as the empty-list case.
                        if (it){
                            fetchListAllRxModelMachine()
                        }else {
                            Observable.create<List<CardPickMachineResult>> { emitter ->
                                emitter.onError(
                                        RxStateException("抱歉，目前没有机器已开通【就诊卡取货模式】，暂时无法使用该功能！", "9999")
                                )
                                emitter.onComplete()
                            }
                        }
                    }
                    .flatMap {
                        // An empty machine list ends in that same error. A non-empty list leads to
                        // the last-configuration request, so up to three requests run one after
                        // another.
                        if (it.isEmpty()) {
                            Observable.create<String> { emitter ->
                                emitter.onError(
                                        RxStateException("抱歉，目前没有机器已开通【就诊卡取货模式】，暂时无法使用该功能！", "9999")
                                )
                                emitter.onComplete()
                            }
                        } else {
                            fetchLastShortcutRecom()
                                    .map { recomBean ->
                                        var machineId = ""
                                        // Both the result object and its machineId are checked
                                        // with StringUtil.isEmpty before use; if either is empty,
                                        // machineId stays empty.
                                        if (!StringUtil.isEmpty(recomBean.result) && !StringUtil.isEmpty(recomBean.result.machineId)) {
                                            // The saved machineId is returned only if it matches a
                                            // listed machine. For example, a saved id B with
                                            // listed machines A and B emits B, while a saved id C
                                            // emits an empty string.
                                            if (it.map { m -> m.machineId }.contains(recomBean.result.machineId)) {
                                                machineId = recomBean.result.machineId
                                            }
                                        }
                                        // Always emits exactly one String. An empty value means no
                                        // earlier machine can be reused, and the Observable still
                                        // completes normally rather than failing.
                                        return@map machineId
                                    }
                        }
                    }
                    .compose(applyObservableAsync())
}
