/*
 * Builds OkGo requests for the doctor invite URL and a paged invite list, and wraps each one in an
 * RxJava Observable. Each subscription creates a fresh Call and emits that Call, not its result.
 * The Call then passes through ComposeRespone.applyOkGoCall and applyDataErrorAsync in that order,
 * and the result is returned typed as the bean itself.
 */
package com.selnovio.doctor.manager

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.selnovio.doctor.beans.InvitationResultBean
import com.selnovio.doctor.beans.InvitationUrlBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.json.JSONObject

class InvitationManager {

    companion object {

        fun getInviteDocUrl(): Observable<InvitationUrlBean> {
            return Observable.create(ObservableOnSubscribe<Call<InvitationUrlBean>> {
                val call = OkGo.get<InvitationUrlBean>("https://gateway.example/ms/api/yunying/app/doctor/getInviteDocUrl")
                    .converter(JsonNetConvert(InvitationUrlBean::class.java))
                    .adapt()

                // Skips emitting when the subscriber has already disposed, so no Call is handed
                // downstream.
                if (!it.isDisposed) {
                    it.onNext(call)
                    it.onComplete()
                }
            }).compose(ComposeRespone.applyOkGoCall<InvitationUrlBean>())
                .compose(ComposeRespone.applyDataErrorAsync<InvitationUrlBean>())
        }


        fun getInviteDocList(pageNo: Int, pageSize: Int): Observable<InvitationResultBean> {

            return Observable.create(ObservableOnSubscribe<Call<InvitationResultBean>> {
                // The body is a JSON object, e.g. pageNo 2 and pageSize 10 give
                // {"pageNo":2,"pageSize":10}; the values are sent without any range check.
                val json = JSONObject()
                json.put("pageNo", pageNo)
                json.put("pageSize", pageSize)

                val call = OkGo.post<InvitationResultBean>("https://gateway.example/ms/api/yunying/app/doctor/getInviteDocList")
                        .upJson(json)
                    .converter(JsonNetConvert(InvitationResultBean::class.java))
                    .adapt()

                if (!it.isDisposed) {
                    it.onNext(call)
                    it.onComplete()
                }
            }).compose(ComposeRespone.applyOkGoCall<InvitationResultBean>())
                .compose(ComposeRespone.applyDataErrorAsync<InvitationResultBean>())
        }
    }
}
