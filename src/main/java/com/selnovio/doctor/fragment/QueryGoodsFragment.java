/*
 * Runs a paged keyword search for goods and shows the results in a pull-to-refresh list that loads
 * more pages as the user scrolls. Each successful response is merged into one list: on the first
 * page the drug-cabinet items come first, then, unless in collection mode, the other goods, each
 * group headed by its first item. mPageNo, mIsRefresh, mKeyWord and mIsShowLoadingDialog are
 * shared between refreshData, searchGoodsData and fillData, and they decide whether a page
 * replaces or extends the list. Row callbacks add goods to the cabinet, add or remove prescription
 * entries for mToUserId, or open the goods detail screen.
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
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.adapter.QueryAdapter;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.beans.ShelfParent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.SearchGoodsManager;
import com.selnovio.doctor.widget.DrugBottomBoxLayout;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询药品
 *
 */
public class QueryGoodsFragment extends BaseFragment {

    /**
     * 返回页面请求码
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * 第一页
     */
    final int PAGE_NO = 1;
    /**
     * 页面大小
     */
    final int PAGE_SIZE = 8;
    /***
     * 下拉刷新
     **/
    RefreshLayout refreshLayout;
    /***
     * 列表控件
     *
     */
    RecyclerView recyclerView;
    /***
     * 适配器
     **/
    QueryAdapter mQueryAdapter;
    /***
     * 管理数据库
     **/
    DrugManager mDrugManager;

    /***
     * 管理数据库 审核相关的数据
     **/
    Audit mAudit;

    /***
     * 绘制典型颜色
     **/
    int mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint;
    /***
     * 没有数据时显示控件
     **/
    View emptyView;

    /***
     * 提示图标
     **/
    ImageView ivNoData;
    /***
     * 提示文字
     **/
    TextView tvNoData;

    /***
     * 是否是刷新
     **/
    boolean mIsRefresh;
    /***
     * 是否显示加载框
     **/
    boolean mIsShowLoadingDialog;

    /***
     * 加载页标
     **/
    int mPageNo = PAGE_NO;

    /***
     * 关键字
     **/
    String mKeyWord;

    /**
     * 底部盒子
     **/
    DrugBottomBoxLayout mDrugBottomBoxLayout;
    /***
     * 接收参数(ID)
     **/
    String mToUserId;

    /***
     * 是否是收藏
     **/
    boolean mIsCollection;

    /**
     * 登录用户的 unionId
     */
    String mUnionId;
    /**
     * 登录用户的 memberId
     */
    String mMemberId;

    /**
     * Returning true makes onEventComing receive posted EventBusContent events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Handling runs while holding the HomeFragment class lock; event 1030 reloads the
        // adapter's per-user state only when a target user id was supplied, and other codes are
        // ignored.
        synchronized (HomeFragment.class) {
            switch (eventBusContent.getEventCode()) {
                case 1030://刷新数据
                    if (!StringUtil.isEmpty(mToUserId))
                        mQueryAdapter.refreshData(mToUserId, mIsCollection);
                    break;
            }
        }
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_search_goods;
    }

    /***
     * 获取实例
     **/
    public static QueryGoodsFragment getInstance(String toUserId, boolean isCollection) {
        // Arguments are stored under the keys "toUserId" and "isCollection", the same keys
        // beforeInitUI reads back.
        QueryGoodsFragment queryFragment = new QueryGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putBoolean("isCollection", isCollection);
        queryFragment.setArguments(bundle);
        return queryFragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // These must be set before initUI runs, because the adapter is created with mToUserId and
        // mIsCollection and the bottom box depends on them too.
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        //从资源文件中获取颜色
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);

        //刷新控件
        refreshLayout = findView(R.id.refresh_layout);
        // A pull-down restarts at page one without the loading dialog and reuses the last keyword
        // kept in mKeyWord.
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //是否显示加载框
                mIsShowLoadingDialog = false;
                refreshData(mKeyWord, true);
            }
        });

        recyclerView = findView(R.id.rcv);
        // The adapter shows this view whenever its data list is empty, with a fixed no-records
        // message.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");

        mDrugManager = DrugManager.getInstance();
        //创建适配器
        mQueryAdapter = new QueryAdapter(mDrugManager, mToUserId, mIsCollection, mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        //没有数据时显示的视图
        mQueryAdapter.setEmptyView(emptyView);
        //控件显示时创建动画
        mQueryAdapter.openLoadAnimation();
        //设置加载动画
        mQueryAdapter.openLoadAnimation(2);
        //加载更多时回调
        mQueryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Load-more reuses the current mPageNo and mKeyWord, so it fetches the page after the
            // last one that loaded successfully.
            @Override
            public void onLoadMoreRequested() {
                //是否显示加载框
                mIsShowLoadingDialog = false;
                searchGoodsData(mKeyWord);
            }
        }, recyclerView);
        //子项点击事件
        mQueryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For a target user, the item's isCollection flag is set before createDrugModel is
                // called, and the resulting Drug is passed under "Drug.txt" only when one was
                // created.
                ShelfChild.Goods item = (ShelfChild.Goods) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", item.id);

                bundle.putBoolean("isAlreadyJoinCabinet", item.isAdd);
                bundle.putBoolean("isCollection", mIsCollection);
                if (!StringUtil.isEmpty(mToUserId)) {
                    item.isCollection = mIsCollection;
                    Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, item);
                    if (!StringUtil.isEmpty(drug))
                        bundle.putParcelable("Drug.txt", drug);
                }

                // Goods already in the cabinet open plainly; the others open for a result under
                // REQUEST_CODE, so the hosting activity gets a reply when the detail screen
                // closes.
                if (item.isAdd)
                    mActivity.openActivity(GoodsInfoActivity.class, bundle);
                else
                    mActivity.openActivityForResult(GoodsInfoActivity.class, bundle, REQUEST_CODE);
            }
        });

        mQueryAdapter.setCallBack(new QueryAdapter.CallBack() {
            @Override
            public void addMedicine(final ShelfChild.Goods goods) {
                joinCabinet(goods.id, goods);
            }

            @Override
            public void addPrescription(ShelfChild.Goods goods) {
                openDrugEdtActivity(goods);
            }

            // Removing deletes the stored record keyed by user, goods id and collection flag, then
            // reloads the adapter's per-user state and fires cabinet refresh notices 1 and 2.
            @Override
            public void removePrescription(ShelfChild.Goods goods) {
                mDrugManager.deleteByUserIdAndGoodsId(mToUserId, goods.id, mIsCollection);
                mQueryAdapter.refreshData(mToUserId, mIsCollection);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);

            }
        });

        // 提前预加载条数
        mQueryAdapter.setPreLoadNumber(3);
        // With the pre-load number of 3 set above, the adapter asks for the next page while three
        // rows are still left to scroll, which calls onLoadMoreRequested.
        recyclerView.setAdapter(mQueryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mActivity.setOverScrollMode(recyclerView);
    }


    @Override
    protected void initData() {
        super.initData();
        // The member id read here is sent with every search, so initData must run before the first
        // searchGoodsData call.
        mUnionId = LoginManager.getInstance().getLoginInfo().unionId;
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        // When no Audit record comes back, an empty Audit is used so that mAudit is never null.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit))
            mAudit = new Audit();

        widthBottomBox();
        // Both flags start true, so the first search shows the loading dialog and replaces the
        // list instead of appending to it.
        mIsShowLoadingDialog = true;
        mIsRefresh = true;
    }

    /***
     * 加载底部盒子
     **/
    private void widthBottomBox() {
        // The bottom box is shown and registered only when a target user id exists; onDestroy
        // unregisters it under the same condition.
        if (!StringUtil.isEmpty(mToUserId)) {
            mDrugBottomBoxLayout = findView(R.id.DrugBottomBoxLayout);
            mDrugBottomBoxLayout.setVisibility(View.VISIBLE);
            mDrugBottomBoxLayout.init(mActivity, mToUserId, mIsCollection);
            mDrugBottomBoxLayout.register();
        }
    }


    /***
     * 刷新数据
     *
     * @param refresh    刷新标识
     * @param keyWord    搜索关键字
     */
    public void refreshData(String keyWord, boolean refresh) {
        mIsRefresh = refresh;
        // With refresh false the page number is kept, so refreshData(keyWord, false) loads the
        // next page and appends it; with true it restarts at page 1 and replaces the list.
        mPageNo = refresh ? PAGE_NO : mPageNo;
        searchGoodsData(keyWord);
    }


    /***
     * 快速查询请求
     *
     * @param keyWord   搜索关键字
     **/
    private void searchGoodsData(String keyWord) {
        // Pull-down and load-more clear this flag, and onFinish sets it back to true, so only
        // other searches show the dialog.
        if (mIsShowLoadingDialog)
            mActivity.showLoadingDialog("请稍后...");

        // Storing the keyword lets later pull-downs and load-more requests repeat the same search.
        mKeyWord = keyWord;
        SearchGoodsManager.getInstance().searchGoods(mActivity, mKeyWord, mPageNo, PAGE_SIZE, mMemberId, new SearchGoodsManager.ResultCallBack() {
            @Override
            public void onSuccess(ShelfParent shelfParent) {
                // Each missing part of the response is replaced with an empty object or list, so
                // the merge below never dereferences null.
                if (StringUtil.isEmpty(shelfParent)) shelfParent = new ShelfParent();

                if (StringUtil.isEmpty(shelfParent.drugGoodsList)) shelfParent.drugGoodsList = new ShelfChild();
                if (StringUtil.isEmpty(shelfParent.drugGoodsList.items)) shelfParent.drugGoodsList.items = new ArrayList<>();
                if (StringUtil.isEmpty(shelfParent.goodsList)) shelfParent.goodsList = new ShelfChild();
                if (StringUtil.isEmpty(shelfParent.goodsList.items)) shelfParent.goodsList.items = new ArrayList<>();

                String goodsName = null;
                ShelfChild realShelfChild = new ShelfChild();
                realShelfChild.items = new ArrayList<>();
                boolean hasPage = false;
                // Example: page 1 with 3 cabinet items and 8 other goods gives 11 rows. The first
                // cabinet row is headed "我的药箱" with type 1, and the first other row is headed
                // "其他搜索结果" with type 2. If page 1 has no cabinet items, hasPage stays false, so
                // the other goods get no header. Later pages skip the cabinet list entirely.
                ShelfChild parameter;
                // 第一页, 且有药箱药品
                int sz = shelfParent.drugGoodsList.items.size();
                if (mPageNo == 1 && sz > 0) {
                    goodsName = "我的药箱";
                    hasPage = true;
                    parameter = setParameter(shelfParent.drugGoodsList, sz, true, goodsName, 1);
                    realShelfChild.items.addAll(parameter.items);
                }

                // 收藏时不加载其他商品
                if (!mIsCollection) {
                    // In collection mode only cabinet items are shown, so from page 2 on the
                    // merged list is empty and fillData ends loading.
                    goodsName = hasPage ? "其他搜索结果" : goodsName;
                    sz = shelfParent.goodsList.items.size();
                    if (sz > 0) {
                        parameter = setParameter(shelfParent.goodsList, sz, hasPage, goodsName, 2);
                        realShelfChild.items.addAll(parameter.items);
                    }
                }
                fillData(realShelfChild);
            }

            @Override
            public void onError(String error) {
                mActivity.showMessage(error);
                // A failed load-more is reported to the adapter. A failed refresh leaves
                // mIsRefresh true, so the next successful page still replaces the list.
                if (!mIsRefresh) {
                    mQueryAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                // Restores the default of showing the dialog for the next search, then closes the
                // dialog and ends the pull-down animation.
                mIsShowLoadingDialog = true;
                mActivity.closeLoadingDialog();
                refreshLayout.refreshComplete(true);
            }
        });
    }


    /** 设置items 属性值 */
    private ShelfChild setParameter(ShelfChild list, int sz, boolean hasPage, String goodsName, int type) {
        // Each item's isShowPoints copies its isOwn flag only when the certificate manager allows
        // points; otherwise it is false. isCollection is set to the current mode either way.
        if (CertificateManager.getInstance().isShowPoints()) {
            for (int i = 0; i < sz; i++) {
                list.items.get(i).isShowPoints = list.items.get(i).isOwn;
                list.items.get(i).isCollection = mIsCollection;
            }
        } else {
            for (int i = 0; i < sz; i++) {
                list.items.get(i).isShowPoints = false;
                list.items.get(i).isCollection = mIsCollection;
            }
        }
        // Only the group's first item carries the header, and its count is the list's totalCount
        // rather than the number of items on this page. The items are changed in place and the
        // same list object is returned.
        if (hasPage && sz > 0) {
            list.items.get(0).type = new ShelfChild.Type();
            list.items.get(0).type.name = goodsName;
            list.items.get(0).type.count = list.totalCount;
            list.items.get(0).type.type = type;
        }
        return list;
    }


    /***
     * 填充数据到列表
     *
     * @param drugList 数据列表
     **/
    private void fillData(final ShelfChild drugList) {
        // A refresh swaps in the new list and clears the flag, so the pages that follow are
        // appended; mPageNo advances only here, after a successful page.
        if (mIsRefresh) {
            //新的数据集合
            mQueryAdapter.setNewData(drugList.items);
            mIsRefresh = false;
        } else {
            //在适配器后面添加数据
            mQueryAdapter.addData(drugList.items);
        }

        //查询页加一
        mPageNo += 1;
        // A page shorter than PAGE_SIZE ends loading. With 8 per page, 5 merged rows call
        // loadMoreEnd, while 8 or more call loadMoreComplete. Because cabinet rows are added on
        // page 1, its merged count can exceed 8.
        if (drugList.items.size() < PAGE_SIZE) {
            //通知适配控件已加载完毕
            mQueryAdapter.loadMoreEnd();
        } else {
            //关闭进度圈
            mQueryAdapter.loadMoreComplete();
        }
    }


    /***
     * 添加成功后更新商品状态
     **/
    public void changeGoodsInfo(boolean isAdd, String goodsId) {
        //如果添加成功,标记对应商品为已添加
        if (isAdd) {
            //获取列表数据
            List<ShelfChild.Goods> goodsList = mQueryAdapter.getData();
            // Only the first goods with a matching id is marked as added; nothing changes when
            // isAdd is false or the list is empty.
            if (goodsList.size() == 0) return;
            int size = goodsList.size();
            for (int i = 0; i < size; i++) {
                ShelfChild.Goods goods = goodsList.get(i);
                if (goods.id.equals(goodsId)) {
                    goods.isAdd = true;
                    break;
                }
            }
            //数据更新
            mQueryAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 加入我的药箱
     */
    private void joinCabinet(String goodId, final ShelfChild.Goods item) {
        // 加入我的药箱
        mActivity.showLoadingDialog("请稍后...");
        // On success the cabinet refresh notices 1, 2 and 3 fire and the row's item is marked as
        // added before the list redraws; an error only shows its message.
        CabinetManager.getInstance().joinCabinet(mActivity, goodId, 1, new CabinetManager.CallBack() {
            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                mActivity.showMessage("添加成功");
                // 刷新我的家庭药箱
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
                item.isAdd = true;
                mQueryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                mActivity.showMessage(error);
            }

            @Override
            public void onFinish() {
                mActivity.closeLoadingDialog();
            }
        });
    }


    /***
     * 打开对药品管理界面
     **/
    private void openDrugEdtActivity(ShelfChild.Goods item) {
        // The Drug model is built for mToUserId, and the editor opens only when a model was
        // created.
        item.isCollection = mIsCollection;

        //合成药品模型
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, item);

        //打开药品管理器
        if (!StringUtil.isEmpty(drug))
            CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug, mIsCollection);
    }


    @Override
    public void onDestroy() {
        // Mirrors widthBottomBox, which registers the bottom box only when mToUserId is set.
        super.onDestroy();
        //如果传入了用户id,则注销底部盒子的监听
        if (!StringUtil.isEmpty(mToUserId))
            mDrugBottomBoxLayout.unRegister();
    }
}
