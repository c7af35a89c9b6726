/*
 * Screen listing the goods of one machine. open() packs the machine id, shop name, serial number
 * and address into extras. initData reads them back, builds a header row from them without any
 * network call, creates the presenter with the login ids and two models, and starts refreshAll.
 * The presenter then calls back through the View methods: setMechanics replaces the list below the
 * header, addMechanics appends a page, and onError or onProgressError show failures. EventBus is
 * registered in initView and unregistered in unBind. Its events either update one row or start a
 * full refresh.
 */
package com.selnovio.doctor.activity.mechanic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ToastUtil;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.query.CommSearchActivity;
import com.selnovio.doctor.adapter.item.pharmacy.list.MechanicListItem;
import com.selnovio.doctor.adapter.item.pharmacy.list.MechanicListTitleItem;
import com.selnovio.doctor.beans.MechanicBean;
import com.selnovio.doctor.beans.PharmacyMacineListBean;
import com.selnovio.doctor.dialog.ClassSelectBottomSheetDialog;
import com.selnovio.doctor.model.cabinet.CabinetManagerModel;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MechanicListActivity extends BaseCommonActivity implements MechanicListContract.View, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.EndlessScrollListener {

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * mAdapter drives the visible list. mAdapterClass only receives class items in setClass.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter, mAdapterClass;
    private MechanicListContract.Presenter mPresenter;
    /**
     * Footer row for endless paging. It is detached during a pull refresh and reattached by
     * setMechanics.
     */
    ProgressItem mProgressItem = new ProgressItem();


    private static final String EXTRAS_MACINEID = "extras_macineid";
    private static final String EXTRAS_SHOPNAME = "extras_shopname";
    private static final String EXTRAS_MACINESERIALNUMBER = "extras_macineserialnumber";
    private static final String EXTRAS_DETAILEADDRESS = "extras_detaileaddress";
    private String mMacineId;
    private String mShopName;
    private String mmacineSerialNumber;
    private String mDetaileAddress;
    private StatusLayoutView mStatusLayoutView;

    public static void open(Context context, String macineId, String shopName, String macineSerialNumber, String detailAddress) {
        Intent intent = new Intent(context, MechanicListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAS_MACINEID, macineId);
        bundle.putString(EXTRAS_MACINESERIALNUMBER, macineSerialNumber);
        bundle.putString(EXTRAS_SHOPNAME, shopName);
        bundle.putString(EXTRAS_DETAILEADDRESS, detailAddress);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_mechanic_list;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mSwipe = findViewById(R.id.swipe);
        mStatusLayoutView = findViewById(R.id.status_layout);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = findViewById(com.app.base.R.id.recycler);
        // Both adapters start with no items. Rows arrive only through the presenter callbacks.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        mAdapterClass = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);
        // The activity itself, as the EndlessScrollListener, is handed to the adapter setup, so
        // onLoadMore and noMoreLoad are called from scrolling.
        AdapterUtils.setRefresh(mAdapter, this, 20, null, false);
        // The spinner is shown up front because initData immediately starts refreshAll.
        // closedRefresh turns it off.
        mSwipe.setRefreshing(true);
        mSwipe.setOnRefreshListener(this);
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is scoped to this screen's machine id.
                CommSearchActivity.open(v.getContext(), mMacineId, null, null, 3, true);
            }
        });
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the progress row retries loading the next page. After onProgressError,
                // this is how the user resumes paging.
                mPresenter.push();
            }
        });
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int errorStateMsg) {
                // A tap on the error or empty state reloads everything from the first page.
                mPresenter.refreshAll();
            }
        });

    }

    public void showRefreshing() {
        mSwipe.setRefreshing(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When the saved state holds the machine id key, all four values are restored from it.
        // Otherwise they come from the launching intent's extras.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_MACINEID)) {
            mMacineId = savedInstanceState.getString(EXTRAS_MACINEID);
            mShopName = savedInstanceState.getString(EXTRAS_SHOPNAME);
            mmacineSerialNumber = savedInstanceState.getString(EXTRAS_MACINESERIALNUMBER);
            mDetaileAddress = savedInstanceState.getString(EXTRAS_DETAILEADDRESS);

        } else {
            mMacineId = getIntent().getStringExtra(EXTRAS_MACINEID);
            mShopName = getIntent().getStringExtra(EXTRAS_SHOPNAME);
            mmacineSerialNumber = getIntent().getStringExtra(EXTRAS_MACINESERIALNUMBER);
            mDetaileAddress = getIntent().getStringExtra(EXTRAS_DETAILEADDRESS);
        }
        PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean bean = new PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean();
        bean.setDetaileAddress(mDetaileAddress);
        bean.setMachineId(mMacineId);
        bean.setBusinessName(mShopName);
        bean.setMachineSerialNumber(mmacineSerialNumber);
        // The header is added as a scrollable header with the title layout. setMechanics clears
        // everything except that layout, so the header survives every refresh.
        mAdapter.addScrollableHeader(new MechanicListTitleItem().withMechanics(bean));
        // The login info is dereferenced twice here, so a non-null login must exist before this
        // screen opens.
        mPresenter = new MechanicListPresenter(mMacineId,
                LoginManager.getInstance().getLoginInfo().unionId,
                LoginManager.getInstance().getLoginInfo().memberId,
                this,
                new MechanicListModel(new Gson()), new CabinetManagerModel(new Gson()));
        mPresenter.refreshAll();
    }

    /**
     * The event is delivered on the main thread, so the adapter can be changed directly in the
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent event) {
        MechanicBean.ResultBean.MachineGoodsBean mechanicBean = new MechanicBean.ResultBean.MachineGoodsBean();
        mechanicBean.setBizGoodsId(event.getGoodid());
        MechanicListItem probeItem = new MechanicListItem();
        probeItem.withModelsBean(mechanicBean);
        // Finds the row by matching a probe item built from the goods id, so this relies on
        // MechanicListItem equality using that id; if no row matches, getItem yields nothing and
        // the event is ignored.
        MechanicListItem mechanicListItem = (MechanicListItem) mAdapter.getItem(mAdapter.getGlobalPositionOf(probeItem));
        if (mechanicListItem == null) {
            return;
        }
        // The bean inside the existing row is changed in place, and updateItem then rebinds that
        // row to show the flag.
        mechanicListItem.getModelsBean().setBoolOften(true);
        mAdapter.updateItem(mechanicListItem);
    }

    @Override
    public void closedRefresh() {
        mSwipe.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event) {

        onRefresh();

    }


    @Override
    public void showLoadingDialog() {
        showLoadingDialog("", true);
    }

    @Override
    public void showClassError() {
        mClassSelectBottomSheetDialog.showError();
    }

    /**
     * Used directly by showClassError, setClass and dismissClassSelectBottomSheetDialog, so it
     * must be assigned before any of these run.
     */
    ClassSelectBottomSheetDialog mClassSelectBottomSheetDialog;


    public MechanicListContract.Presenter getPresenter() {
        return mPresenter;
    }

    public void dismissClassSelectBottomSheetDialog() {
        mClassSelectBottomSheetDialog.dismiss();
    }

    @Override
    public void setMechanics(List<AbstractFlexibleItem> list) {
        mSwipe.setEnabled(true);
        mAdapter.setEndlessProgressItem(mProgressItem);
        mAdapter.clearAllBut(R.layout.item_mechanic_list_title_rv_view);
        mAdapter.onLoadMoreComplete(list);
    }

    @Override
    public void addMechanics(List<AbstractFlexibleItem> list) {
        mSwipe.setEnabled(true);
        mAdapter.onLoadMoreComplete(list);
    }

    @Override
    public void setClass(List<AbstractFlexibleItem> list) {
        // The class dialog's loading state is ended first, and the old class items are cleared so
        // lists from repeated loads do not pile up.
        mClassSelectBottomSheetDialog.hideLoading();
        mAdapterClass.clear();
        mAdapterClass.onLoadMoreComplete(list);
    }


    @Override
    public void addCabinetSunccecc(MechanicListItem abstractFlexibleItem) {
        //刷新待售刷新
        ChatNotifyEmitter.refreshCabinet(1);
        //刷新待供药刷新
        ChatNotifyEmitter.refreshCabinet(2);
        //刷新上架刷新
        ChatNotifyEmitter.refreshCabinet(3);


        mAdapter.updateItem(abstractFlexibleItem);
    }


    @Override
    public void onRefresh() {
        // Detaching the footer stops endless loading from firing while the whole list reloads.
        // setMechanics attaches it again.
        mAdapter.setEndlessProgressItem(null);
        mPresenter.refreshAll();
    }

    @Override
    public void clearItem() {


    }

    @Override
    protected void unBind() {
        // The presenter is released, and the EventBus unregister pairs with the register in
        // initView.
        super.unBind();
        mPresenter.unBind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Pull-to-refresh is locked while a page loads, so a full reload cannot start mid-page. It
        // is unlocked again in setMechanics or addMechanics.
        mSwipe.setEnabled(false);
        mPresenter.push();
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void showNoData() {
        mStatusLayoutView.showNoData();
    }

    @Override
    public void hideNoData() {
        mStatusLayoutView.hideNoData();
    }

    @Override
    public void onError(Throwable e) {
        // Only RxStateException is shown to the user. With a non-zero errorStateMsg the status
        // layout shows the error and its tap retries refreshAll. With zero, the exception's
        // message is shown as a long toast. Other exception types produce nothing.
        if (e instanceof RxStateException) {
            RxStateException exception = (RxStateException) e;
            if (exception.getErrorStateMsg() != 0) {
                mStatusLayoutView.showLoadDataError((RxStateException) e);
            } else {
                ToastUtil.showLongToast(getApplicationContext(), e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onProgressError(Throwable error) {
        // The footer is switched to its error state, and tapping it calls push again.
        if (error instanceof RxStateException) {
            mProgressItem.setOnError(mAdapter);
        }
    }
}
