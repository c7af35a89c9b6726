/*
 * Shows a patient's account name as a hint, with the doctor's own name and remark for that
 * patient, and lets the doctor change and submit them. initData stores the member id and calls
 * getPatientInfo, whose result is mapped into a Patient and rendered by refreshData. The title
 * bar's confirm button calls saveData, which sends the edited values and on success tells
 * PatientManager the old and new names. Each call opens the loading dialog and closes it in its
 * observer callbacks.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.beans.user.GetPatientDoctorInfoBean;
import com.selnovio.doctor.manager.PatientManager;
import com.selnovio.doctor.manager.repository.UserRepository;

public class PatientInformationActivity extends BaseActivity {

    String mToUserId;
    String mMemberId;
    /**
     * mOldName is the patient's account name used as the hint; mNewName and mRemark hold the
     * doctor-set name and remark that are sent on save.
     */
    String mOldName, mNewName, mRemark;

    TitleBar titleBar;
    TextView titleLeftView;
    EditText editName, editNote;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_information;
    }


    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mToUserId = savedInstanceState.getString("toUserId");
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

        TextView rightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        titleBar.addRightView(rightView);
        rightView.setText("确定");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.base_4B97FA));
        // Confirm submits the current field values through saveData.
        rightView.setOnClickListener(v -> {
            saveData();
        });

        editName = (EditText) findView(R.id.edit_name);
        editNote = (EditText) findView(R.id.edit_note);
    }

    @Override
    protected void initData() {
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        getPatientInfo();
    }

    private void refreshData(Patient chatFriend) {
        if (StringUtil.isEmpty(chatFriend)) return;
        mOldName = StringUtil.isEmpty(chatFriend.name) ? "" : chatFriend.name;
        // When no custom name exists the account name is shown instead; for example name "Li" with
        // a null patientName fills the field with "Li" over the hint "Li".
        mNewName = StringUtil.isEmpty(chatFriend.patientName) ? chatFriend.name : chatFriend.patientName;
        mRemark = StringUtil.isEmpty(chatFriend.remark) ? "" : chatFriend.remark;
        editName.setHint(mOldName);
        editName.setText(mNewName);
        editNote.setText(mRemark);
        Editable etext = editName.getText();
        Selection.setSelection(etext, editName.getText().length());
    }

    private void getPatientInfo() {
        showLoadingDialog("请稍后...");
        UserRepository.getPatientDoctorInfo(LoginManager.getInstance().getLoginInfo().memberId, mToUserId)
                .subscribe(new TagObserver<GetPatientDoctorInfoBean>(this) {
                    @Override
                    public void onNext(GetPatientDoctorInfoBean resultBean) {
                        // A null result leaves the fields empty; the dialog is closed in
                        // onComplete or onError.
                        if (resultBean.getResult() == null) return;
                        Patient patient = new Patient();
                        patient.name = resultBean.getResult().getName();
                        // The custom name and remark come only from the doctor section; without it
                        // only the account name is filled.
                        if (resultBean.getResult().getDoctorVO() != null) {
                            patient.patientName = resultBean.getResult().getDoctorVO().getPatientName();
                            patient.remark = resultBean.getResult().getDoctorVO().getRemark();
                        }
                        refreshData(patient);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }
                });
    }

    private void saveData() {
        showLoadingDialog("请稍后...");
        // Empty fields are sent as "", so clearing a field clears that value on the server.
        if (!TextUtils.isEmpty(editName.getText())) mNewName = editName.getText().toString().trim();
        else mNewName = "";
        if (!TextUtils.isEmpty(editNote.getText())) mRemark = editNote.getText().toString().trim();
        else mRemark = "";

        UserRepository.setPatientFlag(LoginManager.getInstance().getLoginInfo().memberId, mToUserId, mRemark, mNewName).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onNext(NewResponeBean newResponeBean) {
                mActivity.closeLoadingDialog();
                // Passes the old name along with the new name and remark so other pages can update
                // their display of this patient.
                PatientManager.getInstance().notifyPageRefresh(mToUserId, mOldName, mNewName, mRemark);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                mActivity.closeLoadingDialog();
            }

            @Override
            public void onComplete() {
                mActivity.closeLoadingDialog();
                // The screen closes only here; on error it stays open with the edits kept.
                mActivity.finish();
            }
        });
    }

}
