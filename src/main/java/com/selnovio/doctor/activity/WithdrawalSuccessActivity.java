/*
 * Shows the result of a withdrawal. open packs a ReturnNegotiationVOBean into a Bundle under
 * WITHDRAWAL_SUCCESS and starts this activity. beforeInitUI reads the bean back from the Bundle it
 * is given, initUI binds the views and registers the complete button, and initData fills the bank
 * name, fee and amounts from the bean, so initData depends on the fields set by the other two.
 * Pressing complete opens AccountBalanceActivity and finishes this screen.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.pay.PayNegotiationPaymentBean;

import java.math.BigDecimal;

public class WithdrawalSuccessActivity extends BaseActivity {
    public static final String WITHDRAWAL_SUCCESS = "withdrawalSuccess";
    /**
     * Set only in beforeInitUI; initData leaves every text view untouched when StringUtil.isEmpty
     * reports this bean as empty.
     */
    PayNegotiationPaymentBean.ModelsBean.ReturnNegotiationVOBean mReturnNegotiationVOBean;
    private TextView mTvDate;
    private TextView mTvCardInfo;
    private TextView mTvCash;
    private TextView mTvServiceCharge;
    private TextView mTvRealAmount;
    private ShapeButton mTvComplete;

    /**
     * The bean travels as a Parcelable, so its class has to implement Parcelable, and it is stored
     * under the same WITHDRAWAL_SUCCESS key that beforeInitUI reads.
     */
    public static void open(Context context, PayNegotiationPaymentBean.ModelsBean.ReturnNegotiationVOBean returnNegotiationVOBean) {
        Intent intent = new Intent(context, WithdrawalSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WITHDRAWAL_SUCCESS, returnNegotiationVOBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mReturnNegotiationVOBean = savedInstanceState.getParcelable(WITHDRAWAL_SUCCESS);
    }

    @Override
    protected void initUI() {
        mTvDate = findViewById(R.id.tv_date);
        mTvCardInfo = findViewById(R.id.tv_card_info);
        mTvCash = findViewById(R.id.tv_cash);
        mTvServiceCharge = findViewById(R.id.tv_service_charge);
        mTvRealAmount = findViewById(R.id.tv_real_amount);
        mTvComplete = findViewById(R.id.tv_complete);

        addClick(R.id.tv_complete);
    }

    @Override
    protected void initData() {
        setTitle("");

        if (StringUtil.isEmpty(mReturnNegotiationVOBean)) {
            return;
        }

        mTvCardInfo.setText(mReturnNegotiationVOBean.getBankName());
        mTvServiceCharge.setText(mReturnNegotiationVOBean.getServiceAmount() + "");
        // The gross cash is amount plus service fee, added with BigDecimal and printed with two
        // decimals, while the real-amount line shows amount alone; for example amount 98.5 and fee
        // 1.5 give "100.00" here and 98.5 below.
        mTvCash.setText(String.format("%.2f", new BigDecimal(mReturnNegotiationVOBean.getAmount()).add(
                new BigDecimal(mReturnNegotiationVOBean.getServiceAmount()))));
        mTvRealAmount.setText(mReturnNegotiationVOBean.getAmount() + "");
    }

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.tv_complete) {
            openActivity(AccountBalanceActivity.class);
            // Finishing after opening the balance screen keeps Back from returning to this result
            // page.
            mActivity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_success;
    }
}
