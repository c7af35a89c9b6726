/*
 * Lists the signed-in member's transaction records for a chosen month as a paged, pull-to-refresh
 * list, and can clear those records on the server. initData takes the current month and loads page
 * 1. The month picker, pull-to-refresh and the clear action each reset to page 1, and scrolling to
 * the end asks for the page in mPageNo. Every request sends mLastTime, the picked time, so the
 * server picks the month. The adapter keeps only records whose amount is above zero. onDestroy
 * cancels pending requests through RxHttpManager.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.RvHelper;
import com.app.datepicker.DateScrollerDialog;
import com.app.datepicker.data.Type;
import com.app.datepicker.listener.OnDateSetListener;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.TransactRecordAdapter;
import com.selnovio.doctor.beans.pay.PayAccountMobileRecordBean;
import com.selnovio.doctor.manager.PayManager;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 交易记录
 */
public class TransactRecordActivity extends BaseActivity {
    TransactRecordAdapter mAdapter;
    View emptyView;
    TextView tvDate;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Next page to fetch. refreshData sets it back to 1, and each successful response adds one. A
     * failed page leaves it as it is, so the next load-more asks for the same page again.
     */
    int mPageNo = 1;
    /**
     * Page size sent to the server, and also the mark of a last page. A response with fewer rows
     * than this ends load-more.
     */
    final int MAX_RESULT_COUNT = 20;
    ImageView ivNoData;
    TextView tvNoData;
    /**
     * Only ever turned into "yyyy-MM-dd" and split on "-", so index 0 is the year and index 1 the
     * two-digit month.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * mRecYear and mRecMonth hold the month when the screen opened and never change after
     * initData. mYear and mMonth follow the month picked last.
     */
    String mMemberId, mYear, mMonth, mRecYear, mRecMonth;
    boolean isOnRefresh, isRefresh;
    /**
     * Lower bound for the month picker, about a century in milliseconds: 100 × 365 × 86,400,000 =
     * 3,153,600,000,000. The long literal keeps the product from overflowing int.
     */
    static final long HUNDRED_YEARS = 100L * 365 * 1000 * 60 * 60 * 24;
    /**
     * The time sent with every request and the starting position of the picker. It starts at now
     * and is replaced by each picked date.
     */
    long mLastTime = System.currentTimeMillis();

    public static void open(Context context) {
        Intent intent = new Intent(context, TransactRecordActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transact_record;
    }

    @Override
    protected void initUI() {
        tvDate = findView(R.id.tv_date);
        addClick(R.id.lay_date);
        refreshLayout = findView(R.id.refresh_layout);
        RvHelper.setColorSchemeResources(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            isOnRefresh = true;
            refreshData();
        });
        recyclerView = findView(R.id.rcv);

        // The empty view is built once and handed to the adapter, which shows it whenever the
        // filtered list is empty.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        emptyView = v;
        ivNoData = v.findViewById(R.id.iv_no_data);
        tvNoData = v.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无积分明细");
        mAdapter = new TransactRecordAdapter();
        mAdapter.setEmptyView(v);
        //上拉加载监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Load-more always asks for mPageNo, which the last successful response already
                // moved past the page it showed.
                getJavaData(mPageNo);
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        setTitle("积分明细");
        // Copies both the current year and the current month into the fixed "this month" pair, so
        // that onDateSet can tell whether the picked month is the current one.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        String[] dateArr = getDateToString(mLastTime).split("-");
        mYear = dateArr[0];
        mMonth = dateArr[1];
        mRecYear = mYear;
        mRecMonth = mMonth;
        refreshData();
    }

    @Override
    protected void onClick(int viewId, View view) {
        switch (viewId) {
            case R.id.lay_date:
                showDateDialog();
                break;
        }
    }

    /**
     * Shared by first load, pull-to-refresh, a picked month and a successful clear. It shows the
     * spinner and replaces the list through the pageNo == 1 branch.
     */
    private void refreshData() {
        isRefresh = true;
        refreshLayout.setRefreshing(true);
        mPageNo = 1;
        getJavaData(1);
    }

    /**
     * pageNo decides whether the response replaces the adapter data (1) or is appended (any other
     * value). The member id is read again here instead of using mMemberId.
     */
    private void getJavaData(int pageNo) {
        PayManager.getTransactRecordData(LoginManager.getInstance().getLoginInfo().memberId, pageNo, MAX_RESULT_COUNT, mLastTime).subscribe(new TagObserver<PayAccountMobileRecordBean>(this) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mActivity.showRequestMessage();
            }

            @Override
            public void onNext(PayAccountMobileRecordBean baseResponeBean) {
                // Each server row gets its flag reset on every load. Only the row whose id matches
                // getAccountRecordNewData is marked true, and only rows with a positive amount
                // reach the list.
                List<PayAccountMobileRecordBean.ModelsBean.AccountRecordListBean> list = new ArrayList<>();
                if (baseResponeBean.getModels().getAccountRecordList() != null) {
                    for (PayAccountMobileRecordBean.ModelsBean.AccountRecordListBean bean : baseResponeBean.getModels().getAccountRecordList()) {
                        if (baseResponeBean.getModels().getAccountRecordNewData() != null && bean.getId().equals(baseResponeBean.getModels().getAccountRecordNewData().getId())) {
                            bean.setbLastTransAfterMoney(true);
                        } else {
                            bean.setbLastTransAfterMoney(false);
                        }
                        if (bean.getAmount() > 0) {
                            list.add(bean);
                        }
                    }
                }
                if (pageNo == 1) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                }
                // The size checked is the server page before filtering, so records with amounts of
                // zero or less do not make a full page look short.
                List<PayAccountMobileRecordBean.ModelsBean.AccountRecordListBean> serverList = baseResponeBean.getModels().getAccountRecordList();
                // Example: 20 rows come back, 5 of them with zero amount. 15 are shown and
                // load-more stays open. If 12 rows come back, loadMoreEnd stops further page
                // requests.
                if (serverList == null || serverList.size() < MAX_RESULT_COUNT) {
                    mAdapter.loadMoreComplete();
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }

                mPageNo++;
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
                mActivity.closeRequestMessage();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeRequestMessage();
                refreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * 时间选择器
     */
    public void showDateDialog() {
        // The picker offers only year and month, from a century ago up to now, and opens on the
        // month picked last.
        DateScrollerDialog dialog = new DateScrollerDialog.Builder("TransactRecordActivity_date")
                .setType(Type.YEAR_MONTH)
                .setTitleStringId("请选择日期")
                .setMinMilliseconds(System.currentTimeMillis() - HUNDRED_YEARS)
                .setMaxMilliseconds(System.currentTimeMillis())
                .setCurMilliseconds(mLastTime)
                .setCallback(mOnDateSetListener)
                .build();

        // isAdded keeps a second tap from showing the same dialog fragment again while it is
        // already on screen.
        if (dialog != null && !dialog.isAdded())
            dialog.show(getSupportFragmentManager(), "year_month_day");
    }

    private OnDateSetListener mOnDateSetListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DateScrollerDialog dialog, long millseconds) {
            // The picked time is kept so the next requests and the next picker use the chosen
            // month.
            mLastTime = millseconds;
            String[] dateArr = getDateToString(millseconds).split("-");
            mYear = dateArr[0];
            mMonth = dateArr[1];
            // Shows "本月" when the picked month matches the month the screen opened on. Otherwise
            // it shows, for example, "yyyy-MM月" built from the two split parts.
            if (mRecMonth.equals(mMonth) && mRecYear.equals(mYear)) {
                tvDate.setText("本月");
            } else {
                tvDate.setText(mYear + "-" + mMonth + "月");
            }
            refreshData();
        }

        @Override
        public void onDateSet(DateScrollerDialog dialog, String tag, String type) {

        }
    };

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxHttpManager.get().cancel(this);
    }

    // 添加右上角的三个点点
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_server_menu, menu);
        return true;

    }

    // 添加监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clear_server_menu) {
            // 清除服务器上积分明细记录
            MDialog.getInstance().showNoTitleDialog(this, "您确定要清理所有记录么", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearRecord();
                }

                @Override
                public void onNegative() {

                }
            }, true);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearRecord() {
        // On success the list is reloaded from page 1, so it shows what the server has left.
        PayManager.payUserUpdateFlag(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<BaseResponeBean>(this) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                showLoadingDialog("请稍后...");
            }

            @Override
            public void onNext(BaseResponeBean baseResponeBean) {
                ToastUtil.showShortNewToast(TransactRecordActivity.this, "清除成功");
                refreshData();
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
}
