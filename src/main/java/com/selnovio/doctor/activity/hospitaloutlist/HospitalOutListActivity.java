/*
 * Shows the logged-in member's hospital-out list with endless scrolling, and lets the user scan a
 * QR code, either live or from a picked image, to link a salesman. After a successful link it
 * reloads the list and opens MerchantActivity. initView connects each LiveData of
 * HospitalOutListViewModel to the FlexibleAdapter, the swipe layout and the status view, then
 * starts the first load. A first-page delivery clears and refills the adapter, while paged
 * deliveries are appended. EventBus registration in initView is paired with unregistration in
 * unBind.
 */
package com.selnovio.doctor.activity.hospitaloutlist;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.qrcode.QrCodeHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.manager.QRManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalOutListActivity extends BaseCommonActivity implements FlexibleAdapter.EndlessScrollListener {
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    HospitalOutListViewModel mViewModel;
    ProgressItem mProgressItem = new ProgressItem();
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private StatusLayoutView mStatusLayoutView;

    public static void open(Context context) {
        context.startActivity(new Intent(context, HospitalOutListActivity.class));
    }

    @Override
    public void initView() {
        // Needed for onEvent to receive posts; it must be undone in unBind or the bus keeps a
        // reference to this activity.
        EventBus.getDefault().register(this);
        setToolbarTitle("药房列表");
        mViewModel = ViewModelProviders.of(this).get(HospitalOutListViewModel.class);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = (RecyclerView) findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = (StatusLayoutView) findViewById(R.id.status_layout_view);
        // The adapter starts empty, and items only arrive through the two list observers below.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // The threshold of 20 matches the page size the view model requests.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler.setHasFixedSize(true);
        // The member id is stored on the view model, yet every load below still passes it
        // explicitly from LoginManager.
        mViewModel.setMemberId(LoginManager.getInstance().getLoginInfo().memberId);
        mViewModel.getInitialLoad().observe(this, (NetworkState state)->{
            // The swipe layout serves only as an initial-load spinner. It is enabled while running
            // and disabled after success or failure, so pull-to-refresh is not available once
            // loading ends.
            if (state.getStatus() == NetworkState.Status.RUNNING) {
                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
            } else if (state.getStatus() == NetworkState.Status.SUCCESS) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
            } else if (state.getStatus() == NetworkState.Status.FAILED) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mStatusLayoutView.showLoadDataError(state.getMsg());
            }
        });
        mViewModel.getScanNetworkState().observe(this, (Evnet<NetworkState> networkStateEvnet) ->{
            // Returns null for an event already consumed, so a redelivered value, for example
            // after re-observing, does not show the dialog again or navigate twice.
            NetworkState networkState = networkStateEvnet.getContentIfNotHandled();

            if (networkState == null) {
                return;
            }

            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                showLoadingDialog("识别二维码...", false);
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                //通知消息列表，刷新数据
                ChatNotifyEmitter.refreshDoctorOrderModel();
                // Success reloads the list from offset 0 so the newly linked salesman's data
                // replaces what is shown.
                mViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
                hideLoadingDialog();
                Bundle bundle = new Bundle();
                // Holds the id parsed from the QR code in onActivityResult just before
                // createDoctorSalesman was started.
                bundle.putString("businessId", mViewModel.getQRSalesmanLiveData().getValue());
                bundle.putBoolean("isCollection", false);
                Intent intent = new Intent(HospitalOutListActivity.this, MerchantActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                hideLoadingDialog();
                showToast(networkState.getMsg());
            }

        });

        mViewModel.getDataEmpty().observe(this, (Boolean isEmpty) ->{
            // Only true takes effect; clearing first removes rows left over from an earlier load
            // before the no-data view appears.
            if (isEmpty) {
                mAdapter.clear();
                mStatusLayoutView.showNoData();
            }
        });

        mViewModel.getDataNoMore().observe(this, (Boolean isNoMore) ->{
            if (isNoMore) {
                // Appends an end-of-list footer after whatever items are present each time the
                // view model posts true.
                mAdapter.addItem(new TextNoDataItem());
            }
        });

        mViewModel.getInitialHospitals().observe(this, (List<AbstractFlexibleItem> initialHospitals)->{
            // Clearing and hiding the status views makes a reload (retry, scan success or bus
            // event) replace the list rather than append to it. The progress item is reset before
            // the first page is handed over.
            mAdapter.clear();
            mStatusLayoutView.hideAll();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(initialHospitals);
        });

        mViewModel.getHospitals().observe(this, (List<AbstractFlexibleItem> hospitals) ->{
            // Paged results are appended after the existing rows.
            mAdapter.onLoadMoreComplete(hospitals);
        });

        mProgressItem.setOnClickListener(view -> {
            // Retries a page using the number of main items already shown as the offset; for
            // example, 40 rows loaded gives offset 40.
            mProgressItem.setOnLoading(mAdapter);
            mViewModel.getHospitalOut(LoginManager.getInstance().getLoginInfo().memberId, mAdapter.getMainItemCount());
        });

        // Any tap on an error or empty state retries a full first-page load.
        mStatusLayoutView.setOnStatusClickListener((view, status) ->{
            mStatusLayoutView.hideAll();
            mViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
        });

        mViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The offset is derived from the page number; for example, currentPage 2 gives offset 40,
        // which matches a page size of 20.
        mViewModel.getHospitalOut(LoginManager.getInstance().getLoginInfo().memberId, currentPage * 20);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_hospital_out_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scanner's result comes back through onActivityResult.
        if (item.getItemId() == R.id.menu_scan) {
            QrCodeHelper.goToQrCodeScanActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_menu, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent eventBusContent) {
        // A null event or any other code is ignored; code 1028 triggers a full reload.
        if (eventBusContent != null && eventBusContent.getEventCode() == 1028) {
            mViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three cases are handled: image picker items, result code 222 which opens a single-image
        // picker, and RESULT_OK with request code 111 which carries the scanner text.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            // 添加图片返回
            if (requestCode == ImagePickerUtil.REQUEST_CODE_SELECT) {
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (ImagePickerUtil.getInstance().curSelImages == null)
                    return;
                // Only the first selected image is used; its path and this activity go to the view
                // model, which decodes it.
                ImageItem selectImage = ImagePickerUtil.getInstance().curSelImages.get(0);
                mViewModel.setScanPath(selectImage.path, this);
            }
        } else if (resultCode == 222) {
            ImagePickerUtil.getInstance().selectSingleImage(this, false);
        }else if (resultCode == Activity.RESULT_OK) {
            //二维码扫描结果
            if (requestCode == 111) {
                String qrContent = data.getExtras().getString("qrContent");
                // Connectivity is checked before parsing, so no linking request starts while
                // offline.
                if(!NetworkUtil.isConnected(getApplicationContext())){
                    showToast("网络连接失败");
                    return ;
                }
                // Any exception from parsing or from starting the request shows the same
                // parse-failure toast, and no salesman id is stored if parsing throws.
                try {
                    String playerId = QRManager.getInstance().parseNewQRStr(qrContent);
                    mViewModel.setQRSalesmanLiveData(playerId);
                    mViewModel.createDoctorSalesman(LoginManager.getInstance().getLoginInfo().memberId, playerId, this);
                } catch (Exception e) {
                    showToast("解析二维码失败！");
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    protected void unBind() {
        super.unBind();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
