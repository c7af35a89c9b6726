/*
 * Shows one goods item as a ListView whose header holds an image gallery, name, price, stock and
 * shop, and whose footer holds tabs backed by fragments, with a bottom bar of cabinet or list
 * buttons. The static launchers pack the goods id, type flags and an optional Drug into extras,
 * and beforeInitUI copies them into fields that initUI uses to set which buttons show. initData
 * fetches the goods through GoodsInfoManager unless offline, and fillData fills the views and
 * caches the property list, graphic details and instruction images that setTabSelected hands to
 * fragments when it first creates them. Joining the cabinet or deleting the item posts events and
 * ends the screen.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.banner.MGallery;
import com.app.mylibrary.manage.RxHttpManager;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.recommenddrug.repository.ComDrugRepository;
import com.selnovio.doctor.activity.team.fragment.InfoParticularsFragment;
import com.selnovio.doctor.adapter.EmptyAdapter;
import com.selnovio.doctor.beans.Banner;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.selnovio.doctor.beans.GoodsInfo;
import com.selnovio.doctor.beans.GoodsInfoProperty;
import com.selnovio.doctor.beans.XiaoMengMenusBean;
import com.selnovio.doctor.dialog.DelCabinetBottomSheetDialog;
import com.selnovio.doctor.fragment.InfoAppraiseFragment;
import com.selnovio.doctor.fragment.InfoInstructionFragment;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.GoodsInfoManager;
import com.selnovio.doctor.manager.repository.XiaoMengRepository;
import com.selnovio.doctor.widget.NetworkSettingLayout;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GoodsInfoActivity extends BaseActivity {
    public static final String EXTRAS_DRUGTYPE = "extras_drugtype";
    public static final String EXTRAS_IS_ADD_GROUP = "extras_is_add_group";
    public static final String MACHINE_BUSINESS_ID = "MACHINE_BUSINESS_ID";
    public static final String SHOP_NAME = "SHOP_NAME";
    /**
     * Used only as the bundle key under which the Parcelable Drug is passed; nothing here reads a
     * file by this name.
     */
    public static final String DRUG = "Drug.txt";
    public static final String GOODS_ID = "goodsId";
    /**
     * 已经添加到药柜
     */
    public static final String IS_ALREADY_JOIN_CABINET = "isAlreadyJoinCabinet";
    public static final String IS_HIDE_BOTTOMBAR = "is_hide_bottombar";
    public static final String IS_MAC_GOODS = "is_mac_goods";
    MGallery mGallery;
    LinearLayout layPoint;
    TextView mSevenDay;
    RelativeLayout layAdGallery;
    AppCompatImageView mIvShopTypeName, mIvDot;
    View footerView, headerView;
    TabLayout tabLayout;
    /**
     * Taken from the extras and decides which cabinet button initHeaderView shows first; when a
     * Drug was passed both cabinet buttons are hidden anyway.
     */
    boolean isAlreadyJoinCabinet;
    boolean isHideBottomBar;
    String[] bannerArr;
    /**
     * mSize is the number of banner urls last loaded; mScreenWidth is the display width used to
     * make the gallery square.
     */
    int mSize, mScreenWidth;
    String mGoodsId;
    ListView listView;
    boolean mIsAddGroup;
    List<Banner> mBannerList;
    String mGraphicDetails; // 图文详情
    String mBusinessID;
    /**
     * initUI sets this to an empty array so the tab-2 fragment always gets a non-null array;
     * fillData replaces it only when the goods has instruction images.
     */
    String[] mInstructImgList;
    LayoutInflater layoutInflater;
    /**
     * Holds every fragment added to the container so setTabSelected can hide all of them before
     * showing the chosen one.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();
    boolean mIsMacGoods;
    /**
     * Non-null only when launched through an open overload that takes a Drug; its presence swaps
     * the cabinet buttons for the list or combination buttons and changes how the shop icon type
     * is chosen.
     */
    Drug mDrug;
    GoodsInfoProperty mGoodsInfoProperty;
    /**
     * Set only by the machine and collection fetch paths in getGoodsInfo; deleteByDisplay reads
     * its oftenId when mDrugType is 3.
     */
    GoodsInfo currentGoodsInfo;
    String mMachineBusinessId;
    String mShopName;
    TextView tvName;
    TextView tvDescribe;
    TextView tvDiscount;
    TextView tv_count;
    TextView tvStoreType;
    TextView tvStoreName;
    TextView tvPoints;
    LinearLayout layPoints;
    TextView tvJoinCabinet;
    TextView tvAlreadyJoinCabinet;
    TextView tvJoinPrescription;
    TextView tvAlreadyJoinPrescription;
    TextView tvState;
    /**
     * Two fragments share the simple name InfoAppraiseFragment from different packages: this one
     * is used for tab 2 when mDrugType is 4, the fully qualified one below for every other type.
     */
    InfoAppraiseFragment mInfoAppraiseCollectionFragment;
    com.selnovio.doctor.activity.team.fragment.InfoAppraiseFragment mInfoAppraiseFragment;
    InfoInstructionFragment mInfoInstructionFragment;
    InfoParticularsFragment mInfoParticularsFragment;
    private String mMemberId;
    boolean mIsCollection;
    /**
     * Stays -1 when the launching intent carried no EXTRAS_DRUGTYPE.
     */
    private int mDrugType;

    /**
     * @param isCollection 是否为代购商品。
     */
    public static void open(Context context, Drug drug, String goodsId,
                            boolean isMacGoods, boolean isAlreadyJoinCabinet, boolean isHideBottomBar, boolean isCollection) {
        // When isCollection is false no EXTRAS_DRUGTYPE is written, so beforeInitUI falls back to
        // -1; IS_MAC_GOODS comes straight from the flag instead of from a type number.
        Bundle bundle = new Bundle();
        bundle.putParcelable(DRUG, drug);
        bundle.putString(GOODS_ID, goodsId);
        // The "isCollection" key is a literal repeated in every launcher and in beforeInitUI, so
        // all copies must change together.
        bundle.putBoolean("isCollection", isCollection);
        if (isCollection) {
            bundle.putInt(EXTRAS_DRUGTYPE, 2);
        }
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, isAlreadyJoinCabinet);
        bundle.putBoolean(IS_MAC_GOODS, isMacGoods);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, isHideBottomBar);
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * @param isCollection 是否为代购商品。
     */
    public static void open(Context context, Drug drug, String shopName, String machineBusinessId, String goodsId,
                            boolean isMacGoods, boolean isAlreadyJoinCabinet, boolean isHideBottomBar, boolean isCollection) {
        // Same as the shorter Drug overload, plus the shop name and machine business id that
        // fillData uses in place of server values for machine goods.
        Bundle bundle = new Bundle();
        bundle.putParcelable(DRUG, drug);
        bundle.putString(GOODS_ID, goodsId);
        bundle.putBoolean("isCollection", isCollection);
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, isAlreadyJoinCabinet);
        bundle.putBoolean(IS_MAC_GOODS, isMacGoods);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, isHideBottomBar);
        bundle.putString(SHOP_NAME, shopName);
        bundle.putString(MACHINE_BUSINESS_ID, machineBusinessId);
        if (isCollection) {
            bundle.putInt(EXTRAS_DRUGTYPE, 2);
        }
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void open(Context context, String goodsId, boolean isAlreadyJoinCabinet, boolean isHideBottomBar,
                            int drugType) {
        // Both flags are derived from drugType: 2 sets isCollection and 3 sets isMacGoods, so for
        // example drugType 3 gives isCollection false and isMacGoods true and getGoodsInfo takes
        // the machine path; no Drug is passed, so the cabinet buttons are used.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollection", drugType == 2);
        bundle.putString(GOODS_ID, goodsId);
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, isAlreadyJoinCabinet);
        bundle.putBoolean(IS_MAC_GOODS, drugType == 3);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, isHideBottomBar);
        bundle.putInt(GoodsInfoActivity.EXTRAS_DRUGTYPE, drugType);
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void open(Context context, String goodsId, String shopName, String machineBusinessId, boolean isAlreadyJoinCabinet,
                            boolean isHideBottomBar, int drugType) {
        // Same type-to-flag mapping as the overload above, plus shop name and machine business id
        // for machine goods.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollection", drugType == 2);
        bundle.putString(GOODS_ID, goodsId);
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, isAlreadyJoinCabinet);
        bundle.putBoolean(IS_MAC_GOODS, drugType == 3);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, isHideBottomBar);
        bundle.putInt(GoodsInfoActivity.EXTRAS_DRUGTYPE, drugType);
        bundle.putString(SHOP_NAME, shopName);
        bundle.putString(MACHINE_BUSINESS_ID, machineBusinessId);
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openForResult(AppCompatActivity activity, String goodsId, boolean isAlreadyJoinCabinet, boolean isHideBottomBar,
                                     int drugType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollection", drugType == 2);
        bundle.putString(GOODS_ID, goodsId);
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, isAlreadyJoinCabinet);
        bundle.putBoolean(IS_MAC_GOODS, drugType == 3);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, isHideBottomBar);
        bundle.putInt(GoodsInfoActivity.EXTRAS_DRUGTYPE, drugType);
        Intent intent = new Intent(activity, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        // The caller gets the intent JoinCabinet passes to finishResult, which carries
        // IS_ALREADY_JOIN_CABINET true and the goods id.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fixed collection launch: type 2, not in the cabinet, bottom bar hidden; if isMacGoods is
     * true the machine endpoint still wins, because getGoodsInfo tests mIsMacGoods before
     * mDrugType.
     */
    public static void openByAgent(Context context, String goodsId, boolean isMacGoods) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollection", true);
        bundle.putString(GOODS_ID, goodsId);
        bundle.putBoolean(IS_ALREADY_JOIN_CABINET, false);
        bundle.putBoolean(IS_MAC_GOODS, isMacGoods);
        bundle.putBoolean(IS_HIDE_BOTTOMBAR, true);
        bundle.putInt(GoodsInfoActivity.EXTRAS_DRUGTYPE, 2);
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers this screen for the event bus so onEventComing receives the
        // network and recipe events.
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Only three event codes are handled; any other code is ignored.
        switch (eventBusContent.getEventCode()) {
            case EventBusConstant.INTERNET_CONNECTED:
                if (networkSettingLayout.getVisibility() == View.VISIBLE) {
                    networkSettingLayout.setVisibility(View.GONE);
                }
                // Refetches on every reconnect; fragments that already exist are only shown again
                // by setTabSelected, so they keep the data they were created with.
                getGoodsInfo();
                break;
            case EventBusConstant.INTERNET_DISCONNECTED:
                if (networkSettingLayout.getVisibility() == View.GONE) {
                    networkSettingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case EventBusConstant.REFRESH_RECIPE: {
                // The recipe refresh only applies to Drug launches, the only case in which the
                // list buttons are shown and wired.
                if (StringUtil.isEmpty(mDrug)) {
                    return;
                }
                tvJoinPrescription.setVisibility(View.GONE);
                tvAlreadyJoinPrescription.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    NetworkSettingLayout networkSettingLayout;

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);

        // This is the id from the extras; fillData later overwrites it with the id returned by the
        // server.
        mGoodsId = bundle.getString(GOODS_ID);
        mIsAddGroup = bundle.getBoolean(EXTRAS_IS_ADD_GROUP);
        // Read once here and used by getXiaoMengMenus.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        isAlreadyJoinCabinet = bundle.getBoolean(IS_ALREADY_JOIN_CABINET);
        isHideBottomBar = bundle.getBoolean(IS_HIDE_BOTTOMBAR);
        mIsMacGoods = bundle.getBoolean(IS_MAC_GOODS);
        mDrug = bundle.getParcelable(DRUG);
        mIsCollection = bundle.getBoolean("isCollection");
        mDrugType = bundle.getInt(EXTRAS_DRUGTYPE, -1);
        mMachineBusinessId = bundle.getString(MACHINE_BUSINESS_ID);
        mShopName = bundle.getString(SHOP_NAME);
    }

    @Override
    protected void initUI() {
        setTitle("商品详情");
        // With a Drug the default navigation icon is hidden and the title bar's back handling is
        // handed to CabinetManager.
        if (!StringUtil.isEmpty(mDrug)) {
            hiddenNavigationIcon();
            CabinetManager.getInstance().goBackChatMsgActivity(mActivity, mTitleBar);
        }

        networkSettingLayout = findView(R.id.networkSettingLayout);
        listView = findView(R.id.lv);

        layoutInflater = LayoutInflater.from(mActivity);
        // Header and footer are built and added before setAdapter, which older ListView versions
        // require.
        initHeaderView();
        initFooterView();

        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // Hiding the whole bottom box here overrides every button state set later in
        // initHeaderView and fillData.
        if (isHideBottomBar) {
            findView(R.id.lay_bottom_box).setVisibility(View.GONE);
        }
        // The page content lives in the header and footer views; the adapter is still set so the
        // ListView can show them.
        EmptyAdapter adapter = new EmptyAdapter(mActivity);
        listView.setAdapter(adapter);
        setOverScrollMode(listView);

        // Must run after initHeaderView and initFooterView, which read mIsMacGoods, mIsCollection
        // and mDrugType, so beforeInitUI has to have filled those first.
        mInstructImgList = new String[0];
    }

    @Override
    protected void initData() {
        // Offline: show the network banner and skip the fetch; the INTERNET_CONNECTED event later
        // calls getGoodsInfo.
        if (!NetworkUtil.isConnected(mActivity)) {
            if (networkSettingLayout.getVisibility() == View.GONE) {
                networkSettingLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        getGoodsInfo();
    }

    private void initHeaderView() {
        // Inflated without a parent because the ListView takes the view through addHeaderView.
        headerView = layoutInflater.inflate(R.layout.item_goods_info_header, null);
        layAdGallery = headerView.findViewById(R.id.lay_adGallery);
        mIvShopTypeName = headerView.findViewById(R.id.iv_shop_type_name);
        mGallery = headerView.findViewById(R.id.mGallery);
        layPoint = headerView.findViewById(R.id.lay_point);
        mIvDot = headerView.findViewById(R.id.iv_dot);
        mSevenDay = headerView.findViewById(R.id.tv_seven_day);
        // The seven-day label is hidden for machine goods and collection goods.
        if (mIsMacGoods || mIsCollection) {
            mSevenDay.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams linearParams = layAdGallery.getLayoutParams();
        mScreenWidth = layAdGallery.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度


        // Makes the gallery area square at screen width; on a 1080-pixel-wide display both sides
        // become 1080.
        linearParams.width = linearParams.height = mScreenWidth;

        layAdGallery.setLayoutParams(linearParams);

        ViewGroup.LayoutParams params = mGallery.getLayoutParams();

        params.width = params.height = mScreenWidth;

        mGallery.setLayoutParams(params);

        // Starts the gallery with the placeholder resource and no urls; fillBannerData restarts it
        // with the real image urls.
        int[] bannerId = new int[]{R.mipmap.def_img};
        mGallery.start(mActivity, null, bannerId, 3000, layPoint, R.drawable.shape_gallery_indicator_normal,
                R.drawable.shape_gallery_indicator_pressed, ImageView.ScaleType.CENTER_INSIDE);

        mGallery.setMyOnItemClickListener(new MGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // mBannerList stays null until fillBannerData runs, so a tap on the placeholder
                // does nothing.
                if (StringUtil.isEmpty(mBannerList)) {
                    return;
                }
                ArrayList<ImageItem> listImageItem = new ArrayList<>();
                for (Banner banner : mBannerList) {
                    ImageItem imageItem = new ImageItem();
                    // A null url becomes an empty path instead of being skipped, so the list keeps
                    // one entry per banner and pos still points at the tapped image.
                    imageItem.path = StringUtil.isEmpty(banner.pictureUrl) ? "" : banner.pictureUrl;

                    listImageItem.add(imageItem);
                }
                if (!StringUtil.isEmpty(listImageItem)) {
                    ImagePickerUtil.getInstance().curSelImages = listImageItem;
                    ImagePickerUtil.getInstance().watchImage(mActivity, pos);
                }
            }
        });

        tvName = headerView.findViewById(R.id.tv_name);
        tvDescribe = headerView.findViewById(R.id.tv_describe);
        tvDiscount = headerView.findViewById(R.id.tv_discount);
        tv_count = headerView.findViewById(R.id.tv_count);
        tvStoreType = headerView.findViewById(R.id.tv_store_type);
        tvStoreName = headerView.findViewById(R.id.tv_store_name);
        // These bottom-bar views are looked up in the activity layout, not in headerView.
        tvPoints = findView(R.id.tv_points);
        layPoints = findView(R.id.lay_points);
        tvJoinCabinet = findView(R.id.tv_join_cabinet);
        tvAlreadyJoinCabinet = findView(R.id.tv_already_join_cabinet);
        tvJoinPrescription = findView(R.id.tv_join_prescription);
        tvAlreadyJoinPrescription = findView(R.id.tv_already_join_prescription);
        tvState = findView(R.id.tv_state);


        // Initial cabinet button state from the extras; the Drug branch below may hide both again.
        if (isAlreadyJoinCabinet) {
            tvJoinCabinet.setVisibility(View.GONE);
            tvAlreadyJoinCabinet.setVisibility(View.VISIBLE);
        } else {
            tvJoinCabinet.setVisibility(View.VISIBLE);
            tvAlreadyJoinCabinet.setVisibility(View.GONE);
        }

        // Drug launch: cabinet buttons are hidden and the list button state depends on whether
        // this goods id is already in DrugManager's set for the Drug's user and order type.
        if (!StringUtil.isEmpty(mDrug)) {
            tvJoinCabinet.setVisibility(View.GONE);
            tvAlreadyJoinCabinet.setVisibility(View.GONE);

            Set<String> list = DrugManager.getInstance().queryGoodsIdByUserIdExpress(mDrug.toUserId, mDrug.orderType);
            int orderType = mDrug.orderType;
            // orderType 1000 picks the "combination" labels; every other order type uses the
            // "list" labels.
            if (orderType == 1000) {
                tvJoinPrescription.setText("加入组合");
                tvAlreadyJoinPrescription.setText("已加入组合");
            } else {
                tvJoinPrescription.setText("加入清单");
                tvAlreadyJoinPrescription.setText("已加入清单");
            }

            if (list.contains(mGoodsId)) {
                tvJoinPrescription.setVisibility(View.GONE);
                tvAlreadyJoinPrescription.setVisibility(View.VISIBLE);
            } else {
                tvJoinPrescription.setVisibility(View.VISIBLE);
                tvAlreadyJoinPrescription.setVisibility(View.GONE);
            }
        } else {
            tvJoinPrescription.setVisibility(View.GONE);
            tvAlreadyJoinPrescription.setVisibility(View.GONE);

            // Type 1 keeps the cabinet buttons as set above; type 2 hides them and the whole
            // bottom box.
            if (mDrugType == 1) {
            } else if (mDrugType == 2) {
                tvJoinCabinet.setVisibility(View.GONE);
                tvAlreadyJoinCabinet.setVisibility(View.GONE);
                findView(R.id.lay_bottom_box).setVisibility(View.GONE);
            }
        }


        tvJoinCabinet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent without a goods id.
                if (StringUtil.isEmpty(mGoodsId)) {
                    return;
                }
                JoinCabinet(mGoodsId);
            }
        });

        tvJoinPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Drug launches can open the drug edit screen.
                if (StringUtil.isEmpty(mDrug)) {
                    return;
                }
                openDrugEdtActivity(mDrug);
            }
        });

        // Tapping "already in cabinet" opens the removal bottom sheet with the displayed product
        // name.
        tvAlreadyJoinCabinet.setOnClickListener(view -> {
            DelCabinetBottomSheetDialog.newInstance(tvName.getText().toString())
                    .show(getSupportFragmentManager(), "dialog");
        });

        // Shows the text that fillData puts into tvPoints, which is the goods consulting fee.
        mIvDot.setOnClickListener(view -> showMessage(tvPoints.getText().toString()));
    }

    private void initFooterView() {
        footerView = layoutInflater.inflate(R.layout.item_goods_info_footer, null);

        tabLayout = footerView.findViewById(R.id.tabLayout);
        // Tab labels depend on the type, but setTabSelected maps positions the same way for all: 0
        // to the property fragment, 1 to graphic details, 2 to an appraisal fragment chosen by
        // mDrugType.
        if (mDrugType == 4) {
            tabLayout.addTab(tabLayout.newTab().setText("说明书"));
            tabLayout.addTab(tabLayout.newTab().setText("图文详情"));
            tabLayout.addTab(tabLayout.newTab().setText("商品评价"));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("规格参数"));
            tabLayout.addTab(tabLayout.newTab().setText("图文详情"));
            tabLayout.addTab(tabLayout.newTab().setText("说明书"));
        }
        // Only selection changes matter; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                setTabSelected(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getGoodsInfo() {
        // Machine goods are checked first, so they use the machine endpoint whatever mDrugType is;
        // type 2 uses the collection endpoint and every other type the default one.
        if (mIsMacGoods) {
            GoodsInfoManager.getInstance()
                    .getMacGoodsInfo(mActivity, mGoodsId, new GoodsInfoManager.GoodsInfoCallBack() {
                        @Override
                        public void callBack(GoodsInfo goodsInfo) {
                            // A response that arrives while the activity is finishing is dropped
                            // so no views of a closing screen are touched.
                            if (isFinishing()) {
                                return;
                            }
                            currentGoodsInfo = goodsInfo;
                            fillData(goodsInfo);
                        }
                    });
        } else {
            if (mDrugType == 2) {
                GoodsInfoManager.getInstance()
                        .getCollectionGoodsInfo(mActivity, mGoodsId, false, new GoodsInfoManager.GoodsInfoCallBack() {
                            @Override
                            public void callBack(GoodsInfo goodsInfo) {
                                if (isFinishing()) {
                                    return;
                                }
                                currentGoodsInfo = goodsInfo;
                                fillData(goodsInfo);
                            }
                        });
            } else {
                // Unlike the two paths above, this one does not store currentGoodsInfo.
                GoodsInfoManager.getInstance().getGoodsInfo(mActivity, mGoodsId,
                        new GoodsInfoManager.GoodsInfoCallBack() {
                            @Override
                            public void callBack(GoodsInfo goodsInfo) {
                                if (isFinishing()) {
                                    return;
                                }
                                fillData(goodsInfo);
                            }
                        });
            }
        }
    }

    /**
     * Fills every view from the response and caches the data the tab fragments need; it ends by
     * creating or showing the first tab, so the fragment for position 0 is built only after
     * mGoodsInfoProperty is set.
     */
    private void fillData(GoodsInfo goodsInfo) {
        boolean isShowPoints = false;
        // Goods that are not own goods hide the dot unless the type is 2; otherwise the dot
        // depends on CertificateManager and then on the remote menu result.
        if (!goodsInfo.isOwn && mDrugType != 2) {
            mIvDot.setVisibility(View.GONE);
        } else {
            if (CertificateManager.getInstance().isShowPoints1()) {
                isShowPoints = true;
            }
            if (isShowPoints) {
                getXiaoMengMenus();
            } else {
                mIvDot.setVisibility(View.GONE);
            }
        }
        // The points layout is hidden here on every fill, whatever the type.
        layPoints.setVisibility(View.GONE);


        String commonName = null;
        // Looks for the first property whose sysSign is "tongyongming" and uses its value as the
        // common name, which then replaces the goods name in the title.
        if (!StringUtil.isEmpty(goodsInfo.goodPropertyDto) && goodsInfo.goodPropertyDto.size() > 0) {
            for (GoodsInfo.Property kv : goodsInfo.goodPropertyDto) {
                if ("tongyongming".equals(kv.sysSign)) {
                    commonName = kv.goodPropertyValue;
                    break;
                }
            }
        }

        //[品牌名]                                                     [中文名或通用名]             [规格字符串]
        String brand = StringUtil.isEmpty(goodsInfo.brand) ? "" : goodsInfo.brand;
        // Null fields become empty so the concatenation never contains "null"; brand "A", common
        // name "B", spec "10mg" gives "A\tB\t10mg".
        String _name = StringUtil.isEmpty(goodsInfo.name) ? "" : goodsInfo.name;
        String spec = StringUtil.isEmpty(goodsInfo.spec) ? "" : goodsInfo.spec;
        String name;
        if (!StringUtil.isEmpty(commonName)) {
            name = brand + '\t' + commonName + '\t' + spec;
        } else {
            name = brand + '\t' + _name + '\t' + spec;
        }
        // Trimming drops leading and trailing tabs left by empty parts, so an empty brand and spec
        // with common name "B" gives just "B".
        name = StringUtil.isEmpty(name) ? "" : name.trim();
        tvName.setText(name);
        if (StringUtil.isEmpty(goodsInfo.describe)) {
            tvDescribe.setVisibility(View.GONE);
        } else {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(goodsInfo.describe + "");
        }
        // Two decimal places, so a discount of 12.5 shows as "¥12.50".
        tvDiscount.setText("¥" + String.format("%.2f", goodsInfo.discount));
        tv_count.setText("库存：" + goodsInfo.stock);
        // 获取店铺名
        if (mIsMacGoods) {
            // Machine goods take the shop name from the extras, overwriting the server value;
            // other goods only turn a null shop name into an empty string.
            goodsInfo.shopName = StringUtil.isEmpty(mShopName) ? "" : mShopName;
        } else {
            goodsInfo.shopName = StringUtil.isEmpty(goodsInfo.shopName) ? "" : goodsInfo.shopName;
        }
        if (StringUtil.isEmpty(goodsInfo.shopName)) {
            tvStoreName.setVisibility(View.GONE);
        } else {
            tvStoreName.setText(goodsInfo.shopName);
        }
        // With a Drug the icon type comes from the Drug's order type converted by DrugManager, so
        // mDrugType is not used for the icon in that case.
        if (mDrug != null) {
            int drugType = DrugManager.orderTypeToDrugType(mDrug.orderType);
            setIvStoreType(drugType, goodsInfo);
        } else {
            setIvStoreType(mDrugType, goodsInfo);
        }

        if (!StringUtil.isEmpty(goodsInfo.goodImages)) {
            // Builds banners from goodImages in order; when there are none the gallery keeps its
            // placeholder.
            List<Banner> mBannerList = new ArrayList<>();
            for (GoodsInfo.Img bean : goodsInfo.goodImages) {
                Banner banner = new Banner();
                banner.pictureUrl = bean.imgUrl;

                mBannerList.add(banner);
            }
            fillBannerData(mBannerList);
        }

        // Only properties with both a name and a value are kept for the property tab; when
        // goodPropertyDto is empty the previous mGoodsInfoProperty, possibly null, is left as is.
        if (!StringUtil.isEmpty(goodsInfo.goodPropertyDto)) {
            mGoodsInfoProperty = new GoodsInfoProperty();
            mGoodsInfoProperty.list = new ArrayList<>();
            for (GoodsInfo.Property bean : goodsInfo.goodPropertyDto) {
                if (StringUtil.isEmpty(bean.goodPropertyName) || StringUtil.isEmpty(bean.goodPropertyValue)) {
                    continue;
                }
                GoodsInfoProperty.Property property = new GoodsInfoProperty.Property();
                property.name = bean.goodPropertyName;
                property.value = bean.goodPropertyValue;

                mGoodsInfoProperty.list.add(property);
            }
        }
        mGraphicDetails = goodsInfo.content;

        // Copies the instruction image urls in list order, so three images give an array of length
        // 3; with none the array from initUI or an earlier fill remains.
        if (goodsInfo.instructList != null && !goodsInfo.instructList.isEmpty()) {
            int i = 0;
            int size = goodsInfo.instructList.size();
            mInstructImgList = new String[size];
            for (GoodsInfo.Img img : goodsInfo.instructList) {
                mInstructImgList[i] = img.imgUrl;
                i++;
            }
        }

        // From here on mGoodsId is the server's id, used by later joins, deletions, events and the
        // appraisal fragment.
        mGoodsId = goodsInfo.id;
        if (mIsMacGoods) {
            // For machine goods the business id comes from the extras; the type-4 appraisal
            // fragment is built with this value.
            mBusinessID = mMachineBusinessId;
        } else {
            mBusinessID = goodsInfo.businessID;
        }

        tvPoints.setText(goodsInfo.consultingFee + "");
        // Off-shelf status wins over sold-out: state 0 with stock 0 still shows the off-shelf
        // text.
        if (goodsInfo.state == 0) {
            tvState.setText("已下架");
        } else {
            if (goodsInfo.stock == 0) {
                tvState.setText("已售完");
            }
        }
        // The else-if chain replaces only the first visible button with tvState; a cabinet launch
        // with stock 0 hides tvJoinCabinet and shows the sold-out state.
        if (goodsInfo.state == 0 || goodsInfo.stock == 0) {
            if (!mIsCollection) { // 代购不显示已售完
                if (tvJoinCabinet.getVisibility() == View.VISIBLE) {
                    tvJoinCabinet.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                } else if (tvJoinPrescription.getVisibility() == View.VISIBLE) {
                    tvJoinPrescription.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                } else if (tvAlreadyJoinPrescription.getVisibility() == View.VISIBLE) {
                    tvAlreadyJoinPrescription.setVisibility(View.GONE);
                    tvState.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!StringUtil.isEmpty(mDrug)) {
            // For a Drug with isContinueData both list buttons are hidden, whatever earlier steps
            // chose.
            if (mDrug.isContinueData) {
                if (tvJoinPrescription.getVisibility() == View.VISIBLE) {
                    tvJoinPrescription.setVisibility(View.GONE);
                }
                if (tvAlreadyJoinPrescription.getVisibility() == View.VISIBLE) {
                    tvAlreadyJoinPrescription.setVisibility(View.GONE);
                }
            }
        }
        // Needed because the tab listener was added after the tabs, so the first tab, selected by
        // default, never fired onTabSelected.
        setTabSelected(0);
    }

    private void setIvStoreType(int drugType, GoodsInfo goodsInfo) {
        // Types 1, 1000 and 1001 share one pair of icons chosen by isOwn; type 2 has one icon; any
        // unmatched value, such as -1, leaves the icon unchanged.
        switch (drugType) {
            case 1:
            case 1000:
            case 1001:
                if (goodsInfo.isOwn) {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 2:
                mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyds);
                break;
            case 3:
                if (goodsInfo.isOwn) {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
            case 4:
                if (goodsInfo.isOwn) {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
                } else {
                    mIvShopTypeName.setBackgroundResource(R.drawable.icon_yw);
                    layPoints.setVisibility(View.GONE); // 隐藏积分布局
                }
                break;
        }
    }

    private void fillBannerData(List<Banner> bannerList) {
        if (StringUtil.isEmpty(bannerList)) {
            return;
        }
        // Stores the list in the field so the gallery click handler can build its preview list
        // from it.
        mBannerList = bannerList;
        mSize = mBannerList.size();
        bannerArr = new String[mSize];
        for (int i = 0; i < mSize; i++) {
            bannerArr[i] = mBannerList.get(i).pictureUrl;
        }


        // Restarts the gallery with the url array and no resource ids, replacing the placeholder
        // started in initHeaderView.
        mGallery.start(mActivity, bannerArr, null, 3000, layPoint, R.drawable.shape_gallery_indicator_normal,
                R.drawable.shape_gallery_indicator_pressed, ImageView.ScaleType.CENTER_INSIDE);

    }

    /**
     * Machine goods go through MedicineDrugInstance and every other type through CabinetManager;
     * both success paths refresh cabinets 1, 2 and 3, post JoinDrugEvent and hand finishResult an
     * intent marking the goods as joined.
     */
    private void JoinCabinet(String goodsId) {
        showLoadingDialog("请稍后...");
        if (mIsMacGoods) {
            MedicineDrugInstance.INSTANCE.addMachineGoodsToOften(goodsId)
                    .subscribe(new TagObserver<CommonBoolBean>(this) {
                        @Override
                        public void onNext(CommonBoolBean commonBoolBean) {
                            // A false result counts as failure: the dialog is closed and a failure
                            // message shown.
                            if (commonBoolBean.isResult()) {
                                ChatNotifyEmitter.refreshCabinet(1);
                                ChatNotifyEmitter.refreshCabinet(2);
                                ChatNotifyEmitter.refreshCabinet(3);

                                JoinDrugEvent.post(mGoodsId, mDrugType);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(IS_ALREADY_JOIN_CABINET, true);
                                bundle.putString(GOODS_ID, mGoodsId);
                                intent.putExtras(bundle);
                                finishResult(intent);
                            } else {
                                closeLoadingDialog();
                                showMessage("添加失败");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors close the loading dialog and show the throwable's message.
                            super.onError(t);
                            closeLoadingDialog();
                            showMessage(t.getMessage());
                        }
                    });
        } else {
            CabinetManager.getInstance().joinCabinet(mActivity, goodsId, mDrugType, new CabinetManager.CallBack() {
                @Override
                public void onFinish() {
                    // The CabinetManager path closes the loading dialog in onFinish.
                    closeLoadingDialog();
                }

                @Override
                public void onSuccess(Response<LzyResponse<String>> response) {
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(2);
                    ChatNotifyEmitter.refreshCabinet(3);

                    JoinDrugEvent.post(mGoodsId, mDrugType);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_ALREADY_JOIN_CABINET, true);
                    bundle.putString(GOODS_ID, mGoodsId);
                    intent.putExtras(bundle);
                    finishResult(intent);
                }

                @Override
                public void onError(String msg) {
                    showMessage(msg);
                }
            });
        }
    }

    private void getXiaoMengMenus() {
        // The dot is made visible only when the result is non-null and true; any other answer
        // leaves its visibility untouched.
        XiaoMengRepository.Companion.getMenus(mMemberId)
                .subscribe(new TagObserver<XiaoMengMenusBean>(this) {

                    @Override
                    public void onNext(XiaoMengMenusBean xiaoMengMenusBean) {
                        if (xiaoMengMenusBean.getResult() != null && xiaoMengMenusBean.getResult()) {
                            mIvDot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void openDrugEdtActivity(Drug data) {
        // Passes mIsCollection through so the edit screen knows whether this is a collection item.
        CabinetManager.getInstance().openDrugEdtActivity(mActivity, data, mIsCollection);
    }

    private void hideFragment(FragmentTransaction ft) {
        // Hides every fragment created so far inside the caller's transaction so only one is
        // visible after commit.
        for (Fragment fragment : mFragments) {
            ft.hide(fragment);
        }
    }

    private void setTabSelected(int position) {
        // One transaction hides all fragments, then adds or shows the one for the position, and
        // commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (position) {
            case 0: {
                // Each fragment is created once, on the first selection of its tab, with the field
                // values at that moment; later selections only show it again.
                if (mInfoInstructionFragment == null) {
                    mInfoInstructionFragment = InfoInstructionFragment.getInstance(this.mGoodsInfoProperty);
                    ft.add(R.id.fragmentContainer, mInfoInstructionFragment);
                    mFragments.add(mInfoInstructionFragment);
                } else {
                    ft.show(mInfoInstructionFragment);
                }
                break;
            }
            case 1: {
                if (mInfoParticularsFragment == null) {
                    mInfoParticularsFragment = InfoParticularsFragment.getInstance(this.mGraphicDetails);
                    ft.add(R.id.fragmentContainer, mInfoParticularsFragment);
                    mFragments.add(mInfoParticularsFragment);
                } else {
                    ft.show(mInfoParticularsFragment);
                }
                break;
            }
            case 2: {
                if (mDrugType == 4) {
                    if (mInfoAppraiseCollectionFragment == null) {
                        mInfoAppraiseCollectionFragment = new InfoAppraiseFragment();
                        // Built from mGoodsId and mBusinessID, both set in fillData, so this tab
                        // shows the fetched item only when chosen after the data has arrived.
                        mInfoAppraiseCollectionFragment = InfoAppraiseFragment.getInstance(mGoodsId, mBusinessID);
                        ft.add(R.id.fragmentContainer, mInfoAppraiseCollectionFragment);
                        mFragments.add(mInfoAppraiseCollectionFragment);
                    } else {
                        ft.show(mInfoAppraiseCollectionFragment);
                    }
                } else {
                    if (mInfoAppraiseFragment == null) {
                        mInfoAppraiseFragment = new com.selnovio.doctor.activity.team.fragment.InfoAppraiseFragment();
                        // Non-type-4 goods get the instruction image urls, which are at least the
                        // empty array set in initUI.
                        mInfoAppraiseFragment = com.selnovio.doctor.activity.team.fragment.InfoAppraiseFragment.getInstance(mInstructImgList);
                        ft.add(R.id.fragmentContainer, mInfoAppraiseFragment);
                        mFragments.add(mInfoAppraiseFragment);
                    } else {
                        ft.show(mInfoAppraiseFragment);
                    }
                }
                break;
            }
        }
        // commitAllowingStateLoss does not throw when the state is already saved, for example when
        // a fetch callback arrives in the background, but the change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 移除药品。
     */
    public void deleteByDisplay() {
        // The one-id set is used only by the non-machine branch.
        Set<String> goodsIdList = new HashSet<>();
        goodsIdList.add(mGoodsId);

        showLoadingDialog("正在移除药箱...");
        // Type 3 deletes by oftenId taken from currentGoodsInfo, so the fetch must have finished
        // first; any onNext counts as success, whatever the returned boolean.
        if (mDrugType == 3) {
            MedicineDrugInstance.INSTANCE.delMachineOftenDrug(currentGoodsInfo.oftenId)
                    .subscribe(new TagObserver<CommonBoolBean>(mActivity) {
                        @Override
                        public void onNext(CommonBoolBean commonBoolBean) {
                            // Posts the deletion with the type and then ends the screen.
                            CabinetDelEvent.post(mGoodsId, mDrugType);
                            finish();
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
        } else {
            // Deletes one goods id for this type and the logged-in member, observed on the main
            // thread because the callbacks touch the UI.
            new ComDrugRepository()
                    .deleteByDisplay(goodsIdList, mDrugType, LoginManager.getInstance().getLoginInfo().memberId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TagObserver<BaseNetRespone>(this) {
                        @Override
                        public void onNext(BaseNetRespone respone) {
                            CabinetDelEvent.post(mGoodsId, mDrugType);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            closeLoadingDialog();
                        }

                        @Override
                        public void onComplete() {
                            closeLoadingDialog();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the task list held by the shared OkDownload instance.
        OkDownload.getInstance().removeAll();
        // Removes entries kept for this activity, the same object passed to TagObserver in
        // JoinCabinet, getXiaoMengMenus and deleteByDisplay.
        RxHttpManager.get().remove(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_info;
    }
}
