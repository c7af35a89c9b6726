/*
 * Wraps three parameterless OkGo GET calls to the coupon award gateway as RxJava streams. Each
 * Observable.create block emits one adapted Call and completes when subscribed, so each
 * subscription builds its own request. Each chain applies ComposeRespone's applyOkGoCall, then
 * applyObservableError, then applyObservableAsync. Unlike the other repositories, these chains
 * omit applyObservableRespone and set no request tag. The methods share no state and may be called
 * in any order.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.SuccessBoolBean
import com.selnovio.doctor.beans.SuccessIntBean
import com.selnovio.doctor.beans.SuccessStringBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class LuckyRepository {

    companion object {

        //是否有抽奖资格
        fun getAward():Observable<SuccessBoolBean>{
            // This is a Kotlin SAM lambda, so it inside the block is the emitter; the response is
            // parsed by JsonNetConvert into SuccessBoolBean.
            return Observable.create(ObservableOnSubscribe<Call<SuccessBoolBean>> {
                val call = OkGo.get<SuccessBoolBean>("https://gateway.clinic.example/ms/api/coupon/doc/award/getAwardPoolValid")
                    .converter(JsonNetConvert(SuccessBoolBean::class.java))
                    .adapt()
                it.onNext(call)
                it.onComplete()
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync())
        }

        /**
         * Fetches a coupon code using the same pattern as getAward, with the reply parsed as
         * SuccessStringBean.
         */
        fun getCode():Observable<SuccessStringBean>{
            return Observable.create(ObservableOnSubscribe<Call<SuccessStringBean>> {
                val call = OkGo.get<SuccessStringBean>("https://gateway.clinic.example/ms/api/coupon/doc/award/getCouponcode")
                    .converter(JsonNetConvert(SuccessStringBean::class.java))
                    .adapt()
                it.onNext(call)
                it.onComplete()
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync())
        }

        /**
         * Calls the app-side awardLottery path rather than the doc/award paths above, and parses
         * the reply into SuccessIntBean.
         */
        fun getMyAwardTicket():Observable<SuccessIntBean>{
            return Observable.create(ObservableOnSubscribe<Call<SuccessIntBean>> {
                val call = OkGo.get<SuccessIntBean>("https://gateway.clinic.example/ms/api/coupon/app/awardLottery/getMyAwardTicket")
                    .converter(JsonNetConvert(SuccessIntBean::class.java))
                    .adapt()
                it.onNext(call)
                it.onComplete()
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync())
        }
    }

}
