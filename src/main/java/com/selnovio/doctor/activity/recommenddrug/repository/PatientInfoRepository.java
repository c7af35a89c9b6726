/*
 * Supplies patient and doctor-address data for the drug recommendation screens. Three deprecated
 * methods each build an OkGo POST, emit the unexecuted Call and chain the same three
 * ComposeRespone transformers that turn it into the parsed bean, all subscribed on the io
 * scheduler. getOnlineItem instead maps the patient info from UserRepository into a fixed, ordered
 * list of ten flexible-adapter rows: a drug title, four patient fields, an input row, an address
 * title and three address rows. The repository keeps no state between calls.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInfoAdressContentListItem;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInfoContentListItem;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInfoInputContentListItem;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInfoTitleListItem;
import com.selnovio.doctor.beans.DoctorAddressBean;
import com.selnovio.doctor.beans.PatientInfo;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PatientInfoRepository {

    @Deprecated
    public Observable<PatientInfo> getPatientInfo(String toUserid) {
        // The value emitted is the adapted Call, not a response. The three ComposeRespone
        // transformers below are applied in this order to get from that Call to the PatientInfo
        // this method returns.
        return Observable.create(new ObservableOnSubscribe<Call<PatientInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<PatientInfo>> emitter) throws Exception {
                // The body is built from an empty map, so it is an empty JSON object, and the
                // member id travels only as a request parameter.
                Map<String, Object> maps = new HashMap<>();
                JSONObject jsonObj = new JSONObject(maps);

                String url = "https://api.medservice.example/api/services/app/patient/GetPatientInfo";
                // tag(this) tags the request with this anonymous subscribe object, not the
                // repository, so each call to getPatientInfo uses its own tag. With
                // isSpliceUrl(true), OkGo appends the params to the URL even though the body is
                // set by upJson.
                PostRequest<PatientInfo> request = OkGo.<PatientInfo>post(url).tag(this)
                .isSpliceUrl(true)
                        .params("memberId", toUserid)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<PatientInfo>(PatientInfo.class));
                // adapt() only wraps the request in a Call; nothing is sent at this point.
                Call<PatientInfo> call = request.adapt();
                emitter.onNext(call);
                emitter.onComplete();
            }

        }).compose(ComposeRespone.<PatientInfo>applyOkGoCall())
                .compose(ComposeRespone.<PatientInfo>applyObservableRespone())
                .compose(ComposeRespone.<PatientInfo>applyObservableError())
                .subscribeOn(Schedulers.io());
    }


    @Deprecated
    public Observable<DoctorAddressBean> getDoctorAddress(String memberId) {
        // Same pattern as getPatientInfo, parsed into a DoctorAddressBean.
        return Observable.create(new ObservableOnSubscribe<Call<DoctorAddressBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<DoctorAddressBean>> emitter) throws Exception {
                // The body is again an empty JSON object; the doctor id goes only as the DocUserId
                // parameter, which isSpliceUrl places in the URL.
                Map<String, Object> maps = new HashMap<>();
                JSONObject jsonObj = new JSONObject(maps);

                String url = "https://api.medservice.example/api/services/app/doctor/GetDoctorAddress";
                PostRequest<DoctorAddressBean> request = OkGo.<DoctorAddressBean>post(url).tag(this)
                        .isSpliceUrl(true)
                        .params("DocUserId", memberId)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<DoctorAddressBean>(DoctorAddressBean.class));
                Call<DoctorAddressBean> call = request.adapt();
                emitter.onNext(call);
                emitter.onComplete();
            }

        }).compose(ComposeRespone.<DoctorAddressBean>applyOkGoCall())
                .compose(ComposeRespone.<DoctorAddressBean>applyObservableRespone())
                .compose(ComposeRespone.<DoctorAddressBean>applyObservableError())
                .subscribeOn(Schedulers.io());
    }

    @Deprecated
    public Observable<BaseNetRespone> updatePatientInfo(JSONObject jsonObj) {
        // The caller's JSONObject is posted as the body unchanged, with no URL parameters, and the
        // reply is parsed as a plain BaseNetRespone.
        return Observable.create(new ObservableOnSubscribe<Call<BaseNetRespone>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<BaseNetRespone>> emitter) throws Exception {
                String url = "https://api.medservice.example/api/services/app/patient/Update";

                PostRequest<BaseNetRespone> request = OkGo.<BaseNetRespone>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<BaseNetRespone>(BaseNetRespone.class));

                Call<BaseNetRespone> call = request.adapt();
                emitter.onNext(call);
                emitter.onComplete();
            }

        }).compose(ComposeRespone.<BaseNetRespone>applyOkGoCall())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableRespone())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableError())
                .subscribeOn(Schedulers.io());
    }

    /**
     * @return 在线诊疗 病人信息
     */
    public Observable<List<AbstractFlexibleItem>> getOnlineItem(String toUserid) {
      // Rows come from UserRepository.getPatientInfo. No subscribeOn is added here, so the mapping
      // runs on whatever thread that observable delivers on.
      return  UserRepository.getPatientInfo(toUserid)
        .map(new Function<PatientInfo, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(PatientInfo patientInfo) throws Exception {

                // The order of the adds below is the display order of the rows, and every call
                // builds a new list.
                List<AbstractFlexibleItem> datas = new ArrayList<>();

                PatientInfoTitleListItem title = new PatientInfoTitleListItem().withNameTips(R.string.patient_info_drug_title);
                datas.add(title);

                // When the server result is null, the name row shows an empty string instead of
                // failing; the age row below follows the same rule.
                PatientInfoContentListItem patientname = new PatientInfoContentListItem()
                        .withNameTips(R.string.patient_info_name)
                        .withContent(patientInfo.getResult() == null ? "" : patientInfo.getResult().getRealName());

                datas.add(patientname);

                // The sex row always gets empty content here, whatever the server returned.
                PatientInfoContentListItem patientsex = new PatientInfoContentListItem()
                        .withNameTips(R.string.patient_info_sex)
                        .withContent("");

                datas.add(patientsex);

                PatientInfoContentListItem patientage = new PatientInfoContentListItem()
                        .withNameTips(R.string.patient_info_age)
                        .withContent(patientInfo.getResult() == null ? "" : patientInfo.getResult().getPatAge());

                datas.add(patientage);

                // The doctor class row is likewise always given empty content.
                PatientInfoContentListItem patientclass = new PatientInfoContentListItem()
                        .withNameTips(R.string.patient_info_doc_class)
                        .withContent("");

                datas.add(patientclass);

                // The input row has no label or content set; it separates the patient fields from
                // the delivery address section.
                PatientInfoInputContentListItem InputContentListItem = new PatientInfoInputContentListItem();
                datas.add(InputContentListItem);

                PatientInfoTitleListItem receiveTitle = new PatientInfoTitleListItem().withNameTips(R.string.patient_info_adress_title);
                datas.add(receiveTitle);


                // The phone, address and address-detail rows are always created with empty
                // content; nothing from patientInfo fills them.
                PatientInfoAdressContentListItem phoneListItem = new PatientInfoAdressContentListItem()
                        .withNameTips(R.string.patient_info_phone)
                        .withContent("");
                datas.add(phoneListItem);

                PatientInfoAdressContentListItem addressListItem = new PatientInfoAdressContentListItem()
                        .withNameTips(R.string.patient_info_adress)
                        .withContent("");
                datas.add(addressListItem);

                PatientInfoAdressContentListItem addressDetailListItem = new PatientInfoAdressContentListItem()
                        .withNameTips(R.string.patient_info_adress_detail)
                        .withContent("");
                datas.add(addressDetailListItem);


                return datas;
            }
        });
    }

}
