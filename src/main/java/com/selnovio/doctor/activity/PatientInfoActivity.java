/*
 * Collects a patient's name, sex, age, department, diagnosis and description, then writes them to
 * the local patient table and onto every stored drug record for that patient. initData reads the
 * saved patient row and picks a path. For a renewal-prescription patient it copies the first drug
 * record's patient fields into a read-only form. Otherwise it prefills the department from the
 * first audit record, overlays any saved patient row, and requests a display name from the server.
 * The department field keeps its id as the view tag and its name as the text, and the department
 * picker result replaces both.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.dao.AuditDao;
import com.app.im.db.dao.PatientDao;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.titlebar.TitleBar;
import com.selnovio.doctor.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PatientInfoActivity extends BaseActivity {

    /**
     * When true, the form is filled from drug records and locked with the save button hidden, and
     * saving skips the patient table.
     */
    boolean isContinueDrug;//是否是续方的患者
    /**
     * Passed with the user id to queryDrugByUserId to choose which drug records are read and
     * updated.
     */
    boolean mIsCollection;//收藏药方

    /**
     * Patient id that keys the patient table row, the drug lookups and the name request.
     */
    String mToUserId;


    TitleBar titleBar;
    TextView titleLeftView, tvCategory, tvSave;
    EditText editName, editAge, editDiagnosis, editDescription;
    RadioGroup radioGroupSex;
    RadioButton rbMan, rbWoman;

    DrugManager mDrugManager;
    Login mLogin;
    AuditDao mAuditDao;
    PatientDao mPatientDao;
    /**
     * Saved patient row for mToUserId, possibly null; savePatientInfo creates one when it is
     * absent.
     */
    Patient mPatient;

    @Override
    protected int getLayoutId() {
        return R.layout.actvity_patient_info;
    }


    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // These values are read here before initData runs, because initData branches on
        // isContinueDrug.
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
        isContinueDrug = savedInstanceState.getBoolean("isContinueDrug");
    }

    @Override
    protected void initUI() {
        setTitle("患者信息");
        hiddenNavigationIcon();
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleLeftView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_left_view, null);
        titleBar.addLeftView(titleLeftView);
        titleLeftView.setText("取消");
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        editName = (EditText) findView(R.id.edit_name);
        radioGroupSex = (RadioGroup) findView(R.id.radio_group_sex);
        rbMan = (RadioButton) findView(R.id.rb_man);
        rbWoman = (RadioButton) findView(R.id.rb_woman);
        editAge = (EditText) findView(R.id.edit_age);
        tvCategory = (TextView) findView(R.id.tv_category);
        editDiagnosis = (EditText) findView(R.id.edit_diagnosis);
        editDescription = (EditText) findView(R.id.edit_description);
        tvSave = (TextView) findView(R.id.tv_save);

        addClick(R.id.tv_category);
        addClick(R.id.tv_save);
    }

    @Override
    protected void initData() {
        mDrugManager = DrugManager.getInstance();
        mLogin = LoginManager.getInstance().getLoginInfo();
        mAuditDao = DBManager.getInstance().mAuditDao;
        mPatientDao = DBManager.getInstance().mPatientDao;

        // Queried before the branch so the prefill and the later save work on the same row object.
        mPatient = mPatientDao.queryByPatientId(mToUserId);
        if (isContinueDrug) {
            autoFillPatientInformation();
        } else {
            // Order matters: the audit department goes in first, then a saved patient row
            // overwrites department, name and other fields, and the asynchronous name request
            // overwrites the name field last when it returns.
            autoFillDoctorDepartmentName();//自动赋值科室 & 自动添加DepartmentId值
            autoFillPatientInfo();
            autoFillPatientName(mToUserId);
        }
    }

    /**
     * 自动填充患者名字
     */
    public void autoFillPatientName(String memberId) {
        showLoadingDialog("请稍后...");
        // The query carries the patient's member id and the logged-in doctor's member id.
        String url = "https://api.clinic.example/api/services/app/patient/GetPatientInfoWithFlag?memberId=" + memberId + "&DocUserId=" + mLogin.memberId;
        PostRequest<LzyResponse<ChatFriend>> request = OkGo.post(url);
        // Grouping the request under the class name lets OkGo cancel it by that tag.
        request.tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<ChatFriend>>() {
            @Override
            public void onStart(Request<LzyResponse<ChatFriend>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<ChatFriend>> response) {
                ChatFriend chatFriend = response.body().result;
                // An empty result leaves the name field as it was; the dialogs are still closed in
                // onFinish.
                if (chatFriend == null) return;

                // The fetched friend record is cached in the local chat-friend table before it is
                // displayed.
                DBManager.getInstance().mChatFriendDao.save(chatFriend);

                String old = StringUtil.isEmpty(chatFriend.name) ? "" : chatFriend.name;
                String _new = StringUtil.isEmpty(chatFriend.patientName) ? "" : chatFriend.patientName;
                // A non-empty patientName wins over name; for example name "Li" with an empty
                // patientName shows "Li", while patientName "Wang" shows "Wang".
                String name = StringUtil.isEmpty(_new) ? old : _new;
                editName.setText(name);
                Editable etext = editName.getText();
                // Moves the caret to the end of the filled name so typing appends.
                Selection.setSelection(etext, editName.getText().length());
            }

            @Override
            public void onError(Response<LzyResponse<ChatFriend>> response) {
                super.onError(response);
                // The shown text comes from ErrRecorder rather than from the failed response.
                String message = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error, so both indicators are dismissed either
                // way.
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * 自动关联医生科室
     */
    public void autoFillDoctorDepartmentName() {
        // Uses the first audit record the DAO returns when ordering on _id; with no record the
        // department stays empty.
        Audit audit = mAuditDao.queryForFirst(null, "_id", true);
        if (!StringUtil.isEmpty(audit)) {
            String name = StringUtil.isEmpty(audit.departmentName) ? "" : audit.departmentName;
            tvCategory.setText(name);
            // The id kept as the tag is what savePatientInfo later reads back as departmentId.
            tvCategory.setTag(audit.departmentId);
        }
    }

    /**
     * 自动填充患者信息数据
     */
    public void autoFillPatientInfo() {
        // Without a saved row the fields keep what the department step put there.
        if (StringUtil.isEmpty(mPatient)) return;
        String $patientName = StringUtil.isEmpty(mPatient.patientName) ? "" : mPatient.patientName;
        int $patientSex = mPatient.patientSex;
        String $patientAge = StringUtil.isEmpty(mPatient.patientAge) ? "" : mPatient.patientAge;
        String $departmentId = StringUtil.isEmpty(mPatient.departmentId) ? "" : mPatient.departmentId;
        String $departmentName = StringUtil.isEmpty(mPatient.departmentName) ? "" : mPatient.departmentName;
        String $diseaseDiagnosis = StringUtil.isEmpty(mPatient.diseaseDiagnosis) ? "" : mPatient.diseaseDiagnosis;
        String $diseaseDescription = StringUtil.isEmpty(mPatient.diseaseDescription) ? "" : mPatient.diseaseDescription;

        editName.setText($patientName);
        Editable etext = editName.getText();
        Selection.setSelection(etext, editName.getText().length());
        // Sex 1 checks the male option; any other value, including an unset 0, checks the female
        // option.
        if ($patientSex == 1) {
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
        } else {
            rbMan.setChecked(false);
            rbWoman.setChecked(true);
        }
        editAge.setText($patientAge);
        tvCategory.setTag($departmentId);
        tvCategory.setText($departmentName);
        editDiagnosis.setText($diseaseDiagnosis);
        editDescription.setText($diseaseDescription);
    }


    /**
     * 自动填充患者信息数据
     */
    public void autoFillPatientInformation() {
        // Only the first drug record is read; savePatientInfo writes the same patient values to
        // every record for the user.
        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
        if (StringUtil.isEmpty(drugList)) return;
        Drug drug = drugList.get(0);
        if (StringUtil.isEmpty(drug)) return;
        // Records never saved through this form leave the form blank and editable.
        if (!drug.isExistPatientInfo) return;

        String $patientName = StringUtil.isEmpty(drug.patientName) ? "" : drug.patientName;
        int $patientSex = drug.patientSex;
        String $patientAge = StringUtil.isEmpty(drug.patientAge) ? "" : drug.patientAge;
        String $departmentId = StringUtil.isEmpty(drug.departmentId) ? "" : drug.departmentId;
        String $departmentName = StringUtil.isEmpty(drug.departmentName) ? "" : drug.departmentName;
        String $diseaseDiagnosis = StringUtil.isEmpty(drug.diseaseDiagnosis) ? "" : drug.diseaseDiagnosis;
        String $diseaseDescription = StringUtil.isEmpty(drug.diseaseDescription) ? "" : drug.diseaseDescription;

        editName.setText($patientName);
        Editable etext = editName.getText();
        Selection.setSelection(etext, editName.getText().length());
        if ($patientSex == 1) {
            rbMan.setChecked(true);
            rbWoman.setChecked(false);
            // Hiding the unchosen option makes only the recorded sex visible in the read-only
            // view.
            rbWoman.setVisibility(View.GONE);
        } else {
            rbMan.setChecked(false);
            rbWoman.setChecked(true);
            rbMan.setVisibility(View.GONE);
        }
        editAge.setText($patientAge);
        tvCategory.setTag($departmentId);
        tvCategory.setText($departmentName);
        editDiagnosis.setText($diseaseDiagnosis);
        editDescription.setText($diseaseDescription);

        // Disabling and making each field unfocusable turns the form into a display, and hiding
        // the save button stops any write back.
        editName.setEnabled(false);
        editName.setFocusable(false);
        rbMan.setEnabled(false);
        rbMan.setFocusable(false);
        rbWoman.setEnabled(false);
        rbWoman.setFocusable(false);
        editAge.setEnabled(false);
        editAge.setFocusable(false);
        tvCategory.setEnabled(false);
        tvCategory.setFocusable(false);
        editDiagnosis.setEnabled(false);
        editDiagnosis.setFocusable(false);
        editDescription.setEnabled(false);
        editDescription.setFocusable(false);
        tvSave.setVisibility(View.GONE);
        // The "not filled" hint shows only in fields whose stored value is empty.
        if (TextUtils.isEmpty(editName.getText())) editName.setHint("未填写");
        if (TextUtils.isEmpty(editAge.getText())) editAge.setHint("未填写");
        if (TextUtils.isEmpty(editDiagnosis.getText())) editDiagnosis.setHint("未填写");
        if (TextUtils.isEmpty(editDescription.getText())) editDescription.setHint("未填写");
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.tv_category:
                Bundle bundle = new Bundle();
                bundle.putBoolean(DepartmentActivity.DEPARTMENT_OPERATION, true);//发起部门选择
                // REQUEST_CODE links this picker launch to the branch in onActivityResult.
                openActivityForResult(DepartmentActivity.class, bundle, REQUEST_CODE);
                break;
            case R.id.tv_save:
                savePatientInfo();
                break;
        }
    }

    /**
     * Reads the form into local strings that default to "" and validates the age before any write,
     * so a rejected age leaves both the patient table and the drug records untouched.
     */
    private void savePatientInfo() {
        String name = "";
        String age = "";
        int sex;
        String departmentId = "";
        String departmentName = "";
        String diagnosis = "";
        String description = "";

        if (!TextUtils.isEmpty(editName.getText())) name = editName.getText().toString().trim();
        // An empty age skips validation and is saved as "".
        if (!TextUtils.isEmpty(editAge.getText())) {
            // A value that does not parse as an int is treated as invalid. Ages above 130 are
            // rejected and focus returns to the field.
            boolean invalidAge;
            try {
                invalidAge = Integer.parseInt(editAge.getText().toString().trim()) > 130;
            } catch (NumberFormatException e) {
                invalidAge = true;
            }
            if (invalidAge) {
                KeyBoardUtil.showSoftInput((mActivity), editAge);
                Editable etext = editAge.getText();
                Selection.setSelection(etext, editAge.getText().length());
                showMessage("年龄输入有误");
                return;
            }
        }
        if (!TextUtils.isEmpty(editAge.getText())) age = editAge.getText().toString().trim();
        if (!TextUtils.isEmpty(editDiagnosis.getText())) diagnosis = editDiagnosis.getText().toString().trim();
        if (!TextUtils.isEmpty(editDescription.getText())) description = editDescription.getText().toString().trim();

        // With neither button checked the saved sex is 1; only a checked female option gives 2.
        sex = 1;//默认为男性
        if (rbWoman.isChecked()) sex = 2;

        // The department id is taken from the tag only when the department text is non-empty;
        // otherwise both id and name stay "".
        if (!TextUtils.isEmpty(tvCategory.getText())) {
            tvCategory.getTag();
            // The tag holds a String set by the audit prefill, the patient row or the picker
            // result.
            departmentId = (String) tvCategory.getTag();
            departmentName = tvCategory.getText().toString().trim();
        }

        //续方的患者不写入患者表
        if (!isContinueDrug) {
            if (StringUtil.isEmpty(mPatient)) {
                mPatient = new Patient();
            }
            // The patient id is reset to mToUserId each time, so a newly created row is keyed to
            // this patient.
            mPatient.patientId = mToUserId;
            mPatient.patientName = name;
            mPatient.patientSex = sex;
            mPatient.patientAge = age;
            mPatient.departmentId = departmentId;
            mPatient.departmentName = departmentName;
            mPatient.diseaseDiagnosis = diagnosis;
            mPatient.diseaseDescription = description;
            mPatientDao.saveOrUpdatePatient(mPatient);
        }

        // Every drug record for the user gets identical patient fields and isExistPatientInfo set
        // to true, which is the flag autoFillPatientInformation checks on a later visit.
        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
        List<Drug> listArray = new ArrayList<>();
        int size = drugList.size();
        for (int i = 0; i < size; i++) {
            Drug drug = drugList.get(i);
            drug.patientName = name;
            drug.patientSex = sex;
            drug.patientAge = age;
            drug.departmentId = departmentId;
            drug.departmentName = departmentName;
            drug.diseaseDiagnosis = diagnosis;
            drug.diseaseDescription = description;
            drug.isExistPatientInfo = true;
            listArray.add(drug);
        }
        mDrugManager.saveOrUpdateList(listArray);
        // Signals recipe views to refresh before this screen closes.
        ChatNotifyEmitter.refreshRecipe();
        mActivity.finish();
    }

    /**
     * Shared by onClick and onActivityResult to recognise the department picker result.
     */
    final int REQUEST_CODE = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current department untouched.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE) {//选择科室
            String id = data.getExtras().getString(DepartmentActivity.DEPARTMENT_ID);
            String name = data.getExtras().getString(DepartmentActivity.DEPARTMENT_NAME);
            // A missing name is shown as empty text, while the id is stored as returned and may be
            // null.
            name = StringUtil.isEmpty(name) ? "" : name;
            tvCategory.setTag(id);
            tvCategory.setText(name);
        }
    }

}
