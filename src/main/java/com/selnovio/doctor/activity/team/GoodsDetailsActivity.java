/*
 * Shows one product's details: an image carousel, name, description, price and stock in a list
 * header, and three tabbed fragments in the footer. The bottom action buttons depend on flags
 * passed by the openActivity overloads. initUI builds the views and calls autoRefresh. The refresh
 * listener calls requestGoodsData, which fetches the details, then the stock for the same id, and
 * only then calls fillData. fillData fills the views and shared fields, opens the first tab, and
 * asks the server whether to show the red dot. Pull-to-refresh repeats the whole chain.
 */
package com.selnovio.doctor.activity.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.utils.StringUtil;
import com.app.library.widget.banner.MGallery;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.event.BannerJoinDrugEvent;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;
import com.selnovio.doctor.activity.team.bean.Banner;
import com.selnovio.doctor.activity.team.bean.GoodsDetails;
import com.selnovio.doctor.activity.team.fragment.InfoAppraiseFragment;
import com.selnovio.doctor.activity.team.fragment.InfoInstructionFragment;
import com.selnovio.doctor.activity.team.fragment.InfoParticularsFragment;
import com.selnovio.doctor.activity.team.manager.GoodsDetailsManager;
import com.selnovio.doctor.adapter.EmptyAdapter;
import com.selnovio.doctor.beans.GoodsInfoProperty;
import com.selnovio.doctor.manager.AddMedicineManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity {

    View headerView, footerView;
    ListView listView;
    TextView tv_count;
    TextView tvName;
    TextView tvDescribe;
    TextView tvDiscount, tvJoinCabinet, tvJoinRecipe;
    TextView tvAlreadyJoinCabinet, tvAlreadySoldOut;
    TabLayout tabLayout;

    LayoutInflater layoutInflater;
    MGallery mGallery;
    LinearLayout layPoint;
    AppCompatImageView ivDot;
    AppCompatImageView ivShopStoreType;
    RelativeLayout layAdGallery;

    List<Banner> mBannerList;
    ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * URLs copied from mBannerList for the carousel. mSize is their count.
     */
    String[] bannerArr;
    int mSize;
    String mGoodsId, mMemberId;
    RefreshLayout mRefreshLayout;

    // 是否显示底部商城工具栏
    boolean mIsShowBottomBox;

    // 是否需要加入售药信息库
    boolean mIsNeedJoinCabinet;

    // 是否需要加入处方中
    boolean mIsNeedJoinRecipe;

    // 待加入处方中的商品数据
    EditRecipeViewData mViewData;

    GoodsInfoProperty mGoodsInfoProperty;
    String mHtmlContent;
    String[] mInstructImgList;

    InfoAppraiseFragment mInfoAppraiseFragment;
    InfoParticularsFragment mInfoParticularsFragment;
    InfoInstructionFragment mInfoInstructionFragment;

    /**
     * Target user and order type, passed through to mViewData. An empty mToUserId selects the
     * cabinet branch of the button logic in fillData.
     */
    String mToUserId;
    int mOrderType;

    // 默认单开商品详情功能，传入商品Id
    public static void openActivity(Context context, String goodsId) {
        // Plain detail view: no bottom buttons, no target user, order type -1.
        openActivity(context, goodsId, false, false, "", -1);
    }

    // 带常用药筛选的商品详情(用于药品库),传入商品Id
    public static void openActivityWithCabinet(Context context, String goodsId) {
        // Shows the bottom box without a target user, so fillData offers either "join cabinet" or
        // the already-joined label.
        openActivity(context, goodsId, true, false, "", -1);
    }

    // 带写处方功能的商品详情(用于药品库),传入商品Id
    // isNeedJoinRecipe 是否在处方中进行显示
    public static void openActivityWithDrug(Context context, String goodsId, boolean isNeedJoinRecipe,
                                            String toUserId, int orderType) {
        // With a non-empty toUserId, fillData shows the join-recipe button when isNeedJoinRecipe
        // is true. Otherwise it shows the "已加入清单" label.
        openActivity(context, goodsId, true, isNeedJoinRecipe, toUserId, orderType);
    }

    private static void openActivity(Context context, String goodsId, boolean isShowBottomBox, boolean isNeedJoinRecipe,
                                     String toUserId, int orderType) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in beforeInitUI.
        bundle.putString("KEY_GOOD_ID", goodsId);
        bundle.putBoolean("KEY_IS_SHOW_BOTTOM_BOX", isShowBottomBox);
        bundle.putBoolean("KEY_IS_NEED_JOIN_RECIPE", isNeedJoinRecipe);
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // Values are read only from a saved-state bundle, using the keys openActivity writes.
        // Without saved state this method clears the goods id to null and leaves the other fields
        // untouched.
        if (savedInstanceState != null) {
            mGoodsId = savedInstanceState.getString("KEY_GOOD_ID");
            mIsShowBottomBox = savedInstanceState.getBoolean("KEY_IS_SHOW_BOTTOM_BOX");
            mIsNeedJoinRecipe = savedInstanceState.getBoolean("KEY_IS_NEED_JOIN_RECIPE");
            mOrderType = savedInstanceState.getInt("KEY_ORDER_TYPE_COURIER");
            mToUserId = savedInstanceState.getString("toUserId");
        } else {
            mGoodsId = null;
        }
    }

    private void initTitle() {
        setTitle("商品详情");
        mTitleBar.setCenterTitleColor(Color.parseColor("#FF333333"));
    }

    @Override
    protected void initUI() {
        // The order matters: initHeaderView creates layoutInflater, which initFooterView uses.
        // Both views must exist before the findViewById calls on headerView below.
        initImmersionBar();

        initTitle();
        initHeaderView();
        initFooterView();
        tv_count = headerView.findViewById(R.id.tv_count);
        tvName = headerView.findViewById(R.id.tv_name);
        tvDescribe = headerView.findViewById(R.id.tv_describe);
        tvDiscount = headerView.findViewById(R.id.tv_discount);
        tvJoinCabinet = (TextView) findView(R.id.tv_join_cabinet);
        tvJoinRecipe = (TextView) findView(R.id.tv_join_recipe);
        tvAlreadyJoinCabinet = (TextView) findView(R.id.tv_already_join_cabinet);
        tvAlreadySoldOut = (TextView) findView(R.id.tv_already_sold_out);

        tvJoinCabinet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAddMedicine();
            }
        });

        tvJoinRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoEditRecipeActivity();
            }
        });

        listView = findViewById(R.id.lv);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        // The adapter supplies no rows, so the list only scrolls the header and footer around the
        // fragment area.
        listView.setAdapter(new EmptyAdapter(mActivity));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestGoodsData();
            }
        });

        // Initialised before the first refresh so that fillData and setTabSelected never see a
        // null property list or instruction array, even if the server sends none.
        mGoodsInfoProperty = new GoodsInfoProperty();
        mGoodsInfoProperty.list = new ArrayList<>();
        mInstructImgList = new String[0];

        // Shows the refresh header and fires the listener above. This starts the first
        // requestGoodsData call.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
        // getIndexPermissions sends this member id with its request.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
    }

    private void initHeaderView() {
        layoutInflater = LayoutInflater.from(mActivity);
        headerView = layoutInflater.inflate(R.layout.item_goods_info_header, null);
        layAdGallery = headerView.findViewById(R.id.lay_adGallery);
        mGallery = headerView.findViewById(R.id.mGallery);
        layPoint = headerView.findViewById(R.id.lay_point);
        ivDot = headerView.findViewById(R.id.iv_dot);
        ivShopStoreType = headerView.findViewById(R.id.iv_shop_type_name);
        // The store-type badge always uses this fixed icon, whatever the product is.
        ivShopStoreType.setBackgroundResource(R.drawable.icon_zykd);

        // Makes the carousel a square as wide as the screen. For example, 1080 px wide gives 1080
        // x 1080 for both the container and the gallery.
        ViewGroup.LayoutParams layoutParams = layAdGallery.getLayoutParams();
        int width = layAdGallery.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = width;
        layoutParams.height = width;
        layAdGallery.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams galleryLayoutParams = mGallery.getLayoutParams();
        galleryLayoutParams.width = width;
        galleryLayoutParams.height = width;
        mGallery.setLayoutParams(galleryLayoutParams);

        // 设置默认的轮播图列表
        int[] defaultBanners = {R.mipmap.def_img};
        // Starts with one local placeholder image, no URL array and a 3000 ms interval.
        // fillBannerData restarts the gallery with real URLs.
        mGallery.start(mActivity, null, defaultBanners, 3000, layPoint,
                R.drawable.shape_gallery_indicator_normal, R.drawable.shape_gallery_indicator_pressed,
                ImageView.ScaleType.CENTER_INSIDE);

        mGallery.setMyOnItemClickListener(new MGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While only the placeholder is shown, mBannerList is still null or empty, so a
                // tap does nothing.
                if (StringUtil.isEmpty(mBannerList)) {
                    return;
                }
                ArrayList<ImageItem> viewImgList = new ArrayList<>();
                for (Banner banner : mBannerList) {
                    ImageItem imageItem = new ImageItem();
                    // A banner without a URL still adds an item with an empty path. This keeps
                    // each position aligned with the tapped index passed to watchImage.
                    imageItem.path = StringUtil.isEmpty(banner.pictureUrl) ? "" : banner.pictureUrl;
                    viewImgList.add(imageItem);
                }

                if (!StringUtil.isEmpty(viewImgList)) {
                    ImagePickerUtil.getInstance().curSelImages = viewImgList;
                    ImagePickerUtil.getInstance().watchImage(mActivity, position);
                }
            }
        });
    }

    private void initFooterView() {
        footerView = layoutInflater.inflate(R.layout.item_goods_info_footer, null);
        tabLayout = footerView.findViewById(R.id.tabLayout);
        // The tabs are added before the listener is registered, so the automatic selection of the
        // first tab triggers nothing. fillData opens position 0 itself.
        tabLayout.addTab(tabLayout.newTab().setText("规格参数"));
        tabLayout.addTab(tabLayout.newTab().setText("图文介绍"));
        tabLayout.addTab(tabLayout.newTab().setText("说明书"));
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

    /**
     * Hides every fragment created so far, so only the one chosen in setTabSelected stays visible
     * in the shared container.
     */
    private void hideFragment(FragmentTransaction transaction) {
        for (Fragment fragment : mFragments) {
            transaction.hide(fragment);
        }
    }

    /**
     * Each tab's fragment is created lazily on its first selection, from whatever its field holds
     * at that moment. Later selections only show it again. Position 0 uses the property list, 1
     * the HTML content and 2 the instruction image URLs.
     */
    private void setTabSelected(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (position) {
            case 0:
                if (mInfoInstructionFragment == null) {
                    mInfoInstructionFragment = InfoInstructionFragment.getInstance(mGoodsInfoProperty);
                    transaction.add(R.id.fragmentContainer, mInfoInstructionFragment);
                    mFragments.add(mInfoInstructionFragment);
                } else {
                    transaction.show(mInfoInstructionFragment);
                }
                break;

            case 1:
                if (mInfoParticularsFragment == null) {
                    mInfoParticularsFragment = InfoParticularsFragment.getInstance(mHtmlContent);
                    transaction.add(R.id.fragmentContainer, mInfoParticularsFragment);
                    mFragments.add(mInfoParticularsFragment);
                } else {
                    transaction.show(mInfoParticularsFragment);
                }
                break;

            case 2:
                if (mInfoAppraiseFragment == null) {
                    mInfoAppraiseFragment = InfoAppraiseFragment.getInstance(mInstructImgList);
                    transaction.add(R.id.fragmentContainer, mInfoAppraiseFragment);
                    mFragments.add(mInfoAppraiseFragment);
                } else {
                    transaction.show(mInfoAppraiseFragment);
                }
                break;
        }
        // Allowing state loss keeps the commit from throwing when it runs from a network callback
        // after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void requestAddMedicine() {
        AddMedicineManager manager = new AddMedicineManager();
        // The loading dialog stays up from onStart to onFinish, covering both success and error.
        manager.requestAddMedicine(mClassName, mGoodsId, new AddMedicineManager.CallBack() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍后...");
            }

            @Override
            public void onSuccess(boolean isAdded) {
                // When isAdded is false, the buttons are left as they were.
                if (isAdded) {
                    tvJoinCabinet.setVisibility(View.GONE);
                    BannerJoinDrugEvent.post();
                    tvAlreadyJoinCabinet.setVisibility(View.VISIBLE);

                    // Cabinet refreshes are sent with these four codes, one after another.
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(3);
                    ChatNotifyEmitter.refreshCabinet(4);
                    ChatNotifyEmitter.refreshCabinet(2);
                }
            }

            @Override
            public void onError(String message) {
                mActivity.showMessage(message);
            }

            @Override
            public void onFinish() {
                closeLoadingDialog();
            }
        });
    }

    private void requestGoodsData() {
        // Two requests run in sequence. The stock request starts only after the details arrive,
        // and the refresh indicator is finished by the stock callbacks or by this request's own
        // error.
        GoodsDetailsManager.requestData(mClassName, mGoodsId, new GoodsDetailsManager.CallBack() {
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void onSuccess(GoodsDetails goodsDetails) {
                // 请求该商品库存
                DrugStockManager stockManager = new DrugStockManager();
                List<String> goodsIds = new ArrayList<>();
                // Stock is requested for a single id, so the result map is looked up by mGoodsId
                // alone.
                goodsIds.add(mGoodsId);
                stockManager.requestData(mClassName, null, goodsIds, new DrugStockManager.StockCallBack() {
                    @Override
                    public void onSuccess(Object data, Map<String, DrugStockManager.ResultData> objMap) {
                        mRefreshLayout.finishRefresh();
                        // 获取库存量
                        DrugStockManager.ResultData resultData = objMap.get(mGoodsId);
                        // Stock defaults to 0 when the map has no entry. Otherwise the goodsStock
                        // string is parsed as a decimal integer.
                        int goodsStock = 0;
                        if (resultData != null) {
                            mIsNeedJoinCabinet = !resultData.isAdd;
                            goodsStock = Integer.parseInt(resultData.goodsStock);
                        }

                        // The details only reach the views here, after the stock result. A stock
                        // error leaves the previous content on screen.
                        fillData(goodsDetails, goodsStock);
                    }

                    @Override
                    public void onError(String message) {
                        showMessage(message);
                        mRefreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onError(String message) {
                mRefreshLayout.finishRefresh(false);
                showMessage(message);
            }

            @Override
            public void onFinish() {
                closeRequestMessage();
            }
        });
    }

    private void getIndexPermissions() {
        String urlPath = "https://gateway.api.example/ms/api/yunying/app/xiaoMengMenus/getMenus";
        HttpParams httpParams = new HttpParams();
        // The server returns a Boolean for this member. Only a non-null true shows the red dot.
        httpParams.put("memberId", mMemberId);
        OkGo.<LzyResponse<Boolean>>get(urlPath)
                .tag(mClassName)
                .params(httpParams)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        // A null or false result returns early and leaves the dot's visibility
                        // unchanged.
                        if (response.body().result == null) {
                            return;
                        }

                        if (!response.body().result) {
                            return;
                        }

                        // 显示红点
                        ivDot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        // Shows the message of the exception carried by the failed response.
                        showMessage(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeRequestMessage();
                    }
                });
    }

    private void fillData(GoodsDetails goodsDetails, int goodsStock) {
        // 数据为空时不进行操作
        if (goodsDetails == null || goodsDetails.goodsInfo == null) {
            return;
        }

        // 判断是否售罄
        if (goodsDetails.goodsInfo.status == 0) {
            tvAlreadySoldOut.setVisibility(View.VISIBLE);

        } else {
            // 根据是否有toUserId决定底部按钮
            if (TextUtils.isEmpty(mToUserId)) {
                // 没有toUserId,没有开启售药库的显示逻辑
                if (mIsShowBottomBox && mIsNeedJoinCabinet) {
                    tvJoinCabinet.setVisibility(View.VISIBLE);
                } else if (mIsShowBottomBox) {
                    tvAlreadyJoinCabinet.setText("已加入常用药");
                    tvAlreadyJoinCabinet.setVisibility(View.VISIBLE);
                }

            } else {
                // 有ToUserId,有开启售药库的显示逻辑
                if (mIsShowBottomBox && mIsNeedJoinRecipe) {
                    tvJoinRecipe.setVisibility(View.VISIBLE);
                } else if (mIsShowBottomBox) {
                    tvAlreadyJoinCabinet.setText("已加入清单");
                    tvAlreadyJoinCabinet.setVisibility(View.VISIBLE);
                }
            }
        }

        GoodsDetails.GoodsInfo goodsInfo = goodsDetails.goodsInfo;

        // 商品轮播图
        List<Banner> bannerList = new ArrayList<>();
        // A null image list skips the carousel. An empty list reaches fillBannerData, which
        // returns early and keeps the placeholder.
        if (goodsDetails.goodsInfo.goodsImgList != null) {
            for (GoodsDetails.GoodsInfo.GoodsImgList imgItem : goodsDetails.goodsInfo.goodsImgList) {
                Banner banner = new Banner();
                banner.pictureUrl = imgItem.url;
                bannerList.add(banner);
            }
            fillBannerData(bannerList);
        }

        final String brand = StringUtil.isEmpty(goodsInfo.brand) ? "" : goodsInfo.brand;
        final String title = StringUtil.isEmpty(goodsInfo.name) ? "" : goodsInfo.name;
        final String specifications = StringUtil.isEmpty(goodsInfo.spec) ? "" : goodsInfo.spec;
        final String describe = StringUtil.isEmpty(goodsInfo.indicatio) ? "" : goodsInfo.indicatio;

        final String lowestPrice = "¥" + goodsDetails.lowestPrice;
        final String tallestPrice = "¥" + goodsDetails.tallestPrice;
        final String priceRange = "¥" + lowestPrice + "-" + tallestPrice;
        // Example: a currentPrice of 12.5 shows as "¥12.5". The same value is stored in mViewData
        // below as "12.5".
        final String discount = "¥" + goodsDetails.currentPrice;
        // Brand, name and spec are joined with tabs. Missing parts become empty strings but keep
        // their separators.
        final String nameAndSpecifications = brand + "\t" + title + "\t" + specifications;
        tvName.setText(nameAndSpecifications);

        // The description row is hidden entirely when the indication text is empty, so it takes no
        // space.
        if (StringUtil.isEmpty(describe)) {
            tvDescribe.setVisibility(View.GONE);
        } else {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(describe);
        }

        tvDiscount.setText(discount);

        tv_count.setText("库存：" + goodsStock);

        // 折扣范围
        final String lowestRatio = "" + goodsDetails.lowestRatio;
        final String tallestRatio = "" + goodsDetails.tallestRatio;
        final String ratioRange = lowestRatio + "-" + tallestRatio;
        // The dot shows currentRatio as a message when tapped. The dot only becomes visible after
        // getIndexPermissions succeeds.
        final String currentRatio = "" + goodsDetails.currentRatio;

        ivDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessage(currentRatio);
            }
        });

        // 规格参数
        mGoodsInfoProperty.list.clear();
        mGoodsInfoProperty.list.addAll(GoodsDetailsManager.queryPropertyList(goodsInfo));

        // 图文介绍
        mHtmlContent = goodsInfo.content;

        // 说明书
        if (goodsInfo.instructList != null && !goodsInfo.instructList.isEmpty()) {
            int size = goodsInfo.instructList.size();
            mInstructImgList = new String[size];
            for (int i = 0; i < size; i++) {
                mInstructImgList[i] = goodsInfo.instructList.get(i).url;
            }
        }

        // 待加入处方的商品数据
        mViewData = new EditRecipeViewData();
        mViewData.goodsId = mGoodsId;
        // The first carousel image, or "" when there is none, is used as the product picture.
        mViewData.goodsUrl = bannerList.isEmpty() ? "" : bannerList.get(0).pictureUrl;
        mViewData.goodsName = nameAndSpecifications;
        mViewData.goodsPrice = String.valueOf(goodsDetails.currentPrice);
        mViewData.goodsStock = goodsStock;
        mViewData.toUserId = mToUserId;
        mViewData.orderType = mOrderType;
        // Only order type 0 limits the recipe by stock. The -1 passed by openActivity therefore
        // gives false.
        mViewData.isLimitStock = mViewData.orderType == 0;
        mViewData.goodsState = goodsDetails.goodsInfo.status;

        // Called on every refresh. Fragments that already exist are only shown again, not rebuilt
        // with the new data.
        setTabSelected(0);

        // 请求是否展示红点
        getIndexPermissions();
    }

    private void fillBannerData(List<Banner> bannerList) {
        // An empty list leaves mBannerList and the running gallery untouched.
        if (StringUtil.isEmpty(bannerList)) {
            return;
        }

        mBannerList = bannerList;

        mSize = mBannerList.size();
        bannerArr = new String[mSize];
        for (int i = 0; i < mSize; i++) {
            bannerArr[i] = mBannerList.get(i).pictureUrl;
        }

        // 开始滚动
        mGallery.start(mActivity, bannerArr, null, 3000, layPoint,
                R.drawable.shape_gallery_indicator_normal, R.drawable.shape_gallery_indicator_pressed,
                ImageView.ScaleType.CENTER_INSIDE);
    }

    private void gotoEditRecipeActivity() {
        // mViewData is built in fillData. The button that calls this method only becomes visible
        // there, after the data has loaded.
        EditRecipeActivity.openActivity(mActivity, mViewData);
        // This detail screen closes, so going back from the recipe editor skips it.
        finish();
    }
}
