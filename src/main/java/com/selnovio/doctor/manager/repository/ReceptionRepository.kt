/*
 * Builds RxJava Observables for a doctor's clinic settings, fee, agreement text, order lists,
 * comments and order details, each backed by an OkGo HTTP call. Every single-request method builds
 * an OkGo Call inside Observable.create, so nothing is built until someone subscribes. That Call
 * then passes through the same ComposeRespone transformer chain in a fixed order: applyOkGoCall,
 * applyObservableRespone, applyObservableError, applyObservableAsync. Combining methods join
 * several of these Observables with combineLatest and merge their beans into one result. They then
 * run the chain without applyOkGoCall, since their sources already yield beans. The object
 * declares no fields, so calls share no state here and need no set order.
 */
package com.selnovio.doctor.manager.repository

import com.app.http.model.JsonNetConvert
import com.app.im.compose.ComposeRespone
import com.app.im.db.model.reception.Reception
import com.app.mylibrary.NewResponeBean
import com.selnovio.doctor.activity.adapter.InquiryRecordOrderStatusNumBean
import com.selnovio.doctor.beans.reception.ReceptionDetailBean
import com.selnovio.doctor.beans.reception.ReceptionProtocolBean
import com.selnovio.doctor.beans.reception.ReceptionTaxBean
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseAllBean
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseManageStatusBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryAllStatusBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryOrderDetailBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecordDetailRequestBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderAllBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailBean
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailOrderAfterVOBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.adapter.Call
import com.lzy.okgo.model.HttpParams
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import kotlin.Pair
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * A Kotlin object, so one instance serves all callers. Java callers reach most methods through
 * INSTANCE; only fetchReceptionTax is also a static method.
 */
object ReceptionRepository {
    /**
     * 医生相關
     * 1.获取医生 门诊、收费、签约协议 信息.
     * 2.设置开启门诊
     * 3.设置门诊收费金额
     * 4.设置门诊时间、开始门诊等详情.
     */
    /**
     * 获取专家公共安全协议.
     */
    fun fetchPublicReceptionProtocol(type: String): Observable<ReceptionProtocolBean> {
        // Observable.create runs this block anew for each subscription, so every subscriber gets a
        // freshly built Call. The Call is only emitted here; turning it into a bean is left to the
        // applyOkGoCall transformer.
        return Observable.create(ObservableOnSubscribe<Call<ReceptionProtocolBean>> { e ->
            val params = HttpParams()
            // The type argument becomes the last path segment, so "A02" and "A05" from the
            // combining methods select different agreement files from one endpoint. The HttpParams
            // object is empty.
            val call = OkGo.get<ReceptionProtocolBean>("https://service.example/ms/api/clinic/web/agreementFile/getAgreementFile/${type}")
                .params(params)
                .converter(JsonNetConvert(ReceptionProtocolBean::class.java))
                .adapt()
            // The Call is emitted once and the stream then completes, so downstream operators see
            // at most one Call per subscription.
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 获取门诊、收费、签约协议 信息.
     */
    fun fetchReceptionDetail(): Observable<ReceptionDetailBean> {
        // Takes no parameters and sends an empty HttpParams, so the result depends only on
        // whatever session OkGo carries.
        return Observable.create(ObservableOnSubscribe<Call<ReceptionDetailBean>> { e ->
            val params = HttpParams()
            val call = OkGo.post<ReceptionDetailBean>("https://service.example/ms/api/clinic/doc/diagnosis/getDocDiagnosisInfo")
                .params(params)
                .converter(JsonNetConvert(ReceptionDetailBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 合并门诊详情、A02/A05 协议和收费信息.
     */
    fun initialReceptionData(): Observable<Reception> {
        // combineLatest subscribes to all four sources and calls the combiner only after each has
        // emitted at least once. If any source never emits, no Reception is produced.
        return Observable.combineLatest(
            fetchReceptionDetail(),
            fetchPublicReceptionProtocol("A02"),
            fetchPublicReceptionProtocol("A05"),
            fetchReceptionTax(),
            Function4<ReceptionDetailBean, ReceptionProtocolBean, ReceptionProtocolBean, ReceptionTaxBean, Reception> { detail, A02Protocol, A05Protocol, tax ->
                detail.result.A02Protocol = A02Protocol.result.content
                detail.result.A05Protocol = A05Protocol.result.content
                detail.result.tax = tax.result
                // The lambda's last expression is its value, so the combined stream emits
                // detail.result rather than the wrapper bean.
                detail.result
            }
        )
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 设置专家门诊开启或者关闭.
     */
    fun setReceptionSwitch(memberId: String, status: Int): Observable<NewResponeBean> {
        // Both values travel as query parameters of a GET request. status is an Int and is put as
        // given, with no range check here.
        return Observable.create(ObservableOnSubscribe<Call<NewResponeBean>> { e ->
            val params = HttpParams()
            params.put("memberId", memberId)
            params.put("status", status)
            val call = OkGo.get<NewResponeBean>("https://service.example/ms/api/users/doctor/setPublicClinic")
                .params(params)
                .converter(JsonNetConvert(NewResponeBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 获取诊疗费用最低值.
     */
    @JvmStatic
    fun fetchReceptionTax(): Observable<ReceptionTaxBean> {
        // @JvmStatic lets Java code call ReceptionRepository.fetchReceptionTax() directly. It is
        // also reused by initialReceptionData and mergeTaxAndProtocol, so each of those
        // subscriptions issues its own fee request.
        return Observable.create(ObservableOnSubscribe<Call<ReceptionTaxBean>> { e ->
            val params = HttpParams()
            val call = OkGo.get<ReceptionTaxBean>("https://service.example/ms/api/clinic/doc/bizFee/getDocFeeCharge")
                .params(params)
                .converter(JsonNetConvert(ReceptionTaxBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 合并开启门诊协议和门诊最低价的数据.
     */
    fun mergeTaxAndProtocol(protocol: String): Observable<Pair<ReceptionProtocolBean, ReceptionTaxBean>> {
        // Unlike initialReceptionData, this combiner does not copy fields. It pairs the raw
        // protocol and fee beans so the caller reads each one whole; the combiner waits until both
        // have emitted.
        return Observable.combineLatest(
            fetchPublicReceptionProtocol(protocol),
            fetchReceptionTax(),
            BiFunction<ReceptionProtocolBean, ReceptionTaxBean, Pair<ReceptionProtocolBean, ReceptionTaxBean>> { t1, t2 ->
                return@BiFunction Pair(t1, t2)
            }
        )
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 设置专家门诊诊疗费用.
     */
    fun setReceptionMoney(amount: String): Observable<NewResponeBean> {
        return Observable.create(ObservableOnSubscribe<Call<NewResponeBean>> { e ->
            val params = HttpParams()
            // The amount string is placed into the path as given and is not a query parameter. For
            // example, "50" becomes the final path segment ".../setConsultation/50", and the empty
            // params add nothing.
            val call = OkGo.get<NewResponeBean>("https://service.example/ms/api/clinic/doc/diagnosis/setConsultation/$amount")
                .params(params)
                .converter(JsonNetConvert(NewResponeBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 设置专家门诊 日常 默认/特殊时间.
     */
    fun setReceptionTime(
        defBeginTime: String,
        defEndTime: String?,
        extBeginTime: String?,
        extEndTime: String?,
        keyId: Int?,
        memberId: String?
    ): Observable<NewResponeBean> {
        // Unlike the GET methods, this sends a JSON body. Only defBeginTime is required; each null
        // argument is left out of the body, not sent as a JSON null.
        return Observable.create(ObservableOnSubscribe<Call<NewResponeBean>> { e ->
            val map = hashMapOf<String, Any>()
            // Worked example: with defBeginTime "09:00" and every other argument null, the body is
            // just {"defBeginTime":"09:00"}. Adding keyId 7 would add "id":7.
            map["defBeginTime"] = defBeginTime
            if (defEndTime != null) map["defEndTime"] = defEndTime
            if (extBeginTime != null) map["extBeginTime"] = extBeginTime
            if (extEndTime != null) map["extEndTime"] = extEndTime
            // The parameter named keyId is sent under the key "id", so callers passing an existing
            // record's key must use keyId.
            if (keyId != null) map["id"] = keyId
            if (memberId != null) map["memberId"] = memberId

            // JSONObject built from a HashMap keeps no key order; the server must read fields by
            // name.
            val json = JSONObject(map)
            val call = OkGo.post<NewResponeBean>("https://service.example/ms/api/clinic/doc/diagnosis/setDocClinicTime")
                .upJson(json)
                .converter(JsonNetConvert(NewResponeBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 1.获取我的 全/个人 订单信息.
     */
    private fun fetchMyAllOrderMessage(
        isAll: Boolean,
        userId: String?,
        pageNo: Int?,
        pageSize: Int?,
        status: Int?
    ): Observable<InquiryRecorderAllBean> {
        // Private helper whose only caller is fetchMyAllOrderMessageAndStatusNum. Each paging or
        // filter argument is added only when non-null, so the server's own defaults apply to any
        // that are left out.
        return Observable.create(ObservableOnSubscribe<Call<InquiryRecorderAllBean>> { e ->
            val params = HttpParams()
            if (pageNo != null) params.put("pageNo", pageNo)
            if (pageSize != null) params.put("pageSize", pageSize)
            if (status != null) params.put("status", status)
            // userId is sent only when isAll is false and userId is non-null. When isAll is true,
            // any userId passed in is ignored.
            if (!isAll) if (userId != null) params.put("userId", userId)

            // isAll picks the endpoint: true uses getMyOrderList and false uses getUserOrderList.
            // For example, isAll=false, userId "u1" and pageNo 2 send pageNo=2&userId=u1 to
            // getUserOrderList.
            val url = if (isAll) "https://service.example/ms/api/clinic/doc/order/getMyOrderList"
            else "https://service.example/ms/api/clinic/doc/order/getUserOrderList"

            val call = OkGo.get<InquiryRecorderAllBean>(url)
                .params(params)
                .converter(JsonNetConvert(InquiryRecorderAllBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 获取订单信息, 并附上各订单状态的数量.
     */
    fun fetchMyAllOrderMessageAndStatusNum(
        isAll: Boolean,
        userId: String?,
        pageNo: Int?,
        pageSize: Int?,
        status: Int?
    ): Observable<InquiryRecorderAllBean> {
        // Pairs one page of orders with the per-status counts. No result is emitted until both
        // requests have yielded a value, and it is then re-emitted whenever either one does.
        return Observable.combineLatest(
            fetchMyAllOrderMessage(isAll, userId, pageNo, pageSize, status),
            fetchOrderStatusNumInfo(),
            BiFunction<InquiryRecorderAllBean, InquiryRecordOrderStatusNumBean, InquiryRecorderAllBean> { t1, t2 ->
                t1.statusBean = t2
                t1
            }
        )
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 2.获取专家的问诊评论.
     */
    fun fetchInquiryAppraiseData(
        keywords: String?,
        pageNo: Int?,
        pageSize: Int
    ): Observable<InquiryAppraiseAllBean> {
        return Observable.create(ObservableOnSubscribe<Call<InquiryAppraiseAllBean>> { e ->
            val params = HttpParams()
            // pageSize is non-nullable and always sent, while pageNo and keywords are added only
            // when present. A null keywords value therefore means no keyword filter is sent.
            if (pageNo != null) params.put("pageNo", pageNo)
            params.put("pageSize", pageSize)
            if (keywords != null) params.put("keywords", keywords)
            val call = OkGo.get<InquiryAppraiseAllBean>("https://service.example/ms/api/clinic/doc/comment/queryDocCommentList")
                .params(params)
                .converter(JsonNetConvert(InquiryAppraiseAllBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 3. 设置问诊评论状态.
     */
    fun setInquiryAppaiseStatus(commentId: Int): Observable<InquiryAppraiseManageStatusBean> {
        return Observable.create(ObservableOnSubscribe<Call<InquiryAppraiseManageStatusBean>> { e ->
            val params = HttpParams()
            // commentId is the only input and goes into the path; the GET carries no other
            // parameters.
            val call = OkGo.get<InquiryAppraiseManageStatusBean>("https://service.example/ms/api/clinic/doc/comment/screenComment/$commentId")
                .params(params)
                .converter(JsonNetConvert(InquiryAppraiseManageStatusBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 4.获取用户的新问诊信息.
     */
    fun fetchUserNewOrderList(memberId: String): Observable<InquiryAllStatusBean> {
        return Observable.create(ObservableOnSubscribe<Call<InquiryAllStatusBean>> { e ->
            val map = hashMapOf<String, String>()
            // The single memberId is sent as a plain string under the key "userIds" in the JSON
            // body, not as an array.
            map["userIds"] = memberId
            val json = JSONObject(map)
            val call = OkGo.post<InquiryAllStatusBean>("https://service.example/ms/api/clinic/doc/order/getUserNewOrderList")
                .upJson(json)
                .converter(JsonNetConvert(InquiryAllStatusBean::class.java))
                .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 5.获取订单的详细信息.
     */
    fun fetchInquiryOrderDetail(orderId: String?): Observable<InquiryRecorderDetailBean> {
        return Observable.create(ObservableOnSubscribe<Call<InquiryOrderDetailBean>> { e ->
            val params = HttpParams()
            // orderId is sent twice, once as a query parameter when it is non-null and once in the
            // path through string interpolation.
            if (orderId != null) params.put("orderId", orderId)
            val call =
                OkGo.get<InquiryOrderDetailBean>("https://service.example/ms/api/clinic/doc/order/getDocOrderDetail/$orderId")
                    .params(params)
                    .converter(JsonNetConvert(InquiryOrderDetailBean::class.java))
                    .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .map { it.result }
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 6. 订单投诉详情.
     */
    fun fetchInquiryComplainDetail(orderId: String?): Observable<InquiryRecorderDetailOrderAfterVOBean> {
        // The request is parsed as InquiryRecordDetailRequestBean. The map after
        // applyObservableError keeps only its result, so subscribers receive an
        // InquiryRecorderDetailOrderAfterVOBean. The same unwrapping happens in
        // fetchInquiryOrderDetail.
        return Observable.create(ObservableOnSubscribe<Call<InquiryRecordDetailRequestBean>> { e ->
            val params = HttpParams()
            val call =
                OkGo.get<InquiryRecordDetailRequestBean>("https://service.example/ms/api/clinic/doc/order/getDocOrderAfter/$orderId")
                    .params(params)
                    .converter(JsonNetConvert(InquiryRecordDetailRequestBean::class.java))
                    .adapt()
            e.onNext(call)
            e.onComplete()
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .map { it.result }
            .compose(ComposeRespone.applyObservableAsync())
    }

    /**
     * 7. 问诊个订单状态消息数量.
     */
    fun fetchOrderStatusNumInfo(): Observable<InquiryRecordOrderStatusNumBean> {
        return Observable.create(ObservableOnSubscribe<Call<InquiryRecordOrderStatusNumBean>> { e ->
            val params = HttpParams()
            val call =
                OkGo.get<InquiryRecordOrderStatusNumBean>("https://service.example/ms/api/clinic/doc/order/getOrderStatusCount")
                    .params(params)
                    .converter(JsonNetConvert(InquiryRecordOrderStatusNumBean::class.java))
                    .adapt()
            // Only this method checks disposal before emitting, so a subscriber that disposed
            // during Call building receives neither the Call nor completion.
            if (!e.isDisposed) {
                e.onNext(call)
                e.onComplete()
            }
        })
            .compose(ComposeRespone.applyOkGoCall())
            .compose(ComposeRespone.applyObservableRespone())
            .compose(ComposeRespone.applyObservableError())
            .compose(ComposeRespone.applyObservableAsync())
    }
}
