/*
 * Shows the user's bound bank cards, either for picking one to withdraw to or, in modify mode, for
 * managing them, with both mode flags read from the launching intent. initData needs initUI to
 * have run first, since it uses refreshLayout to show the spinner before loading the list. Tapping
 * a card in pick mode runs identity and server checks before opening WithdrawalCashActivity, while
 * the adapter's delete and edit callbacks lead to removeJavaBankCard or the edit screen. Adding a
 * card needs the withdrawal password, checked through MoneyPassWordDialog and a posted
 * ValidatePaypwdRunnable, and EventBus identity events either reload the list or close the screen.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.BaseActivity;
import com.app.base.utils.RvHelper;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.pay.PayIdentifyActivity;
import com.selnovio.doctor.adapter.BankCardAdapter;
import com.selnovio.doctor.beans.BankCar;
import com.selnovio.doctor.beans.pay.PayAccountCheckPaypwdBean;
import com.selnovio.doctor.beans.pay.PayBindCardValidateBean;
import com.selnovio.doctor.beans.pay.PayCartListBean;
import com.selnovio.doctor.dialog.MoneyPassWordDialog;
import com.selnovio.doctor.events.IdentifyPicEvent;
import com.selnovio.doctor.manager.PayManager;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardActivity extends BaseActivity {
    /**
     * Its spinner is turned on before each programmatic load and turned off in both onComplete and
     * onError of getJavaUserBankCardList.
     */
    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;
    /**
     * Holds the card list, which each load replaces whole; its CallBack sends delete, edit and tap
     * actions back to this activity.
     */
    BankCardAdapter mAdapter;

    private static final String EXTRAS_IS_MODIFY = "extras_is_modify";

    /**
     * isModify selects management mode over pick mode, and isSetPassword tells the add-card button
     * whether to ask for the withdrawal password or prompt to set one first.
     */
    public static void open(Context context, boolean isModify, boolean isSetPassword) {
        Intent intent = new Intent(context, BankCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRAS_IS_MODIFY, isModify);
        bundle.putBoolean(EXTRAS_IS_SET_PASSWORD, isSetPassword);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns true; receiveIdentifyPicEvent only gets events while this activity is registered
     * with EventBus.
     */
    @Override
    protected boolean isBindEventBus() {

        return true;
    }

    /**
     * When true, tapping a card never leads to withdrawal: only cards without identity react, by
     * offering the identity upload.
     */
    private boolean isModifyCard;

    public boolean isModifyCard() {
        return isModifyCard;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_bank_card;
    }

    @Override
    protected void initUI() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        RvHelper.setColorSchemeResources(refreshLayout);
        // A pull reloads the whole list; there is no paging.
        refreshLayout.setOnRefreshListener(() -> {

            getJavaUserBankCardList();
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        mAdapter = new BankCardAdapter();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mAdapter.setCallBack(new BankCardAdapter.CallBack() {
            @Override
            public void delete(PayCartListBean.ModelsBean.BindCardListBean item) {
                // Removal runs only on the positive button, keyed by card number.
                MDialog.getInstance().showNoTitleDialog(BankCardActivity.this, "确定要删除该银行卡么？", "是", "否",
                        new MDialog.ResultBack() {
                            @Override
                            public void onPositive() {
                                removeJavaBankCard(item.getCardNo());
                            }

                            @Override
                            public void onNegative() {
                            }
                        }, true);
            }

            @Override
            public void edit(PayCartListBean.ModelsBean.BindCardListBean bean) {
                // Copies card number, bank name, holder name and id into a BankCar parcel under
                // the key "bankInfo" for AddOrEditBankCarActivity.
                Bundle bundle = new Bundle();

                BankCar bank = new BankCar();
                bank.cardNo = bean.getCardNo();
                bank.bankName = bean.getBankName();
                bank.cardUser = bean.getName();
                bank.id = bean.getId();
                bundle.putParcelable("bankInfo", bank);

                openActivity(AddOrEditBankCarActivity.class, bundle);
            }

            @Override
            public void onItemClick(PayCartListBean.ModelsBean.BindCardListBean item) {

                if (!isModifyCard) {

                    if (item.getValidate() == 1) {

                        if (item.getHasIdentify()) {

                            // The loading dialog is closed in each of onNext, onComplete and
                            // onError.
                            PayManager.checkFourBank(item.getId()).subscribe(new TagObserver<BaseResponeBean>(mActivity) {

                                @Override
                                public void onNext(BaseResponeBean bean) {
                                    closeLoadingDialog();

                                    Bundle bundle = new Bundle();
                                    BankCar bank = new BankCar();
                                    bank.cardNo = item.getCardNo();
                                    bank.bankName = item.getBankName();
                                    bank.cardUser = item.getName();
                                    bank.id = item.getId();
                                    bundle.putParcelable("bankInfo", bank);
                                    openActivity(WithdrawalCashActivity.class, bundle);
                                }

                                @Override
                                public void onComplete() {
                                    closeLoadingDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    closeLoadingDialog();
                                    // Error codes are matched with contains, checking "T0" first,
                                    // so a code holding both goes the "T0" way. After the "T0"
                                    // message the positive button still opens withdrawal, "T1"
                                    // only shows the message, and anything else falls back to
                                    // TagObserver's default handling.
                                    if (e instanceof RxStateException) {
                                        RxStateException rxException = (RxStateException) e;
                                        if (rxException.getErrorCode().contains("T0")) {
                                            MDialog.getInstance().showCardPicDialog(mActivity, false, "提示",
                                                    e.getMessage(), "知道了", null, new MDialog.ResultBack() {
                                                        @Override
                                                        public void onPositive() {
                                                            Bundle bundle = new Bundle();
                                                            BankCar bank = new BankCar();
                                                            bank.cardNo = item.getCardNo();
                                                            bank.bankName = item.getBankName();
                                                            bank.cardUser = item.getName();
                                                            bank.id = item.getId();
                                                            bundle.putParcelable("bankInfo", bank);
                                                            BankCardActivity.this.openActivity(WithdrawalCashActivity.class, bundle);
                                                        }

                                                        @Override
                                                        public void onNegative() {

                                                        }
                                                    }, false);
                                        } else if (rxException.getErrorCode().contains("T1")) {
                                            MDialog.getInstance().showCardPicDialog(mActivity, false, "提示",
                                                    e.getMessage(), "知道了", null, null, false);
                                        } else super.onError(e);
                                    } else super.onError(e);
                                }
                            });
                        } else {

                            // Without identity the card can't be used for withdrawal here; the
                            // positive button opens PayIdentifyActivity for this card.
                            MDialog.getInstance().showCardPicDialog(mActivity, false, "温馨提示",
                                    "尊敬的用户：根据银联提现新规，为了提现信息的真实性请完成身份认证才能使用在线提现功能，感谢配合。", "上传认证",
                                    "取消", new MDialog.ResultBack() {
                                        @Override
                                        public void onPositive() {
                                            PayIdentifyActivity.open(mActivity, item, false);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }, false);
                        }
                    } else {

                        if (item.getHasIdentify()) {
                            // The callback runs only after both the validation request and
                            // checkFourBank succeed, or after a "T0" message is acknowledged.
                            validateCard(item, validateBean -> {
                                closeLoadingDialog();

                                // A false result means the card details were not accepted, so the
                                // user is offered deletion and rebinding instead.
                                if (validateBean.getModels().isRes()) {

                                    Bundle bundle = new Bundle();
                                    BankCar bank = new BankCar();
                                    bank.cardNo = item.getCardNo();
                                    bank.bankName = item.getBankName();
                                    bank.cardUser = item.getName();
                                    bank.id = item.getId();
                                    bundle.putParcelable("bankInfo", bank);
                                    openActivity(WithdrawalCashActivity.class, bundle);
                                } else {

                                    delCardDialog(item);
                                }
                            });
                        } else {

                            MDialog.getInstance().showCardPicDialog(mActivity, false, "温馨提示",
                                    "尊敬的用户：根据银联提现新规，为了提现信息的真实性请完成身份认证才能使用在线提现功能，感谢配合。", "上传认证",
                                    "取消", new MDialog.ResultBack() {
                                        @Override
                                        public void onPositive() {
                                            PayIdentifyActivity.open(mActivity, item, false);
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }, false);
                        }
                    }
                } else if (!item.getHasIdentify()) {

                    MDialog.getInstance().showCardPicDialog(mActivity, false, "温馨提示",
                            "尊敬的用户：根据银联提现新规，为了提现信息的真实性请完成身份认证才能使用在线提现功能，感谢配合。", "上传认证",
                            "取消", new MDialog.ResultBack() {
                                @Override
                                public void onPositive() {
                                    PayIdentifyActivity.open(mActivity, item, false);
                                }

                                @Override
                                public void onNegative() {

                                }
                            }, false);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registers the add-card row so its taps reach onClick.
        addClick(R.id.lay_add_bank_card);
    }

    /**
     * A single-method callback, so validateCard's caller can pass the follow-up as a lambda.
     */
    private interface BankCardActivityInterface {
        void onNext(PayBindCardValidateBean PayBindCardValidateBean);
    }

    /**
     * Chains two requests: payBindCardValidate with member id, holder name, card number, bank name
     * and mobile, then, from its onNext, checkFourBank with the card id. The callback receives the
     * bean from the first request, not the second.
     */
    private void validateCard(PayCartListBean.ModelsBean.BindCardListBean item,
                              BankCardActivityInterface cardActivityInterface) {
        // The member id is read from LoginManager at call time rather than from mMemberId.
        PayManager.payBindCardValidate(LoginManager.getInstance().getLoginInfo().memberId, item.getName(),
                item.getCardNo(), item.getBankName(), item.getMobile())
                .subscribe(new TagObserver<PayBindCardValidateBean>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog opens at subscribe and is closed by the nested observer or by
                        // the outer onError, so after a successful validation it stays up until
                        // checkFourBank finishes.
                        showLoadingDialog("正在验证银行卡信息...");
                    }

                    @Override
                    public void onNext(PayBindCardValidateBean responeBean) {
                        PayManager.checkFourBank(item.getId()).subscribe(new TagObserver<BaseResponeBean>(mActivity) {

                            @Override
                            public void onNext(BaseResponeBean bean) {
                                closeLoadingDialog();

                                if (cardActivityInterface != null) {

                                    cardActivityInterface.onNext(responeBean);
                                }
                            }

                            @Override
                            public void onComplete() {
                                closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                closeLoadingDialog();
                                if (e instanceof RxStateException) {
                                    RxStateException rxException = (RxStateException) e;
                                    if (rxException.getErrorCode().contains("T0")) {
                                        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示",
                                                e.getMessage(), "知道了", null, new MDialog.ResultBack() {
                                                    @Override
                                                    public void onPositive() {
                                                        if (cardActivityInterface != null) {
                                                            cardActivityInterface.onNext(responeBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onNegative() {

                                                    }
                                                }, false);
                                    } else if (rxException.getErrorCode().contains("T1")) {
                                        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示",
                                                e.getMessage(), "知道了", null, null, false);
                                    } else super.onError(e);
                                } else super.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Reloads the list once the validation stream completes; this does not
                        // wait for the nested checkFourBank call, so the two can run at the same
                        // time.
                        getJavaUserBankCardList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog after the default error handling, because the nested
                        // observer that would normally close it never starts.
                        super.onError(e);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Used when validation returns isRes false; confirming deletes the card by card number and the
     * list then reloads.
     */
    private void delCardDialog(PayCartListBean.ModelsBean.BindCardListBean item) {
        MDialog.getInstance().showNoTitleDialog(this, "银行卡信息有误，是否删除该卡，重新绑定银行卡？", "是", "否",
                new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {
                        removeJavaBankCard(item.getCardNo());
                    }

                    @Override
                    public void onNegative() {

                    }
                }, true);
    }

    @Override
    protected void afterOnCreate(Bundle mSavedInstanceState) {
        super.afterOnCreate(mSavedInstanceState);

        // Both flags default to false when missing, giving pick mode with no password set.
        isModifyCard = getIntent().getBooleanExtra(EXTRAS_IS_MODIFY, false);
        isSetPassWord = getIntent().getBooleanExtra(EXTRAS_IS_SET_PASSWORD, false);
    }

    /**
     * Cached in initData and used by the list load and the password check.
     */
    String mMemberId;

    @Override
    protected void initData() {

        if (isModifyCard) {
            setTitle("我的银行卡");
        } else {
            setTitle("请选择银行卡");
        }

        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;

        // Starts the spinner by hand, since setRefreshing does not fire the refresh listener; the
        // load turns it off.
        refreshLayout.setRefreshing(true);
        getJavaUserBankCardList();
    }

    private static final String EXTRAS_IS_SET_PASSWORD = "extras_is_set_password";

    private boolean isSetPassWord;

    @Override
    protected void onClick(int id, View v) {

        if (id == R.id.lay_add_bank_card) {
            // With a password set, asks for it; otherwise offers to open the password setup
            // screen.
            if (isSetPassWord) {
                MoneyPassWordDialog dialog = new MoneyPassWordDialog();
                dialog.setOnClickPasswordListener((view, psw) -> {
                    dialog.dismiss();
                    // An empty entry closes the dialog without any request. Validation is posted
                    // 100 ms later on the RecyclerView's queue, so it runs after this listener and
                    // the dismiss have returned.
                    if (!TextUtils.isEmpty(psw)) {
                        recyclerView.postDelayed(new ValidatePaypwdRunnable(this, psw), 100);
                    }
                });
                dialog.setOnDismissListener(() -> {
                    // Runs on every dismiss, so after a password entry the keyboard hide at 100 ms
                    // is followed by this one at 200 ms.
                    recyclerView.postDelayed(new HideSoftInputRunnable(this), 200);
                });
                dialog.show(getSupportFragmentManager(), "dialog");
            } else {
                MDialog.getInstance().showNoTitleDialog(this, "为了您的账户安全，请先设置提现密码！", "是", "否",
                        new MDialog.ResultBack() {
                            @Override
                            public void onPositive() {
                                AccountBalanceSetPasswordActivity.openModify(v.getContext());
                            }

                            @Override
                            public void onNegative() {

                            }
                        }, true);
            }
        }
    }

    /**
     * Package-private so ValidatePaypwdRunnable can call it. isRes true opens the empty add-card
     * screen, false shows a retry toast, and errors use TagObserver's default handling.
     */
    final void validPaypwd(String psw) {
        PayManager.validPaypwd(mMemberId, psw).subscribe(new TagObserver<PayAccountCheckPaypwdBean>(this) {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(PayAccountCheckPaypwdBean bean) {
                if (bean.getModels().isRes()) {
                    openActivity(AddOrEditBankCarActivity.class);
                } else {
                    ToastUtil.showShortToast(getApplicationContext(), "输入密码有误，请重输。");
                }
            }
        });
    }

    /**
     * Each response replaces the adapter's data whole, and an empty list clears the screen.
     */
    private void getJavaUserBankCardList() {
        PayManager.getUserBankCardList(mMemberId).subscribe(new TagObserver<PayCartListBean>(this) {
            @Override
            public void onNext(PayCartListBean bean) {

                mAdapter.replaceData(bean.getModels().getBindCardList());
            }

            @Override
            public void onComplete() {
                // loadMoreEnd(true) ends paging with the end footer hidden, since the whole list
                // comes in one response; the same cleanup runs on error so the spinner can't stay
                // on.
                refreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                mAdapter.loadMoreEnd(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                mAdapter.loadMoreEnd(true);
            }
        });
    }

    /**
     * The reload starts from onNext, before onComplete closes the deleting dialog.
     */
    private void removeJavaBankCard(String sn) {
        PayManager.removeBankCard(LoginManager.getInstance().getLoginInfo().memberId, sn)
                .subscribe(new TagObserver<PayCartListBean>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showLoadingDialog("正在删除...");
                    }

                    @Override
                    public void onNext(PayCartListBean bean) {

                        getJavaUserBankCardList();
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

    boolean isNeedRefresh;

    /**
     * Delivered on the main thread. isAdd true reloads the list with the spinner shown, and false
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveIdentifyPicEvent(IdentifyPicEvent event) {
        if (event.isAdd()) {
            isNeedRefresh = true;
            refreshLayout.setRefreshing(true);
            getJavaUserBankCardList();
        } else {

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel gets this activity, the object passed to each TagObserver constructed with this.
        RxHttpManager.get().cancel(this);
    }
}
