/*
 * Shows a banner campaign: a header picture above a pull-to-refresh list of the products tied to
 * that banner. open() packs the banner id, picture URL and a JSON product list into extras, and
 * beforeInitUI reads them back, keeping only the product ids, which every refresh sends to
 * BannerViewModel. LiveData from the view model fills BannerAdapter and ends the refresh, and
 * event-bus handlers tell the adapter to update the cabinet state of the row it last acted on.
 */
package com.selnovio.doctor.activity.banner;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.glide.GlideUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.banner.adapter.BannerAdapter;
import com.selnovio.doctor.activity.banner.mv.BannerViewModel;
import com.selnovio.doctor.activity.event.BannerJoinDrugEvent;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.beans.banner.BannerGoodsInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerActivity extends BaseActivity {

    BannerViewModel mBannerViewModel;

    BannerAdapter mBannerAdapter;

    RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    View mEmptyView;
    ImageView mIvNoData, mIvPic;
    TextView mTvNoData;

    String mBannerId;
    String mBannerPic;
    /**
     * Filled once from the launch JSON; every pull-to-refresh sends this same list.
     */
    List<String> mbannerProductIds = new ArrayList<>();
    /**
     * Bundle keys shared by open() and beforeInitUI; both must use the same constant or the value
     * reads back as null.
     */
    static final String BANNER_ID = "bannerId";
    static final String BANNER_PIC = "bannerPic";
    static final String BANNER_PRODUCT_LIST = "BANNER_PRODUCT_LIST";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner_info;
    }


    /**
     * productList must be a JSON array of BannerGoodsInfoBean objects, because beforeInitUI parses
     * it with Gson into that type.
     */
    public static void open(Context context, String bannerId, String PicUrl, String productList) {
        Intent intent = new Intent(context, BannerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BANNER_ID, bannerId);
        bundle.putString(BANNER_PIC, PicUrl);
        bundle.putString(BANNER_PRODUCT_LIST, productList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mBannerId = savedInstanceState.getString(BANNER_ID);
        mBannerPic = savedInstanceState.getString(BANNER_PIC);
        // The anonymous TypeToken subclass keeps the generic List<BannerGoodsInfoBean> type at
        // runtime so Gson builds bean objects; a two-element array gives two ids in the same
        // order.
        List<BannerGoodsInfoBean> goods = new Gson().fromJson(savedInstanceState.getString(BANNER_PRODUCT_LIST), new TypeToken<List<BannerGoodsInfoBean>>() {
        }.getType());
        for (BannerGoodsInfoBean itemgoods :
                goods) {
            mbannerProductIds.add(itemgoods.getProductId());
        }
    }


    @Override
    protected void initUI() {
        initImmersionBar();
        mTitleBar.setVisibility(View.GONE);

        mRefreshLayout = findView(R.id.refresh_layout);
        // The listener reads mBannerViewModel when it fires, and that field is only assigned in
        // initData, so refreshing must not start earlier.
        mRefreshLayout.setRefreshListener(pager -> mBannerViewModel.requestBannerData(mbannerProductIds));

        mIvPic = findView(R.id.iv_pic);
        mRecyclerView = findView(R.id.rcv);

        // Inflated without a parent so the adapter can attach it as its own empty view.
        mEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);

        mIvNoData = mEmptyView.findViewById(R.id.iv_no_data);
        mTvNoData = mEmptyView.findViewById(R.id.tv_no_data);

        mIvNoData.setImageResource(R.drawable.img_no_data_status);
        mTvNoData.setText("抱歉，您暂时没有跟该活动\n相关商品");

        mBannerAdapter = new BannerAdapter(mActivity);
        mRecyclerView.setAdapter(mBannerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        setOverScrollMode(mRecyclerView);

        addClick(R.id.iv_back);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initData() {
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, mIvPic, mBannerPic);

        mBannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);

        // Each delivery replaces the whole list and calls loadMoreEnd, since all products arrive
        // in one response.
        mBannerViewModel.getBannerData().observe(this, bannerItems -> {

            mBannerAdapter.setEmptyView(mEmptyView);
            mBannerAdapter.setNewData(bannerItems);
            mBannerAdapter.loadMoreEnd();
        });

        // A null or successful status ends the refresh as successful; only an explicit failure
        // ends it as failed and shows the error text.
        mBannerViewModel.getBannerStatus().observe(this, responseStatus -> {
            if (responseStatus != null && !responseStatus.isSuccess) {
                mRefreshLayout.refreshComplete(false);
                showMessage(responseStatus.errStr);
            } else {
                mRefreshLayout.refreshComplete(true);
            }
        });

        // Must follow the view-model lookup, because the adapter keeps this instance to send
        // add-to-cabinet requests.
        mBannerAdapter.observe(mBannerViewModel, this);

        // Starts the first load through the refresh listener, after every observer is registered.
        mRefreshLayout.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent event) {
        mBannerAdapter.ChangeDrugStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event) {
        mBannerAdapter.ChangeDrugStatus(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BannerJoinDrugEvent event) {
        mBannerAdapter.ChangeDrugStatus(true);
    }
    @Override
    protected boolean isHideStatusBar() {
        return true;
    }
}
