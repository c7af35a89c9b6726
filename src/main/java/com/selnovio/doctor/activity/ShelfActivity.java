/*
 * Lists a merchant's goods in a paged RecyclerView, in one of two modes chosen by whether a title
 * was passed in. With no title, it loads the shop name and shelf menu into tabs, and each selected
 * tab loads that shelf's goods. With a title, it hides the tabs and loads goods by category.
 * Keyword search replaces either list and pages by skip count, while shelf and category lists page
 * by page number; all three responses pass through fillData, which replaces or appends according
 * to isRefresh. Rows can join the cabinet or become, or stop being, a prescription for mToUserId.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.adapter.ShelfAdapter;
import com.selnovio.doctor.beans.Merchant;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.beans.ShelfMenu;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.widget.DrugBottomBoxLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品分类列表
 */
public class ShelfActivity extends BaseActivity {
    /**
     * Bundle key for the merchant id read in beforeInitUI.
     */
    public final static String ID = "id";
    /**
     * Bundle key for the title; a non-empty title switches the screen to category mode with no
     * tabs.
     */
    public final static String TITLE = "title";
    /**
     * Empty means shop mode: shop info, then the shelf menu, then shelf goods. Non-empty means
     * category mode.
     */
    String mTitle;
    /**
     * 商家ID
     */
    String mId;
    /**
     * Non-empty only when goods are recommended to a single chat partner; it enables the bottom
     * drug box and the back-to-chat title bar, and it keys local prescription records.
     */
    String mToUserId;
    /**
     * Taken from the login info in initData and sent with every goods request.
     */
    String mUnionId;
    /**
     * Set around the programmatic clear in onTabSelected, so that afterTextChanged does not start
     * a second load for the emptied box.
     */
    boolean isForbade;
    /**
     * Search icon; its click is routed to onClick by addClick.
     */
    ImageView ivSearch;
    EditText edtSearch;

    /**
     * Holds one tab per shelf from fillMenuData; hidden in category mode or when the menu is
     * empty.
     */
    TabLayout tabLayout;
    RecyclerView recyclerView;
    /**
     * Singleton passed to the adapter and used to delete prescription records for mToUserId.
     */
    DrugManager mDrugManager;
    /**
     * Shows goods rows, the empty view and the load-more footer; it reports add and prescription
     * actions through its CallBack.
     */
    ShelfAdapter mShelfAdapter;
    /**
     * When true, the next fillData replaces the list and resets both paging counters instead of
     * appending; fillData then clears it.
     */
    boolean isRefresh;
    /**
     * 显示加载框 首次进入页面显示 之后不显示
     */
    boolean isShowLoadingDialog;
    /**
     * Shelf whose goods were last requested; reused for load-more and for reloading once the
     * search box is cleared.
     */
    private String mRecGoodsShelvesId;
    /**
     * Offset for searchGoods. fillData adds each page's item count to it, so after one full page
     * it is 8.
     */
    int mSkipCount = 0;
    /**
     * Page number for the shelf and category requests, starting at 1. fillData moves it to 2 after
     * the first page.
     */
    int mPageNo = 1;
    /**
     * Page size for all three requests. A page shorter than this tells fillData that no more pages
     * remain.
     */
    final int MAX_RESULT_COUNT = 8;
    /**
     * Sorting value sent with shelf and search requests.
     */
    String mSorting = "order";
    /**
     * Shelf menu in tab order; onTabSelected finds the shelf id here by tab position.
     */
    List<ShelfMenu> mMenuDataList;
    /**
     * Found and shown only when mToUserId is set, so it stays null otherwise.
     */
    DrugBottomBoxLayout mDrugBottomBoxLayout;

    /**
     * Loaded in initData from the first stored audit row, or a new empty Audit when none is found.
     */
    Audit mAudit;

    /**
     * Four text colours resolved in initUI and handed to the adapter for styling rows.
     */
    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;
    /**
     * 是否是集体购药 true 是
     */
    boolean mIsCollection;

    /**
     * Views of the empty layout the adapter shows when the list has no rows.
     */
    ImageView ivNoData;
    TextView tvNoData;
    View emptyView;

    //region Activity Result

    final int REQUEST_CODE = 1002;

    //endregion

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // The values below are read from the bundle under fixed keys; missing keys leave them null
        // or false.
        super.beforeInitUI(savedInstanceState);
        /**
         * 频道的title
         */
        mTitle = savedInstanceState.getString(TITLE);
        /**
         * 商家的id
         */
        mId = savedInstanceState.getString(ID);

        /**
         * 发送给对方的用户ID 也就是说单聊给好友推荐药品需要带上对方的 ID 群聊不用传
         */
        mToUserId = savedInstanceState.getString("toUserId");

        /**
         * 是否是集体购药 true 是
         */
        mIsCollection = savedInstanceState.getBoolean("isCollection");

    }

    /**
     * Layout that supplies the search box, tabs, list and bottom drug box.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf;
    }

    @Override
    protected void initUI() {
        // Colours are resolved before the adapter is built, because its constructor takes them.
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);

        ivSearch = findView(R.id.iv_search);
        edtSearch = findView(R.id.edt_search);
        // Registers the icon so its taps reach onClick.
        addClick(R.id.iv_search);

        // 搜索 逻辑
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores the text change that onTabSelected makes itself, since that handler
                // already loads the new shelf.
                if (isForbade) return;
                // Only a cleared box acts here; typing alone does not search. Clearing returns the
                // list to the mode's default content from page 1.
                if (s.length() == 0) {
                    if (StringUtil.isEmpty(mTitle)) {
                        // In shop mode with no shelf loaded yet there is nothing to go back to.
                        if (StringUtil.isEmpty(mRecGoodsShelvesId)) {
                            return;
                        }

                        isRefresh = true;
                        mPageNo = 1;
                        getGoodsListByShelves(mRecGoodsShelvesId);
                    } else {
                        isRefresh = true;
                        mPageNo = 1;
                        getGoodsListByCategory();
                    }
                }
            }
        });
        // Runs a search on the keyboard search action or on Enter. Returning true consumes the
        // event, and an empty box shows a prompt instead of searching.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(edtSearch.getText())) {
                        showMessage("请输入搜索药物关键字");
                    } else {
                        isRefresh = true;
                        // A new search starts at offset 0; isRefresh makes fillData replace the
                        // list rather than append to it.
                        mSkipCount = 0;
                        String keyword = edtSearch.getText().toString().trim();
                        searchGoods(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        // tabLayout的逻辑
        tabLayout = findView(R.id.tabLayout);
        // In shop mode, goods load through this listener: selecting a tab clears the search box
        // quietly and loads that shelf from page 1.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isForbade = true;
                edtSearch.setText("");
                isForbade = false;
                isRefresh = true;
                mPageNo = 1;
                // The tab position matches the index in mMenuDataList, because fillMenuData adds
                // one tab per item in list order.
                getGoodsListByShelves(mMenuDataList.get(tab.getPosition()).id);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerView = findView(R.id.rcv);

        // Inflated without a parent, then handed to the adapter, which shows it whenever the list
        // is empty.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        emptyView = view;
        ivNoData = view.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");

        mDrugManager = DrugManager.getInstance();
        // mToUserId must already be set by beforeInitUI, because the adapter receives it here.
        mShelfAdapter = new ShelfAdapter(mDrugManager, mToUserId, mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        //没有数据的时候会显示emptyView， 这个emotyView 可以是个ImageView ，也可以是个layout
        mShelfAdapter.setEmptyView(emptyView);
        mShelfAdapter.openLoadAnimation();//默认为渐显效果
        // This second call sets the scale-in animation in place of the default enabled just above.
        mShelfAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mShelfAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While a keyword is in the search box, the search results are paged by skip count.
                if (!TextUtils.isEmpty(edtSearch.getText())) {
                    searchGoods(edtSearch.getText().toString().trim());
                    return;
                }
                // Load-more pages are fetched without the blocking loading dialog.
                isShowLoadingDialog = false;
                // Picks the next page source just as a cleared search does: shelf goods in shop
                // mode, category goods otherwise.
                if (StringUtil.isEmpty(mTitle)) {
                    if (StringUtil.isEmpty(mRecGoodsShelvesId)) {
                        return;
                    }
                    getGoodsListByShelves(mRecGoodsShelvesId);
                } else {
                    getGoodsListByCategory();
                }
            }
        }, recyclerView);
        // Opens the goods detail for result; onActivityResult marks the row as added if the detail
        // screen added it to the cabinet.
        mShelfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShelfChild.Goods info = (ShelfChild.Goods) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", info.id);
                bundle.putBoolean("isAlreadyJoinCabinet", info.isAdd);
                bundle.putBoolean("isCollection", mIsCollection);
                GoodsInfoActivity.openForResult((AppCompatActivity) view.getContext(), info.id, info.isAdd, false, 1, REQUEST_CODE);
            }
        });
        mShelfAdapter.setCallBack(new ShelfAdapter.CallBack() {
            @Override
            public void addMedicine(ShelfChild.Goods info) {
                // Adds one unit of this goods to the cabinet through joinCabinet.
                joinCabinet(info.id, info);
            }

            @Override
            public void addPrescription(ShelfChild.Goods info) {
                openDrugEdtActivity(info);
            }

            // Deletes the local prescription record for this partner and goods, redraws the rows
            // from local data, then notifies the three cabinet channels.
            @Override
            public void removePrescription(ShelfChild.Goods info) {
                mDrugManager.deleteByUserIdAndGoodsId(mToUserId, info.id, mIsCollection);
                mShelfAdapter.refreshData(mToUserId);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
            }
        });
        // Asks for the next page while 3 rows are still left to scroll.
        mShelfAdapter.setPreLoadNumber(3);
        recyclerView.setAdapter(mShelfAdapter);
        // Vertical list; setOverScrollMode is a base-class helper applied to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        setOverScrollMode(recyclerView);
    }

    @Override
    protected void initData() {
        // Without a merchant id no request can be built, so the screen stays empty.
        if (StringUtil.isEmpty(mId)) return;
        mUnionId = LoginManager.getInstance().getLoginInfo().unionId;
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id",true);
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }
        // In chat mode the navigation icon is hidden before the title bar is wired to go back to
        // the chat, then the bottom box is set up.
        if (!StringUtil.isEmpty(mToUserId)) {
            //注意执行顺序
            hiddenNavigationIcon();
            CabinetManager.getInstance().goBackChatMsgActivity(mActivity, mTitleBar);
            widthBottomBox();
        }


        edtSearch.setHint("请输入搜索药物关键字");
        isRefresh = true;
        // The first load shows the blocking dialog; later load-more calls turn it off.
        isShowLoadingDialog = true;
        // Shop mode must fetch the shop name and tabs first, while category mode already has its
        // title and can load goods directly.
        if (StringUtil.isEmpty(mTitle)) {
            getShopInfo();
        } else {
            setTitle(mTitle);
            tabLayout.setVisibility(View.GONE);
            getGoodsListByCategory();
        }
    }

    /**
     * 显示底部购药箱
     */
    private void widthBottomBox() {
        // Init must come before register, because the box needs the activity, partner and
        // collection flag first.
        if (!StringUtil.isEmpty(mToUserId)) {
            mDrugBottomBoxLayout = findView(R.id.DrugBottomBoxLayout);
            mDrugBottomBoxLayout.setVisibility(View.VISIBLE);
            mDrugBottomBoxLayout.init(mActivity, mToUserId, mIsCollection);
            mDrugBottomBoxLayout.register();
        }

    }

    /**
     * Enables onEventComing for event bus deliveries.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onClick(int id, View v) {
        // Same search as the keyboard action, but an empty box does nothing here.
        if (id == R.id.iv_search) {
            if (TextUtils.isEmpty(edtSearch.getText())) {
                return;
            } else {
                String keyword = edtSearch.getText().toString();
                isRefresh = true;
                mSkipCount = 0;
                searchGoods(keyword);
            }
        }
    }

    @Override
    protected void onEventComing(EventBusContent event) {
        // When the prescription list is cleared elsewhere, the rows are redrawn from local data
        // for this partner.
        if (event.getEventCode() == EventBusConstant.REFRESH_RECIPE) {//清空了处方单
            if (!StringUtil.isEmpty(mToUserId)) {
                mShelfAdapter.refreshData(mToUserId);
            }
        }
    }

    /**
     * 店铺名称
     */
    private void getShopInfo() {
        // Shop mode step one: loads the merchant and uses its shop name as the title.
        showLoadingDialog("请稍后...");
        OkGo.<LzyResponse<Merchant>>post("https://api.pharmacy-mall.example/api/services/app/business/GetInfo?Id=" + mId)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<Merchant>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Merchant>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Merchant>> response) {
                        LzyResponse<Merchant> body = response.body();
                        // With no merchant in the result the chain stops here, so no menu and no
                        // goods are loaded.
                        if (StringUtil.isEmpty(body.result)) {
                            return;
                        }
                        setTitle("" + body.result.shopName);
                        // Step two runs only after the title is set.
                        getMenuData();
                    }

                    @Override
                    public void onError(Response<LzyResponse<Merchant>> response) {
                        super.onError(response);
                        // The message comes from the shared error recorder, not from the response.
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error, so the request indicator and dialog always
                        // close.
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                    }
                });
    }


    /**
     * 获取货架菜单
     */
    private void getMenuData() {
        // Shop mode step two: fetches this merchant's shelves for the tabs.
        showLoadingDialog("请稍后...");
        OkGo.<LzyResponse<List<ShelfMenu>>>post("https://api.pharmacy-mall.example/api/services/app/goodsshelves/GetList?businessid=" + mId)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<List<ShelfMenu>>>() {

                    @Override
                    public void onStart(Request<LzyResponse<List<ShelfMenu>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ShelfMenu>>> response) {
                        List<ShelfMenu> items = response.body().result;
                        fillMenuData(items);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ShelfMenu>>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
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
     * 填充货架菜单数据
     *
     * @param items
     */
    private void fillMenuData(List<ShelfMenu> items) {
        // With an empty menu the tabs are hidden, so no shelf gets selected and no goods load.
        if (StringUtil.isEmpty(items)) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        mMenuDataList = items;
        // Clears old tabs so that positions stay aligned with the new mMenuDataList.
        tabLayout.removeAllTabs();
        for (ShelfMenu item : mMenuDataList) {
            // Adding the first tab to an empty TabLayout selects it, which fires onTabSelected and
            // loads that shelf's goods.
            tabLayout.addTab(tabLayout.newTab().setText(item.name));
        }
    }


    /**
     * 获取商品列表 (pageNo pageSize 基于page限制模式)
     */
    private void getGoodsListByShelves(String recGoodsShelvesId) {
        // Remembers the shelf before the request, so that load-more and search-clear can call
        // again with the same id.
        if (isShowLoadingDialog) showLoadingDialog("请稍后...");
        mRecGoodsShelvesId = recGoodsShelvesId;
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", mUnionId);

        params.put("businessId", mId);
        params.put("goodsShelvesId", recGoodsShelvesId);
        params.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        params.put("sorting", mSorting);//默认order
        // Page 1 on a refresh; fillData advances the page after each response.
        params.put("pageNo", mPageNo);//页码  初始值是1
        params.put("pageSize", MAX_RESULT_COUNT);//每页条数
        JSONObject jsonObject = new JSONObject(params);
        // The JSON body is built from the map; success goes to fillData, which decides whether to
        // replace or append.
        OkGo.<LzyResponse<ShelfChild>>post("https://api.pharmacy-mall.example/api/services/app/goodList/GetGoodsByShelvesChecked")
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<ShelfChild>>() {

                    @Override
                    public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                        LzyResponse<ShelfChild> body = response.body();
                        fillData(body.result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShelfChild>> response) {
                        super.onError(response);
                        // A failed load-more page turns the footer into its retry state; a failed
                        // refresh only shows the message.
                        if (!isRefresh)
                            mShelfAdapter.loadMoreFail();
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Turns the dialog flag back on after every shelf request, so the next
                        // shelf load shows the dialog unless load-more turns it off first.
                        isShowLoadingDialog = true;
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 商品分类
     */
    public void getGoodsListByCategory() {

        // Shows the dialog at most once per true flag, then clears it.
        if (isShowLoadingDialog) {
            showLoadingDialog("请稍后...");
            isShowLoadingDialog = false;
        }
        Map<String, Object> params = new HashMap<>();
        // In category mode the merchant id is sent as "id", without any shelf.
        params.put("id", mId);
        params.put("unionId", mUnionId);

        params.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        params.put("pageNo", mPageNo);
        params.put("pageSize", MAX_RESULT_COUNT);//每页条数
        JSONObject jsonObject = new JSONObject(params);
        // Category goods are paged by pageNo like shelf goods and handed to fillData.
        OkGo.<LzyResponse<ShelfChild>>post("https://api.pharmacy-mall.example/api/services/app/goodList/PharmacyTypeGoods")
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<ShelfChild>>() {
                    @Override
                    public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                        LzyResponse<ShelfChild> body = response.body();
                        fillData(body.result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShelfChild>> response) {
                        super.onError(response);
                        // Marks a failed load-more page so the adapter can offer a retry.
                        if (!isRefresh)
                            mShelfAdapter.loadMoreFail();
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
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
     * 商品搜索
     */
    private void searchGoods(String keyword) {
        // Each search call shows the dialog, load-more pages included.
        showLoadingDialog("请稍后...");

        Map<String, Object> params = new HashMap<>();
        // The merchant is sent as businessId only in shop mode.
        if (StringUtil.isEmpty(mTitle)) {
            params.put("businessId", mId);
        }
        params.put("unionId", mUnionId);
        params.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        params.put("name", keyword);//关键字
        params.put("sorting", mSorting);//默认order
        // Pages by offset, not page number: after two full pages of 8 the offset sent is 16.
        params.put("skipCount", mSkipCount);//跳过条数
        params.put("maxResultCount", MAX_RESULT_COUNT);//返回条数
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<LzyResponse<ShelfChild>>post("https://api.pharmacy-mall.example/api/services/app/goodList/GetGoodsSearchChecked")
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<ShelfChild>>() {
                    @Override
                    public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                        LzyResponse<ShelfChild> body = response.body();
                        fillData(body.result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShelfChild>> response) {
                        super.onError(response);
                        // As with the other lists, only a failed append marks the load-more state
                        // as failed.
                        if (!isRefresh)
                            mShelfAdapter.loadMoreFail();
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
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
     * Shared by all three list requests. A null result or item list is treated as an empty page,
     * so the adapter still gets a list and the paging state still advances.
     */
    private void fillData(ShelfChild result) {
        if (StringUtil.isEmpty(result)) {
            result = new ShelfChild();
        }
        if (StringUtil.isEmpty(result.items)) {
            result.items = new ArrayList<>();
        }
        int length = result.items.size();

        // The points flag copies each item's isOwn only when the certificate manager allows
        // points; otherwise every item shows none.
        if (CertificateManager.getInstance().isShowPoints()) {
            for (int i = 0; i < length; i++) {
                result.items.get(i).isShowPoints = result.items.get(i).isOwn;
            }
        } else {
            for (int i = 0; i < length; i++) {
                result.items.get(i).isShowPoints = false;
            }
        }

        // On a refresh the counters drop to zero and one before this page is counted, so a full
        // first page leaves skipCount 8 and pageNo 2.
        if (isRefresh) {
            mShelfAdapter.setNewData(result.items);
            mSkipCount = 0;
            mPageNo = 1;
            isRefresh = false;
        } else {
            mShelfAdapter.addData(result.items);
        }
        mSkipCount = mSkipCount + length;
        mPageNo++;
        // Example: a page of 5 items is under 8, so loading ends; a page of exactly 8 leaves
        // load-more active, even if it was the last.
        if (length < MAX_RESULT_COUNT) {
            mShelfAdapter.loadMoreEnd();
        } else {
            mShelfAdapter.loadMoreComplete();
        }


    }

    //region 加入购物车

    /**
     * 加入购物车
     */
    private void joinCabinet(final String goodsId, final ShelfChild.Goods item) {
        // Adds quantity 1 of the goods through CabinetManager; the dialog closes in onFinish.
        showLoadingDialog("请稍后...");
        CabinetManager.getInstance().joinCabinet(mActivity, goodsId, 1, new CabinetManager.CallBack() {
            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                mActivity.showMessage("添加成功");
                // On success the three cabinet channels are notified, a join event is posted, and
                // the row is marked as added before the list redraws.
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
                JoinDrugEvent.post(goodsId, 1);
                item.isAdd = true;
                mShelfAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                mActivity.showMessage(msg);
            }

            @Override
            public void onFinish() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 打开药品编辑页
     */
    private void openDrugEdtActivity(ShelfChild.Goods item) {
        // Copies the collection flag onto the item before the drug model is built from it.
        item.isCollection = mIsCollection;
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, item);
        // The edit screen opens only when a drug model could be built.
        if (!StringUtil.isEmpty(drug)) {
            CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug, mIsCollection);
        }
    }
    //endregion

    /**
     * 界面返回回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as backing out of the detail screen, leave the list
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE://商品细节
                // The detail screen reports the goods id and whether it was added to the cabinet.
                boolean isAlreadyJoinCabinet = data.getExtras().getBoolean("isAlreadyJoinCabinet");
                String goodsId = data.getExtras().getString("goodsId");
                //细节页加入购物车成功 这里需要刷新列表数据
                if (isAlreadyJoinCabinet) {
                    List<ShelfChild.Goods> goods = mShelfAdapter.getData();
                    if (goods.size() == 0) return;
                    int len = goods.size();
                    // Marks only the first row whose id matches, then redraws the whole list.
                    for (int i = 0; i < len; i++) {
                        ShelfChild.Goods child = goods.get(i);
                        if (child.id.equals(goodsId)) {
                            child.isAdd = true;
                            break;
                        }
                    }
                    mShelfAdapter.notifyDataSetChanged();
                }

                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The base class runs its teardown before the bottom box is unregistered.
        super.onDestroy();
        // unRegister is only called on a box that widthBottomBox initialised.
        if (mDrugBottomBoxLayout != null) {
            mDrugBottomBoxLayout.unRegister();
        }
    }
}
