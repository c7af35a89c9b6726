/*
 * Collects a patient's details for a prescription and, once they pass checks, sends the patient
 * update and the prescription for the chosen recipe type. Setting the recipe type starts two
 * chains: it picks the fragment to show, and it loads the patient record. The record fills the
 * Pair fields, which are turned into the list rows the screen shows. A check event validates those
 * fields and runs a server drug check that differs by recipe type. A SUCCESS check state then
 * triggers the send. A separate chain loads address choices by area id: "0" gives the top-level
 * list, and any other id gives its children.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.app.library.widget.adress.ISelectAble;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.repository.AddressRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.PatientInfoRepository;
import com.selnovio.doctor.activity.recommenddrug.repository.SendDrugRepository;
import com.selnovio.doctor.beans.PatientInfo;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.RecipeBean;
import com.selnovio.doctor.beans.SendDrugTotal;
import com.selnovio.doctor.beans.user.InsteadHarvestingDoctorsAddsAddressbean;
import com.selnovio.doctor.manager.repository.UserRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PatientInputViewModel extends AndroidViewModel {

    /**
     * Created in init(), which the constructor calls, so they exist before any LiveData source
     * callback can use them.
     */
    private PatientInfoRepository mPatientInfoRepository;
    private AddressRepository mAddressRepository;
    private SendDrugRepository mSendDrugRepository;
    // 用户信息
    private Pair<String, Boolean> mPatientNmae = Pair.create("",false);
    /**
     * In each Pair, first is the current text and second tells whether a public setter supplied it
     * (true) or the load in getPatientInfo did (false). sendPatientInfo and saveDbPatientInfo read
     * that flag to pick what to write. Every Pair starts as an empty string, which the check
     * methods treat as a missing value.
     */
    private Pair<String, Boolean> mPatientSex = Pair.create("",false);
    private Pair<String, Boolean> mPatientAge = Pair.create("",false);
    private Pair<String, Boolean> mPatientClass = Pair.create("",false);
    /**
     * Always written together with mPatientClass: from the same Audit row in getPatientInfo, or
     * from one Pair in setClassLiveData.
     */
    private Pair<String, Boolean> mPatientClassId = Pair.create("",false);
    private Pair<String, Boolean> mPatientDiagnosis = Pair.create("",false);
    private Pair<String, Boolean> mPatientPhone = Pair.create("",false);
    /**
     * Parsed with Integer.parseInt into Patient.areaId wherever it is not empty.
     */
    private Pair<String, Boolean> mPatientAddressCode = Pair.create("",false);
    private Pair<String, Boolean> mPatientAddress = Pair.create("",false);
    private Pair<String, Boolean> mPatientAddressDetail = Pair.create("",false);

    /**
     * Gets Loading each time the recipe type is set. getPatientInfo then replaces it with Failed
     * on error or Loaded on completion.
     */
    private MutableLiveData<NetworkState> mInitialLoad = new MutableLiveData<>();
    private MutableLiveData<Integer> mRecipeTypeLiveData = new MutableLiveData<>();
    /**
     * Each new value starts one validation pass. The pass runs through the mCheckMessageLiveData
     * source set up in init().
     */
    private MutableLiveData<Evnet<Object>> mCheckLiveData = new MutableLiveData<>();
    /**
     * Gets an event holding the prescription result from sendPrescription. It is sent only after
     * mCheckMessageLiveData reports SUCCESS.
     */
    MediatorLiveData<Evnet<Recipe>> mSendLiveData = new MediatorLiveData<>();
    /**
     * Holds the check's progress: Failed when a required field is empty or a request fails,
     * Loading while a request runs, and Loaded when the check passes.
     */
    private MediatorLiveData<NetworkState> mCheckMessageLiveData = new MediatorLiveData<>();
    MediatorLiveData<NetworkState> mSendMessageLiveData = new MediatorLiveData<>();
    /**
     * Gets the whole SendDrugTotal when the server reports invalid drugs, or out-of-stock drugs on
     * the online path. In that case the check state stays Loading and nothing is sent.
     */
    private MediatorLiveData<Evnet<SendDrugTotal>> mTipsMediatorLiveData = new MediatorLiveData<>();
    private MutableLiveData<Pair<String, String>> mClassLiveData = new MutableLiveData<>();
    /**
     * Holds the rows the screen shows, rebuilt each time mPatientInfoLiveData gets a new value.
     */
    private MediatorLiveData<List<AbstractFlexibleItem>> mPatientLiveData = new MediatorLiveData<>();
    private MediatorLiveData<PatientInfo> mPatientInfoLiveData = new MediatorLiveData<>();
    /**
     * The area id the user picked. The two lists below both observe it and split on whether it
     * equals "0".
     */
    MediatorLiveData<String> mAreasIdLiveData = new MediatorLiveData<>();
    /**
     * The top-level area list, wrapped in an event so that each re-post reaches observers as
     * unhandled again.
     */
    MediatorLiveData<Evnet<List<ISelectAble>>> mISelectAbleLiveData = new MediatorLiveData<>();
    /**
     * The child areas of the last non-"0" id that was set.
     */
    MediatorLiveData<List<ISelectAble>> mNextISelectAbleLiveData = new MediatorLiveData<>();
    /**
     * The fragment chosen for the recipe type. A value posted here appears on the main thread, not
     * at once.
     */
    private MediatorLiveData<Fragment> mFragmentLiveData = new MediatorLiveData<>();

    /**
     * Marks the name as entered by the user, so sendPatientInfo sends it and saveDbPatientInfo
     * saves it. The same holds for the other Pair setters below.
     */
    public void setPatientNmae(String patientNmae) {
        mPatientNmae = Pair.create(patientNmae,true);
    }

    /**
     * The patient's id. It is used for the server fetch, as the local database key and as the
     * memberId sent up. Set it before setRecipeTypeLiveData, because both chains read it at once.
     */
    private String toUserid;

    public MutableLiveData<Integer> getRecipeTypeLiveData() {
        return mRecipeTypeLiveData;
    }

    public void setCheckLiveData(Evnet<Object> checkLiveData) {
        mCheckLiveData.setValue(checkLiveData);
    }

    public MediatorLiveData<Evnet<Recipe>> getSendLiveData() {
        return mSendLiveData;
    }

    public MediatorLiveData<NetworkState> getCheckMessageLiveData() {
        return mCheckMessageLiveData;
    }

    public MediatorLiveData<NetworkState> getSendMessageLiveData() {
        return mSendMessageLiveData;
    }

    public MediatorLiveData<Evnet<SendDrugTotal>> getTipsMediatorLiveData() {
        return mTipsMediatorLiveData;
    }

    public void setPatientSex(String patientSex) {
        mPatientSex = Pair.create(patientSex,true);
    }

    public void setPatientAge(String patientAge) {
        mPatientAge = Pair.create(patientAge,true);
    }


    public void setPatientDiagnosis(String patientDiagnosis) {
        mPatientDiagnosis = Pair.create(patientDiagnosis,true);
    }


    public void setPatientPhone(String patientPhone) {
        mPatientPhone = Pair.create(patientPhone,true);
    }

    public void setPatientAddressCode(String patientAddressCode) {
        mPatientAddressCode = Pair.create(patientAddressCode,true);
    }

    public void setPatientAddress(String patientAddress) {
        mPatientAddress = Pair.create(patientAddress,true);
    }

    public void setPatientAddressDetail(String patientAddressDetail) {
        mPatientAddressDetail = Pair.create(patientAddressDetail,true);
    }

    public MutableLiveData<Pair<String, String>> getClassLiveData() {
        return mClassLiveData;
    }

    /**
     * The Pair's first element is the department id and its second is the name. Both Pair fields
     * are flagged as user-set.
     */
    public void setClassLiveData(Pair<String, String> classLiveData) {
        mClassLiveData.setValue(classLiveData);
        this.mPatientClass = Pair.create(classLiveData.second,true);
        this.mPatientClassId = Pair.create(classLiveData.first,true);
    }

    public MediatorLiveData<List<AbstractFlexibleItem>> getPatientLiveData() {
        return mPatientLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread. The value goes to both area
     * observers in init().
     */
    public void setAreasIdLiveData(String areaId) {
        mAreasIdLiveData.setValue(areaId);
    }

    public MediatorLiveData<Evnet<List<ISelectAble>>> getISelectAbleLiveData() {
        return mISelectAbleLiveData;
    }

    public MediatorLiveData<List<ISelectAble>> getNextISelectAbleLiveData() {
        return mNextISelectAbleLiveData;
    }

    public MutableLiveData<NetworkState> getInitialLoad() {
        return mInitialLoad;
    }

    public MutableLiveData<Fragment> getFragmentLiveData() {
        return mFragmentLiveData;
    }

    public void setToUserid(String toUserid) {
        this.toUserid = toUserid;
    }

    public String getToUserid() {
        return toUserid;
    }

    public PatientInputViewModel(Application application) {
        super(application);
        init();
    }

    /**
     * Starts the screen: it picks the fragment and starts loading the patient. Only the values 0
     * and 1 do anything in those observers.
     */
    public void setRecipeTypeLiveData(int recipeType) {
        mRecipeTypeLiveData.setValue(recipeType);
    }

    /**
     * Fills the Pair fields from the local Patient row where that row has a value, and falls back
     * to the server result. Every field loaded here is flagged false, so it does not count as a
     * user edit. The server result is posted only after the fields are set, so the row builder
     * sees the new values.
     */
    private void getPatientInfo(){
        UserRepository.getPatientInfo(toUserid).subscribe(new TagObserver<PatientInfo>(this){

            @Override
            public void onNext(PatientInfo patientInfo) {
                // A local name, age or phone is used first; the server value is used only when the
                // local one is empty. Example: local age "" and server age "35" gives "35".
                final Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
                if (patient !=null&&!TextUtils.isEmpty(patient.patientName)){
                    mPatientNmae = Pair.create(patient.patientName, false);
                }else {
                    if (!TextUtils.isEmpty(patientInfo.getResult().getRealName()))
                        mPatientNmae = Pair.create(patientInfo.getResult().getRealName(), false);
                }
                // Sex comes only from the server. Code 1 maps to 男 and code 2 to 女; any other code
                // leaves mPatientSex as it was.
                switch (patientInfo.getResult().getSex()) {
                    case 1:
                        mPatientSex = Pair.create("男",false);
                        break;
                    case 2:
                        mPatientSex = Pair.create("女",false);
                        break;
                }
                if (patient !=null&&!TextUtils.isEmpty(patient.patientAge)){
                    mPatientAge = Pair.create(patient.patientAge, false);
                }else {
                    if (!TextUtils.isEmpty(patientInfo.getResult().getPatAge()))
                        mPatientAge = Pair.create(patientInfo.getResult().getPatAge(), false);
                }
                // The department comes from the first Audit record the DAO returns. If there is
                // none, the department stays as it was.
                final Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null,"_id",true);
                if (!StringUtil.isEmpty(audit)) {
                    mPatientClass = Pair.create(StringUtil.isEmpty(audit.departmentName)?"":audit.departmentName, false);
                    mPatientClassId = Pair.create(audit.departmentId, false);
                }
                if (patient !=null&&!TextUtils.isEmpty(patient.phone)){
                    mPatientPhone = Pair.create(patient.phone, false);
                }else {
                    if (!TextUtils.isEmpty(patientInfo.getResult().getTel()))
                        mPatientPhone = Pair.create(patientInfo.getResult().getTel(), false);
                }
                // The diagnosis has no server fallback; it is only taken from the local row.
                if (patient !=null&&!TextUtils.isEmpty(patient.diseaseDiagnosis)){
                    mPatientDiagnosis = Pair.create(patient.diseaseDiagnosis, false);
                }
                // Feeds the mPatientLiveData source, which builds the rows from the fields set
                // above.
                mPatientInfoLiveData.postValue(patientInfo);
            }

            @Override
            public void onError(Throwable e) {
                // A positive getErrorStateMsg() is used as a string resource id. Zero or less, or
                // a different exception type, falls back to the exception message. The other error
                // handlers in this class use the same rule.
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mInitialLoad.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mInitialLoad.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                mInitialLoad.postValue(NetworkState.Loaded());
            }
        });
    }

    private void init() {
        mPatientInfoRepository = new PatientInfoRepository();
        mAddressRepository = new AddressRepository();
        mSendDrugRepository = new SendDrugRepository();
        // Types 0 and 1 both give an OnlineFragment, with the type passed through. Any other value
        // posts nothing.
        mFragmentLiveData.addSource(mRecipeTypeLiveData, (typeValue) -> {
            switch (typeValue) {
                case 0:
                    mFragmentLiveData.postValue(OnlineFragment.newInstance(toUserid,
                            "", typeValue));
                    break;
                case 1:
                    mFragmentLiveData.postValue(OnlineFragment.newInstance(toUserid,
                            "", typeValue));
                    break;
            }
        });

        // Only the id "0" is handled here. If a non-empty list is already held, it is wrapped in a
        // new event and posted again without a new request; otherwise it is fetched once.
        mISelectAbleLiveData.addSource(mAreasIdLiveData, (areaId) -> {
            if (areaId.equals("0")) {
                if (mISelectAbleLiveData.getValue() != null && mISelectAbleLiveData.getValue().peekContent().size() > 0) {
                    mISelectAbleLiveData.postValue(new Evnet<>(mISelectAbleLiveData.getValue().peekContent()));
                } else {
                    mAddressRepository.getOutShelves(areaId).subscribe(new TagObserver<List<ISelectAble>>(this) {
                        @Override
                        public void onNext(List<ISelectAble> iSelectAbles) {
                            mISelectAbleLiveData.postValue(new Evnet<>(iSelectAbles));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });

        // Handles every id except "0". The check in onNext drops a reply whose id no longer
        // matches the current area id. Example: the user picks A and then B, and A's reply arrives
        // last; A's reply is ignored.
        mNextISelectAbleLiveData.addSource(mAreasIdLiveData, (areaId) -> {
            if (!areaId.equals("0")) {
                mAddressRepository.getOutShelves(areaId).subscribe(new TagObserver<List<ISelectAble>>(this) {
                    @Override
                    public void onNext(List<ISelectAble> iSelectAbles) {
                        if (areaId.equals(mAreasIdLiveData.getValue()))
                            mNextISelectAbleLiveData.postValue(iSelectAbles);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        // Posts Loading before fetching. Cases 0 and 1 both call getPatientInfo, and other types
        // fetch nothing, so the Loading state stays.
        mPatientInfoLiveData.addSource(mRecipeTypeLiveData, (type) -> {
            mInitialLoad.postValue(NetworkState.Loading());
            switch (type) {
                case 0:
                    getPatientInfo();
                    break;
                case 1:
                    getPatientInfo();
                    break;
            }
        });

        // Runs after getPatientInfo posts. Note that getValue() on the recipe type assumes it was
        // set, which is what started this chain.
        mPatientLiveData.addSource(mPatientInfoLiveData, (info) -> {
            List<AbstractFlexibleItem> data = new ArrayList<>();
            // Type 0 builds 10 rows: a drug title, name, sex, age, department, diagnosis input, an
            // address title, phone, and two address rows. Type 1 builds 6 rows: a tips row, the
            // same four fields, and an empty input row.
            switch (mRecipeTypeLiveData.getValue()) {
                case 0:
                    data.add(new PatientInfoTitleListItem().withNameTips(R.string.patient_info_drug_title));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_name).withContent(mPatientNmae.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_sex).withContent(mPatientSex.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_age).withContent(mPatientAge.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_doc_class).withContent(mPatientClass.first));
                    data.add(new PatientInfoInputContentListItem().withContent(mPatientDiagnosis.first));
                    data.add(new PatientInfoTitleListItem().withNameTips(R.string.patient_info_adress_title));
                    data.add(new PatientInfoAdressContentListItem().withNameTips(R.string.patient_info_phone).withContent(mPatientPhone.first));
                    // The address and address-detail rows always start empty, even if address
                    // Pairs hold text.
                    data.add(new PatientInfoAdressContentListItem().withNameTips(R.string.patient_info_adress).withContent(""));
                    data.add(new PatientInfoAdressContentListItem().withNameTips(R.string.patient_info_adress_detail).withContent(""));
                    break;
                case 1:
                    data.add(new PatientInfoTipsListItem());
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_name).withContent(mPatientNmae.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_sex).withContent(mPatientSex.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_age).withContent(mPatientAge.first));
                    data.add(new PatientInfoContentListItem().withNameTips(R.string.patient_info_doc_class).withContent(mPatientClass.first));
                    // No diagnosis is passed, so this input row starts blank on type 1.
                    data.add(new PatientInfoInputContentListItem());
                    break;
            }
            mPatientLiveData.postValue(data);
        });

        // If getContentIfNotHandled returns null, nothing runs, so an event whose content was
        // already taken starts no second check. Type 0 runs the online check and type 1 the
        // doctor-agent check.
        mCheckMessageLiveData.addSource(mCheckLiveData, (evnetValue) -> {
            if (evnetValue.getContentIfNotHandled() == null) {
                return;
            }
            switch (mRecipeTypeLiveData.getValue()) {
                case 0:
                    checkMessageOnline();
                    break;
                case 1:
                    checkMessageDocAgent();
                    break;
            }
        });

        // Only a state with SUCCESS status starts sending. Both types run the same steps: push any
        // user-edited fields, then send the prescription with the current recipe type.
        mSendLiveData.addSource(mCheckMessageLiveData, (info) -> {
            if (info.getStatus() == NetworkState.Status.SUCCESS) {
                switch (mRecipeTypeLiveData.getValue()) {
                    case 0:
                        sendPatientInfo();
                        // The sendPrescription progress goes to mSendMessageLiveData: Loading on
                        // subscribe, the result event on onNext, Failed on error, and Loaded on
                        // completion.
                        mSendDrugRepository.sendPrescription(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new Observer<RecipeBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mSendMessageLiveData.postValue(NetworkState.Loading());
                            }

                            @Override
                            public void onNext(RecipeBean o) {
                                // The Recipe result is wrapped in an event so that a single
                                // observer handles it once.
                                mSendLiveData.postValue(new Evnet<>(o.getResult()));
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof RxStateException) {
                                    RxStateException rxStateException = (RxStateException) e;
                                    if (rxStateException.getErrorStateMsg() > 0) {
                                        mSendMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                                    } else {
                                        mSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                                    }
                                } else {
                                    mSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSendMessageLiveData.postValue(NetworkState.Loaded());
                            }
                        });
                        break;
                    case 1:
                        sendPatientInfo();
                        mSendDrugRepository.sendPrescription(toUserid, mRecipeTypeLiveData.getValue()).subscribe(new Observer<RecipeBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mSendMessageLiveData.postValue(NetworkState.Loading());
                            }

                            @Override
                            public void onNext(RecipeBean o) {
                                mSendLiveData.postValue(new Evnet<>(o.getResult()));
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof RxStateException) {
                                    RxStateException rxStateException = (RxStateException) e;
                                    if (rxStateException.getErrorStateMsg() > 0) {
                                        mSendMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                                    } else {
                                        mSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                                    }
                                } else {
                                    mSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                                }
                            }

                            @Override
                            public void onComplete() {
                                mSendMessageLiveData.postValue(NetworkState.Loaded());
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * The doctor-agent path needs the same five fields as the online path but not the phone or
     * address. The first empty field posts Failed and stops. A passed check ends in
     * getDoctorAddress rather than posting Loaded here.
     */
    private void checkMessageDocAgent() {
        if (TextUtils.isEmpty(mPatientNmae.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientSex.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientAge.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientClass.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientDiagnosis.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        // A null is passed as the first argument. The recipe type, patient id and logged-in
        // doctor's memberId identify the check.
        mSendDrugRepository.getOnlineDrug(null, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCheckMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(SendDrugTotal o) {
                // Only invalid drugs block this path; out-of-stock counts are not checked. The
                // check state stays Loading when tips are posted.
                if (o.getTotalInvalid() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(o));
                    return;
                }
                // The check state reaches Loaded only after the doctor's address is fetched and
                // saved.
                getDoctorAddress();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the logged-in doctor's address so that the delivery goes to the doctor. It saves a
     * Patient built from that address and the entered fields, then posts Loaded.
     */
    private void getDoctorAddress() {
        UserRepository.insteadHarvestingDoctorsAddsAddress(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new Observer<InsteadHarvestingDoctorsAddsAddressbean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCheckMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(InsteadHarvestingDoctorsAddsAddressbean insteadHarvestingDoctorsAddsAddressbean) {
                // A new Patient is built instead of reading the stored one. Stored fields that are
                // not set here end up with Patient's defaults when it is saved.
                Patient patient = new Patient();
                patient.patientId = toUserid;
                patient.patientName = mPatientNmae.first;
                // Any sex text other than 男, including an empty one, is stored as 2. The same
                // mapping is used in the other Patient builders.
                patient.patientSex = "男".equals(mPatientSex.first) ? 1 : 2;
                patient.patientAge = mPatientAge.first;
                patient.departmentId = mPatientClassId.first;
                patient.departmentName = mPatientClass.first;
                patient.diseaseDiagnosis = mPatientDiagnosis.first;
                if (insteadHarvestingDoctorsAddsAddressbean.getResult() != null) {
                    patient.phone = TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddressbean.getResult().getPhone()) ? "" : insteadHarvestingDoctorsAddsAddressbean.getResult().getPhone();
                    patient.deliveryName = insteadHarvestingDoctorsAddsAddressbean.getResult().getDocName();
                    // A null, empty or non-numeric area id leaves areaId 0, which is sent as no
                    // area.
                    try {
                        patient.areaId = Integer.parseInt(insteadHarvestingDoctorsAddsAddressbean.getResult().getAreaId());
                    } catch (NumberFormatException ignored) {
                    }
                    patient.areaName = TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddressbean.getResult().getAreaName()) ? "" : insteadHarvestingDoctorsAddsAddressbean.getResult().getAreaName();
                    patient.detailAddress = !TextUtils.isEmpty(insteadHarvestingDoctorsAddsAddressbean.getResult().getAddress()) ? insteadHarvestingDoctorsAddsAddressbean.getResult().getAddress() : "";
                }
                // Saved before Loaded is posted, so the stored row already holds the doctor's
                // address when sending starts.
                DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);
                mCheckMessageLiveData.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Checks the same five required fields as the doctor-agent path. It then writes the entered
     * data over the stored Patient, or a new one. The row is saved before the server drug check,
     * so it is stored even if that check fails.
     */
    private void checkMessageOnline() {
        if (TextUtils.isEmpty(mPatientNmae.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientSex.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientAge.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientClass.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        if (TextUtils.isEmpty(mPatientDiagnosis.first)) {
            mCheckMessageLiveData.setValue(NetworkState.Failed("请将处方信息补充完整"));
            return;
        }

        // Reading the stored row first keeps fields this method does not set.
        Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
        if (patient == null) {
            patient = new Patient();
        }
        patient.patientId = toUserid;
        patient.patientName = mPatientNmae.first;
        patient.deliveryName = mPatientNmae.first;
        patient.patientSex = "男".equals(mPatientSex.first) ? 1 : 2;
        patient.patientAge = mPatientAge.first;
        patient.departmentId = mPatientClassId.first;
        patient.departmentName = mPatientClass.first;
        patient.diseaseDiagnosis = mPatientDiagnosis.first;
        patient.diseaseDescription = "";
        patient.phone = mPatientPhone.first;
        // The address fields overwrite stored values only when they are non-empty, so an untouched
        // address keeps what was saved before.
        if (!TextUtils.isEmpty(mPatientAddressCode.first))
            patient.areaId = Integer.parseInt(mPatientAddressCode.first);
        if (!TextUtils.isEmpty(mPatientAddress.first))
            patient.areaName = mPatientAddress.first;
        if (!TextUtils.isEmpty(mPatientAddressDetail.first))
            patient.detailAddress = mPatientAddressDetail.first;
        // Saved before the request, so the entered values are stored whatever the server drug
        // check returns.
        DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);

        mSendDrugRepository.getOnlineDrug(null, mRecipeTypeLiveData.getValue(), toUserid, LoginManager.getInstance().getLoginInfo().memberId).subscribe(new Observer<SendDrugTotal>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCheckMessageLiveData.postValue(NetworkState.Loading());
            }

            @Override
            public void onNext(SendDrugTotal o) {
                // Invalid drugs are checked before out-of-stock ones. Either count above zero
                // posts the totals as tips and keeps the check from passing.
                if (o.getTotalInvalid() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(o));
                    return;
                }

                if (o.getTotalNoStock() > 0) {
                    mTipsMediatorLiveData.postValue(new Evnet<>(o));
                    return;
                }

                // Reached only when both counts are zero. This Loaded state is what the
                // mSendLiveData observer waits for.
                mCheckMessageLiveData.postValue(NetworkState.Loaded());
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxStateException) {
                    RxStateException rxStateException = (RxStateException) e;
                    if (rxStateException.getErrorStateMsg() > 0) {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(getApplication().getResources().getString(((RxStateException) e).getErrorStateMsg())));
                    } else {
                        mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                    }
                } else {
                    mCheckMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Saves the entered fields to the local Patient row, and only when the user changed at least
     * one field. The sex and phone flags are not in that test. Example: if only the sex was
     * changed, nothing is saved.
     */
    public void saveDbPatientInfo(){
        Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(toUserid);
        if (patient == null) {
            patient = new Patient();
        }
        patient.patientId = toUserid;
        patient.patientName = mPatientNmae.first;
        // An empty sex leaves the stored sex as it was instead of writing 2.
        if (!TextUtils.isEmpty(mPatientSex.first))
            patient.patientSex = "男".equals(mPatientSex.first) ? 1 : 2;
        patient.patientAge = mPatientAge.first;
        patient.departmentId = mPatientClassId.first;
        patient.departmentName = mPatientClass.first;
        patient.diseaseDiagnosis = mPatientDiagnosis.first;
        patient.diseaseDescription = "";
        if (!TextUtils.isEmpty(mPatientAddressCode.first))
            patient.areaId = Integer.parseInt(mPatientAddressCode.first);
        if (!TextUtils.isEmpty(mPatientAddress.first))
            patient.areaName = mPatientAddress.first;
        if (!TextUtils.isEmpty(mPatientAddressDetail.first))
            patient.detailAddress = mPatientAddressDetail.first;
        // Each flag is true only after a public setter ran. Values that getPatientInfo loaded do
        // not count.
        if (mPatientNmae.second ||
                mPatientAge.second||
                mPatientClassId.second||
                mPatientClass.second||
                mPatientDiagnosis.second||
                mPatientAddressCode.second||
                mPatientAddress.second||
                mPatientAddressDetail.second){
            DBManager.getInstance().mPatientDao.saveOrUpdatePatient(patient);
        }
    }

    /**
     * Builds the update from user-edited name, age, sex and phone only. The diagnosis, department
     * and address are never part of it.
     */
    private void sendPatientInfo() {
        HashMap<String,Object> map = new HashMap<>();
        if (mPatientNmae.second)map.put("realName",mPatientNmae.first);
        if (mPatientAge.second)map.put("patAge",mPatientAge.first);
        if (mPatientSex.second)map.put("sex","男".equals(mPatientSex.first) ? 1 : 2);
        if (mPatientPhone.second)map.put("tel",mPatientPhone.first);
        // If nothing was edited, no request is made. Otherwise the patient id is added as
        // memberId.
        if (!map.isEmpty()){
            map.put("memberId",toUserid);
            // The reply and any error are ignored, and nothing waits for them, so the prescription
            // send goes on whether this update succeeds or not.
            UserRepository.updatePatientPat(new JSONObject(map)).subscribe(new Observer<NewResponeBean>() {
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
}
