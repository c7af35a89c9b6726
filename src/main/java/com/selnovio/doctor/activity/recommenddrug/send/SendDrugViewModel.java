/*
 * Drives the confirm-list page for sending drugs to a patient, with every step keyed on the
 * recipe-type value. Setting the type makes the mediator fields load the drug list and totals, and
 * fill in the title, button label, header and patient info. Setting the check value starts the
 * check for the current type, and a passing check starts that type's send. Mediator sources are
 * attached only while a mediator has an active observer. So checks and sends run only while a
 * check field, or the send event field that takes the four check fields as sources, is observed.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.text.TextUtils;
import android.util.Pair;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.DBManager;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.ExceptionUtils;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugCombination;
import com.selnovio.doctor.activity.recommenddrug.repository.PatientInfoRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.SendDrugRepository;
import com.selnovio.doctor.beans.PatientInfo;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.RecipeBean;
import com.selnovio.doctor.beans.SendDrugTotal;
import com.selnovio.doctor.beans.combination.AddCombinationBean;
import com.selnovio.doctor.beans.combination.DrugDetailsListBean;
import com.selnovio.doctor.beans.combination.SuccessCombinationBean;
import com.selnovio.doctor.beans.user.InsteadHarvestingDoctorsAddsAddressbean;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.repository.UserRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 收药开方状态，确认清单数据
 * 销售机渠道 recommend_drug_key =2
 * 到店渠道自取 recommend_drug_key =3
 * 医生代收 recommend_drug_key =1
 * 快递邮寄/线上诊疗 recommend_drug_key =0
 * 组合（快递邮寄） recommend_drug_key =1000
 */


public class SendDrugViewModel extends AndroidViewModel {
    //开方渠道类型
    private MutableLiveData<Integer> mRecipeTypeLiveData = new MutableLiveData<>();
    //药品处方
    MutableLiveData<List<String>> drugPrescriptionsLiveData = new MutableLiveData<>();
    //药品列表数据
    private MediatorLiveData<List<AbstractFlexibleItem>> mDrugLiveData = new MediatorLiveData<>();
    //初始化数据状态
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();

    //总数统计
    private MediatorLiveData<Integer> mTotalNumLiveData = new MediatorLiveData<>();
    //价格统计
    private MediatorLiveData<Double> mTotalPriceLiveData = new MediatorLiveData<>();
    //头部患者信息展示 数据
    private MediatorLiveData<AbstractFlexibleItem> mHeaderLiveData = new MediatorLiveData<>();

    //结束按钮文字展示
    private MediatorLiveData<String> mEnterLiveData = new MediatorLiveData<>();
    //患者信息展示数据
    private MediatorLiveData<Pair<String, String>> mPatientInfoLiveData = new MediatorLiveData<>();
    //药品列表是否为空
    private MediatorLiveData<Boolean> mDataEmpty = new MediatorLiveData<>();
    //title文字展示
    private MediatorLiveData<String> mTitleLiveData = new MediatorLiveData<>();
    //错误提示
    private MediatorLiveData<Evnet<SendDrugTotal>> mTipsMediatorLiveData = new MediatorLiveData<>();

    //点击监听
    private MutableLiveData<Evnet<Object>> mCheckLiveData = new MutableLiveData<>();
    //检测完成的跳转
    MediatorLiveData<com.app.http.model.error.Evnet<Recipe>> mSendLiveData =
            new MediatorLiveData<>();
    //收药完成 进入患者列表
    MediatorLiveData<Evnet<Object>> mSendFinishLiveData = new MediatorLiveData<>();
    //线上消息发送检查
    private MediatorLiveData<NetworkState> mOnlineCheckMessageLiveData = new MediatorLiveData<>();
    //代收消息发送检查
    private MediatorLiveData<NetworkState> mAgentCheckMessageLiveData = new MediatorLiveData<>();
    //销售机消息发送检查
    private MediatorLiveData<NetworkState> mMacCheckMessageLiveData = new MediatorLiveData<>();
    //到店自取检查
    private MediatorLiveData<NetworkState> mOutCheckMessageLiveData = new MediatorLiveData<>();
    //销售机消息发送及处方发送
    private MediatorLiveData<NetworkState> mMacSendMessageLiveData = new MediatorLiveData<>();
    //线上消息发送
    MediatorLiveData<NetworkState> mOnlineSendMessageLiveData = new MediatorLiveData<>();
    //组合单提交
    public MutableLiveData<NetworkState> mDrugCombination = new MutableLiveData<>();

    //医生代收消息发送及处方发送
    MediatorLiveData<NetworkState> mAgentSendMessageLiveData = new MediatorLiveData<>();
    //到店自取处方发送
    private MediatorLiveData<NetworkState> mOutSendMessageLiveData = new MediatorLiveData<>();
    /**
     * Cached patient name and phone. It starts as two empty strings, which every reader treats as
     * no patient info. It is filled by setPatientInfoLiveData or by the type-3 lookup in init.
     */
    Pair<String, String> patientInfo = Pair.create("", "");
    //跳转患者页面
    private MutableLiveData<Evnet<Integer>> mNavigationPatientLiveData = new MutableLiveData<>();
    public String getToUserid() {
        return toUserid;
    }
    public String getBusinessid() {
        return businessid;
    }


    public MutableLiveData<Integer> getRecipeTypeLiveData() {
        return mRecipeTypeLiveData;
    }

    /**
     * Target patient's user id, read by every load, check and send. It is null until setToUserid
     * is called.
     */
    private String toUserid;
    private String businessid;
    private SendDrugRepository mSendDrugRepository;
    private PatientInfoRepository mPatientInfoRepository;

    /**
     * init runs here, so all mediator wiring exists before any caller can set the type or the
     * check value.
     */
    public SendDrugViewModel(Application application) {
        super(application);
        init();
    }

    public MediatorLiveData<Evnet<Object>> getmSendFinishLiveData() {
        return mSendFinishLiveData;
    }

    public MutableLiveData<NetworkState> getOnlineCheckMessageLiveData() {
        return mOnlineCheckMessageLiveData;
    }

    public MutableLiveData<NetworkState> getAgentCheckMessageLiveData() {
        return mAgentCheckMessageLiveData;
    }

    public MediatorLiveData<NetworkState> getOnlineSendMessageLiveData() {
        return mOnlineSendMessageLiveData;
    }

    /**
     * OnlineSendObserver reads this field on every callback. Replacing it during a send routes the
     * remaining states to the new object, and observers of the old object see nothing more.
     */
    public void setOnlineSendMessageLiveData(MediatorLiveData<NetworkState> mOnlineSendMessageLiveData) {
        this.mOnlineSendMessageLiveData = mOnlineSendMessageLiveData;
    }

    public MediatorLiveData<NetworkState> getAgentSendMessageLiveData() {
        return mAgentSendMessageLiveData;
    }

    /**
     * Same as the online setter: AgentSendObserver reads this field on every callback, so a swap
     * takes effect mid-send.
     */
    public void setAgentSendMessageLiveData(MediatorLiveData<NetworkState> mAgentSendMessageLiveData) {
        this.mAgentSendMessageLiveData = mAgentSendMessageLiveData;
    }

    public MediatorLiveData<String> getTitleLiveData() {
        return mTitleLiveData;
    }

    public MediatorLiveData<NetworkState> getMacSendMessageLiveData() {
        return mMacSendMessageLiveData;
    }

    public MutableLiveData<List<String>> getDrugPrescriptionsLiveData() {
        return drugPrescriptionsLiveData;
    }

    public MutableLiveData<Boolean> getDataEmpty() {
        return mDataEmpty;
    }

    public MediatorLiveData<NetworkState> getOutSendMessageLiveData() {
        return mOutSendMessageLiveData;
    }

    public MediatorLiveData<Evnet<Recipe>> getSendLiveData() {
        return mSendLiveData;
    }

    public MediatorLiveData<NetworkState> getMacCheckMessageLiveData() {
        return mMacCheckMessageLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread. Each call wakes all four check
     * mediators, and only the one matching the current type starts a check.
     */
    public void setCheckLiveData(Evnet<Object> mCheckLiveData) {
        this.mCheckLiveData.setValue(mCheckLiveData);
    }


    public MediatorLiveData<Evnet<SendDrugTotal>> getTipsMediatorLiveData() {
        return mTipsMediatorLiveData;
    }


    public MutableLiveData<Evnet<Integer>> getNavigationPatientLiveData() {
        return mNavigationPatientLiveData;
    }


    /**
     * Wraps the current type in an event for navigation to the patient page, or null when no type
     * was set.
     */
    public void goNavigationPatientLiveData() {
        mNavigationPatientLiveData.setValue(new Evnet<>(mRecipeTypeLiveData.getValue()));
    }

    public MediatorLiveData<String> getEnterLiveData() {
        return mEnterLiveData;
    }

    /**
     * Saves the given name and phone into the stored patient row for toUserid, creating the row
     * when it is missing. Both fields are always written, with blanks as empty strings. So a pair
     * with an empty name and a phone clears a name already stored in the row.
     */
    public void setPatientInfoLiveData(Pair<String, String> patientInfo) {
        Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
        if (patient==null){
            patient=new Patient();
        }
        patient.patientName = TextUtils.isEmpty(patientInfo.first)?"":patientInfo.first;
        patient.phone = TextUtils.isEmpty(patientInfo.second)?"":patientInfo.second;
        patient.patientId = toUserid;
        // The database write is skipped only when both values are empty. Even then, the cache and
        // the live value still take the empty pair.
        if (!(TextUtils.isEmpty(patientInfo.first)&&TextUtils.isEmpty(patientInfo.second))){
            DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);
        }
        this.patientInfo=patientInfo;
        this.mPatientInfoLiveData.setValue(patientInfo);
    }

    public MediatorLiveData<AbstractFlexibleItem> getHeaderLiveData() {
        return mHeaderLiveData;
    }

    public MediatorLiveData<Pair<String, String>> getPatientInfoLiveData() {
        return mPatientInfoLiveData;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MediatorLiveData<Integer> getTotalNumLiveData() {
        return mTotalNumLiveData;
    }

    public MediatorLiveData<Double> getTotalPriceLiveData() {
        return mTotalPriceLiveData;
    }

    public MediatorLiveData<List<AbstractFlexibleItem>> getDrugLiveData() {
        return mDrugLiveData;
    }

    /**
     * Only stores the id and triggers nothing. Set it before the type, because the type change
     * reads it at once to load the list.
     */
    public void setToUserid(String id) {
        toUserid = id;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    /**
     * Uses setValue, so call it on the main thread. Every call, even with an unchanged value,
     * re-runs all type-driven mediators and reloads the drug list.
     */
    public void setRecipeTypeLiveData(int mRecipeTypeLiveData) {
        this.mRecipeTypeLiveData.setValue(mRecipeTypeLiveData);
    }

    /**
     * The type value feeds the drug list, header, title, patient info and button label. The check
     * value feeds the four check fields, and each check field feeds the send event field.
     */
    private void init() {
        mSendDrugRepository = new SendDrugRepository();
        mPatientInfoRepository = new PatientInfoRepository();
        mDrugLiveData.addSource(mRecipeTypeLiveData, type -> {
            this.getDrugData();
        });
        // Only type 3 produces a header item. Other types post nothing, so switching away from 3
        // leaves the earlier header in place.
        mHeaderLiveData.addSource(mRecipeTypeLiveData, type -> {
            switch (type) {
                case 0://线上
                case 1://医生代收
                    break;
                case 2://销售机
                    break;
                case 3://到店自取
                    // A fresh header item is posted on every change to type 3.
                    mHeaderLiveData.postValue(new PatientInfoListItem());
                    break;
            }
        });
        // A type outside 0 to 3 and 1000 posts no title.
        mTitleLiveData.addSource(mRecipeTypeLiveData, type -> {
            switch (type) {
                case 0:
                    mTitleLiveData.postValue("确认清单（快递邮寄）");
                    break;
                case 1:
                    mTitleLiveData.postValue("确认清单（医生代收）");
                    break;
                case 2://销售机
                    mTitleLiveData.postValue("确认清单（售货机自取）");
                    break;
                case 3:
                    mTitleLiveData.postValue("确认清单（到店自取）");
                    break;
                case 1000:
                    mTitleLiveData.postValue("确认组合（快递邮寄）");
                    break;
            }
        });
        // Reuses the cached pair when it has a name. The test reads only the name, so a cached
        // phone with an empty name falls through to the per-type lookup. Only type 3 looks
        // anything up.
        mPatientInfoLiveData.addSource(mRecipeTypeLiveData, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                if (!TextUtils.isEmpty(patientInfo.first)) {
                    mPatientInfoLiveData.postValue(Pair.create(patientInfo.first, patientInfo.second));
                    return;
                }
                switch (type) {
                    case 0:
                    case 1:
                        break;
                    case 1000:
                        break;
                    case 2://销售机
                        break;
                    case 3: {
                        // The local patient row is tried first. The server is asked only when no
                        // row exists for toUserid.
                        Patient patientEntity = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
                        if (patientEntity == null) {
                            UserRepository.getPatientInfo(toUserid).subscribe(new TagObserver<PatientInfo>(this) {
                                @Override
                                public void onNext(PatientInfo info) {
                                    if (info.getResult() != null) {
                                        // A reply with neither name nor tel is ignored, leaving
                                        // patient info unposted. Note that this test reads getName
                                        // and getTel, while the posted and cached pair uses
                                        // getRealName and getTel, with blanks turned into empty
                                        // strings.
                                        if (TextUtils.isEmpty(info.getResult().getName()) && TextUtils.isEmpty(info.getResult().getTel())) {
                                            return;
                                        }

                                        mPatientInfoLiveData.postValue(Pair.create(TextUtils.isEmpty(info.getResult().getRealName()) ? "" : info.getResult().getRealName(), TextUtils.isEmpty(info.getResult().getTel()) ? "" : info.getResult().getTel()));
                                        SendDrugViewModel.this.patientInfo = Pair.create(TextUtils.isEmpty(info.getResult().getRealName()) ? "" : info.getResult().getRealName(), TextUtils.isEmpty(info.getResult().getTel()) ? "" : info.getResult().getTel());
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {
                            // The cache is updated too. If this row has a name, later type changes
                            // take the early return above.
                            mPatientInfoLiveData.postValue(Pair.create(TextUtils.isEmpty(patientEntity.patientName) ? "" : patientEntity.patientName, TextUtils.isEmpty(patientEntity.phone) ? "" : patientEntity.phone));
                            patientInfo = Pair.create(TextUtils.isEmpty(patientEntity.patientName) ? "" : patientEntity.patientName, TextUtils.isEmpty(patientEntity.phone) ? "" : patientEntity.phone);
                        }
                    }

                    break;
                }
            }
        });
        // Follows each delivered drug list: true for an empty list, false otherwise.
        mDataEmpty.addSource(mDrugLiveData, data -> {
            if (data.isEmpty()) {
                mDataEmpty.setValue(true);
            } else {
                mDataEmpty.setValue(false);
            }
        });
        // Types 0 to 3 share the send label, while 1000 gets the save label used by the
        // combination flow.
        mEnterLiveData.addSource(mRecipeTypeLiveData, type -> {
            switch (type) {
                case 0://线上
                case 1://医生
                case 2://销售机

                    mEnterLiveData.postValue("立即发送");
                    break;
                case 3://到店自取
                    mEnterLiveData.postValue("立即发送");
                    break;
                case 1000:

                    mEnterLiveData.postValue("保存");
                    break;
            }
        });
        //销售机
        mMacCheckMessageLiveData.addSource(mCheckLiveData, click -> {
            // All four check fields listen to the same click value and filter on the type as it is
            // at click time. So a click starts at most one check, and none for type 1000.
            if (mRecipeTypeLiveData.getValue() == 2) {
                this.checkMessageMac();
            }
        });
        //到店自取
        mOutCheckMessageLiveData.addSource(mCheckLiveData, click -> {
            if (mRecipeTypeLiveData.getValue() == 3) {
                this.checkMessageHospitalOut();
            }
        });
        mOnlineCheckMessageLiveData.addSource(mCheckLiveData, click -> {
            if (mRecipeTypeLiveData.getValue() == 0) {

                this.checkMessageOnline();
            }
        });

        mAgentCheckMessageLiveData.addSource(mCheckLiveData, click -> {
            if (mRecipeTypeLiveData.getValue() == 1) {

                this.checkMessageDocAgent();
            }
        });
        // Send step for type 2. It runs only when the vending check reaches SUCCESS, which
        // checkMessageMac posts as Loaded after a clean result; Loading and Failed states pass
        // through without effect. The type is tested again here as well.
        mSendLiveData.addSource(mMacCheckMessageLiveData, netstate -> {
            if (netstate.getStatus() == NetworkState.Status.SUCCESS && mRecipeTypeLiveData.getValue() == 2) {
                this.sendMacinePrescription();
            }
        });
        // For type 3, the patient info is pushed to the server and the prescription is sent right
        // after, without waiting for the reply to that update.
        mSendLiveData.addSource(mOutCheckMessageLiveData, netstate -> {
            if (netstate.getStatus() == NetworkState.Status.SUCCESS && mRecipeTypeLiveData.getValue() == 3) {
                sendPatientInfo();
                this.sendHospitalOutPrescription();

            }
        });
        // Online send. The list variant returns several recipes, which OnlineSendObserver turns
        // into chat messages.
        mSendLiveData.addSource(mOnlineCheckMessageLiveData, netstate -> {
            if (netstate.getStatus() == NetworkState.Status.SUCCESS && mRecipeTypeLiveData.getValue() == 0) {
                mSendDrugRepository.sendPrescriptionWithList(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new OnlineSendObserver(SendDrugViewModel.this));
            }
        });
        // Doctor-collect send. By the time Loaded arrives, getDoctorAddress has already saved the
        // doctor's address into the patient row.
        mSendLiveData.addSource(mAgentCheckMessageLiveData, netstate -> {
            if (netstate.getStatus() == NetworkState.Status.SUCCESS && mRecipeTypeLiveData.getValue() == 1) {
                mSendDrugRepository.sendPrescription(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new AgentSendObserver(SendDrugViewModel.this));
            }
        });
    }

    /**
     * Picks the repository source by type: 0 and 1000 share the online source, and an unset or
     * unknown type loads nothing. The online and agent sources get drugPrescriptionsLiveData here,
     * while the checks pass null in that place.
     */
    public void getDrugData() {
        if (mRecipeTypeLiveData.getValue() != null)
            switch (mRecipeTypeLiveData.getValue()) {
                case 2://销售机
                    getDrugList(mSendDrugRepository.getMacDrug(mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId));
                    break;
                case 0://线上
                    getDrugList(mSendDrugRepository.getOnlineDrug(drugPrescriptionsLiveData, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId));
                    break;
                case 1://医生代收
                    getDrugList(mSendDrugRepository.getAgentDrug(drugPrescriptionsLiveData, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId));
                    break;
                case 3://到店自取
                    getDrugList(mSendDrugRepository.getDbDrug(mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId));
                    break;
                case 1000://组合
                    getDrugList(mSendDrugRepository.getOnlineDrug(drugPrescriptionsLiveData, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId));
                    break;
            }
    }

    /**
     * Posts Loading first. For each emission it posts the items, the total price and the total
     * count, and it posts Loaded on completion. An error posts Failed, with a resource string when
     * the error state is positive, otherwise the throwable's message.
     */
    private void getDrugList(Observable<SendDrugTotal> presDrug) {
        mInitialLoad.postValue(NetworkState.Loading());
        presDrug.subscribe(new TagObserver<SendDrugTotal>(this) {
            @Override
            public void onNext(SendDrugTotal sendDrugTotal) {
                mDrugLiveData.postValue(sendDrugTotal.getAbstractFlexibleItems());

                mTotalPriceLiveData.postValue(sendDrugTotal.getTotalPrice());
                mTotalNumLiveData.postValue(sendDrugTotal.getTotalNum());
            }

            @Override
            public void onComplete() {
                mInitialLoad.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                }
            }
        });
    }

    /**
     * Pre-send check for in-store pickup, reading the online drug source with null for the
     * prescription list. An invalid or out-of-stock drug posts the totals as a tip event and
     * leaves the check at Loading, so no send starts. Only a clean result posts Loaded.
     */
    private void checkMessageHospitalOut() {
        mSendDrugRepository.getOnlineDrug(null, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new io.reactivex.Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mOutCheckMessageLiveData.postValue(NetworkState.Loading());

            }

            @Override
            public void onNext(SendDrugTotal sendDrugTotal) {
                // Invalid drugs are tested first. With an invalid count of 1 and a no-stock count
                // of 2, one tip is posted and the method returns.
                if (sendDrugTotal.getTotalInvalid() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                if (sendDrugTotal.getTotalNoStock() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                mOutCheckMessageLiveData.postValue(NetworkState.Loaded());

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mOutCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mOutCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mOutCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }

            }

            // Nothing is posted here, so a source that completes without emitting leaves the check
            // at Loading.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same rules as the in-store check, applied to the vending-machine drug source.
     */
    private void checkMessageMac() {
        mSendDrugRepository.getMacDrug(mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new io.reactivex.Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mMacCheckMessageLiveData.postValue(NetworkState.Loading());

            }

            @Override
            public void onNext(SendDrugTotal sendDrugTotal) {
                if (sendDrugTotal.getTotalInvalid() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                if (sendDrugTotal.getTotalNoStock() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                mMacCheckMessageLiveData.postValue(NetworkState.Loaded());

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mMacCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mMacCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mMacCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Online check. Before it runs, any stored patient row for toUserid has its diagnosis and
     * description cleared. It adds a third blocker to the in-store rules: a positive no-quantity
     * count also posts the tip and stops.
     */
    private void checkMessageOnline() {
        Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
        if (patient != null) {
            patient.patientId = toUserid;
            patient.diseaseDiagnosis = "";
            patient.diseaseDescription = "";
            DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);
        }
        mSendDrugRepository.getOnlineDrug(null, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new io.reactivex.Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mOnlineCheckMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(SendDrugTotal sendDrugTotal) {
                if (sendDrugTotal.getTotalInvalid() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                if (sendDrugTotal.getTotalNoStock() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(sendDrugTotal));
                    return;
                }
                if (sendDrugTotal.getTotalNoQuantity() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet(sendDrugTotal));
                    return;
                }
                mOnlineCheckMessageLiveData.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mOnlineCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mOnlineCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mOnlineCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Doctor-collect check. It does not test the invalid or stock counts; every emission goes on
     * to fetch the doctor's address, and only that step posts Loaded.
     */
    private void checkMessageDocAgent() {
        mSendDrugRepository.getAgentDrug(null, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new io.reactivex.Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mAgentCheckMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(SendDrugTotal sendDrugTotal) {
                getDoctorAddress();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mAgentCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mAgentCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mAgentCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Saves the doctor's address as the delivery data of the patient row for toUserid, then
     * marks the agent check Loaded. That Loaded state is what triggers the send step.
     */
    private void getDoctorAddress() {
        // Fetches the logged-in doctor's collection address for the current member id.
        UserRepository.insteadHarvestingDoctorsAddsAddress(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new io.reactivex.Observer<InsteadHarvestingDoctorsAddsAddressbean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(InsteadHarvestingDoctorsAddsAddressbean insteadHarvestingDoctorsAddsAddesbean) {

                        // The stored row is updated when there is one, so fields that are not set
                        // here keep their stored values.
                        Patient patientEntity = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
                        if (patientEntity == null) {
                            patientEntity = new Patient();
                        }
                        // The diagnosis is cleared on every save. Phone, name and address fields
                        // change only when the reply has a result, but Loaded is posted either
                        // way.
                        patientEntity.patientId = toUserid;
                        patientEntity.diseaseDiagnosis = "";
                        if (insteadHarvestingDoctorsAddsAddesbean.getResult() != null) {
                            patientEntity.phone = TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddesbean.getResult().getPhone()) ? "" : insteadHarvestingDoctorsAddsAddesbean.getResult().getPhone();
                            patientEntity.deliveryName = insteadHarvestingDoctorsAddsAddesbean.getResult().getDocName();
                            // A null, empty or non-numeric area id sets areaId 0, which is sent
                            // as no area.
                            try {
                                patientEntity.areaId = Integer.parseInt(insteadHarvestingDoctorsAddsAddesbean.getResult().getAreaId());
                            } catch (NumberFormatException ignored) {
                                patientEntity.areaId = 0;
                            }
                            patientEntity.areaName = TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddesbean.getResult().getAreaName()) ? "" : insteadHarvestingDoctorsAddsAddesbean.getResult().getAreaName();
                            patientEntity.detailAddress = TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddesbean.getResult().getAddress()) ? "" : insteadHarvestingDoctorsAddsAddesbean.getResult().getAddress();
                        }
                        DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patientEntity);
                        mAgentCheckMessageLiveData.postValue(NetworkState.Loaded());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RxStateException) {
                            RxStateException rxStateException = (RxStateException) e;
                            if (rxStateException.getErrorStateMsg() > 0) {
                                mAgentCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                            } else {
                                mAgentCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                            }
                        } else {
                            mAgentCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pushes the cached name and tel to the patient's server record, including only the non-empty
     * ones. It does nothing when both are empty, and its reply is not read.
     */
    private void sendPatientInfo() {
        if (!TextUtils.isEmpty(patientInfo.first) || !TextUtils.isEmpty(patientInfo.second)) {
            Map<String, String> map = new HashMap<>();
            map.put("memberId", toUserid);
            if (!TextUtils.isEmpty(patientInfo.first)) {
                map.put("realName", patientInfo.first);
            }
            if (!TextUtils.isEmpty(patientInfo.second)) {
                map.put("tel", patientInfo.second);
            }
            JSONObject resParams = new JSONObject(map);
            UserRepository.updatePatientPat(resParams).subscribe(new io.reactivex.Observer<NewResponeBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(NewResponeBean newResponeBean) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Writes only the non-empty cached fields to the stored patient row, unlike
     * setPatientInfoLiveData, which writes both. The row write is skipped when both are empty, but
     * the prescription is always sent. Load states go to the in-store send field.
     */
    private void sendHospitalOutPrescription() {
        if (!TextUtils.isEmpty(patientInfo.first) || !TextUtils.isEmpty(patientInfo.second)) {
            Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
            if (patient == null) {
                patient = new Patient();
            }
            patient.patientId = toUserid;
            if (!TextUtils.isEmpty(patientInfo.first)) {
                patient.patientName = patientInfo.first;
            }
            if (!TextUtils.isEmpty(patientInfo.second)) {
                patient.phone = patientInfo.second;
            }

            DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);
        }
        mSendDrugRepository.sendPrescription(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new io.reactivex.Observer<RecipeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mOutSendMessageLiveData.postValue(NetworkState.Loading());

            }

            @Override
            public void onNext(RecipeBean recipeBean) {
                // The returned recipe is posted to the send event field, which the page observes
                // to move on.
                mSendLiveData.postValue(new Evnet<>(recipeBean.getResult()));
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mOutSendMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mOutSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mOutSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                mOutSendMessageLiveData.postValue(NetworkState.Loaded());

            }
        });
    }

    /**
     * Sends the vending-machine prescription without a patient-info step, reporting load state on
     * the vending send field.
     */
    private void sendMacinePrescription() {

        mSendDrugRepository.sendPrescription(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new io.reactivex.Observer<RecipeBean>() {
            @Override
            public void onSubscribe(Disposable d) {

                mMacSendMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(RecipeBean recipeBean) {
                mSendLiveData.postValue(new Evnet<>(recipeBean.getResult()));
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mMacSendMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
                    } else {
                        mMacSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mMacSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                mMacSendMessageLiveData.postValue(NetworkState.Loaded());
            }
        });
    }

    /**
     * Saves the drugs stored for toUserid under the current type as a named drug group for the
     * logged-in doctor. Each drug becomes a detail holding its goods id, quantity, parsed
     * prescription and usage JSON. An empty drug list is still submitted.
     */
    public void sendDrugCombination(String name) {

        List<Drug> drugs = DrugManager.getInstance().queryGoodsIdByUser(toUserid, mRecipeTypeLiveData.getValue());
        ArrayList<DrugDetailsListBean> detailsListBeans = new ArrayList<>();
        for (Drug drug : drugs) {
            detailsListBeans.add(new DrugDetailsListBean(drug.goodsId, drug.quantity, CabinetManager.getInstance().parsePrescription(drug), DrugCombination.Companion.toJsonUseDetail(drug), null));
        }
        AddCombinationBean addCombinationBean = new AddCombinationBean(LoginManager.getInstance().getLoginInfo().memberId, detailsListBeans
                , name
                , null);
        DrugCombination.Companion.addDrugGroup(addCombinationBean)
                .subscribe(new io.reactivex.Observer<SuccessCombinationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                            mDrugCombination.postValue(NetworkState.Loading());
                    }

                    @Override
                    public void onNext(SuccessCombinationBean entity) {
                        // A true result posts a success event on the default EventBus and then
                        // Loaded. A false result posts Failed with fixed text.
                        if (entity.getResult()) {
                            EventBus.getDefault().post(new SuccessCombinationBean(true));
                            mDrugCombination.postValue(NetworkState.Loaded());
                        } else {
                            mDrugCombination.postValue(NetworkState.Failed("提交组合单失败"));

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is mapped to a string resource through ExceptionUtils, or to
                        // its own message when that gives 0.
                        mDrugCombination.postValue(NetworkState.Failed(ExceptionUtils.returnException(e) != 0 ? getApplication().getString(ExceptionUtils.returnException(e)) : e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
