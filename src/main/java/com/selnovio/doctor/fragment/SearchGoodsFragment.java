/*
 * Shows a paged list of goods returned by SearchGoodsManager for a keyword, with pull-to-refresh,
 * load-more, and actions to add goods to the cabinet or add and remove them from a prescription
 * for a target user. A new search goes through refreshData, which resets the offset, while
 * load-more calls searchGoodsData directly with the stored keyword and the current offset.
 * fillData then replaces or appends the page based on mIsRefresh and advances mSkipCount.
 * mIsShowLoadingDialog is shared by every search path and decides whether the blocking dialog is
 * shown. Event-bus codes hide or show the network banner, restart the search, or reload the
 * adapter's per-user state.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.adapter.ShelfAdapter;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.SearchGoodsManager;
import com.selnovio.doctor.widget.DrugBottomBoxLayout;
import com.selnovio.doctor.widget.NetworkSettingLayout;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsFragment extends BaseFragment {

    NetworkSettingLayout networkSettingLayout;
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShelfAdapter mShelfAdapter;
    /**
     * When non-empty, this turns on the bottom drug box, the drug model passed to the detail
     * screen, and the prescription actions; when empty the list is plain browsing.
     */
    String mToUserId;

    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;
    DrugManager mDrugManager;

    Audit mAudit;
    String mUnionId;

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;
    String mKeyWord;

    /**
     * Offset of the next page; it grows by the number of items received and is reset to 0 only by
     * a refreshing call to refreshData.
     */
    int mSkipCount = 0;
    /**
     * Page size; a page with fewer items than this ends load-more.
     */
    final int MAX_RESULT_COUNT = 10;
    String mSorting = "order";

    /**
     * Chooses between replacing and appending in fillData; it is cleared after the first replacing
     * page, so later pages append.
     */
    boolean mIsRefresh;
    boolean mIsCollection;
    DrugBottomBoxLayout mDrugBottomBoxLayout;

    public static final int REQUEST_CODE = 1001;
    /**
     * onFinish sets this back to true after every search, so pull-to-refresh and load-more must
     * set it to false right before searching to avoid the dialog.
     */
    boolean mIsShowLoadingDialog;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Events are handled while holding the HomeFragment class lock, so this block never runs
        // at the same time as other code locking on that class.
        synchronized (HomeFragment.class) {
            int eventCode = eventBusContent.getEventCode();
            switch (eventCode) {
                // The network is back: hide the banner and restart from the first page with the
                // last keyword, showing the dialog.
                case 1001:
                    if (networkSettingLayout.getVisibility() == View.VISIBLE) {
                        networkSettingLayout.setVisibility(View.GONE);
                    }
                    mIsShowLoadingDialog = true;
                    refreshData(mKeyWord, true);
                    break;
                // Only the banner is shown; the current list stays as it is.
                case 1002:
                    if (networkSettingLayout.getVisibility() == View.GONE) {
                        networkSettingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Reloads the adapter's per-user state; skipped when there is no target user.
                case 1030:
                    if (!StringUtil.isEmpty(mToUserId)) {
                        mShelfAdapter.refreshData(mToUserId);
                    }
                    break;
            }
        }
    }

    /**
     * The argument keys must match the ones beforeInitUI reads.
     */
    public static SearchGoodsFragment getInstance(String toUserId, boolean isCollection) {

        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putBoolean("isCollection", isCollection);

        SearchGoodsFragment fragment = new SearchGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);

        networkSettingLayout = (NetworkSettingLayout) findView(R.id.networkSettingLayout);
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mIsShowLoadingDialog = false;
                refreshData(mKeyWord, true);
            }
        });

        //查询商品显示内容
        recyclerView = (RecyclerView) findView(R.id.rcv);

        // Inflated without a parent; the adapter shows it in place of rows when its data is empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");

        mDrugManager = DrugManager.getInstance();
        // The colors resolved above are handed to the adapter, so they must be loaded before this
        // line.
        mShelfAdapter = new ShelfAdapter(mDrugManager, mToUserId, mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        mShelfAdapter.setEmptyView(emptyView);
        mShelfAdapter.openLoadAnimation();//打开动画
        mShelfAdapter.openLoadAnimation(2);
        // Load-more keeps the stored keyword and the current offset, and runs without the loading
        // dialog.
        mShelfAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mIsShowLoadingDialog = false;
                searchGoodsData(mKeyWord);
            }
        }, recyclerView);
        mShelfAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes the adapter's data, which holds every page loaded so far.
                ShelfChild.Goods item = (ShelfChild.Goods) adapter.getData().get(position);

                Bundle bundle = new Bundle();
                bundle.putString("goodsId", item.id);
                bundle.putBoolean("isAlreadyJoinCabinet", item.isAdd);
                bundle.putBoolean("isCollection", false);

                // isCollection is set on the item first so the drug model built from it carries
                // that flag; the model is attached only when there is a target user and it is
                // non-empty.
                if (!StringUtil.isEmpty(mToUserId)) {
                    item.isCollection = mIsCollection;
                    Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, item);
                    if (!StringUtil.isEmpty(drug)) {
                        bundle.putParcelable("Drug.txt", drug);
                    }
                }

                // Goods already added open the detail screen plainly; the others are opened for a
                // result under REQUEST_CODE.
                if (item.isAdd) {
                    mActivity.openActivity(GoodsInfoActivity.class, bundle);
                } else {
                    mActivity.openActivityForResult(GoodsInfoActivity.class, bundle, REQUEST_CODE);
                }
            }
        });
        mShelfAdapter.setCallBack(new ShelfAdapter.CallBack() {
            @Override
            public void addMedicine(ShelfChild.Goods item) {
                joinCabinet(item.id, item);
            }

            @Override
            public void addPrescription(ShelfChild.Goods item) {
                openDrugEdtActivity(item);
            }

            // Deletes the local record for this user and goods, reloads the adapter state, and
            // emits cabinet refreshes for 1 and 2.
            @Override
            public void removePrescription(ShelfChild.Goods item) {

                mDrugManager.deleteByUserIdAndGoodsId(mToUserId, item.id, mIsCollection);
                mShelfAdapter.refreshData(mToUserId);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
            }
        });
        // Load-more is requested once three items remain below the visible rows.
        mShelfAdapter.setPreLoadNumber(3);//还有三个就开始预加载下一页
        recyclerView.setAdapter(mShelfAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mActivity.setOverScrollMode(recyclerView);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_search_goods;
    }

    @Override
    protected void initData() {
        super.initData();

        // The unionId is sent with every search request.
        mUnionId = LoginManager.getInstance().getLoginInfo().unionId;
        // Takes the first audit ordered by _id ascending and falls back to a new Audit when the
        // table has none.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }

        widthBottomBox();

        // Offline shows the network banner; online only sets the flags so the next search shows
        // the dialog and replaces the list.
        if (!NetworkUtil.isConnected(mActivity)) {
            if (networkSettingLayout.getVisibility() == View.GONE) {
                networkSettingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mIsShowLoadingDialog = true;
            mIsRefresh = true;
        }
    }

    /**
     * register here is paired with unRegister in onDestroy, and both are guarded by the same
     * non-empty mToUserId check.
     */
    private void widthBottomBox() {
        if (!StringUtil.isEmpty(mToUserId)) {
            mDrugBottomBoxLayout = (DrugBottomBoxLayout) findView(R.id.DrugBottomBoxLayout);
            mDrugBottomBoxLayout.setVisibility(View.VISIBLE);
            mDrugBottomBoxLayout.init(mActivity, mToUserId, mIsCollection);
            mDrugBottomBoxLayout.register();
        }
    }

    /**
     * With isRefresh false the offset is kept, so the call continues paging from where the last
     * page ended.
     */
    public void refreshData(String keyWord, boolean isRefresh) {
        mIsRefresh = isRefresh;
        mSkipCount = mIsRefresh ? 0 : mSkipCount;
        searchGoodsData(keyWord);
    }

    private void searchGoodsData(String keyWord) {

        if (mIsShowLoadingDialog) {
            mActivity.showLoadingDialog("请稍后...");
        }
        // The keyword is stored so that load-more and reconnect reuse it.
        mKeyWord = keyWord;
        SearchGoodsManager.getInstance().searchGoods(mActivity, mKeyWord, mSorting, mSkipCount, MAX_RESULT_COUNT, mUnionId,
                new SearchGoodsManager.SearchCallBack() {
                    @Override
                    public void onSuccess(ShelfChild bean) {
                        fillData(bean);
                    }

                    // During load-more the adapter is told the page failed. During a refresh the
                    // list is left as it is and mIsRefresh stays true.
                    @Override
                    public void onError(String errors) {
                        mActivity.showMessage(errors);
                        if (!mIsRefresh) {
                            mShelfAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        mIsShowLoadingDialog = true;
                        mActivity.closeLoadingDialog();
                        refreshLayout.refreshComplete(true);
                    }
                });
    }

    private void fillData(ShelfChild bean) {

        // A null result is treated as an empty page, so a refresh clears the list and load-more
        // ends.
        if (StringUtil.isEmpty(bean)) {
            bean = new ShelfChild();
            bean.items = new ArrayList<>();
        }

        int size = bean.items.size();
        // Points are shown only for goods marked isOwn, and only when CertificateManager allows
        // points at all; otherwise every item's flag is cleared.
        if (CertificateManager.getInstance().isShowPoints()) {
            for (int i = 0; i < size; i++) {
                bean.items.get(i).isShowPoints = bean.items.get(i).isOwn;
            }
        } else {
            for (int i = 0; i < size; i++) {
                bean.items.get(i).isShowPoints = false;
            }
        }

        if (mIsRefresh) {
            mShelfAdapter.setNewData(bean.items);
            mIsRefresh = false;
        } else {
            mShelfAdapter.addData(bean.items);
        }
        // For example, starting at 0 with a full page of 10 gives offset 10 and more loading
        // allowed; a following page of 4 gives offset 14 and ends load-more.
        mSkipCount += size;
        if (size < MAX_RESULT_COUNT) {
            mShelfAdapter.loadMoreEnd();
        } else {
            mShelfAdapter.loadMoreComplete();
        }
    }

    /**
     * 修改商品的信息
     */
    public void changeGoodsInfo(boolean isAlreadyJoinCabinet, String goodsId) {
        // Only a true flag has an effect. The first item with a matching id is marked added, then
        // the whole list is redrawn; an empty list returns early.
        if (isAlreadyJoinCabinet) {
            List<ShelfChild.Goods> data = mShelfAdapter.getData();
            if (data.size() == 0) {
                return;
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ShelfChild.Goods item = data.get(i);
                if (item.id.equals(goodsId)) {
                    //修改该项的状态
                    item.isAdd = true;
                    break;
                }
            }
            mShelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加药物
     */
    private void joinCabinet(String goodsId, ShelfChild.Goods item) {
        mActivity.showLoadingDialog("请稍后...");
        CabinetManager.getInstance().joinCabinet(mActivity, goodsId, 1, new CabinetManager.CallBack() {
            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                mActivity.showMessage("添加成功");

                // Emits cabinet refreshes for 1, 2 and 3 after a successful add.
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);

                // The item is changed in place, so the row shows its added state without reloading
                // the list.
                item.isAdd = true;
                mShelfAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errors) {
                mActivity.showMessage(errors);
            }

            @Override
            public void onFinish() {
                mActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * 打开加药界面
     */
    private void openDrugEdtActivity(ShelfChild.Goods item) {
        // The flag is set on the item before the model is built; the editor opens only when the
        // model is non-empty.
        item.isCollection = mIsCollection;
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, item);
        if (!StringUtil.isEmpty(drug)) {
            CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug, mIsCollection);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same guard as widthBottomBox, which is the only place mDrugBottomBoxLayout is
        // assigned.
        if (!StringUtil.isEmpty(mToUserId)) {
            mDrugBottomBoxLayout.unRegister();
        }
    }
}
