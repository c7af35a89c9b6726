/*
 * Wraps each patient-group and batch-message endpoint in an RxJava Observable, and every method
 * builds it the same way. The create block assembles an OkGo request, attaches a JsonNetConvert
 * converter for the expected response class, adapts it into a Call, and emits that single Call
 * before completing. Nothing here executes the Call: it flows through four ComposeRespone
 * transformers, applied in a fixed order of OkGo call, response, error and async, and what each
 * one does is defined there. Because Observable.create runs its block once per subscription, every
 * subscriber gets a freshly built request, and the object keeps no state between methods.
 */
package com.selnovio.doctor.netinstances

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.mylibrary.BaseResponeBean
import com.app.mylibrary.NewResponeBean
import com.selnovio.doctor.beans.patient.PatientCanSendBatchMessageResponseBean
import com.selnovio.doctor.beans.patient.PatientDoctorGroupResponseBean
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageResponseBean
import com.selnovio.doctor.beans.patient.PatientGroupHomeListResponseBean
import com.selnovio.doctor.beans.patient.PatientGroupMyGroupResponseBean
import com.selnovio.doctor.beans.patient.PatientMassListResponseBean
import com.selnovio.doctor.beans.user.MyPatientsBeans
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import org.json.JSONObject

object PatientNetInstance {

    /**
     * Takes no arguments and sends a bare GET; the converter decodes the reply into
     * PatientGroupHomeListResponseBean.
     */
    fun getPatientHomeDoctorGroup(): Observable<PatientGroupHomeListResponseBean> =
        Observable.create<Call<PatientGroupHomeListResponseBean>> {
            val mCall = OkGo.get<PatientGroupHomeListResponseBean>("https://gateway.clinic-app.example/ms/api/users/doctor/HomeDoctorGroup")
                .converter(JsonNetConvert(PatientGroupHomeListResponseBean::class.java))
                .adapt()
            // The disposed check stops a subscriber that has already disposed from receiving the
            // Call. In that case the request object is still built, but nothing downstream ever
            // sees it. Every method below repeats this same guard.
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * docUserId is optional. When it is null the key is left out of the JSON body rather than sent
     * as null, so docUserId null, pageNo 1 and pageSize 20 produce a body with only pageNo and
     * pageSize.
     */
    fun getMyPatients(
        docUserId: String?,
        pageNo: Int,
        pageSize: Int
    ): Observable<MyPatientsBeans> =
        Observable.create<Call<MyPatientsBeans>> {
            // A HashMap<String, Any> lets String and Int values share one map before JSONObject
            // turns them into the posted body.
            val map: HashMap<String, Any> = HashMap()
            if (docUserId != null) {
                map["docUserId"] = docUserId
            }
            map["pageNo"] = pageNo
            map["pageSize"] = pageSize

            // upJson posts the JSONObject built from the map as the request body, and the reply is
            // decoded into MyPatientsBeans.
            val mCall = OkGo.post<MyPatientsBeans>("https://gateway.clinic-app.example/ms/api/users/apiuser/searchMyPatients")
                .upJson(JSONObject(map))
                .converter(JsonNetConvert(MyPatientsBeans::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Posts the group name with isDel fixed at 0. Unlike the update and delete calls, which decode
     * into NewResponeBean, the reply is decoded into PatientDoctorGroupResponseBean.
     */
    fun addDoctorGroup(groupName: String): Observable<PatientDoctorGroupResponseBean> =
        Observable.create<Call<PatientDoctorGroupResponseBean>> {
            val map: HashMap<String, Any> = HashMap()
            if (groupName != null) {
                map["groupName"] = groupName
            }
            map["isDel"] = 0

            val mCall = OkGo.post<PatientDoctorGroupResponseBean>("https://gateway.clinic-app.example/ms/api/users/doctor/addDoctorGroup")
                .upJson(JSONObject(map))
                .converter(JsonNetConvert(PatientDoctorGroupResponseBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Deletes through a GET. groupId goes into HttpParams, which OkGo appends to the URL as a
     * query parameter instead of a body.
     */
    fun delDoctorGroup(
        groupId: String
    ): Observable<NewResponeBean> =
        Observable.create<Call<NewResponeBean>> {
            val params = HttpParams()
            if (groupId != null) {
                params.put("groupId", groupId)
            }
            val mCall = OkGo.get<NewResponeBean>("https://gateway.clinic-app.example/ms/api/users/doctor/deleteGroup")
                .params(params)
                .converter(JsonNetConvert(NewResponeBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Same shape as getPatientHomeDoctorGroup, a parameterless GET, but decoded into
     * PatientGroupMyGroupResponseBean.
     */
    fun getPatientDoctorMyGroup():Observable<PatientGroupMyGroupResponseBean> =
        Observable.create<Call<PatientGroupMyGroupResponseBean>> {
            val mCall = OkGo.get<PatientGroupMyGroupResponseBean>("https://gateway.clinic-app.example/ms/api/users/doctor/getMyGroupList")
                .converter(JsonNetConvert(PatientGroupMyGroupResponseBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())


    /**
     * Posts the group id and the new name as JSON, with isDel again fixed at 0, the same value
     * addDoctorGroup sends.
     */
    fun updateDoctorGroup(doctorGroupId: String,
        groupName: String): Observable<NewResponeBean> =
        Observable.create<Call<NewResponeBean>> {
            val map: HashMap<String, Any> = HashMap()
            if (groupName != null) {
                map["groupName"] = groupName
            }
            if (groupName != null) {
                map["doctorGroupId"] = doctorGroupId
            }
            map["isDel"] = 0
            val mCall = OkGo.post<NewResponeBean>("https://gateway.clinic-app.example/ms/api/users/doctor/updateDoctorGroup")
                .upJson(JSONObject(map))
                .converter(JsonNetConvert(NewResponeBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Sends userId and groupId as GET query parameters. groupId is the only nullable argument of
     * this method, and it is normalised before it goes out.
     */
    fun updatePatientGroup(userId: String,
        groupId: String?): Observable<NewResponeBean> =
        Observable.create<Call<NewResponeBean>> {
            val params = HttpParams()
            if (userId != null) {
                params.put("userId", userId)
            }
            // A missing or blank group id is sent as an empty string
            if (groupId.isNullOrBlank()) {
                params.put("groupId", "")
            } else {
                // Here isNullOrBlank returned false, so Kotlin smart-casts groupId to a non-null
                // String. A value such as "12" is sent as-is, while null, "" and "   " all take
                // the branch above.
                params.put("groupId", groupId)
            }
            val mCall = OkGo.get<NewResponeBean>("https://gateway.clinic-app.example/ms/api/users/doctor/updatePatientGroup")
                .params(params)
                .converter(JsonNetConvert(NewResponeBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Posts groupId, pageNo and pageSize as JSON exactly as given, with no range check, so pageNo
     * 2 and pageSize 10 reach the server as 2 and 10.
     */
    fun getGroupPatientPage(
        groupId: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<PatientGetGroupPatientPageResponseBean> =
        Observable.create<Call<PatientGetGroupPatientPageResponseBean>> {
            val map: HashMap<String, Any> = HashMap()
            if (groupId != null) {
                map["groupId"] = groupId
            }
            map["pageNo"] = pageNo
            map["pageSize"] = pageSize

            // The reply is decoded into PatientGetGroupPatientPageResponseBean; paging limits, if
            // any, are applied by the server rather than here.
            val mCall = OkGo.post<PatientGetGroupPatientPageResponseBean>("https://gateway.clinic-app.example/ms/api/users/doctor/getGroupPatientPage")
                .upJson(JSONObject(map))
                .converter(JsonNetConvert(PatientGetGroupPatientPageResponseBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Parameterless GET whose reply is decoded into PatientMassListResponseBean.
     */
    fun getSendPatientList(): Observable<PatientMassListResponseBean> =
        Observable.create<Call<PatientMassListResponseBean>> {
            val mCall = OkGo.get<PatientMassListResponseBean>("https://gateway.clinic-app.example/ms/api/users/doctor/getSendPatientList")
                .converter(JsonNetConvert(PatientMassListResponseBean::class.java))
                .adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * This method and batchSendMessage call a different host from the methods above, yet they pass
     * through the same four ComposeRespone transformers. memberId is sent as a query parameter.
     */
    fun getCanSendBatchMessage(
        memberId: String
    ): Observable<PatientCanSendBatchMessageResponseBean> =
        Observable.create<Call<PatientCanSendBatchMessageResponseBean>> {
            val params = HttpParams()
            if (memberId != null) {
                params.put("memberId", memberId)
            }
            val mCall = OkGo.get<PatientCanSendBatchMessageResponseBean>("https://im.clinic-app.example/im/app/message/canSendBatchMessage")
                .params(params)
                .converter(JsonNetConvert(PatientCanSendBatchMessageResponseBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())

    /**
     * Posts one message as JSON. The text is stored under the key body, fromType is fixed at 0,
     * and type passes through unchanged, so type 1 yields the keys body, fromType 0, fromAccid,
     * toAccid and type 1.
     */
    fun batchSendMessage(
        message: String,
        fromAccid: String,
        toAccid: String,
        type: Int
    ): Observable<BaseResponeBean> =
        Observable.create<Call<BaseResponeBean>> {
            val map: HashMap<String, Any> = HashMap()
            if (message != null) {
                map["body"] = message
            }
            map["fromType"] = 0
            if (fromAccid != null) {
                map["fromAccid"] = fromAccid
            }
            if (toAccid != null) {
                map["toAccid"] = toAccid
            }
            map["type"] = type

            // Unlike the group update calls, which decode into NewResponeBean, this reply is
            // decoded into BaseResponeBean.
            val mCall = OkGo.post<BaseResponeBean>("https://im.clinic-app.example/im/app/message/batchSendMessage")
                .upJson(JSONObject(map))
                .converter(JsonNetConvert(BaseResponeBean::class.java)).adapt()
            if (!it.isDisposed) {
                it.onNext(mCall)
                it.onComplete()
            }
        }.compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
}
