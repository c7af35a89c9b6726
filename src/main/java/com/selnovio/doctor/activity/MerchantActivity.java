/*
 * Shows one merchant's goods as a paged, searchable list, with a slide-up category panel and a
 * header filled from the merchant's info. Every list load runs through refreshData or the
 * adapter's load-more, then loadData, which picks getByKeyword or getByShelvesId from
 * mSearchModel; both post JSON and pass the result to fillData, which replaces or appends rows and
 * advances the paging counters. Merchant info is fetched by getShopInfo during loadData while
 * mBusiness is still empty. The category menu is fetched on every onResume, but fillMenuData can
 * only fill it after MerchantLayout has handed over its adapter through the onFillData callback.
 * When a patient id (mToUserId) is passed in, the chat-style header and the drug bottom box are
 * shown, and rows can add or remove prescriptions for that patient.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.InterceptLayout;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.adapter.MerchantTypeAdapter;
import com.selnovio.doctor.adapter.ShelfAdapter;
import com.selnovio.doctor.beans.Business;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.beans.ShelfMenu;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.widget.DrugBottomBoxLayout;
import com.selnovio.doctor.widget.MerchantLayout;
import com.selnovio.doctor.widget.NetworkSettingLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商家主页
 */
public class MerchantActivity extends BaseActivity {

    // 传递参数数据标识
    public static final String BUSINESS_ID = "businessId";
    /**
     * Key for the prescription type extra; beforeInitUI reads it with a default of -1 when it is
     * absent.
     */
    public static final String RECIPETYPE_ID = "recipetypeid";

    /**
     * layBack and layIm are alternative header bars; initData makes exactly one of them visible,
     * depending on whether a patient id was passed.
     */
    LinearLayout layBack;
    LinearLayout layIm;
    // 搜索框
    EditText edtSearch;
    // 商家logo
    ImageView ivMerchantLogo;
    // 商家类型
    TextView tvMerchantType;
    // 商家名称
    TextView tvMerchantName;
    // 商家公司名称
    TextView tvMerchantCompanyName;
    // 底部遮罩
    InterceptLayout mInterceptLayout;
    // 底部按钮
    MerchantLayout mMerchantLayout;
    // 底部盒子
    DrugBottomBoxLayout mDrugBottomBoxLayout;
    // 底部类型适配器
    MerchantTypeAdapter mMerchantTypeAdapter;
    NetworkSettingLayout networkSettingLayout;
    // 药柜管理类
    DrugManager mDrugManager;
    RecyclerView recyclerView;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;
    RefreshLayout refreshLayout;
    ShelfAdapter mShelfAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Resolved from resources in initWithRcv and passed to the ShelfAdapter constructor, so they
     * must be set before the adapter is built.
     */
    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;

    // 底部遮罩是否显示
    boolean mSwitchShowButtonDialog;
    // 是否切换搜索
    boolean mSearchModel;
    // 是否刷新数据
    boolean isRefresh;
    // 是否显示加载窗口
    boolean isShowLoadingDialog;
    // 是否正在加载
    boolean isProcessing;

    // 请求当前页
    int mPageNo = 1;
    /**
     * Offset for keyword search; mPageNo serves shelf search instead. refreshData resets both, and
     * fillData advances both after each page, so whichever mode is active finds its own counter
     * ready.
     */
    int mSkipCount = 0;
    // 每页数量
    final int MAX_RESULT_COUNT = 10;
    // 默认排序
    final String mSorting = "order";
    final int REQUEST_CODE = 1002;

    // 搜索关键字
    private String mRecKeyword;
    // 货架id
    private String mRecGoodsShelvesId;
    // 商家id
    String mBusinessId;

    // 用户id
    String mUnionId;
    // 病人id
    String mToUserId;
    // 处方类型
    private int mRecipeType;
    // 数据对象
    Business mBusiness;
    /**
     * Collection flag from the launch bundle; it is stamped on every loaded goods item and passed
     * to the drug manager and cabinet calls.
     */
    boolean mIsCollection;

    /**
     * Header container whose background fillMenuData leaves alone; getShopInfo sets it according
     * to the merchant's shopProp.
     */
    private LinearLayout mLlShopHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    public int getRecipeType() {
        return mRecipeType;
    }

    public Business getBusiness() {
        return mBusiness;
    }

    public void setBusiness(Business pBusiness) {
        mBusiness = pBusiness;
    }

    @Override
    protected void beforeInitUI(Bundle pSavedInstanceState) {
        super.beforeInitUI(pSavedInstanceState);
        // Launch parameters are read from the bundle that BaseActivity hands in, before initUI
        // runs, so that initWithRcv can build the adapter with mToUserId already set.
        mBusinessId = pSavedInstanceState.getString(BUSINESS_ID);
        mRecipeType = pSavedInstanceState.getInt(RECIPETYPE_ID, -1);
        mToUserId = pSavedInstanceState.getString("toUserId");
        mIsCollection = pSavedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        // The layout provides its own header bars, so the base title bar is hidden.
        mTitleBar.setVisibility(View.GONE);
        layBack = findView(R.id.lay_back);
        layIm = findView(R.id.lay_im);
        edtSearch = findView(R.id.edt_search);
        ivMerchantLogo = findView(R.id.iv_merchant_logo);
        tvMerchantType = findView(R.id.tv_merchant_type);
        tvMerchantName = findView(R.id.tv_merchant_name);
        tvMerchantCompanyName = findView(R.id.tv_merchant_company_name);
        mInterceptLayout = findView(R.id.InterceptLayout);
        mMerchantLayout = findView(R.id.MerchantLayout);
        mLlShopHeader = findViewById(R.id.ll_shop_header);
        // Must run after beforeInitUI, because the shelf adapter it creates captures mToUserId at
        // construction time.
        initWithRcv();
        // 绑定搜索事件
        onSearchListener();
        // 初始化底部栏
        initBottomDialog();
        // Registers these ids so that their taps reach onClick through the base class dispatch.
        addClick(R.id.lay_back);
        addClick(R.id.lay_im_back);
        addClick(R.id.lay_im_close);
        addClick(R.id.lay_search);
        addClick(R.id.lay_classification);
        addClick(R.id.lay_head);
    }

    private void onSearchListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key start a keyword
                // search. The null check is needed because IME actions can arrive without a
                // KeyEvent. Clearing mSearchModel drops any selected category, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mRecKeyword = getEditTxt();
                    mSearchModel = false;
                    refreshData();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 初始化列表
     */
    private void initWithRcv() {
        networkSettingLayout = findView(R.id.networkSettingLayout);
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout pBGARefreshLayout) {
                // Pull-to-refresh is ignored while a category-triggered load is still marked as
                // processing.
                if (isProcessing) return;
                refreshData();
            }
        });
        recyclerView = findView(R.id.rcv);
        // Placeholder view that the adapter shows when the list is empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");
        mDrugManager = DrugManager.getInstance();
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);
        // The adapter receives the patient id so it can show per-patient prescription state on
        // each row.
        mShelfAdapter = new ShelfAdapter(mDrugManager,mToUserId, mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        mShelfAdapter.setEmptyView(emptyView);
        mShelfAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Later pages load without the blocking dialog. getByKeyword or getByShelvesId set
                // the flag back to true in onFinish, so only load-more skips it.
                if (isProcessing) return;
                isShowLoadingDialog = false;
                loadData();
            }
        }, recyclerView);
        mShelfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ShelfChild.Goods goods = (ShelfChild.Goods) baseQuickAdapter.getData().get(position);
                // Opens the goods details screen with request code 1002, which onActivityResult
                // handles. The type is 1 when shopProp is 0 and 4 otherwise, the same mapping
                // joinCabinet uses.
                GoodsInfoActivity.openForResult(MerchantActivity.this, goods.id, goods.isAdd, false,mBusiness.shopProp==0?1:4, 1002);
            }
        });
        mShelfAdapter.setCallBack(new ShelfAdapter.CallBack() {
            @Override
            public void addMedicine(final ShelfChild.Goods goods) {
                joinCabinet(goods.id,goods);
            }

            /**
             * 处方
             *
             * @param goods
             */
            @Override
            public void addPrescription(ShelfChild.Goods goods) {
                openDrugEdtActivity(goods);
            }

            @Override
            public void removePrescription(ShelfChild.Goods goods) {
                // Deletes the patient's local record for this goods item, then redraws the adapter
                // for that patient and notifies cabinets 1 and 2 so that other views reload.
                mDrugManager.deleteByUserIdAndGoodsId(mToUserId, goods.id, 0, mIsCollection);
                mShelfAdapter.refreshData(mToUserId);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
            }
        });
        // Load-more fires once the list scrolls to within 3 items of its end.
        mShelfAdapter.setPreLoadNumber(3);
        recyclerView.setAdapter(mShelfAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        setOverScrollMode(recyclerView);
    }


    private void initBottomDialog() {
        mMerchantLayout.setCallBack(new MerchantLayout.CallBack() {
            @Override
            public void onFillData(RecyclerView pRecyclerView, MerchantTypeAdapter pMerchantTypeAdapter, int pItemHigh) {
                // Keeps the panel's adapter; until this callback has run, fillMenuData returns
                // early and any menu data it receives is dropped.
                mMerchantTypeAdapter = pMerchantTypeAdapter;
            }

            @Override
            public void onItemClick(ShelfMenu pItem) {
                // Raised before the refresh so that pull-to-refresh and load-more are ignored
                // until fillData or a list-request error clears it.
                isProcessing = true;
                // 点击关闭底部遮罩
                switchShowButtonDialog();
                // The synthetic "all" entry switches to keyword mode with an empty keyword, which
                // lists every goods item. Any other entry switches to shelf mode using that
                // entry's id. The text in the search box is not cleared.
                if (SEARCH_ALL.equals(pItem.id)) { // 搜索全部
                    mRecKeyword = "";
                    mSearchModel = false;
                } else { // 按类别搜索
                    mRecGoodsShelvesId = pItem.id;
                    mSearchModel = true;
                }
                refreshData();
            }

            @Override
            public void onCancelClick() {
                // 点击关闭底部遮罩
                closeBottomDialog();
            }
        });
    }


    @Override
    protected void initData() {
        // The union id is read once here and sent with every list request.
        mUnionId = LoginManager.getInstance().getLoginInfo().unionId;
        // With a patient id the chat header and drug bottom box appear; without one only the plain
        // back bar shows.
        if (!StringUtil.isEmpty(mToUserId)) {
            layBack.setVisibility(View.GONE);
            layIm.setVisibility(View.VISIBLE);
            widthBottomBox();
        } else {
            layBack.setVisibility(View.VISIBLE);
            layIm.setVisibility(View.GONE);
        }
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取货架菜单
        getMenuData();
    }


    /**
     * 初始化底部框
     */
    private void widthBottomBox() {
        if (!StringUtil.isEmpty(mToUserId)) {
            mDrugBottomBoxLayout = findView(R.id.DrugBottomBoxLayout);
            mDrugBottomBoxLayout.setVisibility(View.VISIBLE);
            // The bottom box is bound to the same patient and collection flag that the shelf rows
            // use.
            mDrugBottomBoxLayout.init(mActivity, mToUserId, mIsCollection);
        }
    }

    @Override
    protected void onClick(int pId, View pView) {
        switch (pId) {
            case R.id.lay_back:
            case R.id.lay_im_back: // 左上角返回
                mActivity.finish();
                break;
            case R.id.lay_classification: // 点击分类
                switchShowButtonDialog();
                break;
            case R.id.lay_im_close: // 点击关闭
                CabinetManager.getInstance().closeMultipleActivity(mActivity);
                break;
            case R.id.lay_head: // 点击头部
                Bundle bundle = new Bundle();
                // Passes the merchant id on so that the details screen can load the same business.
                bundle.putString(MerchantActivity.BUSINESS_ID, mBusinessId);
                mActivity.openActivity(MerchantDetailsActivity.class, bundle);
                break;
            case R.id.lay_search: // 点击搜索按钮
                // The button search uses the trimmed box text and forces keyword mode, just like
                // the keyboard search action.
                mRecKeyword = getEditTxt();
                mSearchModel = false;
                refreshData();
                break;
            default:
                break;
        }
    }

    // 刷新事件
    @Override
    protected void onEventComing(EventBusContent pEventBusContent) {
        switch (pEventBusContent.getEventCode()) {
            case EventBusConstant.REFRESH_RECIPE:
                // REFRESH_RECIPE only redraws the per-patient prescription state in the rows; it
                // does not reload the list, and it applies only when a patient id is present.
                if (!StringUtil.isEmpty(mToUserId))
                    mShelfAdapter.refreshData(mToUserId);
                break;
            default:
                break;
        }
    }

    /**
     * 设置 进入动画
     *
     * @param pViewGroup
     */
    private void setIntAnimation(ViewGroup pViewGroup) {
        // Loads animate_down_in and applies it as a layout animation, so child views animate in
        // their normal order the next time the layout runs.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.animate_down_in));
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        pViewGroup.setLayoutAnimation(controller);
    }

    /**
     * 设置 移除动画
     *
     * @param pViewGroup
     */
    private void setOutAnimation(ViewGroup pViewGroup) {
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.animate_down_in));
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        pViewGroup.setLayoutAnimation(controller);
    }

    /**
     * 切换 底部遮罩
     */
    private void switchShowButtonDialog() {
        // Toggles on mSwitchShowButtonDialog, which showBottomDialog and closeBottomDialog keep in
        // step with the overlay's visibility.
        if (mSwitchShowButtonDialog) { // 开了就关
            closeBottomDialog();
        } else { // 关了就开
            showBottomDialog();
        }
    }

    /**
     * 显示 底部遮罩
     */
    private void showBottomDialog() {
        setIntAnimation(mInterceptLayout);
        mInterceptLayout.setVisibility(View.VISIBLE);
        mSwitchShowButtonDialog = true;
    }

    /**
     * 隐藏 底部遮罩
     */
    private void closeBottomDialog() {
        setOutAnimation(mInterceptLayout);
        mInterceptLayout.setVisibility(View.GONE);
        mSwitchShowButtonDialog = false;
    }

    private String getEditTxt() {
        // Returns "" for an empty box and the trimmed text otherwise, so whitespace alone becomes
        // an empty keyword.
        if (TextUtils.isEmpty(edtSearch.getText())) return "";
        return edtSearch.getText().toString().trim();
    }

    private void refreshData() {
        // Shows the dialog and sets isRefresh so that fillData replaces the rows and scrolls to
        // the top. The counters are zeroed so that the first page is requested.
        isShowLoadingDialog = true;
        isRefresh = true;
        mSkipCount = 0;
        mPageNo = 1;
        loadData();
    }

    private void loadData() {
        // Merchant info is requested alongside the list request whenever mBusiness is still empty.
        // If that request fails, the next loadData tries again.
        if (StringUtil.isEmpty(mBusiness)) { // 获取药店信息
            getShopInfo();
        }
        if (mSearchModel) { // 按照分类搜索
            // A null shelf id or keyword is normalised to "" before it is sent.
            mRecGoodsShelvesId = !StringUtil.isEmpty(mRecGoodsShelvesId) ? mRecGoodsShelvesId : "";
            getByShelvesId(mRecGoodsShelvesId);
        } else { // 按关键字搜索
            mRecKeyword = !StringUtil.isEmpty(mRecKeyword) ? mRecKeyword : "";
            getByKeyword(mRecKeyword);
        }
    }

    /**
     * 获取 药店信息
     */
    private void getShopInfo() {
        // The dialog opened here is closed in onFinish whether the request succeeds or fails.
        showLoadingDialog("请稍后...");
        // 获取 药店信息
        String url = "https://api.clinic-app.example/api/services/app/business/GetInfo?Id=" + mBusinessId;
        PostRequest<LzyResponse<Business>> request = OkGo.<LzyResponse<Business>>post(url).tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<Business>>() {
            @Override
            public void onStart(Request<LzyResponse<Business>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Business>> response) {
                // A null result leaves the header untouched and mBusiness empty, so the next
                // loadData requests the info again.
                mBusiness = response.body().result;
                if (StringUtil.isEmpty(mBusiness))
                    return;
                ivMerchantLogo = findView(R.id.iv_merchant_logo);
                tvMerchantType = findView(R.id.tv_merchant_type);
                tvMerchantName = findView(R.id.tv_merchant_name);
                tvMerchantCompanyName = findView(R.id.tv_merchant_company_name);
                String shopName = StringUtil.isEmpty(mBusiness.shopName) ? "" : mBusiness.shopName;
                String companyName = StringUtil.isEmpty(mBusiness.companyName) ? "" : mBusiness.companyName;
                String logoUrl = StringUtil.isEmpty(mBusiness.logoUrl) ? "" : mBusiness.logoUrl;
                int shopManagementType = mBusiness.shopManagementType;
                // 按商家属性设置头部背景
                if (mBusiness.shopProp == 0) {
                    mLlShopHeader.setBackgroundResource(R.mipmap.merchant_head_bg);
                } else {
                    mLlShopHeader.setBackgroundResource(R.drawable.bg_yaofnag);
                    tvMerchantType.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.base_holo_orange_light));
                }
                tvMerchantName.setText(shopName);
                tvMerchantCompanyName.setText(companyName);
                // 经营方式为 1 时显示类型标签
                if (1 == shopManagementType) {
                    tvMerchantType.setVisibility(View.VISIBLE);
                } else {
                    tvMerchantType.setVisibility(View.GONE);
                }
                // 加载图片
                GlideUtil.getInstance().getImageDisplayer().display(mActivity, ivMerchantLogo, logoUrl, R.mipmap.merchant_img);
            }

            @Override
            public void onError(Response<LzyResponse<Business>> response) {
                super.onError(response);
                String errMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    private void getMenuData() {
        showLoadingDialog("请稍后...");
        // 获取列表
        String url = "https://api.clinic-app.example/api/services/app/goodsshelves/GetList?businessid=" + mBusinessId;
        PostRequest<LzyResponse<List<ShelfMenu>>> request = OkGo.<LzyResponse<List<ShelfMenu>>>post(url).tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<List<ShelfMenu>>>() {
            @Override
            public void onStart(Request<LzyResponse<List<ShelfMenu>>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<ShelfMenu>>> response) {
                fillMenuData(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<List<ShelfMenu>>> response) {
                super.onError(response);
                String errMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Shelf search pages by pageNo and pageSize. Storing the mode and shelf id here lets load-more
     * continue within the same shelf.
     */
    private void getByShelvesId(String pGoodsShelvesId) {
        if (isShowLoadingDialog) {
            showLoadingDialog("请稍后...");
        }
        mSearchModel = true;
        mRecGoodsShelvesId = pGoodsShelvesId;
        // 获取货架内商品列表
        String url;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("unionId", mUnionId);
        objectMap.put("businessId", mBusinessId);
        // The doctor id sent to the server is the logged-in member id.
        objectMap.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        objectMap.put("goodsShelvesId", pGoodsShelvesId);
        objectMap.put("sorting", mSorting);
        objectMap.put("pageNo", mPageNo);
        objectMap.put("pageSize", MAX_RESULT_COUNT);
        JSONObject sendjson = new JSONObject(objectMap);
        url = "https://api.clinic-app.example/api/services/app/goodList/GetGoodsByShelvesChecked";
        PostRequest<LzyResponse<ShelfChild>> request = OkGo.<LzyResponse<ShelfChild>>post(url).tag(mClassName);
        request.upJson(sendjson).execute(new JsonCallback<LzyResponse<ShelfChild>>() {
            @Override
            public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                fillData(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<ShelfChild>> response) {
                super.onError(response);
                String errMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errMsg);
                // On error the refresh spinner stops, the adapter marks load-more as failed so
                // that it can be retried, and the processing flag is cleared.
                refreshLayout.refreshComplete(true);
                mShelfAdapter.loadMoreFail();
                isProcessing = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog flag is reset to true, so the next request shows the dialog unless
                // load-more clears the flag again first.
                isShowLoadingDialog = true;
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Keyword search pages by skipCount and maxResultCount offsets rather than by page number.
     */
    private void getByKeyword(String pKeyword) {
        if (isShowLoadingDialog) {
            showLoadingDialog("请稍后...");
        }
        mSearchModel = false;
        mRecKeyword = pKeyword;
        // 查询商品列表
        String url;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("unionId", mUnionId);
        objectMap.put("businessId", mBusinessId);
        objectMap.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        objectMap.put("sorting", mSorting);
        objectMap.put("name", pKeyword);
        objectMap.put("skipCount", mSkipCount);
        objectMap.put("maxResultCount", MAX_RESULT_COUNT);
        JSONObject sendjson = new JSONObject(objectMap);
        url = "https://api.clinic-app.example/api/services/app/goodList/GetGoodsSearchCheckedByBus";
        PostRequest<LzyResponse<ShelfChild>> request = OkGo.<LzyResponse<ShelfChild>>post(url).tag(mClassName);
        request.upJson(sendjson).execute(new JsonCallback<LzyResponse<ShelfChild>>() {
            @Override
            public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                fillData(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<ShelfChild>> response) {
                super.onError(response);
                String errMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errMsg);
                refreshLayout.refreshComplete(true);
                mShelfAdapter.loadMoreFail();
                isProcessing = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isShowLoadingDialog = true;
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Id of the synthetic "all" menu entry; the menu's onItemClick compares the clicked id against
     * it.
     */
    final static String SEARCH_ALL = "-1";

    private void fillMenuData(List<ShelfMenu> pList) {
        // A null list is replaced with an empty one, so the "all" entry still appears when the
        // server returns nothing.
        pList = StringUtil.isEmpty(pList) ? new LinkedList<ShelfMenu>() : pList;
        if (StringUtil.isEmpty(mMerchantTypeAdapter)) return;
        // The "all" entry is prepended as the preselected item and becomes the adapter's mOldItem,
        // so the selection starts on it.
        ShelfMenu firstItem = new ShelfMenu();
        firstItem.id = SEARCH_ALL;
        firstItem.name = "全部";
        firstItem.isClick = true;
        pList.add(0, firstItem);
        int size = pList.size();
        for (int i = 0; i < size; i++) {
            ShelfMenu pItem = pList.get(i);
            // Every entry, including "all", gets the same normal and pressed text colours and
            // backgrounds.
            pItem.norTxtColor = Color.parseColor("#FF101010");
            pItem.norBgColor = R.drawable.layer_bottom_normal_bg;
            pItem.preTxtColor = Color.parseColor("#FF59A1F1");
            pItem.preBgColor = R.drawable.layer_bottom_pressed_bg;
        }
        mMerchantTypeAdapter.mOldItem = firstItem;
        mMerchantTypeAdapter.setNewData(pList);
        // The menu arrives in a single response, so load-more is ended at once.
        mMerchantTypeAdapter.loadMoreEnd();
    }

    private void fillData(ShelfChild pItem) {
        // A null page or a null items list becomes empty; the size 0 then ends load-more below.
        pItem = StringUtil.isEmpty(pItem) ? new ShelfChild() : pItem;
        pItem.items = StringUtil.isEmpty(pItem.items) ? new ArrayList<ShelfChild.Goods>() : pItem.items;
        int i, size = pItem.items.size();

        // Points are shown only where the item's isOwn flag is set, and only when
        // CertificateManager allows points at all; otherwise they are hidden on every item.
        if (CertificateManager.getInstance().isShowPoints()) {
            for (i = 0; i < size; i++) {
                pItem.items.get(i).isShowPoints = pItem.items.get(i).isOwn;
                pItem.items.get(i).isCollection = mIsCollection;
            }
        } else {
            for (i = 0; i < size; i++) {
                pItem.items.get(i).isShowPoints = false;
                pItem.items.get(i).isCollection = mIsCollection;
            }
        }
        // After a refresh the list scrolls to the top and its data is replaced, and the counters
        // restart before being advanced below. For example, a first page of 10 items leaves
        // mSkipCount at 10 and mPageNo at 2; the next page is appended and leaves them at 20 and
        // 3.
        if (isRefresh) {
            moveToPosition(recyclerView, mLinearLayoutManager, 0);
            mShelfAdapter.setNewData(pItem.items);
            mSkipCount = 0;
            mPageNo = 1;
            isRefresh = false;
        } else {
            mShelfAdapter.addData(pItem.items);
        }
        mSkipCount += size;
        mPageNo++;
        // A page shorter than 10 ends load-more. A page of exactly 10 allows another request, and
        // if that request returns 0 items, load-more ends then.
        if (size < MAX_RESULT_COUNT) {
            mShelfAdapter.loadMoreEnd();
        } else {
            mShelfAdapter.loadMoreComplete();
        }
        refreshLayout.refreshComplete(true);
        // isProcessing is cleared here after a page arrives, and in the list request error
        // handlers when a request fails.
        isProcessing = false;
    }

    /**
     * 将列表移动到指定位置
     *
     * @param pRv
     * @param pLm
     * @param pPosition
     */
    public static void moveToPosition(RecyclerView pRv, LinearLayoutManager pLm, int pPosition) {
        // Stops any fling first. A target at or above the first visible row is reached with
        // scrollToPosition. A visible target is scrolled by its child's top offset so that it
        // lands at the top; for example, with row 4 first visible and target 6, the offset comes
        // from child index 2. A target below the visible rows falls back to scrollToPosition.
        pRv.stopScroll();
        int firstItem = pLm.findFirstVisibleItemPosition();
        int lastItem = pLm.findLastVisibleItemPosition();
        if (pPosition <= firstItem) {
            pRv.scrollToPosition(pPosition);
        } else if (pPosition <= lastItem) {
            int top = pRv.getChildAt(pPosition - firstItem).getTop();
            pRv.scrollBy(0, top);
        } else {
            pRv.scrollToPosition(pPosition);
        }
    }

    /**
     * 将列表滚动到指定的地方
     *
     * @param pRv
     * @param pLm
     * @param pPosition
     */
    public static void smoothMoveToPosition(RecyclerView pRv, LinearLayoutManager pLm, int pPosition) {
        // Same decision as moveToPosition, but the scrolling is animated.
        pRv.stopScroll();
        int firstItem = pLm.findFirstVisibleItemPosition();
        int lastItem = pLm.findLastVisibleItemPosition();
        if (pPosition <= firstItem) {
            pRv.smoothScrollToPosition(pPosition);
        } else if (pPosition <= lastItem) {
            int top = pRv.getChildAt(pPosition - firstItem).getTop();
            pRv.smoothScrollBy(0, top);
        } else {
            pRv.smoothScrollToPosition(pPosition);
        }
    }

    /**
     * 加入药柜或购物车
     *
     * @param pGoodId
     */
    private void joinCabinet(final String pGoodId, final ShelfChild.Goods item) {
        // Needs the merchant info to pick the cabinet type: 1 when shopProp is 0, and 4 otherwise.
        if (StringUtil.isEmpty(mBusiness)) return;
        showLoadingDialog("请稍后...");
        int type = mBusiness.shopProp == 0?1:4;
        CabinetManager.getInstance().joinCabinet(mActivity, pGoodId, type, new CabinetManager.CallBack() {
            @Override
            public void onSuccess(Response<LzyResponse<String>> pResponse) {
                mActivity.showMessage("添加成功");

                // Notifies cabinets 1, 2 and 3 so that their views reload the newly added goods.
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);

                // The event carries type 1 for the merchant's own goods and 4 otherwise. The row
                // is then marked as added and the list is redrawn.
                JoinDrugEvent.post(pGoodId, item.isOwn?1:4);
                item.isAdd = true;
                mShelfAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String pErrorMsg) {
                mActivity.showMessage(pErrorMsg);
            }

            @Override
            public void onFinish() {
                closeLoadingDialog();
            }
        });
    }

    /***
     * 跳转 新增处方
     * @param pItem
     */
    private void openDrugEdtActivity(ShelfChild.Goods pItem) {
        // The collection flag is stamped on the item before the drug model is built. If
        // createDrugModel returns empty, no screen is opened.
        pItem.isCollection = mIsCollection;
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, pItem);
        if(!StringUtil.isEmpty(drug)) {
            // 跳转 新增处方
            CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug, mIsCollection);
        }
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        // Any result other than RESULT_OK is ignored.
        if (pResultCode != RESULT_OK) return;
        switch (pRequestCode) {
            case 1002: {
                // The details screen reports whether the goods item was added to the cabinet.
                boolean isSelect = pData.getExtras().getBoolean("isAlreadyJoinCabinet");
                String goodsId = pData.getExtras().getString("goodsId");
                if (isSelect){
                    List<ShelfChild.Goods> data = mShelfAdapter.getData();
                    // An empty list has nothing to mark.
                    if (data.size()==0)return;
                    int size = data.size();
                    // Linear search by goods id that marks only the first matching row, then
                    // redraws the list.
                    for (int i = 0; i < size; i++) {
                        ShelfChild.Goods goods = data.get(i);
                        if (goods.id.equals(goodsId)){
                            goods.isAdd = true;
                            break;
                        }
                    }
                    mShelfAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A cabinet deletion anywhere reloads the list from its first page, so each row's added state
     * comes back fresh from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event) {
        refreshData();
    }
}
