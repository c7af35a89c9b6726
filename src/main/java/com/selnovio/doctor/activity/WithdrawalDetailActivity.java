/*
 * Shows one withdrawal's details: amount, status, apply time, bank card tail, fee, received
 * amount, order number and a customer-service phone number. beforeInitUI reads the record key and
 * member id from the bundle, and initUI binds the text views and the contact row. initData then
 * starts two independent requests: getPhoneNo fills the phone number and getJavaData fills the
 * record. Each observer writes straight into the views and mPhoneNo, so either may finish first.
 * Tapping the contact row dials mPhoneNo once it is non-empty, and getData is a JSON POST path
 * that fills the same views from a different bean.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.StringUtil;
import com.app.library.utils.TimeUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.WithdrawalRecordDetail;
import com.selnovio.doctor.beans.pay.NegotiationDetailBean;
import com.selnovio.doctor.beans.pay.PayMoneyRateBean;
import com.selnovio.doctor.beans.pay.PayNegotiationDetailBean;
import com.selnovio.doctor.manager.PayManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提现详情
 */

public class WithdrawalDetailActivity extends BaseActivity {

    TextView tvMoney;
    TextView tvState;
    TextView tvApplyTime;
    TextView tvWithdrawTime;
    TextView tvBankInfo;
    TextView tvServiceCharge;
    TextView tvReceiveMoney;
    TextView tvOrderNo;

    TextView tvPhone;

    /**
     * Record key from the opening bundle; the list screen puts the record's order number here, and
     * getJavaData sends it together with the logged-in member id.
     */
    String mId;
    /**
     * Member id from the bundle; only getData sends it, because getJavaData reads the member id
     * from LoginManager instead.
     */
    String mMemberId;
    /**
     * Bundle keys shared with the list screen, which fills both before opening this screen.
     */
    public static final String ID = "id";
    public static final String MEMBER_ID = "memberId";
    /**
     * Customer-service number, written by getPhoneNo and by getData; while it is null or empty the
     * contact tap is ignored.
     */
    String mPhoneNo;


    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Reads the keys the opener put into the bundle; a bundle without them leaves both fields
        // null.
        mId = savedInstanceState.getString(ID);
        mMemberId = savedInstanceState.getString(MEMBER_ID);
    }

    @Override
    protected void initUI() {
        tvMoney = (TextView) findView(R.id.tv_money);
        tvState = (TextView) findView(R.id.tv_state);
        tvApplyTime = (TextView) findView(R.id.tv_apply_time);
        tvWithdrawTime = (TextView) findView(R.id.tv_withdraw_time);
        tvBankInfo = (TextView) findView(R.id.tv_bank_info);
        tvServiceCharge = (TextView) findView(R.id.tv_service_charge);
        tvReceiveMoney = (TextView) findView(R.id.tv_receive_Money);
        tvOrderNo = (TextView) findView(R.id.tv_order_no);
        tvPhone = (TextView) findView(R.id.tv_phone);
        // Registers the row so its taps reach onClick with this view id.
        addClick(R.id.lay_contact_customer_service);
    }

    @Override
    protected void initData() {
        setTitle("提现详情");
        // The phone lookup and the detail request run side by side and neither waits for the
        // other.
        getPhoneNo();
        getJavaData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_detail;
    }

    @Override
    protected void onClick(int viewId, View v) {
        switch (viewId) {
            case R.id.lay_contact_customer_service:
                // Until getPhoneNo or getData has set a number, the tap does nothing instead of
                // opening an empty dialer.
                if (StringUtil.isEmpty(mPhoneNo)) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNo)));
                break;
        }
    }

    @Deprecated
    private void getData() {
        // Posts the member id and record id as a JSON body and maps the result bean onto the same
        // views; the request is tagged with the class name, so it can be cancelled by that tag.
        showLoadingDialog("请稍后...");
        HashMap<String, Object> paramap = new HashMap<>();
        paramap.put("memberId", mMemberId);
        paramap.put("id", mId);
        JSONObject jsonObject = new JSONObject(paramap);
        OkGo.<LzyResponse<WithdrawalRecordDetail>>post("https://api.medsvc.example/api/services/app/withdrawals/DocWithdrawalsDetail")//
                .tag(this.mClassName)//
                .upJson(jsonObject)//
                .execute(new JsonCallback<LzyResponse<WithdrawalRecordDetail>>() {
                    @Override
                    public void onStart(Request<LzyResponse<WithdrawalRecordDetail>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<WithdrawalRecordDetail>> response) {
                        WithdrawalRecordDetail data = response.body().result;
                        // An empty result leaves every view as the layout set it.
                        if (StringUtil.isEmpty(data)) {
                            return;
                        }

                        //额度
                        tvMoney.setText("" + data.money);

                        //申请时间
                        String owApplyTime = StringUtil.isEmpty(data.applyTime) ? "" : String.valueOf(data.applyTime);
                        tvApplyTime.setText(owApplyTime);

                        //提现时间
                        String owWithdrawTime = StringUtil.isEmpty(data.receiveTime) ? "" : String.valueOf(data.receiveTime);
                        // A time containing exactly one space keeps only the part before it, the
                        // date; any other shape is shown unchanged.
                        String[] dateArr = owWithdrawTime.split(" ");
                        if (dateArr.length == 2) {
                            owWithdrawTime = dateArr[0];
                        }
                        tvWithdrawTime.setText("" + owWithdrawTime);

                        //银行卡信息
                        String bankNO = StringUtil.isEmpty(data.bankNo) ? "" : String.valueOf(data.bankNo);
                        // Only the last four characters of the card number are shown, e.g.
                        // 123456789 shows 6789; a number shorter than four characters is shown
                        // whole.
                        if (bankNO.length() >= 4) {
                            String bankNOChange = bankNO.substring(bankNO.length() - 4, bankNO.length());
                            tvBankInfo.setText(data.bankName + "\t\t尾数(" + bankNOChange + ")");
                        } else {
                            tvBankInfo.setText(data.bankName + "\t\t尾数(" + bankNO + ")");
                        }

                        //手续费
                        String serviceCharge = StringUtil.isEmpty(data.serviceChargeMoney) ? "" : String.valueOf(data.serviceChargeMoney);
                        // A zero fee written as 0 or 0.0 shows only the currency sign; any other
                        // value, e.g. 2.5, shows ¥2.5.
                        if ("0".equals(serviceCharge) || "0.0".equals(serviceCharge)) {
                            tvServiceCharge.setText("¥");
                        } else {
                            tvServiceCharge.setText("¥" + serviceCharge);
                        }


                        //实际到账
                        String receiveMoney = StringUtil.isEmpty(data.receiveMoney) ? "" : String.valueOf(data.receiveMoney);
                        tvReceiveMoney.setText("¥" + receiveMoney);

                        //订单编号
                        String orderNo = StringUtil.isEmpty(data.withdrawNo) ? "" : data.withdrawNo;
                        tvOrderNo.setText(orderNo);

                        //1-已提现 其余-提现中
                        if (1 == data.state) {
                            setTitle("提现成功");
                            tvState.setText("已提现");
                            tvState.setTextColor(Color.parseColor("#FF606060"));
                        } else {
                            tvState.setText("提现中");
                            tvState.setTextColor(Color.parseColor("#FFd94149"));
                        }

                        mPhoneNo = !StringUtil.isEmpty(data.phoneNo)?data.phoneNo :"";
                        tvPhone.setText(mPhoneNo);
                    }

                    @Override
                    public void onError(Response<LzyResponse<WithdrawalRecordDetail>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                    }
                });

    }

    private void getPhoneNo() {
        // Asks PayManager for a setting under the two fixed codes and uses its result value as the
        // service phone; this stream goes through ComposeRespone.applyObservableAsync, while
        // getJavaData subscribes to its stream directly.
        PayManager.getHandlingType("A007", "700")
                .compose(ComposeRespone.applyObservableAsync())
                .subscribe(new TagObserver<PayMoneyRateBean>(this) {


                    @Override
                    public void onNext(PayMoneyRateBean moneyRateBean) {
                        // Stored for the dial tap in onClick and shown in tvPhone.
                        mPhoneNo = moneyRateBean.getResult().getValue();

                        tvPhone.setText(moneyRateBean.getResult().getValue());

                    }


                    @Override
                    public void onError(Throwable e) {
                        // On failure only TagObserver handles the error; mPhoneNo stays unset, so
                        // the contact row keeps doing nothing.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getJavaData() {
        // Uses the current login's member id, not mMemberId, together with the record key mId.
        PayManager.getWithdrawalDetail(LoginManager.getInstance().getLoginInfo().memberId, mId)
                .subscribe(new TagObserver<PayNegotiationDetailBean>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Both progress indicators open at subscription; onError and onComplete
                        // each close both.
                        mActivity.showRequestMessage();
                        showLoadingDialog("请稍后...");
                    }

                    @Override
                    public void onNext(PayNegotiationDetailBean payNegotiationListBean) {
                        // The detail sits under models.negotiationVO; an empty value leaves the
                        // views unchanged.
                        NegotiationDetailBean data = payNegotiationListBean.getModels().getNegotiationVO();
                        if (StringUtil.isEmpty(data)) {
                            return;
                        }
                        //额度
                        tvMoney.setText("" + DecimalUtil.add(data.getAmount(), data.getServiceAmount()));

                        //申请时间
                        String owApplyTime = TimeUtil.date2StringYYYY_MM_DD(data.getCreateTime());
                        tvApplyTime.setText(owApplyTime);

                        //提现时间
                        tvWithdrawTime.setText("24小时内到帐");

                        //银行卡信息
                        String bankNO = StringUtil.isEmpty(data.getCardNo()) ? "" : String.valueOf(data.getCardNo());
                        // Same card-tail rule as getData: the last four characters, or the whole
                        // number if it is shorter.
                        if (bankNO.length() >= 4) {
                            String bankNOChange = bankNO.substring(bankNO.length() - 4, bankNO.length());
                            tvBankInfo.setText(data.getBankName() + "\t\t尾数(" + bankNOChange + ")");
                        } else {
                            tvBankInfo.setText(data.getBankName() + "\t\t尾数(" + bankNO + ")");
                        }

                        //手续费
                        tvServiceCharge.setText("¥" + data.getServiceAmount());


                        //实际到账
                        tvReceiveMoney.setText("¥" + data.getAmount());

                        //订单编号
                        String orderNo = data.getOrderNo();
                        tvOrderNo.setText(orderNo);

                        //1-已提现 3-提现中 其余-提现失败
                        if (1 == data.getStatus()) {
                            setTitle("提现成功");
                            tvState.setText("已提现");
                            tvState.setTextColor(Color.parseColor("#FF606060"));
                        } else if (3 == data.getStatus())

                        {
                            tvState.setText("提现中");
                            tvState.setTextColor(Color.parseColor("#FF606060"));
                            tvReceiveMoney.setText("");
                        } else {
                            tvState.setText("提现失败");
                            tvState.setTextColor(Color.parseColor("#FFd94149"));
                            tvReceiveMoney.setText("");
                        }


                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Closing here as well as in onComplete is needed because an Rx stream
                        // ends with exactly one of the two.
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();

                    }

                    @Override
                    public void onComplete() {
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                    }
                });
    }
}
