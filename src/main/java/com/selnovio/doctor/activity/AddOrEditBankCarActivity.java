/*
 * Shows a form for adding a bank card, or editing one passed in through the saved-state bundle
 * under BANK_INFO, and keeps the values in mBankCar. initData sets the title and endpoint for add
 * or edit mode and fills the fields. The bank name and id can be set three ways: the
 * DepositBankActivity result, cache flags read in onRestart, or a lookup after the card number is
 * entered. Tapping next runs checkData, which validates the fields, copies them into mBankCar and
 * then binds the card through PayManager. A successful bind opens PayIdentifyActivity and closes
 * this screen.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.library.cache.ACacheHelp;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.pay.PayIdentifyActivity;
import com.selnovio.doctor.beans.BankCar;
import com.selnovio.doctor.beans.pay.PayIdentifyPicBean;
import com.selnovio.doctor.beans.pay.ValidCardNoBean;
import com.selnovio.doctor.dialog.BankInputDialog;
import com.selnovio.doctor.events.IdentifyPicEvent;
import com.selnovio.doctor.manager.PayManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import io.reactivex.disposables.Disposable;

public class AddOrEditBankCarActivity extends BaseActivity {

    /**
     * Request code for the bank picker; onActivityResult only handles results that carry this
     * code.
     */
    final int REQUEST_CODE = 1002;
    public static final String BANK_INFO = "bankInfo";

    TextView tvOpeningBank;
    EditText edtAddress;
    EditText edtCarHolder;
    TextView edtNo;
    EditText edtPhone;

    /**
     * Holds the card being built or edited; the form fields are copied into it only when checkData
     * passes.
     */
    BankCar mBankCar;
    String mTypeURI;
    Audit mAudit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_edit_bank_car;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // A card found here switches initData into edit mode; if none is found, initData creates a
        // new card.
        mBankCar = savedInstanceState.getParcelable(BANK_INFO);
    }

    @Override
    protected void initUI() {
        tvOpeningBank = findView(R.id.tv_opening_bank);
        edtAddress = findView(R.id.edt_address);
        edtNo = findView(R.id.edt_no);
        edtCarHolder = findView(R.id.edt_cardholder);
        edtPhone = findView(R.id.edt_phone);

        addClick(R.id.lay_opening_bank);
        addClick(R.id.lay_no);
        addClick(R.id.sb_next);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.init();
    }

    @Override
    protected void initData() {
        // No card passed in means add mode: start an empty card for the logged-in member.
        if (StringUtil.isEmpty(mBankCar)) {
            setTitle("添加银行卡");
            mTypeURI = "https://api.clinic-service.example/api/services/app/banks/AddBankCard";
            mBankCar = new BankCar();
            mBankCar.userId = LoginManager.getInstance().getLoginInfo().memberId;
            // The cardholder name comes from the first stored audit record. A blank Audit replaces
            // a missing record, so the name becomes an empty string rather than failing on null.
            mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
            if (StringUtil.isEmpty(mAudit)) {
                mAudit = new Audit();
            }
            mBankCar.cardUser = StringUtil.isEmpty(mAudit.name) ? "" : mAudit.name;
        } else {
            setTitle("编辑银行卡");
            mTypeURI = "https://api.clinic-service.example/api/services/app/banks/EditBankCard";
            tvOpeningBank.setText(mBankCar.bankName);
            edtAddress.setText(mBankCar.bankAddress);
            // Puts the cursor after the prefilled address so typing appends to it.
            edtAddress.setSelection(edtAddress.getText().length());
            edtNo.setText(mBankCar.cardNo);
            edtCarHolder.setText(mBankCar.cardUser);
            edtPhone.setText(mBankCar.phoneNo);
        }
    }

    @Override
    protected void onClick(int viewId, View v) {
        switch (viewId) {
            case R.id.lay_opening_bank: {
                // The chosen bank comes back through onActivityResult, or through the cache read
                // in onRestart.
                openActivityForResult(DepositBankActivity.class, REQUEST_CODE);
                break;
            }
            case R.id.lay_no: {
                // The dialog opens with the current card number so the user can correct it.
                BankInputDialog dialog = BankInputDialog.newInstance(edtNo.getText().toString(), "请填写卡号", "确认");
                dialog.setOnClickPasswordListener((v1, s) -> {
                    showLoadingDialog("请稍后...");
                    // The number is shown at once, before validation returns. A successful lookup
                    // also fills the bank id and name from the response's bank record, so the user
                    // doesn't have to pick a bank.
                    edtNo.setText(s);

                    PayManager.validCardNo(s)
                            .subscribe(new TagObserver<ValidCardNoBean>(this) {

                                @Override
                                public void onNext(ValidCardNoBean validCardNoBean) {
                                    closeLoadingDialog();
                                    mBankCar.bankId = validCardNoBean.getModels().getBankVO().getId();
                                    mBankCar.bankName = validCardNoBean.getModels().getBankVO().getBankName();
                                    tvOpeningBank.setText(mBankCar.bankName);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    closeLoadingDialog();
                                    String errMsg;
                                    if (e instanceof RxStateException) {
                                        RxStateException ex = (RxStateException) e;
                                        // A positive state value is used as a string resource id;
                                        // zero or less falls back to the exception message.
                                        errMsg = ex.getErrorStateMsg() > 0 ? getString(ex.getErrorStateMsg()) : ex.getMessage();
                                    } else {
                                        errMsg = e.getMessage();
                                    }
                                    MDialog.getInstance().showRemindDialog(mActivity, "提示", errMsg, "确定", new MDialog.ResultBack() {
                                        @Override
                                        public void onNegative() {

                                        }

                                        @Override
                                        public void onPositive() {
                                        }
                                    }, true);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });

                    // The dialog closes as soon as the lookup starts; the loading dialog tracks
                    // the request from here.
                    dialog.dismiss();
                });
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            }
            case R.id.sb_next: {
                checkData();
                break;
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one message per attempt. The
     * address is never checked, so it may be left empty.
     */
    public void checkData() {
        if (TextUtils.isEmpty(tvOpeningBank.getText())) {
            showMessage("请选择开户银行");
            return;
        }
        if (TextUtils.isEmpty(edtNo.getText())) {
            showMessage("请填写卡号");
            return;
        }
        if (TextUtils.isEmpty(edtCarHolder.getText())) {
            showMessage("请填写持卡人真实姓名");
            return;
        }
        if (TextUtils.isEmpty(edtPhone.getText())) {
            showMessage("请填写银行预留手机号");
            return;
        }
        // The phone must be a 1 followed by ten digits. For example, 13800001111 passes, while
        // 2380000111 (wrong first digit) and 1380000111 (ten digits) fail.
        if (!RegexpUtil.validate(edtPhone.getText().toString(), "[1]\\d{10}")) {
            showMessage("请输入正确的手机号");
            return;
        }

        // Values are trimmed only when stored; the empty checks above test the untrimmed text.
        mBankCar.bankAddress = edtAddress.getText().toString().trim();
        mBankCar.cardNo = edtNo.getText().toString().trim();
        mBankCar.phoneNo = edtPhone.getText().toString().trim();
        mBankCar.cardUser = edtCarHolder.getText().toString().trim();
        operationJavaBankCard();
    }

    /**
     * Serializes the whole card to JSON and posts it to the add or edit endpoint picked in
     * initData. The request is tagged with the class name.
     */
    public void operationBankCard() {
        showLoadingDialog("请稍后...");
        String bankCar = Convert.toJson(mBankCar);
        PostRequest<LzyResponse<Object>> post = OkGo.<LzyResponse<Object>>post(mTypeURI).tag(mClassName);
        post.upJson(bankCar).execute(new JsonCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {

            }

            @Override
            public void onStart(Request<LzyResponse<Object>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Binds the card with the member id, holder, number, bank name and phone. The bank id and
     * address stored on mBankCar are not part of this call.
     */
    public void operationJavaBankCard() {
        PayManager.payBindCardAdd(
                LoginManager.getInstance().getLoginInfo().memberId,
                mBankCar.cardUser,
                mBankCar.cardNo,
                mBankCar.bankName,
                mBankCar.phoneNo)
                .subscribe(new TagObserver<PayIdentifyPicBean>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears once subscription starts. It is closed in
                        // onComplete or onError.
                        super.onSubscribe(d);
                        showLoadingDialog("请稍后...");
                    }

                    @Override
                    public void onNext(PayIdentifyPicBean identifyPicBean) {
                        // Posts the identify event before opening the identity screen with the
                        // returned bind-card record. This screen then finishes, so a back press
                        // does not return to the form.
                        EventBusHelper.getInstance().post(new IdentifyPicEvent(true));
                        PayIdentifyActivity.open(mActivity, identifyPicBean.getModels().getBindCardVO(), true);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Reads a bank choice left in the cache by another screen. It applies only when "isChoose" is
     * a Boolean true; any other value leaves the cache untouched.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Object isChoose = ACacheHelp.getInstance().getData("isChoose");
        if (StringUtil.isEmpty(isChoose) || !(isChoose instanceof Boolean) || !((boolean) isChoose))
            return;
        String bankId = (String) ACacheHelp.getInstance().getData("bankId");
        String bankName = (String) ACacheHelp.getInstance().getData("bankName");
        // Both id and name must be present; otherwise the current bank stays.
        if (!StringUtil.isEmpty(bankId) && !StringUtil.isEmpty(bankName)) {
            mBankCar.bankId = bankId;
            mBankCar.bankName = bankName;
            tvOpeningBank.setText(bankName);
        }
        // All three keys are cleared even when id or name was empty, so a later restart cannot
        // apply an old choice again.
        ACacheHelp.getInstance().removeData("isChoose");
        ACacheHelp.getInstance().removeData("bankId");
        ACacheHelp.getInstance().removeData("bankName");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Rx requests registered under this activity, the same tag the
        // TagObservers above were created with.
        RxHttpManager.get().cancel(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE: {
                Bundle extras = data.getExtras();
                // Missing extras default to an empty string, and the check below then returns
                // without changing the card.
                String bankId = extras.getString("bankId", "");
                String bankName = extras.getString("bankName", "");
                if (StringUtil.isEmpty(bankId) || StringUtil.isEmpty(bankName))
                    return;
                mBankCar.bankId = bankId;
                mBankCar.bankName = bankName;
                tvOpeningBank.setText(bankName);
                break;
            }
        }
    }
}
