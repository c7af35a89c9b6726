/*
 * Shows a doctor's name and collection address. initData reads the logged-in member from
 * LoginManager and passes its memberId to getDoctorAddress. That method posts one request and
 * writes the reply into the two text views bound in initUI. The loading dialog opened before the
 * request is closed in onFinish, so it closes after either success or error.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.DoctorAddress;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 医生代收地址页面
 */
@Deprecated
public class DoctorCollectionActivity extends BaseActivity {

    boolean mIsCollection;

    TextView tvDoctorName;

    TextView tvDoctorAddress;

    String mToUserId;
    Login mLogin;

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        // Both extras are read from the launch bundle before the UI is built.
        mToUserId = bundle.getString("toUserId");
        mIsCollection = bundle.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        setTitle("医生代收地址");
        tvDoctorName = (TextView) findView(R.id.tv_doctor_name);
        tvDoctorAddress = (TextView) findView(R.id.tv_doctor_address);
    }

    @Override
    protected void initData() {
        mLogin = LoginManager.getInstance().getLoginInfo();
        // The lookup is keyed on the logged-in member's id, so it shows that account's address.
        getDoctorAddress(mLogin.memberId);
    }


    @Override
    protected void onClick(int id, View view) {

    }

    /**
     * 获取医生代收地址
     */
    private void getDoctorAddress(String mDocUserId) {
        // An id that StringUtil treats as empty ends here, before any dialog is shown, so no
        // request runs and the views keep their layout text.
        if (StringUtil.isEmpty(mDocUserId)) {
            return;
        }

        showLoadingDialog("请稍后...");

        String URL = "https://api.doctor-service.example/api/services/app/doctor/GetDoctorAddress?DocUserId=" + mDocUserId;
        PostRequest<LzyResponse<DoctorAddress>> request = OkGo.<LzyResponse<DoctorAddress>>post(URL)
                .tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<DoctorAddress>>() {
            @Override
            public void onSuccess(Response<LzyResponse<DoctorAddress>> response) {
                DoctorAddress doctorAddress = response.body().result;
                // A result that StringUtil treats as empty leaves both views untouched.
                if (StringUtil.isEmpty(doctorAddress)) return;

                String docName = StringUtil.isEmpty(doctorAddress.docName) ? "" : doctorAddress.docName;
                // Area name and street address are joined with no separator, and a missing part
                // becomes "", so area "X" with no address yields "X".
                String address = StringUtil.isEmpty(doctorAddress.areaName) ? "" : doctorAddress.areaName;
                address += StringUtil.isEmpty(doctorAddress.address) ? "" : doctorAddress.address;

                tvDoctorName.setText(docName);
                tvDoctorAddress.setText(address);
            }

            @Override
            public void onError(Response<LzyResponse<DoctorAddress>> response) {
                super.onError(response);
                // The message shown comes from the shared ErrRecorder, not from this response.
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                showMessage(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_collection;
    }
}
