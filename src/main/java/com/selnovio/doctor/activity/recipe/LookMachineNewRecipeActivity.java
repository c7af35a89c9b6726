/*
 * Shows the goods of one recommendation record, fetched through getMachineRecommend by recipe id.
 * The screen shows an item count, a price total, a business name and an icon chosen from the
 * items' isSelf flag. beforeInitUI reads the ids from the launch extras. initUI builds the views,
 * hands the shared recommendGoodsInfoList and an empty view to the adapter, and starts an
 * automatic refresh. Each refresh clears that list and calls requestMachineData, whose observer
 * refills it, updates the totals and icon, notifies the adapter, and stops the spinner on
 * completion or on error.
 */
package com.selnovio.doctor.activity.recipe;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.recipe.adapter.LookMachineNewRecipeAdapter;
import com.selnovio.doctor.beans.recommend.MachineRecommendListBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:查看商品机的推荐记录
 */
public class LookMachineNewRecipeActivity extends BaseActivity {


    LinearLayout layBottomBox;
    AppCompatTextView tvTotalNum;
    AppCompatTextView tvTotalPrice;
    AppCompatTextView tv_name;
    AppCompatImageView ivType;
    TextView tvNoData;
    ImageView ivNoData;
    TextView tvCustomTitle;
    String mRecipeId;
    String mRecipeNo;
    String mRecipeType;
    View commNoData;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * The same instance stays with the adapter for the activity's life; it is cleared and appended
     * to, never reassigned.
     */
    private List<MachineRecommendListBean.ResultBean.RecommendGoodsInfo> recommendGoodsInfoList = new ArrayList<>();


    @Override
    protected void beforeInitUI(Bundle extras) {
        super.beforeInitUI(extras);
        // extras must be non-null; of the three ids, only mRecipeId is used for the request.
        mRecipeId = extras.getString("recipeId");
        mRecipeNo = extras.getString("recipeNo");
        mRecipeType = extras.getString("recipeType");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_machine_new_recipe;
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        tvCustomTitle = (TextView) findView(R.id.tv_custom_title);
        tvCustomTitle.setText("推荐记录（售货机自取）");
        tv_name = (AppCompatTextView) findViewById(R.id.tv_name);
        // Inflated without a parent and given to the adapter as its empty view rather than added
        // to the layout.
        commNoData = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) commNoData.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.img_no_drug_status);
        tvNoData = (TextView) commNoData.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无处方数据");
        ivType = (AppCompatImageView) findView(R.id.iv_type);
        ivType.setImageResource(R.drawable.icon_zyshj);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new LookMachineNewRecipeAdapter(recommendGoodsInfoList);
        mAdapter.setEmptyView(commNoData);
        mAdapter.setCallBack((data, position) -> {

            // A tap on an item opens the goods page with the item's bizGoodsId, business name and
            // business id plus fixed flags.
            GoodsInfoActivity.open(mActivity, data.getBizGoodsId(), data.getBusinessName(), data.getBusinessId(), true, true, 3);
        });
        recyclerView.setAdapter(mAdapter);
        layBottomBox = (LinearLayout) findView(R.id.lay_bottom_box);
        tvTotalNum = (AppCompatTextView) findView(R.id.tv_total_num);
        tvTotalPrice = (AppCompatTextView) findView(R.id.tv_total_price);

        addClick(R.id.lay_back);

        // Called last so the refresh listener finds mAdapter and the total views already assigned.
        refreshLayout.autoRefresh();
    }

    LookMachineNewRecipeAdapter mAdapter;

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.lay_back) {
            this.finish();
        }
    }

    private void refreshData() {
        // Only the list is cleared here. The adapter is not notified until onNext, so the old rows
        // stay on screen until the response arrives.
        recommendGoodsInfoList.clear();
        requestMachineData();
    }


    private void requestMachineData() {
        MedicineDrugInstance.INSTANCE.getMachineRecommend(mRecipeId).subscribe(new TagObserver<MachineRecommendListBean>(mActivity) {
            @Override
            public void onNext(MachineRecommendListBean value) {
                List<MachineRecommendListBean.ResultBean.RecommendGoodsInfo> datas = new ArrayList<>();
                if (!StringUtil.isEmpty(value)
                        && !StringUtil.isEmpty(value.getResult())
                        && !StringUtil.isEmpty(value.getResult().getGoodsVOs())) {
                    int totalNum = 0;
                    // isSelf is overwritten on every pass, so the icon follows the last item only:
                    // a final item with getIsSelf() == 1 selects icon_zyshj, and any other value
                    // selects icon_shj.
                    boolean isSelf = true;
                    double totalPrice = 0;

                    for (MachineRecommendListBean.ResultBean.RecommendGoodsInfo result : value.getResult().getGoodsVOs()) {
                        // Also set for each item, so the label ends with the last item's business
                        // name.
                        tv_name.setText(result.getBusinessName());
                        isSelf = result.getIsSelf() == 1;
                        totalNum += result.getNumber();
                        // Example: items 12.5 × 2 and 3.0 × 1 give totalNum 3 and totalPrice 28.0,
                        // shown as "28.00元".
                        totalPrice += result.getPrice() * result.getNumber();

                        datas.add(result);
                    }

                    tvTotalNum.setText(totalNum + "件");
                    tvTotalPrice.setText(String.format("%.2f", totalPrice) + "元");
                    if (isSelf) {
                        ivType.setImageResource(R.drawable.icon_zyshj);
                    } else {
                        ivType.setImageResource(R.drawable.icon_shj);
                    }
                    ivType.setVisibility(View.VISIBLE);
                    layBottomBox.setVisibility(View.VISIBLE);

                    recommendGoodsInfoList.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Here datas is empty, so this only notifies the adapter of the cleared list;
                    // the totals, icon and bottom box keep their earlier state.
                    recommendGoodsInfoList.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                // Both completion and error stop the spinner, so a refresh ends on either outcome.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.finishRefresh();
            }

        });
    }
}
