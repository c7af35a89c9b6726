/*
 * Requests the default head image for sex values 1 and 2 as two separate GET calls and merges the
 * two results into one Pair. Each single request is built inside Observable.create and passed
 * through the response, error and async transformers of ComposeRespone. fetchDefaultHead then
 * applies those same three transformers again to the combined Pair.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.DefaultHeadResponseBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * 获取男女默认头像
 */
object DefaultHeadRepository {

    /**
     * 获取默认头像
     */
    fun fetchDefaultHead(): Observable<Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>> {
        // combineLatest emits only after both sources have emitted, pairing their latest values,
        // and an error from either ends the result; Pair.first holds the sex 1 response and
        // Pair.second the sex 2 response.
        return Observable.combineLatest(
            fetchDefaultHeadWithSex(1),
            fetchDefaultHeadWithSex(2),
            BiFunction<DefaultHeadResponseBean, DefaultHeadResponseBean, Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>>
            { t1, t2 ->
                Pair(t1, t2)
            }
        )
            .compose(ComposeRespone.applyObservableRespone<Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>>())
            .compose(ComposeRespone.applyObservableError<Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>>())
            .compose(ComposeRespone.applyObservableAsync<Pair<DefaultHeadResponseBean, DefaultHeadResponseBean>>())
    }

    private fun  fetchDefaultHeadWithSex(sex: Int): Observable<DefaultHeadResponseBean> {
        return Observable.create<Call<DefaultHeadResponseBean>> {
            val httpParams = HttpParams()
            // Sex is sent as a query parameter exactly as given; no check limits it to 1 or 2.
            httpParams.put("sex", sex)

            val call: Call<DefaultHeadResponseBean> =
                OkGo.get<DefaultHeadResponseBean>("https://gateway.example/ms/api/users/doctor/getDefaultHeadImg")
                    .params(httpParams)
                    .converter(JsonNetConvert(DefaultHeadResponseBean::class.java))
                    .adapt()

            // Skips emission when the subscriber has already disposed, so no Call reaches the
            // transformers.
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<DefaultHeadResponseBean>())
            .compose(ComposeRespone.applyObservableRespone<DefaultHeadResponseBean>())
            .compose(ComposeRespone.applyObservableError<DefaultHeadResponseBean>())
            .compose(ComposeRespone.applyObservableAsync<DefaultHeadResponseBean>())
    }

}
