/*
 * Posts a scanned salesman id to the doctor scan endpoint and returns the reply as a lazy RxJava
 * stream of CommonStringBean. The request is built inside Observable.create when subscribed and
 * emitted once. It then passes through ComposeRespone's applyOkGoCall, applyObservableRespone,
 * applyObservableError and applyObservableAsync.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.CommonStringBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.json.JSONObject

object ScanQrRepository {
    /**
     * 获取扫描用户二维码结果
     */
    fun getScanSalesManResult(
        salesManId: String
    ): Observable<CommonStringBean> {
        return Observable.create(object : ObservableOnSubscribe<Call<CommonStringBean>>
                {
                    override fun subscribe(e: ObservableEmitter<Call<CommonStringBean>>) {
                        // The body is the JSON object {"salesmanId": salesManId}; the key's casing
                        // differs from the parameter name, and the server sees the key as written
                        // here.
                        val params = hashMapOf<String, String>()
                        params["salesmanId"] = salesManId
                        val jsonObject = JSONObject(params as Map<*, *>)
                        val call = OkGo.post<CommonStringBean>("https://gateway.clinic.example/ms/api/users/doctor/scanSalemanQr")
                            .upJson(jsonObject)
                            .converter(
                                JsonNetConvert<CommonStringBean>(
                                    CommonStringBean::class.java
                                )
                            ).adapt()
                        // Emits the single Call and completes; no request tag is set, unlike
                        // GoodsRepository.
                        e.onNext(call)
                        e.onComplete()
                    }
                }).compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }
}
