/*
 * A singleton holding two request builders, a file upload and a paged goods search, each wrapped
 * as a lazy RxJava stream. When subscribed, the OkGo Call is built and emitted only if the
 * subscriber has not already disposed. The Call is then passed through ComposeRespone's
 * applyOkGoCall, applyObservableRespone, applyObservableError and applyObservableAsync, in that
 * order. Neither method keeps state between calls.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.CommonStringBean
import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File

object PublicRepository {

    /**
     * 上传文件到文件服务
     * @param filePath 文件路径
     * @param fileType 文件上传类型
     */
    fun uploadFile(filePath: String, fileType: Int): Observable<CommonStringBean> {
        return Observable.create(ObservableOnSubscribe<Call<CommonStringBean>> {
            // Passing a File as a param makes OkGo send a multipart body; File(filePath) is not
            // checked for existence before the Call is built.
            val call = OkGo.post<CommonStringBean>("https://files.clinic.example/jFile/upload")
                .params("file", File(filePath))
                .params("fileType", fileType)
                .converter(JsonNetConvert<CommonStringBean>(CommonStringBean::class.java))
                .adapt()
            // When the subscriber disposed while the Call was being built, nothing is emitted, not
            // even onComplete.
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 搜索商品
     */
    fun searchGoods(searchWord: String?, code: String, pageNumber: Int, pageSize: Int): Observable<PublicSearchGoodsResponseBean> {
        return Observable.create(ObservableOnSubscribe<Call<PublicSearchGoodsResponseBean>> {
            val params = HttpParams()
            // searchWord is added only when non-null; code, pageNumber and pageSize are always
            // sent as GET query parameters.
            searchWord?.let {
                params.put("searchWord", searchWord)
            }
            params.put("code", code)
            params.put("pageNumber", pageNumber)
            params.put("pageSize", pageSize)
            val call = OkGo.get<PublicSearchGoodsResponseBean>("https://gateway.clinic.example/front/search.jhtml")
                .params(params)
                .converter(JsonNetConvert<PublicSearchGoodsResponseBean>(PublicSearchGoodsResponseBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(call)
                it.onComplete()
            }
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }
}
