/*
 * Runs the withdrawal screen that moves account balance to the bank card passed in under
 * BANK_INFO. getData zips three requests (balance, fee rate list, withdrawal type) and fills
 * mCurrBalance, mRate and mMoneyType. The amount field stays disabled and the submit button hidden
 * until that load completes. Two text watchers shape the typed amount and preview the sum left
 * after the fee. Submitting checks the amount against mRate and mCurrBalance, asks for the trade
 * password, then posts the withdrawal; success opens the result screen and closes both this
 * activity and BankCardActivity.
 */
package com.selnovio.doctor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ActUtil;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.BankCar;
import com.selnovio.doctor.beans.pay.PayAccountDetailBean;
import com.selnovio.doctor.beans.pay.PayBankRateBean;
import com.selnovio.doctor.beans.pay.PayNegotiationPaymentBean;
import com.selnovio.doctor.beans.pay.PayZipBalanceChargeType;
import com.selnovio.doctor.dialog.MoneyPassWordDialog;
import com.selnovio.doctor.manager.PayManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

/**
 * Describe: 提现-无卡支付
 */
public class WithdrawalCashActivity extends BaseActivity {

    /**
     * 银行名称
     */
    private AppCompatTextView mTvBalanceName;
    /**
     * 切换银行卡
     */
    private FrameLayout mFlChangeCard;
    /**
     * 卡号
     */
    private AppCompatTextView mTvCardNo;
    /**
     * 可用金额
     */
    private AppCompatTextView mTvCanMoney;
    /**
     * 提现金额输入框
     */
    private AppCompatEditText mEdtAmount;
    /**
     * 手续费
     */
    private AppCompatTextView mTvServiceCharge;
    /**
     * 实际到账金额
     */
    private AppCompatTextView mTvRealAmount;
    /**
     * 提现按钮
     */
    private ShapeButton mTvWithdrawalCash;
    private LinearLayout mLlDetail;
    /**
     * 银行卡对象
     */
    BankCar mBankCar;

    PayBankRateBean mPayBankRateBean;
    /**
     * 每笔手续费
     */
    double mRate;
    /**
     * 当前余额
     */
    double mCurrBalance;
    double mMinimumValue;
    /**
     * 提现类型
     */
    String mMoneyType;

    /**
     * Bundle key under which beforeInitUI reads the chosen BankCar.
     */
    public static final String BANK_INFO = "bankInfo";
    private SwipeRefreshLayout mSwipe;
    private StatusLayoutView mStatusLayoutView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_cash;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // The card read here is used unchecked in withJavadrawalCash, so it must be present by the
        // time a withdrawal is submitted.
        mBankCar = savedInstanceState.getParcelable(BANK_INFO);
    }

    @Override
    protected void initUI() {
        mSwipe = findViewById(R.id.swipe);
        mStatusLayoutView = findViewById(R.id.status_layout_view);
        mLlDetail = findViewById(R.id.ll_detail);
        mTvBalanceName = findViewById(R.id.tv_balance_name);
        mFlChangeCard = findViewById(R.id.fl_change_card);
        mTvCardNo = findViewById(R.id.tv_card_no);
        mTvCanMoney = findViewById(R.id.tv_can_money);
        mEdtAmount = findViewById(R.id.edt_amount);
        mTvServiceCharge = findViewById(R.id.tv_service_charge);
        mTvRealAmount = findViewById(R.id.tv_real_amount);
        mTvWithdrawalCash = findViewById(R.id.tv_withdrawal_cash);
        RvHelper.setColorSchemeResources(mSwipe);
        // Both registered ids are dispatched by the base class to onClick(viewId, view).
        addClick(R.id.tv_withdrawal_cash);
        addClick(R.id.fl_change_card);
        mImmersionBar.keyboardEnable(true);
    }

    @Override
    protected void initData() {
        setTitle("提现");
        mEdtAmount.setFocusableInTouchMode(true);
        mEdtAmount.setFocusable(true);
        // The spinner starts at once; getData's onSubscribe sets it again, and its onComplete or
        // onError stops it.
        mSwipe.setRefreshing(true);
        if (!StringUtil.isEmpty(mBankCar)) {
            mTvBalanceName.setText(mBankCar.bankName);
            // Shows the card number from index 12 on, so a 16-digit number shows its last 4
            // digits; cardNo must have at least 12 characters.
            mTvCardNo.setText(mBankCar.cardNo.substring(12));
        }
        // The preview watcher is added before the filter watcher, so it is called first on each
        // edit.
        mEdtAmount.addTextChangedListener(mTextWatcher);
        mEdtAmount.addTextChangedListener(mTextFitlerWatcher);
        getData();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onClick(int viewId, View mView) {
        switch (viewId) {
            case R.id.fl_change_card: {
                // Changing the card just closes this screen; no picker is opened here.
                finish();
                break;
            }
            case R.id.tv_withdrawal_cash: {
                // Checks run in order and each failure returns before the password dialog appears.
                if (TextUtils.isEmpty(mEdtAmount.getText())) {
                    showMessage("提现金额不能为空");
                    return;
                }
                // A trailing point such as "12." is rejected here, although the watchers accept it
                // while typing.
                if (mEdtAmount.getText().toString().endsWith(".")) {
                    showMessage("输入的金额有误");
                    return;
                }
                //金额
                String amount = mEdtAmount.getText().toString();
                // Any amount starting with 0 is refused, including "0.50". The filter watcher
                // already turns "05" into "0", so only "0" and "0.xx" reach this branch.
                if (amount.startsWith("0")) {
                    if (mRate > 0) {
                        mActivity.showMessage("输入的金额不得低于" + mRate + "元");
                    } else {
                        mActivity.showMessage("输入的金额有误");
                    }
                    return;
                }
                String remindMinimum = "抱歉，账户余额低于" + mRate + "元的暂不支持提现。";
                // Safe to parse: the value is non-empty, has no trailing point and passes the
                // watcher's filtering.
                double withdrawalAmount = Double.parseDouble(amount);
                /*
                 * 账户余额 < 手续费 提示 remindMinimum
                 * 提现金额 < 手续费 提示 每次提现金额不得低于mRate元
                 * 提现金额 > 账户余额 提示 提现金额不得高于可提现金额
                 */
                if (mCurrBalance < mRate) {
                    showRemindDialog("提示", remindMinimum, "我知道了");
                    return;
                }
                // mRate is both the fee and the minimum amount. With balance 50 and fee 2, "1"
                // stops here and "60" stops at the next check.
                if (withdrawalAmount < mRate) {
                    showRemindDialog("提示", "抱歉，每次提现金额不得低于" + mRate + "元", "我知道了");
                    return;
                }
                if (withdrawalAmount > mCurrBalance) {
                    showRemindDialog("提示", "抱歉，提现金额不得高于可提现金额" + mCurrBalance + "元", "我知道了");
                    return;
                }
                //创建对象
                MoneyPassWordDialog dialog = new MoneyPassWordDialog();
                //设置点击
                dialog.setOnClickPasswordListener((mDialog, password) -> withJavadrawalCash(password));
                //设置dismiss
                dialog.setOnDismissListener(this::hideSoftInputDelayed);
                dialog.show(getSupportFragmentManager(), "dialog");
                break;
            }
        }
    }

    /**
     * 延时隐藏软键盘
     */
    private void hideSoftInputDelayed() {
        // Posts on the button's handler 200 ms after the dismiss callback, so the keyboard is
        // hidden after the dialog has gone.
        mTvWithdrawalCash.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hideSoftInput(WithdrawalCashActivity.this);
            }
        }, 200);
    }

    /**
     * Keeps mTvRealAmount showing the amount minus the per-withdrawal fee mRate.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field leaves the previous preview text in place instead of clearing it.
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mEdtAmount.getText())) {
                // Any amount at or below the fee previews as "0元" rather than a negative value.
                if (DecimalUtil.sub(Double.parseDouble(mEdtAmount.getText().toString()), mRate) <= 0) {
                    mTvRealAmount.setText("0元");
                } else {
                    // The subtraction uses BigDecimal on the typed string: with "100.5" and mRate
                    // 2.0 it shows "98.5元".
                    mTvRealAmount.setText(new BigDecimal(mEdtAmount.getText().toString()).subtract(new BigDecimal(mRate)) + "元");
                }
            }
        }
    };

    /**
     * Filters the text after each change by writing a corrected value back with setText; that call
     * re-enters this watcher with the new text.
     */
    private TextWatcher mTextFitlerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Cuts the text to two decimals: "12.345" has 3 digits after the point at index 2,
                // so it becomes subSequence(0, 5) = "12.34", with the cursor at the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                    mEdtAmount.setText(s);
                    mEdtAmount.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                mEdtAmount.setText(s);
                mEdtAmount.setSelection(2);
            }

            // Leading zeros are only allowed before a point: "05" collapses to "0", while "0.5" is
            // kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    mEdtAmount.setText(s.subSequence(0, 1));
                    mEdtAmount.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 计算手续费
     */
    private void calculateHandlingCharge(double bankRate) {
        double rate = DecimalUtil.roundDown(DecimalUtil.mul(mRate, bankRate), 3);
        String str = String.valueOf(rate);
        if (str.length() <= 4) {
            rate = DecimalUtil.roundDown(rate, 2);
            if (rate < 0.01) {
                rate = 0.01;
            }
        } else {
            int i = Integer.parseInt(str.substring(str.length() - 1, str.length()));
            if (i > 0) {
                rate = DecimalUtil.roundDown(rate + 0.01, 2);
            } else {
                rate = DecimalUtil.roundDown(rate, 2);
            }
        }
        String rateStr = String.valueOf(rate);
        mTvServiceCharge.setText(rateStr);
    }

    /**
     * 显示提示对话框
     */
    private void showRemindDialog(String title, String content, String buttonText) {
        // Shared by the three limit checks in onClick; only the message text differs.
        MDialog.getInstance().showRemindDialog(mActivity, title, content, buttonText, null, false);
    }

    /**
     * 无卡支付
     *
     * @param password 交易密码
     */
    private void withJavadrawalCash(String password) {
        //金额
        String amount = mEdtAmount.getText().toString();
        // The amount is read again from the field when the password is confirmed, and mMoneyType
        // comes from getData.
        PayManager.withDrawalCash(
                LoginManager.getInstance().getLoginInfo().memberId,
                mBankCar.cardUser, //姓名
                mBankCar.bankName, //银行名字
                mBankCar.cardNo, //卡号
                password, //交易密码
                mMoneyType, //提现类型
                Double.parseDouble(amount) //提现金额
        ).subscribe(new Observer<PayNegotiationPaymentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the disposable under this activity lets onDestroy's cancel(this)
                // drop the request.
                RxHttpManager.get().add(WithdrawalCashActivity.this, d);
                showLoadingDialog("正在提交...");
                // The loading dialog ignores outside touches and the button is disabled, so a
                // second submit can't start while this one is pending.
                progressDialog.setCanceledOnTouchOutside(false);
                mTvWithdrawalCash.setEnabled(false);
            }

            @Override
            public void onNext(PayNegotiationPaymentBean bankBalanceBean) {
                // The bank name from the card is added to the response object before it is passed
                // to the success screen.
                bankBalanceBean.getModels().getReturnNegotiationVO().setBankName(mBankCar.bankName);
                WithdrawalSuccessActivity.open(WithdrawalCashActivity.this, bankBalanceBean.getModels().getReturnNegotiationVO());
                //刷新余额
                ChatNotifyEmitter.refreshAccountBalance();
                // BankCardActivity is finished too, so going back from the success screen skips
                // the card list and this form.
                ActUtil.getInstance().finishActivity(BankCardActivity.class);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the button is enabled again so the user can retry after reading the
                // error.
                closeLoadingDialog();
                mTvWithdrawalCash.setEnabled(true);
                ExceptionUtils.showException(WithdrawalCashActivity.this, e);
            }

            @Override
            public void onComplete() {
                // Closes the dialog and re-enables the button after the normal end of the stream.
                closeLoadingDialog();
                mTvWithdrawalCash.setEnabled(true);
            }
        });
    }

    private void getData() {
        // zip waits for one item from each of the three requests before combining them, so a
        // failure in any of them goes to onError and nothing is filled in.
        Observable.zip(
                PayManager.getJavaBalance(LoginManager.getInstance().getLoginInfo().memberId),
                PayManager.getJavaHandlingCharge(),
                PayManager.getHandlingType("A025", "01"),
                (accountDetail, bankRate, moneyRate) -> {
                    // Bundles the three responses into one object so onNext can read them
                    // together.
                    PayZipBalanceChargeType payZipBalanceChargeType = new PayZipBalanceChargeType();
                    payZipBalanceChargeType.setPayAccountDetailBean(accountDetail);
                    payZipBalanceChargeType.setPayBankRateBean(bankRate);
                    payZipBalanceChargeType.setPayMoneyRateBean(moneyRate);
                    return payZipBalanceChargeType;
                }).compose(ComposeRespone.applyObservableAsync())
                .subscribe(new Observer<PayZipBalanceChargeType>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered under the activity so onDestroy cancels the zipped requests
                        // with it.
                        RxHttpManager.get().add(WithdrawalCashActivity.this, d);
                        // Input is locked and the submit button hidden while loading, so no
                        // withdrawal can use default values of mRate or mCurrBalance.
                        mEdtAmount.setEnabled(false);
                        mSwipe.setEnabled(true);
                        mSwipe.setRefreshing(true);
                        mLlDetail.setVisibility(View.VISIBLE);
                        mTvWithdrawalCash.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(PayZipBalanceChargeType type) {
                        //获取余额
                        PayAccountDetailBean.ModelsBean modelsBean = type.getPayAccountDetailBean().getModels();
                        // If the account data is missing, mCurrBalance keeps its old value, 0 on
                        // first load, and any withdrawal then fails the limit checks.
                        if (modelsBean != null && null != modelsBean.getAccountVO()) {
                            mCurrBalance = modelsBean.getAccountVO().getAmount();
                            mTvCanMoney.setText(String.valueOf(mCurrBalance));
                        }
                        //每笔手续费
                        PayBankRateBean.ModelsBean chargeModelsBean = type.getPayBankRateBean().getModels();
                        // Only the first entry of the rate list is used; it is the fixed fee per
                        // withdrawal, shown as "<rate>元/笔".
                        mRate = chargeModelsBean.getRateList().get(0).getRate();
                        mTvServiceCharge.setText(mRate + "元/笔");
                        //提现业务类型
                        if (type.getPayMoneyRateBean() != null
                                && type.getPayMoneyRateBean().getResult() != null
                                && type.getPayMoneyRateBean().getResult().getValue() != null) {
                            // The value is passed as the withdrawal type in withJavadrawalCash.
                            mMoneyType = type.getPayMoneyRateBean().getResult().getValue();
                        } else {
                            // Without a withdrawal type the details panel is replaced with an
                            // error state.
                            mSwipe.setRefreshing(false);
                            mSwipe.setEnabled(false);
                            mLlDetail.setVisibility(View.GONE);
                            mStatusLayoutView.showLoadDataError("获取提现类型失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any of the three requests failing hides the details and shows the error
                        // in the status layout.
                        mSwipe.setRefreshing(false);
                        mSwipe.setEnabled(false);
                        mLlDetail.setVisibility(View.GONE);
                        mStatusLayoutView.showLoadDataError(e);
                    }

                    @Override
                    public void onComplete() {
                        // Pull-to-refresh is turned off after loading and the form is unlocked,
                        // with the amount field enabled and the submit button shown.
                        mSwipe.setRefreshing(false);
                        mSwipe.setEnabled(false);
                        mEdtAmount.setEnabled(true);
                        mTvWithdrawalCash.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 小数位最大位数
     */
    private static final int DECIMAL_DIGITS = 2;
    /**
     * 整数位最大位数
     */
    private static final int INTEGER_DIGITS = 6;
    /**
     * 含小数点时的总限制位数
     */
    private static final int TOTAL_DIGITS = 9;

    /**
     * 输入框只能输入小数点后两位,且最多输入 6＋.2 位
     */
    private InputFilter mInputFilter = new InputFilter() {
        /** 默认限定数 INTEGER_DIGITS */
        private int currentLimitDigits = INTEGER_DIGITS;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if ("".equals(source.toString())) {
                return "";
            }

            //最多只能输入一个字符
            if (source.length() > 1) {
                return "";
            }

            String oldText = dest.toString();
            //按小数点拆分已有文本
            String[] text = oldText.split("\\.");
            switch (text.length) {
                case 1:
                    if (oldText.indexOf(".") != -1) {
                        currentLimitDigits = TOTAL_DIGITS;
                    } else {
                        currentLimitDigits = INTEGER_DIGITS;
                    }

                    //处理复制粘贴的内容
                    if (source.length() > 1) {
                        String[] sources = source.toString().split("\\.");
                        switch (sources.length) {
                            case 2:
                                String s = "";
                                if (dstart == dest.length()) {
                                    //光标在末尾
                                    if (sources[0].length() + dest.length() > INTEGER_DIGITS) {
                                        s = s + sources[0].subSequence(0, INTEGER_DIGITS - dest.length());
                                    } else {
                                        s = s + sources[0];
                                    }
                                    if (sources[1].length() > DECIMAL_DIGITS) {
                                        s = s + "." + sources[1].substring(0, DECIMAL_DIGITS);
                                    } else {
                                        s = s + "." + sources[1];
                                    }
                                } else {
                                    if (sources[0].length() + dest.length() > INTEGER_DIGITS) {
                                        s = s + sources[0].subSequence(0, INTEGER_DIGITS - dest.length());
                                    } else {
                                        s = s + sources[0];
                                    }
                                }
                                return s;
                            case 1:
                                //处理溢出的情况
                                int msource = source.length() + dest.length();
                                if (msource > currentLimitDigits) {
                                    return source.subSequence(0, currentLimitDigits - dest.length());
                                }
                                break;
                        }
                    }
                    //不处理复制粘贴的情况
                    if (text[0].length() >= currentLimitDigits && !".".equals(source.toString())) {
                        return "";
                    } else {
                        return null;
                    }
                case 2:
                    String intText = text[0];
                    String decText = text[1];
                    if (dstart <= oldText.indexOf(".")) {
                        if (intText.length() >= INTEGER_DIGITS) {
                            return "";
                        } else {
                            if (source.length() + intText.length() >= INTEGER_DIGITS) {
                                return source.subSequence(0, INTEGER_DIGITS - intText.length());
                            }
                        }
                    } else {
                        if (decText.length() >= DECIMAL_DIGITS) {
                            return "";
                        }
                        if (source.length() + decText.length() >= DECIMAL_DIGITS) {
                            return source.subSequence(0, DECIMAL_DIGITS - decText.length());
                        }
                    }
            }

            return null;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests registered under this activity in both onSubscribe methods.
        RxHttpManager.get().cancel(this);
    }
}
