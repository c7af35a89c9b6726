/*
 * Backs a screen that edits how one Drug is used: it loads the goods details, saves the chosen
 * usage, deletes the drug and adds it to a cabinet. getGoodsInfo picks a data source by
 * mDrug.orderType and turns the reply into LiveData values for the prescription flag, the property
 * list, the usage text and the goods info, with Loading and Loaded states around the request.
 * saveDrug writes the edited fields into the shared mDrug, saves it or posts it on EventBus by
 * orderType, sends refresh events and a toast, then calls joinCabinet, which ends by posting
 * mFinishLD. delDrug removes mDrug by id and sends the same refreshes, but no toast or finish
 * signal.
 */
package com.selnovio.doctor.activity.edit

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.app.http.model.error.NetworkState
import com.app.im.db.model.drug.Drug
import com.app.im.manager.DrugManager
import com.app.im.notify.ChatNotifyEmitter
import com.app.library.livedata.SingleLiveEvent
import com.app.mylibrary.utils.TagObserver
import com.selnovio.doctor.activity.event.DrugCountEvent
import com.selnovio.doctor.activity.event.DrugDelEvent
import com.selnovio.doctor.activity.event.DrugEvent
import com.selnovio.doctor.activity.event.JoinDrugEvent
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository
import com.selnovio.doctor.activity.team.bean.GoodsDetails
import com.selnovio.doctor.activity.team.manager.GoodsDetailsManager
import com.selnovio.doctor.beans.CommonBoolBean
import com.selnovio.doctor.beans.GoodsInfo
import com.selnovio.doctor.beans.GoodsInfoBean
import com.selnovio.doctor.beans.GoodsResult
import com.selnovio.doctor.beans.Img
import com.selnovio.doctor.beans.Property
import com.selnovio.doctor.beans.combination.UseDetail
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance
import com.selnovio.doctor.manager.repository.GoodsRepository

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

/**
 * mDrug is one shared object that saveDrug changes in place, so any holder of the same Drug
 * reference sees the edits. Its orderType picks the source in getGoodsInfo, the save path in
 * saveDrug and the cabinet type in joinCabinet.
 */
class GoodsEditViewModel(application: Application, var mDrug: Drug) : AndroidViewModel(application) {
    /**
     * One-shot event holder: a SingleLiveEvent delivers each value once, unlike the
     * MutableLiveData fields below.
     */
    val mEditRemarkLD = SingleLiveEvent<Any>()
    /**
     * Set to Loading when a request subscribes and to Loaded when it finishes. It becomes Loaded
     * after an error too, so no error state is ever posted here.
     */
    val mInitialLoad = MutableLiveData<NetworkState>()
    /**
     * True when any kept property value contains "处方药"; forced to false when the request fails.
     */
    val mBdrugLD = MutableLiveData<Boolean>()
    /**
     * Properties shown to the user. It is posted only when the reply has a property list; with no
     * list it keeps its old value.
     */
    val mGoodsInfoBeanLD = MutableLiveData<List<Property>>()
    /**
     * Usage text: the default instruction sentence, or a short usage value from the properties
     * (see getGoodsInfo).
     */
    val mPropertyValueLD = MutableLiveData<String>()
    val mGoodsInfoWithMap = MutableLiveData<GoodsInfo>()
    val mComDrugRepository = ComDrugRepository()
    val mToastLD = MutableLiveData<String>()
    val mFinishLD = MutableLiveData<Any>()
    /**
     * Computed once, at construction. A drug with a null or blank pathway counts as new and gets
     * "添加成功"; otherwise the text is "修改成功". saveDrug sets pathway later but does not recompute
     * this, so the first save of a new drug still shows the "added" text.
     */
    var mTips = if (mDrug.pathway.isNullOrBlank()) { "添加成功" } else { "修改成功" }

    /**
     * All LiveData writes use postValue because the callbacks may run off the main thread. Values
     * reach observers later, on the main thread, and if several values are posted before dispatch,
     * only the latest is delivered.
     */
    fun getGoodsInfo() {
        if (mDrug.orderType == 2) {
            // orderType 2 reads from MedicineDrugInstance. The reply is a GoodsInfo, so it is
            // posted as is and only copied into a GoodsInfoBean to pull out the properties.
            MedicineDrugInstance.getMacGoodsDetail(mDrug.goodsId).subscribe(object : TagObserver<GoodsInfo>(javaClass.simpleName) {
                override fun onSubscribe(d: Disposable) {
                    mInitialLoad.postValue(NetworkState.Loading())
                }

                override fun onNext(info: GoodsInfo) {
                    // Copies only the image URLs into Img objects. A null image list gives an
                    // empty list, not null.
                    val images = ArrayList<Img>()
                    info.goodImages?.let {
                        for (img in it) {
                            images.add(Img(img.imgUrl))
                        }
                    }

                    val propertys = ArrayList<Property>()
                    info.goodPropertyDto?.let {
                        for (property in it) {
                            propertys.add(Property(goodPropertyName = property.goodPropertyName, goodPropertyValue = property.goodPropertyValue))
                        }
                    }
                    // isSelf is an Int here and becomes a Boolean by comparing it with 1: a value
                    // of 1 gives true, and 0 or 2 give false.
                    val goodsInfoBean = GoodsInfoBean(GoodsResult(info.id, info.name, info.brand, info.spec, info.state, info.manufacturer, info.stock, info.price, info.discount, info.describe, info.businessID, info.shopName, info.consultingFee, info.isSelf == 1, images, propertys))

                    // Every property is kept in this branch, including those with blank values.
                    val drugInfos = ArrayList<Property>()
                    goodsInfoBean.result?.goodPropertyDto?.let {
                        // Default usage text. A property named "用法剂量" with a non-null value of at
                        // most 50 characters replaces it. When several match, the last one wins. A
                        // 60-character value keeps the default.
                        var value = "请按照【说明书】的具体指引进行使用。"
                        for (property in it) {
                            if (property.goodPropertyName == "用法剂量" && property.goodPropertyValue != null && property.goodPropertyValue.length <= 50) {
                                value = property.goodPropertyValue
                            }
                            drugInfos.add(property)
                        }
                        // Both posts happen inside let, so if the property list is null neither
                        // value is posted, drugInfos stays empty and the prescription flag below
                        // is false.
                        mPropertyValueLD.postValue(value)
                        mGoodsInfoBeanLD.postValue(drugInfos)
                    }

                    // Scans the kept values and stops at the first one that contains "处方药". One
                    // match among ten properties is enough to set true.
                    var isPrescription = false
                    for (property in drugInfos) {
                        if (property.goodPropertyValue?.contains("处方药") == true) {
                            isPrescription = true
                            break
                        }
                    }

                    // The goods info and the prescription flag are posted before Loaded, so
                    // observers that react to Loaded find them already queued.
                    mGoodsInfoWithMap.postValue(info)
                    mBdrugLD.postValue(isPrescription)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                // A failed load leaves the detail fields as they were and only clears the
                // prescription flag.
                override fun onError(e: Throwable) {
                    mBdrugLD.postValue(false)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                override fun onComplete() {
                }
            })
        } else if (mDrug.orderType == 1) {
            // orderType 1 reads from MedicineCabinetCollectionInstance with the extra flag true.
            // After that it processes the reply exactly as the orderType 2 branch does.
            MedicineCabinetCollectionInstance.getGoodsDetail(mDrug.goodsId, true).subscribe(object : TagObserver<GoodsInfo>(javaClass.simpleName) {
                override fun onSubscribe(d: Disposable) {
                    mInitialLoad.postValue(NetworkState.Loading())
                }

                override fun onNext(info: GoodsInfo) {
                    val images = ArrayList<Img>()
                    info.goodImages?.let {
                        for (img in it) {
                            images.add(Img(img.imgUrl))
                        }
                    }

                    val propertys = java.util.ArrayList<Property>()
                    info.goodPropertyDto?.let {
                        for (property in it) {
                            propertys.add(Property(goodPropertyName = property.goodPropertyName, goodPropertyValue = property.goodPropertyValue))
                        }
                    }
                    val goodsInfoBean = GoodsInfoBean(GoodsResult(info.id, info.name, info.brand, info.spec, info.state, info.manufacturer, info.stock, info.price, info.discount, info.describe, info.businessID, info.shopName, info.consultingFee, info.isSelf == 1, images, propertys))

                    val drugInfos = java.util.ArrayList<Property>()
                    goodsInfoBean.result?.goodPropertyDto?.let {
                        var value = "请按照【说明书】的具体指引进行使用。"
                        for (property in it) {
                            if (property.goodPropertyName == "用法剂量" && property.goodPropertyValue != null && property.goodPropertyValue.length <= 50) {
                                value = property.goodPropertyValue
                            }
                            drugInfos.add(property)
                        }
                        mPropertyValueLD.postValue(value)
                        mGoodsInfoBeanLD.postValue(drugInfos)
                    }

                    var isPrescription = false
                    for (property in drugInfos) {
                        if (property.goodPropertyValue?.contains("处方药") == true) {
                            isPrescription = true
                            break
                        }
                    }
                    mGoodsInfoWithMap.postValue(info)
                    mBdrugLD.postValue(isPrescription)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                override fun onError(e: Throwable) {
                    mBdrugLD.postValue(false)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                override fun onComplete() {
                }

            })
        } else if (mDrug.orderType == 0) {
            // For orderType 0 the callbacks have empty bodies, so this path posts nothing to
            // mInitialLoad or to any other LiveData.
            GoodsDetailsManager.requestData(javaClass.simpleName, mDrug.goodsId, object : GoodsDetailsManager.CallBack {
                override fun onStart() {
                }

                override fun onSuccess(goodsDetails: GoodsDetails) {

                }

                override fun onError(err: String) {
                }

                override fun onFinish() {
                }

            })


        } else {
            // Every other orderType reads a GoodsInfoBean from GoodsRepository and builds a
            // GoodsInfo from it, the reverse of the branches above.
            GoodsRepository.getGoodsInfo(mDrug.goodsId).subscribe(object : Observer<GoodsInfoBean> {
                override fun onSubscribe(d: Disposable) {
                    mInitialLoad.postValue(NetworkState.Loading())
                }

                override fun onNext(goodsInfoBean: GoodsInfoBean) {
                    val goodsInfo = GoodsInfo().apply {
                        goodsInfoBean.result?.let {
                            it.price?.let {
                                price = it.toDouble()
                            }

                            it.shopName?.let {
                                shopName = it
                            }

                            it.brand?.let {
                                brand = it
                            }

                            it.businessID?.let {
                                businessID = it
                            }

                            it.consultingFee?.let {
                                consultingFee = it.toInt()
                            }

                            it.describe?.let {
                                describe = it
                            }

                            it.discount?.let {
                                discount = it.toDouble()
                            }

                            it.id?.let {
                                id = it
                            }

                            it.isOwn?.let {
                                isOwn = it
                            }

                            it.manufacturer?.let {
                                manufacturer = it
                            }

                            it.name?.let {
                                name = it
                            }

                            it.spec?.let {
                                spec = it
                            }

                            it.state?.let {
                                state = it.toInt()
                            }

                            it.stock?.let {
                                stock = it.toInt()
                            }

                            // Properties are rebuilt as GoodsInfo.Property, carrying id and
                            // sysSign as well as name and value.
                            it.goodPropertyDto?.let {
                                goodPropertyDto = it.map { property ->
                                    GoodsInfo.Property().apply {
                                        id = property.id
                                        goodPropertyName = property.goodPropertyName
                                        goodPropertyValue = property.goodPropertyValue
                                        sysSign = property.sysSign
                                    }
                                }
                            }
                        }
                    }

                    val drugInfos = ArrayList<Property>()
                    goodsInfoBean.result?.goodPropertyDto?.let {
                        var value = "请按照【说明书】的具体指引进行使用。"
                        for (property in it) {
                            // Here the usage value is matched by sysSign "yongfayongliang" or by
                            // the name "用法用量". The other branches match the name "用法剂量". The
                            // 50-character limit and the last-match-wins rule are the same.
                            if (property.sysSign == "yongfayongliang" || property.goodPropertyName == "用法用量") {
                                if (property.goodPropertyValue != null && property.goodPropertyValue.length <= 50) {
                                    value = property.goodPropertyValue
                                }
                            }

                            // Only properties with a non-blank value are kept, so an empty
                            // property is neither shown nor tested for "处方药".
                            if (!(property.goodPropertyValue.isNullOrBlank()) && !(property.goodPropertyValue.isNullOrBlank())) {
                                drugInfos.add(property)
                            }
                        }
                        mPropertyValueLD.postValue(value)
                        mGoodsInfoBeanLD.postValue(drugInfos)
                    }

                    var isPrescription = false
                    for (property in drugInfos) {
                        if (property.goodPropertyValue?.contains("处方药") == true) {
                            isPrescription = true
                            break
                        }
                    }

                    mGoodsInfoWithMap.postValue(goodsInfo)
                    mBdrugLD.postValue(isPrescription)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                override fun onError(e: Throwable) {
                    mBdrugLD.postValue(false)
                    mInitialLoad.postValue(NetworkState.Loaded())
                }

                override fun onComplete() {
                }
            })
        }
    }

    /**
     * Copies the edited usage into mDrug by pathway group, then saves it, notifies other screens
     * and starts joinCabinet. A null methodmethod or an unknown pathway skips the field copy, and
     * the remark and save steps still run.
     */
    fun saveDrug(useDetail: UseDetail) {
        useDetail.methodmethod?.let {
            // Fields that the chosen branch does not set keep their old values. For example,
            // switching from "口服" to "外用" leaves dose and doseNum as they were.
            when (it) {
                "口服" -> {
                    mDrug.pathway = useDetail.methodmethod
                    // In these three branches dose is assigned even when doseUnit is null, while
                    // the number fields and the remark change only when they are non-null. The
                    // remark is stored in mDrug.method.
                    mDrug.dose = useDetail.doseUnit

                    useDetail.doseValue?.let {
                        mDrug.doseNum = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }

                    useDetail.remark?.let {
                        mDrug.method = it
                    }
                }

                "塞入" -> {
                    mDrug.pathway = useDetail.methodmethod
                    mDrug.dose = useDetail.doseUnit

                    useDetail.doseValue?.let {
                        mDrug.doseNum = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }

                    useDetail.remark?.let {
                        mDrug.method = it
                    }
                }

                "滴入" -> {
                    mDrug.pathway = useDetail.methodmethod
                    mDrug.dose = useDetail.doseUnit

                    useDetail.doseValue?.let {
                        mDrug.doseNum = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }

                    useDetail.remark?.let {
                        mDrug.method = it
                    }
                }

                "洗浴/浸泡" -> {
                    // The washing, spray, compress, disinfecting, external and ointment branches
                    // put the unit into secDose, not dose, and only when it is non-null. They
                    // never touch doseNum or method.
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }

                "喷雾吸入" -> {
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }

                "外敷" -> {
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }

                "清洗消毒患处" -> {
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }
                "外用" -> {
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }
                "涂抹患处" -> {
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.doseUnit?.let {
                        mDrug.secDose = it
                    }

                    useDetail.timesCiValue?.let {
                        mDrug.timeNumber = it
                    }

                    useDetail.timesDateValue?.let {
                        mDrug.dateNumber = it
                    }

                    useDetail.timesDateUnit?.let {
                        mDrug.dateAndTime = it
                    }
                }

                "其它" -> {
                    // "其它" stores only the pathway and its free-text otherRemark.
                    mDrug.pathway = useDetail.methodmethod
                    useDetail.otherRemark?.let {
                        mDrug.otherRemark = it
                    }
                }

                "按说明书" -> {
                    // "按说明书" stores only the pathway, leaving every dose and time field unchanged.
                    mDrug.pathway = useDetail.methodmethod
                }
                else -> {}
            }
        }

        // The medication remark applies under every pathway, including unknown ones.
        useDetail.medicationRemark?.let {
            mDrug.remark = it
        }

        // orderType 1 is saved as a collection (isCollection true); 0, 2, 3 and 1000 are saved
        // with it false. 1001 is not saved through DrugManager: the Drug itself is posted on
        // EventBus. Any other orderType is neither saved nor posted, and isCollection stays
        // unchanged.
        if (mDrug.orderType == 0) {
            mDrug.isCollection = false
            DrugManager.getInstance().saveOrUpdate(mDrug)
        } else if (mDrug.orderType == 1) {
            mDrug.isCollection = true
            DrugManager.getInstance().saveOrUpdate(mDrug)
        } else if (mDrug.orderType == 2) {
            mDrug.isCollection = false
            DrugManager.getInstance().saveOrUpdate(mDrug)
        } else if (mDrug.orderType == 3) {
            mDrug.isCollection = false
            DrugManager.getInstance().saveOrUpdate(mDrug)
        } else if (mDrug.orderType == 1000) {
            mDrug.isCollection = false
            DrugManager.getInstance().saveOrUpdate(mDrug)
        } else if (mDrug.orderType == 1001) {
            mDrug.isCollection = false
            EventBus.getDefault().post(mDrug)
        }


        // These refreshes and events run for every orderType, including those that were not saved.
        // The cabinets are refreshed with the arguments 1, 2 and 3.
        ChatNotifyEmitter.refreshRecipe()
        ChatNotifyEmitter.refreshCabinet(1)
        ChatNotifyEmitter.refreshCabinet(2)
        ChatNotifyEmitter.refreshCabinet(3)
        EventBus.getDefault().post(DrugCountEvent())
        DrugEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType))
        mToastLD.postValue(mTips)
        // Runs last, so mFinishLD comes after the toast has been posted.
        joinCabinet()
    }


    /**
     * Deletes by mDrug.id and repeats the recipe and cabinet refreshes from saveDrug. It posts no
     * toast, does not call joinCabinet and so never posts mFinishLD.
     */
    fun delDrug() {
        DrugManager.getInstance().deleteById(mDrug.id)

        ChatNotifyEmitter.refreshRecipe()
        ChatNotifyEmitter.refreshCabinet(1)
        ChatNotifyEmitter.refreshCabinet(2)
        ChatNotifyEmitter.refreshCabinet(3)
        DrugDelEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType))
        DrugCountEvent.post()
    }

    fun joinCabinet() {
        // orderTypeToDrugType gives the cabinet type, and 1000 and 1001 are folded into 1. Only a
        // result of 3 triggers the remote "often" call.
        var drugType = DrugManager.orderTypeToDrugType(mDrug.orderType)
        drugType = when (drugType) {
            1000, 1001 -> 1
            else -> drugType
        }

        if (drugType == 3) {
            // For type 3 the finish signal waits for the remote call. onError and onComplete both
            // post mFinishLD, so a successful call posts JoinDrugEvent in onNext and then finishes
            // in onComplete.
            MedicineDrugInstance.addMachineGoodsToOften(mDrug.goodsId).subscribe(object : TagObserver<CommonBoolBean>(javaClass.simpleName) {
                override fun onComplete() {
                    mFinishLD.postValue(Any())
                }

                override fun onError(e: Throwable) {
                    mFinishLD.postValue(Any())
                }

                override fun onNext(t: CommonBoolBean) {
                    if (t.isResult) {
                        JoinDrugEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType))
                    } else {
                        // A false result posts mFinishLD here, and it is posted again if
                        // onComplete also runs, without a JoinDrugEvent.
                        mFinishLD.postValue(Any())
                    }
                }

            })
        } else {
            // Every type other than 3 finishes at once and posts JoinDrugEvent. The event carries
            // the value straight from orderTypeToDrugType, not the folded drugType, so 1000 or
            // 1001 reach it without being folded into 1.
            mFinishLD.postValue(Any())
            JoinDrugEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType))
        }
    }
}
