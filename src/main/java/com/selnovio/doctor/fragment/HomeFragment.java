/*
 * Drives the doctor home screen. A pull-to-refresh layout calls refreshData, which starts four
 * independent requests (banners, service team with phone, prescription permission with unread
 * count, lucky-draw eligibility); each request writes only its own views. Event-bus codes toggle
 * the offline tip, reload on the first reconnect or on return to the foreground, recount
 * prescriptions, and carry both the scan result and the follow-salesman result. The lucky-draw
 * entry's visibility and ticket count live in a MainModel shared with the host activity. Of the
 * four requests, only the service-team request ends the refresh animation; onStop also ends it.
 */
package com.selnovio.doctor.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.base.utils.GlideImageLoader;
import com.app.base.view.WebViewActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.NetworkUtil;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.NewResponseWithDefaultResultBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.banner.BannerActivity;
import com.selnovio.doctor.activity.cardpick.CardPickChoiseGoodsActivity;
import com.selnovio.doctor.activity.cardpick.CardPickChoiseMachineActivity;
import com.selnovio.doctor.activity.development.PrescribingActivity;
import com.selnovio.doctor.activity.main.MainModel;
import com.selnovio.doctor.activity.team.ServiceTeamActivity;
import com.selnovio.doctor.adapter.HomeServiceTeamAdapter;
import com.selnovio.doctor.beans.SuccessBoolBean;
import com.selnovio.doctor.beans.banner.BannerDetailInfoBean;
import com.selnovio.doctor.beans.homeserviceteam.ServiceTeamInfoListBean;
import com.selnovio.doctor.beans.prescription.HomePrecriptionCountCombineModel;
import com.selnovio.doctor.beans.prescription.HomePrescriptionCountModel;
import com.selnovio.doctor.dialog.LuckyDialog;
import com.selnovio.doctor.manager.QRManager;
import com.selnovio.doctor.manager.repository.BannerNetRepository;
import com.selnovio.doctor.manager.repository.CardPickRepository;
import com.selnovio.doctor.manager.repository.HomeMessageRepository;
import com.selnovio.doctor.manager.repository.LuckyRepository;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HomeFragment 首页：横幅、服务团队、处方任务、就诊卡取货、抽奖入口、扫码关注业务员
 */
public class HomeFragment extends BaseFragment {

    TextView tvTip;
    SmartRefreshLayout refreshLayout;
    ViewPager vpBanner;
    RecyclerView rcvServiceTeam;
    TextView tvServicePhone;
    View layPrescription;
    TextView tvPrescriptionNum;
    View layLucky;
    TextView tvLuckyCount;

    HomeServiceTeamAdapter mServiceTeamAdapter;
    /**
     * The list backs BannerPagerAdapter; getBanners empties and refills this same list rather than
     * replacing it.
     */
    List<BannerDetailInfoBean> mBanners = new ArrayList<>();
    BannerPagerAdapter mBannerAdapter;
    GlideImageLoader mImageLoader = new GlideImageLoader();
    MainModel mMainModel;

    /**
     * Set when the first load starts, either in initData or on the first reconnect, so that later
     * reconnects only hide the tip.
     */
    boolean mIsLoaded;
    /**
     * Set by getServiceTeam; while it is null or empty, the phone text is blank and tapping it
     * does nothing.
     */
    String mServicePhone;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        switch (eventBusContent.getEventCode()) {
            // If the fragment started offline, this is where the first load happens; after that, a
            // reconnect does not refresh again.
            case 1001: //网络连接
                tvTip.setVisibility(View.GONE);
                if (!mIsLoaded) {
                    mIsLoaded = true;
                    refreshLayout.autoRefresh();
                }
                break;
            case 1002: //网络断开
                tvTip.setVisibility(View.VISIBLE);
                break;
            // Only banners are reloaded on return to the foreground; the other sections wait for a
            // pull to refresh.
            case 2002: //回到前台
                getBanners();
                break;
            case 2005: //处方任务有变化
                getPrescriptionCount();
                break;
            case 1022: //扫码结束
                // Unchecked cast; the data is read as a map with the scanned text under
                // "scanResult".
                Map<String, String> map = (Map<String, String>) eventBusContent.getData();
                // Skipped while the fragment is not visible, so a scan is acted on only while this
                // page is shown.
                if (map != null && isVisible()) {
                    favoriteSalesman(map.get("scanResult"));
                }
                break;
            case 1026: //关注业务员结果
                Map<String, Object> result = (Map<String, Object>) eventBusContent.getData();
                if (result != null && isVisible()) {
                    mActivity.showMessage(result.get("result"));
                }
                break;
        }
    }

    @Override
    protected void initUI() {
        tvTip = findView(R.id.tv_tip);
        refreshLayout = findView(R.id.refreshLayout);
        // Pull to refresh only; no paging on this page.
        refreshLayout.setEnableLoadMore(false);
        // Both manual pulls and autoRefresh calls reach refreshData through this listener.
        refreshLayout.setOnRefreshListener(layout -> refreshData());

        vpBanner = findView(R.id.vp_banner);
        mBannerAdapter = new BannerPagerAdapter();
        vpBanner.setAdapter(mBannerAdapter);

        rcvServiceTeam = findView(R.id.rcv_service_team);
        rcvServiceTeam.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mServiceTeamAdapter = new HomeServiceTeamAdapter(new ArrayList<>());
        // The tapped position is ignored; every member opens the same team page.
        mServiceTeamAdapter.setOnItemClickListener((adapter, view, position) -> openServiceTeam());
        rcvServiceTeam.setAdapter(mServiceTeamAdapter);
        tvServicePhone = findView(R.id.tv_service_phone);

        layPrescription = findView(R.id.lay_prescription);
        tvPrescriptionNum = findView(R.id.tv_prescription_num);
        layLucky = findView(R.id.lay_lucky);
        tvLuckyCount = findView(R.id.tv_lucky_count);

        // Each id registered here is routed to onClick below.
        addClick(R.id.iv_scan);
        addClick(R.id.lay_service_team);
        addClick(R.id.tv_service_phone);
        addClick(R.id.lay_prescription);
        addClick(R.id.lay_card_pick);
        addClick(R.id.lay_lucky);

        // 与MainActivity共用，抽奖弹窗关闭后显示入口，入口点击后由MainActivity跳转小程序
        mMainModel = ViewModelProviders.of(requireActivity()).get(MainModel.class);
        // A null value is treated as hidden.
        mMainModel.isShowLucky.observe(this, isShow ->
                layLucky.setVisibility(isShow != null && isShow ? View.VISIBLE : View.GONE));
        // A null count or a count of 0 or less hides the badge; for example, 3 shows as "3张".
        mMainModel.mMyAwardTicketCount.observe(this, count -> {
            boolean hasTicket = count != null && count > 0;
            tvLuckyCount.setVisibility(hasTicket ? View.VISIBLE : View.GONE);
            tvLuckyCount.setText(hasTicket ? count + "张" : "");
        });
    }

    @Override
    protected void initData() {
        // When offline, mIsLoaded stays false, so the 1001 event later performs the first load.
        if (NetworkUtil.isConnected(mActivity)) {
            mIsLoaded = true;
            refreshLayout.autoRefresh();
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick(int id, View v) {
        super.onClick(id, v);
        if (mActivity.isFastDoubleClick()) //防止点击过快
            return;
        switch (id) {
            case R.id.iv_scan: //扫一扫，由MainActivity打开扫码页，结果以1022返回
                ChatNotifyEmitter.scanRequest();
                break;
            case R.id.lay_service_team:
                openServiceTeam();
                break;
            case R.id.tv_service_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved.
                if (!TextUtils.isEmpty(mServicePhone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mServicePhone)));
                }
                break;
            case R.id.lay_prescription:
                PrescribingActivity.openActivity(mActivity);
                break;
            case R.id.lay_card_pick:
                gotoCardPick();
                break;
            case R.id.lay_lucky:
                mMainModel.getLuckyCode();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any running refresh animation, since otherwise only the service-team callbacks
        // finish it.
        refreshLayout.finishRefresh();
    }

    private void refreshData() {
        // The four requests run without any ordering between them, so the sections can update in
        // any order.
        getBanners();
        getServiceTeam();
        getPrescriptionCount();
        getAward();
    }

    private void openServiceTeam() {
        // Reads memberId from the login info directly, without a null check, so a logged-in user
        // is required.
        ServiceTeamActivity.openActivity(mActivity, LoginManager.getInstance().getLoginInfo().memberId);
    }

    /**
     * 横幅
     */
    private void getBanners() {
        BannerNetRepository.INSTANCE.fetchBannerListInfo()
                .subscribe(new TagObserver<List<BannerDetailInfoBean>>(this) {
                    @Override
                    public void onNext(List<BannerDetailInfoBean> list) {
                        // Clearing first means a null list leaves the pager empty and hidden
                        // instead of keeping old banners.
                        mBanners.clear();
                        if (list != null) {
                            mBanners.addAll(list);
                        }
                        vpBanner.setVisibility(mBanners.isEmpty() ? View.GONE : View.VISIBLE);
                        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
                        mBannerAdapter.notifyDataSetChanged();
                    }

                    // On error nothing changes, so the previous banners stay on screen.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the click report and navigates right away without waiting for the report: a URL banner
     * opens a web page only when the URL is non-empty, and a goods banner passes its goods list to
     * BannerActivity as a JSON string. Any other type does nothing beyond the report.
     */
    private void onBannerClick(BannerDetailInfoBean banner) {
        // 点击统计，结果不影响跳转
        BannerNetRepository.INSTANCE.setBannerAdvertisementClicked(banner.getBannerId())
                .subscribe(new TagObserver<NewResponeBean>(this) {
                    @Override
                    public void onNext(NewResponeBean bean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        switch (banner.getBannerForwardType()) {
            case TYPE_URL:
                if (!TextUtils.isEmpty(banner.getForwardUrl())) {
                    WebViewActivity.runActivity(mActivity, banner.getBannerName(), banner.getForwardUrl());
                }
                break;
            case TYPE_SHOP_GOODS:
                // A null goods list is serialized as an empty list, so BannerActivity receives
                // "[]" rather than "null".
                String productList = new Gson().toJson(banner.getBannerGoodsVOS() == null
                        ? new ArrayList<>() : banner.getBannerGoodsVOS());
                BannerActivity.open(mActivity, banner.getBannerId(), banner.getBannerImg(), productList);
                break;
            default:
                break;
        }
    }

    /**
     * 服务团队及客服电话
     */
    private void getServiceTeam() {
        HomeMessageRepository.fetchServiceTeamMessageAndTeamPhoneInfo()
                .subscribe(new TagObserver<ServiceTeamInfoListBean>(this) {
                    @Override
                    public void onNext(ServiceTeamInfoListBean bean) {
                        // A null result clears the team list.
                        mServiceTeamAdapter.setNewData(bean.getResult() == null ? new ArrayList<>() : bean.getResult());
                        mServicePhone = bean.getServicePhone();
                        // For example, a phone value p shows as "客服电话：p"; no phone gives an empty
                        // label.
                        tvServicePhone.setText(TextUtils.isEmpty(mServicePhone) ? "" : "客服电话：" + mServicePhone);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Marks the refresh as failed; onComplete below ends it as successful.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 处方任务：有处方权限时才显示入口和未读数
     */
    private void getPrescriptionCount() {
        // Requests the unread count only when the permission check returns true; without
        // permission, a model with the count never set is emitted, and the section is hidden.
        HomeMessageRepository.fetchPrescriptionAuthMessage()
                .flatMap(new Function<NewResponseWithDefaultResultBean, ObservableSource<HomePrecriptionCountCombineModel>>() {
                    @Override
                    public ObservableSource<HomePrecriptionCountCombineModel> apply(NewResponseWithDefaultResultBean auth) {
                        HomePrecriptionCountCombineModel model = new HomePrecriptionCountCombineModel();
                        model.setHasAuth(auth.result);
                        if (!auth.result) {
                            return Observable.just(model);
                        }
                        return HomeMessageRepository.fetchPrescriptionNoReadNum()
                                .map(new Function<HomePrescriptionCountModel, HomePrecriptionCountCombineModel>() {
                                    @Override
                                    public HomePrecriptionCountCombineModel apply(HomePrescriptionCountModel count) {
                                        // The same model built above is filled in here and passed
                                        // on, so it carries both the permission and the count.
                                        model.setNoReadNum(count.getResult());
                                        return model;
                                    }
                                });
                    }
                })
                .subscribe(new TagObserver<HomePrecriptionCountCombineModel>(this) {
                    @Override
                    public void onNext(HomePrecriptionCountCombineModel model) {
                        layPrescription.setVisibility(model.isHasAuth() ? View.VISIBLE : View.GONE);
                        int num = model.getNoReadNum();
                        tvPrescriptionNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                        // For example, 150 shows as "99+", 5 shows as "5", and 0 or less hides the
                        // badge.
                        tvPrescriptionNum.setText(num > 99 ? "99+" : String.valueOf(num));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 就诊卡取货：上次选的机器还可用时直接选药，否则先选机器
     */
    private void gotoCardPick() {
        // The dialog is closed in both onError and onComplete, so it disappears on either outcome.
        mActivity.showLoadingDialog("请稍后...");
        CardPickRepository.INSTANCE.gotoMachineOrGoods()
                .subscribe(new TagObserver<String>(this) {
                    @Override
                    public void onNext(String machineId) {
                        // An empty id sends the user to pick a machine first; otherwise goods are
                        // chosen for the returned machine.
                        if (TextUtils.isEmpty(machineId)) {
                            CardPickChoiseMachineActivity.openActivity(mActivity);
                        } else {
                            CardPickChoiseGoodsActivity.openActivity(mActivity, machineId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mActivity.closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    /**
     * 抽奖：有抽奖资格时第一次弹出抽奖弹窗，以后只显示入口
     */
    private void getAward() {
        LuckyRepository.Companion.getAward()
                .subscribe(new TagObserver<SuccessBoolBean>(this) {
                    @Override
                    public void onNext(SuccessBoolBean bean) {
                        // Counts as valid only when success is true and result is exactly TRUE; a
                        // null result counts as invalid.
                        boolean isValid = bean.isSuccess() && Boolean.TRUE.equals(bean.getResult());
                        if (!isValid) {
                            mMainModel.isShowLucky.setValue(false);
                            return;
                        }
                        // The ticket count is fetched only for eligible users; for others, the
                        // entry is simply hidden.
                        mMainModel.getMyAwardTicket();
                        // The dialog shows only while the flag is unset and the fragment is
                        // attached; if the fragment is not attached, the flag stays unset and the
                        // entry is shown, so the dialog can appear on a later refresh.
                        if (!DoctorKVUtil.getInitLucky() && isAdded()) {
                            DoctorKVUtil.setInitLucky(true);
                            LuckyDialog.Companion.newInstance().show(getChildFragmentManager(), "LuckyDialog");
                        } else {
                            mMainModel.isShowLucky.setValue(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 扫描业务员二维码后关注业务员，结果以1026返回
     */
    private void favoriteSalesman(String scanResult) {
        // If parsing gives an empty id, the user sees an error and no follow request is made.
        String salesmanId = QRManager.getInstance().parseNewQRStr(scanResult);
        if (TextUtils.isEmpty(salesmanId)) {
            mActivity.showMessage("解析二维码失败！");
            return;
        }
        QRManager.getInstance().createNewDoctorSalesman(mActivity, salesmanId);
    }

    /**
     * 横幅页面，图片由GlideImageLoader创建和加载
     */
    class BannerPagerAdapter extends PagerAdapter {

        /**
         * Reads the live size of mBanners, so the page count follows each refill.
         */
        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView returned by instantiateItem, so an identity check
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BannerDetailInfoBean banner = mBanners.get(position);
            ImageView imageView = mImageLoader.createImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(container.getContext(), banner.getBannerImg(), imageView);
            // Each page's listener captures its own banner, so a click reports and opens that
            // banner.
            imageView.setOnClickListener(v -> onBannerClick(banner));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 数据刷新后重建所有页面
            return POSITION_NONE;
        }
    }
}
