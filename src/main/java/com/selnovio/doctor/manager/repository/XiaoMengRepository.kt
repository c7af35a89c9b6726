/*
 * Exposes a member's menu request as an RxJava Observable. Nothing is sent inside create: it only
 * builds an OkGo GET call carrying memberId and a converter into XiaoMengMenusBean. The
 * ComposeRespone transformers applied after it, in the order written, handle that Call.
 */
package com.selnovio.doctor.manager.repository

import com.app.im.compose.ComposeRespone
import com.app.http.model.JsonNetConvert
import com.selnovio.doctor.beans.XiaoMengMenusBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable

class XiaoMengRepository {

    companion object {
        fun getMenus(memberId: String): Observable<XiaoMengMenusBean> {
            return Observable.create<Call<XiaoMengMenusBean>> { emitter ->
                val httpParams = HttpParams()
                httpParams.put("memberId", memberId)
                val request = OkGo.get<XiaoMengMenusBean>("https://gateway.example/ms/api/yunying/app/xiaoMengMenus/getMenus")
                        .params(httpParams)
                        .converter(JsonNetConvert(XiaoMengMenusBean::class.java))
                        .adapt()
                // Exactly one Call is emitted before completion, so downstream sees a single
                // request per subscription.
                emitter.onNext(request)
                emitter.onComplete()
            }
                    .compose(ComposeRespone.applyOkGoCall())
                    .compose(ComposeRespone.applyObservableError())
                    .compose(ComposeRespone.applyObservableAsync())
        }
    }

}
