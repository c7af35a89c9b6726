/*
 * Builds the request that sets a push flag for an rxId and returns it as an RxJava Observable of
 * CommonBoolBean. The create block only emits the unexecuted OkGo Call. The four ComposeRespone
 * transformers then run in the written order, with applyObservableRespone placed between the call
 * step and error handling.
 */
package com.selnovio.doctor.netinstances

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.CommonBoolBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable

object PrescriptionNetInstance {
    fun setPushConfig(isPush: Int, rxId: String): Observable<CommonBoolBean> {
        return Observable.create<Call<CommonBoolBean>> { emitter ->
            val params = HttpParams()
                    .apply {
                        put("isPush", isPush)
                        // rxId is declared non-null, so it is always sent.
                        rxId?.let { put("rxId", it) }
                    }
            val call = OkGo.get<CommonBoolBean>("https://gateway.example/ms/api/wpm/app/rxGroup/pushConfig")
                    .params(params)
                    .converter(JsonNetConvert(CommonBoolBean::class.java))
                    .adapt()
            if (!emitter.isDisposed) {
                emitter.onNext(call)
                emitter.onComplete()
            }
        }
                .compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync())
    }
}
