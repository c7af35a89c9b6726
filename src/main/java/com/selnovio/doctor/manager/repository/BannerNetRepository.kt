/*
 * Wraps three banner endpoints in RxJava Observables: the doctor banner list, a click report for
 * one banner, and product details for a list of banner product ids. Each method builds its OkGo
 * Call inside Observable.create and emits that Call once. It then chains the same ComposeRespone
 * transformers in the same order. The list and product methods map the response bean to its result
 * field before the async transformer, so callers receive the bare list. The click method hands
 * back the whole response bean.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.mylibrary.NewResponeBean
import com.selnovio.doctor.activity.banner.adapter.BannerItem
import com.selnovio.doctor.beans.banner.BannerDetailInfoBean
import com.selnovio.doctor.beans.banner.BannerListInfoBean
import com.selnovio.doctor.beans.banner.BannerProductListInfo
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import org.json.JSONArray

object BannerNetRepository {

    /**
     * 获取医生端banner 列表信息
     */
    fun fetchBannerListInfo(): Observable<List<BannerDetailInfoBean>> {
        return Observable.create<Call<BannerListInfoBean>> {
            // The parameter set is empty, so the request carries no query values.
            val httpParams = HttpParams()

            val call: Call<BannerListInfoBean> =
                OkGo.get<BannerListInfoBean>("https://gateway.example/ms/api/yunying/app/banner/getDocBannerList")
                    .params(httpParams)
                .converter(JsonNetConvert(BannerListInfoBean::class.java))
                .adapt()

            // Nothing is emitted if the subscriber disposed before the Call was built.
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall<BannerListInfoBean>())
            .compose(ComposeRespone.applyObservableRespone<BannerListInfoBean>())
            .compose(ComposeRespone.applyObservableError<BannerListInfoBean>())
            .map { it.result }
            .compose(ComposeRespone.applyObservableAsync<List<BannerDetailInfoBean>>())
    }

    /**
     * 用户点击了banner
     */
    fun setBannerAdvertisementClicked(bannerId: String): Observable<NewResponeBean> {
        return Observable.create<Call<NewResponeBean>> {
            val httpParams = HttpParams()

            val call: Call<NewResponeBean> =
                OkGo.get<NewResponeBean>("https://gateway.example/ms/api/yunying/app/banner/bannerClick/" + bannerId)
                    .params(httpParams)
                    .converter(JsonNetConvert(NewResponeBean::class.java))
                    .adapt()

            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        }
            .compose(ComposeRespone.applyOkGoCall<NewResponeBean>())
            .compose(ComposeRespone.applyObservableRespone<NewResponeBean>())
            .compose(ComposeRespone.applyObservableError<NewResponeBean>())
            .compose(ComposeRespone.applyObservableAsync<NewResponeBean>())
    }

    /**
     * 请求banner productList
     */
    fun fetchBannerProductListInfo(productIdList: List<String>): Observable<List<BannerItem>> {
        return Observable.create<Call<BannerProductListInfo>> {

            val call: Call<BannerProductListInfo> =
                OkGo.post<BannerProductListInfo>("https://gateway.example/ms/api/wpm/app/goods/getBannerProductList")
                    .upJson(JSONArray(productIdList))
                    .converter(JsonNetConvert(BannerProductListInfo::class.java))
                    .adapt()

            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }

        }.compose(ComposeRespone.applyOkGoCall<BannerProductListInfo>())
            .compose(ComposeRespone.applyObservableRespone<BannerProductListInfo>())
            .compose(ComposeRespone.applyObservableError<BannerProductListInfo>())
            .map { it.result }
            .compose(ComposeRespone.applyObservableAsync<List<BannerItem>>())
    }
}
