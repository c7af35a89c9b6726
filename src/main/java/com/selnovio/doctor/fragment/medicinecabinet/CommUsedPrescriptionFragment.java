/*
 * Shows the doctor's commonly used prescriptions as a paged list inside a pull-to-refresh layout,
 * fetched twenty rows at a time through a JSON POST request. initUI wires up three things and then
 * starts a refresh: the refresh and load-more gestures, the row click that opens
 * ModifyRecipeActivity, and the two push-toggle buttons on each row. A refresh and a load-more
 * both go through requestData. Its callback reads the shared pageNo, isNeedResetData and mList to
 * decide which indicator to close and whether to append rows. parserData turns each server row
 * into an adapter Item, and a CommUsedPrescription EventBus event reloads the list from page one.
 */
package com.selnovio.doctor.fragment.medicinecabinet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.LazyFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.type.IEvent;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.ModifyRecipeActivity;
import com.selnovio.doctor.adapter.CommRecipeAdapter;
import com.selnovio.doctor.adapter.CommRecipeAdapter.Item;
import com.selnovio.doctor.beans.CommRecipe;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.selnovio.doctor.netinstances.PrescriptionNetInstance;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommUsedPrescriptionFragment extends LazyFragment {

    /**
     * Built over mList itself, so every change to mList must be followed by a notify call on this
     * adapter.
     */
    CommRecipeAdapter mAdapter;

    /**
     * True while the current request comes from a refresh, false for load-more. The callback uses
     * it to decide whether to close the refresh or the load-more indicator. refreshData sets it
     * and the load-more listener clears it, and it keeps its last value between requests.
     */
    private boolean isNeedResetData = false;
    /**
     * Rows asked for per page. A response with exactly this many rows is treated as possibly not
     * the last page.
     */
    final int PAGE_SIZE = 20;
    /**
     * One-based page to request next. refreshData resets it to 1, and it only advances after a
     * full page arrives.
     */
    int pageNo;

    String mToUserId;

    /**
     * The same list instance the adapter holds, so it is cleared and appended in place and never
     * replaced.
     */
    List<Item> mList = new LinkedList<>();

    SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Stores toUserId in the arguments Bundle, which survives fragment re-creation; beforeInitUI
     * reads it back.
     */
    public static CommUsedPrescriptionFragment getInstance(String toUserId) {
        CommUsedPrescriptionFragment fragment = new CommUsedPrescriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle arguments) {
        super.beforeInitUI(arguments);
        mToUserId = arguments.getString("toUserId");
    }

    /**
     * Returning true has the base class register this fragment with EventBus so onEvent receives
     * events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because refreshData touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CommUsedPrescription event) {
        refreshData();
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_comm_used_prescription;
    }

    @Override
    protected void initUI() {
        mRefreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // Load-more keeps the current rows and continues from pageNo. Clearing the flag makes the
        // callback finish load-more rather than refresh.
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            isNeedResetData = false;
            requestData();
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mAdapter = new CommRecipeAdapter(mList);

        mAdapter.setCallBack(new CommRecipeAdapter.CallBack() {
            @Override
            public void onItemClick(Item item, int position) {
                ModifyRecipeActivity.openActivity(getActivity(),item);
            }
        });

        // Each push button first asks for confirmation. On "yes" it calls setPushConfig for the
        // row's rxId, with 2 from tv_push_closing and 1 from tv_push_opening.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            final Item item = (Item) adapter.getItem(position);
            if (view.getId() == R.id.tv_push_closing) {
                MDialog.getInstance().showCardPicDialog(mActivity, false, "设置为自动推送", "用户扫描您的邀请二维码后，将自动获取该处方，方便患者自行下单购买。您是否确认该操作？", "是", "否", new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {
                        PrescriptionNetInstance.INSTANCE.setPushConfig(2,item.rxId)
                                .subscribe(new TagObserver<CommonBoolBean>(mClassName){

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        // The loading dialog opens when the request subscribes and
                                        // is closed in onNext, onComplete and onError, so it
                                        // closes however the request ends.
                                        mActivity.showLoadingDialog("");
                                    }

                                    @Override
                                    public void onNext(CommonBoolBean bean) {
                                        mActivity.closeLoadingDialog();
                                        if (bean.isResult()) {
                                            // The local row is changed and redrawn in place only
                                            // when the server returns a true result, so the list
                                            // shows the new push state without a reload.
                                            mList.get(position).isPush = 2;
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        mActivity.closeLoadingDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        mActivity.closeLoadingDialog();
                                    }
                                });
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false);
            } else if (view.getId() == R.id.tv_push_opening) {
                MDialog.getInstance().showCardPicDialog(mActivity, false, "提示", "您是否要取消自动推送该处方？", "是", "否", new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {
                        PrescriptionNetInstance.INSTANCE.setPushConfig(1,item.rxId)
                                .subscribe(new TagObserver<CommonBoolBean>(mClassName){

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        mActivity.showLoadingDialog("");
                                    }

                                    @Override
                                    public void onNext(CommonBoolBean bean) {
                                        mActivity.closeLoadingDialog();
                                        if (bean.isResult()) {
                                            // Same as the other button, but it stores 1 after a
                                            // successful call.
                                            mList.get(position).isPush = 1;
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        mActivity.closeLoadingDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        mActivity.closeLoadingDialog();
                                    }
                                });
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false);
            }
        });

        // The adapter shows this view whenever mList is empty, for example right after refreshData
        // clears it.
        mAdapter.setEmptyView(getEmptyView());
        recyclerView.setAdapter(mAdapter);

        // Fires the OnRefreshListener, so the first load also goes through refreshData with pageNo
        // 1.
        mRefreshLayout.autoRefresh();
    }

    private View getEmptyView() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ((ImageView)v.findViewById(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView)v.findViewById(R.id.tv_no_data)).setText("暂无添加药箱常用处方");
        return v;
    }

    private void refreshData() {
        // An event can arrive before initUI has built the adapter and refresh layout; in that case
        // nothing is loaded.
        if (mAdapter == null) {
            return;
        }

        isNeedResetData = true;
        // Old rows are removed and the adapter notified before the request, so stale rows vanish
        // while it is in flight.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestData();
    }

    private void requestData() {
        // The request body is a JSON object holding pageNo and pageSize. tag(mClassName) groups
        // the request under this fragment's tag.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageNo", pageNo);
        map.put("pageSize", PAGE_SIZE);

        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.<LzyResponse<CommRecipe>>post("https://gateway.clinic.example/ms/api/wpm/app/rxGroup/getRxList")
                .tag(mClassName)
                .upJson(jsonObject);

        postRequest.execute(new JsonCallback<LzyResponse<CommRecipe>>() {
            String errStr;

            CommRecipe mCommRecipe;


            @Override
            public void onStart(Request<LzyResponse<CommRecipe>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<CommRecipe>> response) {
                CommRecipe result = response.body().result;
                // A refresh is closed on any success, even with a null result. Load-more is closed
                // in the branches below.
                if (isNeedResetData) {
                    mRefreshLayout.finishRefresh();
                }
                if (result != null) {
                    // An empty page ends load-more with no more data. If it was page one, the list
                    // is cleared.
                    if (result.total == 0 || result.rows.size() == 0) {
                        if (!isNeedResetData) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (pageNo == 1) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (result.rows.size() == PAGE_SIZE) {
                        if (!isNeedResetData) {
                            // Checked before addAll, so mList.size() is still the count from
                            // earlier pages.
                            if (mList.size() + result.rows.size() == result.total) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                        pageNo++;
                        mList.addAll(parserData(result));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (!isNeedResetData) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (mList.size() != result.total) {
                            mList.addAll(parserData(result));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<LzyResponse<CommRecipe>> response) {
                super.onError(response);
                // On failure the matching indicator finishes with success false. mList and pageNo
                // are untouched, so the next gesture retries the same page.
                if (isNeedResetData) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mRefreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Copies each row's fields into an Item and each detail into a GoodsInfo. Rows whose details
     * are null or empty get an empty but non-null goodsInfoList.
     */
    private List<Item> parserData(CommRecipe mCommRecipe) {
        List<Item> results = new LinkedList<>();

        for (CommRecipe.Bean bean : mCommRecipe.rows) {
            Item item = new Item();
            item.goodsInfoList = new LinkedList<>();
            List<CommRecipe.Bean.DetailsBean> goodsInfoList = bean.details;
            if (goodsInfoList != null && !goodsInfoList.isEmpty()) {
                for (CommRecipe.Bean.DetailsBean detailsBean : goodsInfoList) {
                    Item.GoodsInfo goodsInfo = new Item.GoodsInfo();
                    goodsInfo.id = detailsBean.productId;
                    goodsInfo.name = detailsBean.goodsName;
                    goodsInfo.url = detailsBean.titleImg;
                    goodsInfo.price = detailsBean.price;
                    goodsInfo.num = detailsBean.number;
                    goodsInfo.stock = detailsBean.totalStock;
                    goodsInfo.state = detailsBean.shelfState;
                    goodsInfo.usage = detailsBean.useUetail;
                    goodsInfo.instructions = detailsBean.instructions;
                    item.goodsInfoList.add(goodsInfo);
                }
            }

            item.rxId = bean.rxId;
            item.groupName = bean.groupName;
            item.totalNum = bean.total;
            item.disease = bean.disease;
            item.isPush = bean.isPush;
            // Rounds to two decimals with ROUND_UP, which goes away from zero: 12.341 becomes
            // "12.35".
            String totalPrice = new BigDecimal(bean.totalPrice).setScale(2, BigDecimal.ROUND_UP).toString();
            item.totalPrice = totalPrice;

            results.add(item);
        }

        return results;
    }

}
