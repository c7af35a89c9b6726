/*
 * Builds lazy RxJava streams for goods-related server calls. Each method wraps an OkGo POST in
 * Observable.create, which emits the adapted Call once and then completes, so no request is built
 * until something subscribes. The Call then passes through ComposeRespone's applyOkGoCall,
 * applyObservableRespone and applyObservableError transformers, which yield the bean type the
 * method returns. subscribeOn(Schedulers.io()) runs the create block off the caller's thread.
 * checkDrug adds a map step that reduces the goods-list reply to one Boolean. No state is shared
 * between the methods.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.im.db.model.login.LoginManager
import com.selnovio.doctor.beans.GoodListInfo
import com.selnovio.doctor.beans.GoodsInfoBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import org.json.JSONObject

class GoodsRepository {

    companion object {

        /**
         * Works like getGoodsInfo but posts to GetAppMacGoodsInfo and sends MemberId as well as
         * id, both spliced into the URL query by isSpliceUrl(true).
         */
        fun getAppMacGoodsInfo(goodsId: String,memberId: String): Observable<GoodsInfoBean> {
            return Observable.create(object : ObservableOnSubscribe<Call<GoodsInfoBean>> {
                override fun subscribe(e: ObservableEmitter<Call<GoodsInfoBean>>) {
                    // tag(this) tags the request with the anonymous ObservableOnSubscribe object,
                    // which is a new instance on each call of this method.
                    val call = OkGo.post<GoodsInfoBean>("https://api.clinic.example/api/services/app/goodList/GetAppMacGoodsInfo")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("id", goodsId)
                        .params("MemberId", memberId)
                        .converter(JsonNetConvert<GoodsInfoBean>(GoodsInfoBean::class.java)).adapt()
                    // Exactly one Call is emitted per subscription, then the stream completes.
                    e.onNext(call)
                    e.onComplete()
                }
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .subscribeOn(Schedulers.io())
        }


        fun getGoodsInfo(goodsId: String): Observable<GoodsInfoBean> {
            return Observable.create(object : ObservableOnSubscribe<Call<GoodsInfoBean>> {
                override fun subscribe(e: ObservableEmitter<Call<GoodsInfoBean>>) {
                    val call = OkGo.post<GoodsInfoBean>("https://api.clinic.example/api/services/app/goodList/GetAppGoodsInfo")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("id", goodsId)
                        .converter(JsonNetConvert<GoodsInfoBean>(GoodsInfoBean::class.java)).adapt()
                    e.onNext(call)
                    e.onComplete()
                }
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .subscribeOn(Schedulers.io())
        }

        /**
         * 判断是否处方药
         */
        fun checkDrug(goodsId: String): Observable<Boolean> {
            return Observable.create(object : ObservableOnSubscribe<Call<GoodListInfo>> {
                override fun subscribe(e: ObservableEmitter<Call<GoodListInfo>>) {
                    // The body is sent as JSON: docUserId from the logged-in user, page 1, page
                    // size 500, and a one-element goodIdList holding goodsId. LoginManager is read
                    // when the stream is subscribed, not when checkDrug is called.
                    val hashMap = hashMapOf<String, Any>()
                    val loginInfo = LoginManager.getInstance().getLoginInfo()
                    hashMap["docUserId"] = loginInfo.memberId
                    hashMap["currentPage"] = 1
                    hashMap["pageSie"] = 500
                    hashMap["goodIdList"] = Arrays.asList(goodsId)
                    val jsonObject = JSONObject(hashMap as Map<*, *>)
                    val call = OkGo.post<GoodListInfo>("https://api.clinic.example/api/services/app/goodList/GetGoodListInfo")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(JsonNetConvert<GoodListInfo>(GoodListInfo::class.java))
                        .adapt()
                    e.onNext(call)
                    e.onComplete()
                }
            }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .map {
                    // Yields true as soon as any result has a property named "是否处方药" whose value
                    // is "是". Results with a null goodPropertyDto are skipped, and an empty result
                    // list gives false. Example: if the first result's value is "否" and the
                    // second's is "是", the scan returns true at the second result.
                    var isPrescription = false
                    val results = it.result
                    out@ for (result in results) {
                        val goodPropertyDto = result.goodPropertyDto
                        if (goodPropertyDto != null) {
                            for (goodPropertyBean in goodPropertyDto) {
                                if ("是否处方药" == goodPropertyBean.goodPropertyName && "是" == goodPropertyBean.goodPropertyValue) {
                                    isPrescription = true
                                    // break@out leaves both loops at the first match, so later
                                    // results are never inspected.
                                    break@out
                                }
                            }
                        }

                    }
                    isPrescription
                }.subscribeOn(Schedulers.io())
        }
    }

}
