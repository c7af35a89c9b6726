/*
 * Shows the account balance and a list of fund entries built with FlexibleAdapter. Each refresh,
 * both at start and on the REFRESH_ACCOUNT_BALANCE event, requests the balance and whether a fund
 * password is set. The password answer updates mIsSetPassWord and rebuilds the list, because two
 * of the rows carry that flag. The withdrawal button passes the current flag on to the bank card
 * screen.
 */
package com.selnovio.doctor.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.LoginManager;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.PayCheckPassWordFunItem;
import com.selnovio.doctor.adapter.item.PayFunItem;
import com.selnovio.doctor.beans.pay.PayAccountCheckPaypwdBean;
import com.selnovio.doctor.manager.BalanceManager;
import com.selnovio.doctor.manager.PayManager;

import java.io.Serializable;

/**
 * 余额：显示账户余额，提现入口，以及收益明细、提现记录、我的银行卡、资金密码
 * 提现密码设置或提现完成后收到1031刷新
 */
public class AccountBalanceActivity extends BaseActivity {

    TextView mTvBalance;
    RecyclerView mRecyclerView;
    FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    //是否设置过资金密码
    boolean mIsSetPassWord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_balance;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Events with any other code are ignored.
        if (eventBusContent.getEventCode() == EventBusConstant.REFRESH_ACCOUNT_BALANCE) {
            refresh();
        }
    }

    @Override
    protected void initUI() {
        setTitle("余额");
        mTvBalance = findView(R.id.tv_balance);
        mRecyclerView = findView(R.id.rcv);
        // Starts with no items; fillFunItems adds the rows.
        mAdapter = new FlexibleAdapter<>(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        setOverScrollMode(mRecyclerView);
        // Shows the rows at once with the flag still false, before the password check returns, and
        // rebuilds them when it does.
        fillFunItems();

        addClick(R.id.tv_withdrawal);
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    protected void onClick(int id, View view) {
        // Passes the last known flag, which is still false if the check has not answered yet.
        if (id == R.id.tv_withdrawal) {
            // 选择银行卡后提现
            BankCardActivity.open(mActivity, false, mIsSetPassWord);
        }
    }

    private void refresh() {
        // The two requests run independently, so the balance and the rows can update in either
        // order.
        getBalance();
        checkPassWord();
    }

    /**
     * 余额
     */
    private void getBalance() {
        BalanceManager.getInstance().getBalance(mActivity, new BalanceManager.CallBack() {
            @Override
            public void onSuccess(String balance) {
                // Shows the balance string exactly as received, with no formatting.
                mTvBalance.setText(balance);
            }

            @Override
            public void onError(String errMsg) {
                showMessage(errMsg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 是否设置过资金密码，决定资金密码一行是重置还是首次设置
     */
    private void checkPassWord() {
        PayManager.getPayAccountCheckPaypwd(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<PayAccountCheckPaypwdBean>(this) {
                    @Override
                    public void onNext(PayAccountCheckPaypwdBean bean) {
                        // A missing models object counts as no password set.
                        mIsSetPassWord = bean.getModels() != null && bean.getModels().isRes();
                        fillFunItems();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void fillFunItems() {
        // Clearing first stops a rebuild from duplicating the four rows.
        mAdapter.clear();
        mAdapter.addItem(new PayFunItem()
                .withTitle(R.string.bank_card_income_detail)
                .withDrawableRes(R.drawable.icon_balance_income_detail));
        mAdapter.addItem(new PayFunItem()
                .withTitle(R.string.bank_card_money_recording)
                .withDrawableRes(R.drawable.icon_balance_money_recording));
        // Only the card and password rows receive the flag; the income and record rows do not
        // depend on it.
        mAdapter.addItem(new PayCheckPassWordFunItem()
                .withTitle(R.string.bank_card_my_card)
                .withDrawableRes(R.drawable.icon_balance_my_card)
                .withIsSetPassWord(mIsSetPassWord));
        mAdapter.addItem(new PayCheckPassWordFunItem()
                .withTitle(R.string.bank_card_money_password)
                .withDrawableRes(R.drawable.icon_balance_money_password)
                .withIsSetPassWord(mIsSetPassWord));
    }

    /**
     * 余额接口（fiance/GetDoctorBalance）的result
     */
    public static class MyBalance implements Serializable {
        /**
         * The balance is kept as a String, so no number parsing happens here.
         */
        public String balance;
    }
}
