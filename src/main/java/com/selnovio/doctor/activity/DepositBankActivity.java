/*
 * Lets the user pick their account-opening bank from a server list, filtered by a search box.
 * getJavaData fetches the list and hands it to DepositBankAdapter as the full set of banks. Each
 * change of the search text asks the adapter for matching banks and shows them, or shows a no-data
 * status when none match. StatusLayoutView shows load errors and, when tapped, retries the fetch
 * with the progress bar visible.
 */
package com.selnovio.doctor.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;

import com.app.base.BaseActivity;
import com.app.base.view.StatusLayoutView;
import com.app.http.callback.JsonNetCallback;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.DepositBankAdapter;
import com.selnovio.doctor.beans.Bank;
import com.selnovio.doctor.beans.pay.PayBankListBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//开户银行选择
public class DepositBankActivity extends BaseActivity {
    private SearchView mSearch;//搜索框
    private RecyclerView mRecycler;//列表
    private ProgressBar mProgressBar;//进度条
    RefreshLayout refreshLayout;
    private StatusLayoutView mStatusLayoutView;

    DepositBankAdapter mDepositBankAdapter;

    @Override
    protected void initUI() {
        mSearch = (SearchView) findViewById(R.id.search);
        mRecycler = (RecyclerView) findViewById(com.app.base.R.id.recycler);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mStatusLayoutView = (StatusLayoutView) findViewById(R.id.root);
        mStatusLayoutView.setNoDataTips("抱歉，暂无您要找的银行");

        // IME_ACTION_GO gives the keyboard a Go key. Submit itself is not handled, since filtering
        // already happens on every text change.
        mSearch.setImeOptions(EditorInfo.IME_ACTION_GO);
        //设置searchview没有下划线
        setUnderLinetransparent(mSearch);

        mDepositBankAdapter = new DepositBankAdapter();
        // Retry path: show the progress bar, clear the status overlay and fetch again; both
        // callbacks hide the bar afterwards.
        mStatusLayoutView.setOnStatusClickListener((view, status) -> {
            mProgressBar.setVisibility(View.VISIBLE);
            mStatusLayoutView.hideAll();
            getJavaData();
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycler.setAdapter(mDepositBankAdapter);

        //搜索框逻辑
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }

            //当搜索框文本发生改变时
            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the list has loaded, or when it came back empty, typing is ignored, so
                // the no-data status is not shown for a list that is not there yet.
                if (mDepositBankAdapter.getAllBankList().isEmpty()) {
                    return true;
                }
                // Matches for the new text decide the status: none shows the no-data tips and any
                // hides the overlay. The matches are then handed to the adapter to display.
                List<Bank> mList = mDepositBankAdapter.filterBank(newText);
                if (mList.isEmpty()) {
                    mStatusLayoutView.showNoData();
                } else {
                    mStatusLayoutView.hideAll();
                }
                mDepositBankAdapter.setFilterBankList(mList);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("开户银行");
        getJavaData();
    }

    private void getJavaData() {
        OkGo.<PayBankListBean>get("https://pay.medapp.example/pay/bank/list")
                .tag(mClassName)
                .execute(new JsonNetCallback<PayBankListBean>(PayBankListBean.class) {
                    @Override
                    public void onSuccess(Response<PayBankListBean> response) {
                        // On a successful reply, each bank entry is copied into a Bank with only
                        // its id and name. On failure, the server's first error message is shown,
                        // or a fixed one when the array is null or empty.
                        if (response.body().isSuccess()) {
                            List<Bank> mBankList = new ArrayList<>();
                            for (PayBankListBean.ModelsBean.BankListBean bankListBean : response.body().getModels().getBankList()) {
                                Bank bank = new Bank();
                                bank.id = bankListBean.getId();
                                bank.bankName = bankListBean.getBankName();
                                mBankList.add(bank);
                            }
                            mDepositBankAdapter.setAllBankList(mBankList);
                        } else {
                            if (response.body().getErrorMsg() != null && response.body().getErrorMsg().length > 0) {
                                mStatusLayoutView.showLoadDataError(response.body().getErrorMsg()[0]);
                            } else {
                                mStatusLayoutView.showLoadDataError("获取银行列表失败！请再试");
                            }
                        }
                        // The bar is hidden on both branches, which ends any retry started from
                        // the status view.
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<PayBankListBean> response) {
                        super.onError(response);
                        // Transport errors get a toast with the exception text plus the error
                        // status, which can be tapped to retry.
                        ToastUtil.showShortToast(DepositBankActivity.this, ExceptionUtils.returnException(response.getException()));
                        mStatusLayoutView.showLoadDataError("获取银行列表失败！请再试");
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_depositbank;
    }


    //设置下划线透明
    private void setUnderLinetransparent(SearchView searchView) {
        try {
            Class<?> argClass = searchView.getClass();
            // Reads SearchView's private mSearchPlate field by reflection to clear its underline
            // background. If the field is missing or not accessible, the stack trace is printed
            // and the search box keeps its default look.
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
            View searchPlate = (View) ownField.get(searchView);
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
