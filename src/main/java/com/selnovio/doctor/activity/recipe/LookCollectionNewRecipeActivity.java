/*
 * Shows the goods of one recommendation record, fetched through getCollectionRecipe by recipe id,
 * with an item count and a price total. beforeInitUI reads the ids from the launch extras, and
 * initUI wires the views and adapter and then starts an automatic refresh. Each refresh runs
 * refreshData, which empties the shared list, and then requestMachineData. The observer in
 * requestMachineData refills that list, writes the totals and business name, and stops the refresh
 * spinner on completion or on error. recommendGoodsInfoList is the one list the activity gives its
 * adapter, so it is only changed in place, followed by notifyDataSetChanged.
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
import com.selnovio.doctor.activity.recipe.adapter.LookCollectionNewRecipeAdapter;
import com.selnovio.doctor.beans.AgentGetRecipeResponseBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:查看推荐记录（医生代收）
 */
public class LookCollectionNewRecipeActivity extends BaseActivity {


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
     * Created once and passed to the adapter constructor; refreshData and onNext clear and append
     * to this same instance rather than replacing it, then notify the adapter.
     */
    private List<AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean> recommendGoodsInfoList = new ArrayList<>();


    @Override
    protected void beforeInitUI(Bundle extras) {
        super.beforeInitUI(extras);
        // extras is dereferenced directly, so the activity has to be started with a bundle; a
        // missing key leaves its field null. Only mRecipeId is later sent with the request.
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
        tvCustomTitle.setText("推荐记录（医生代收）");
        tv_name = (AppCompatTextView) findViewById(R.id.tv_name);
        // Inflated without a parent so it can be given to the adapter as its empty view instead of
        // being placed in the activity layout.
        commNoData = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) commNoData.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.img_no_drug_status);
        tvNoData = (TextView) commNoData.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无处方数据");
        ivType = (AppCompatImageView) findView(R.id.iv_type);
        ivType.setImageResource(R.drawable.icon_zyds);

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
        mAdapter = new LookCollectionNewRecipeAdapter(recommendGoodsInfoList);
        mAdapter.setEmptyView(commNoData);
        // A tap on an item opens the goods page with that item's goodsDetailId and fixed flags.
        mAdapter.setCallBack(((data, position) -> {

            GoodsInfoActivity.open(mActivity, data.getGoodsDetailId(), true, false, 2);
        }));
        recyclerView.setAdapter(mAdapter);
        layBottomBox = (LinearLayout) findView(R.id.lay_bottom_box);
        tvTotalNum = (AppCompatTextView) findView(R.id.tv_total_num);
        tvTotalPrice = (AppCompatTextView) findView(R.id.tv_total_price);

        addClick(R.id.lay_back);

        // Runs last because the refresh listener calls refreshData, which needs mAdapter and the
        // total views assigned above.
        refreshLayout.autoRefresh();
    }

    LookCollectionNewRecipeAdapter mAdapter;

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.lay_back) {
            this.finish();
        }
    }

    private void refreshData() {
        // Clearing and notifying before the request removes the old rows while the new data loads.
        recommendGoodsInfoList.clear();
        mAdapter.notifyDataSetChanged();
        requestMachineData();
    }


    private void requestMachineData() {
        MedicineCabinetCollectionInstance.INSTANCE.getCollectionRecipe(mRecipeId).subscribe(new TagObserver<AgentGetRecipeResponseBean>(mClassName) {
            @Override
            public void onNext(AgentGetRecipeResponseBean bean) {
                // Only the goods list is checked. When the bean, its result or goodsVo is empty,
                // datas stays empty, and the totals, icon and bottom box keep their previous
                // state.
                List<AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean> datas = new ArrayList<>();
                if (!StringUtil.isEmpty(bean)
                        && !StringUtil.isEmpty(bean.getResult())
                        && !StringUtil.isEmpty(bean.getResult().getGoodsVo())) {
                    int totalNum = 0;
                    double totalPrice = 0;

                    for (AgentGetRecipeResponseBean.AgentGetRecipeDetailBean.GoodsVoBean result : bean.getResult().getGoodsVo()) {
                        // Set on every pass, so the label ends up showing the business name of the
                        // last item.
                        tv_name.setText(result.getBusinessName());

                        totalNum += result.getNumber();
                        // Example: items priced 12.5 × 2 and 3.0 × 1 give totalNum 3 and
                        // totalPrice 28.0, shown as "3件" and "28.00元".
                        totalPrice += result.getPrice() * result.getNumber();

                        datas.add(result);
                    }

                    tvTotalNum.setText(totalNum + "件");
                    tvTotalPrice.setText(String.format("%.2f", totalPrice) + "元");
                    ivType.setImageResource(R.drawable.icon_zyds);
                    ivType.setVisibility(View.VISIBLE);
                    layBottomBox.setVisibility(View.VISIBLE);
                }
                // Appends to the list cleared in refreshData, so after one refresh it holds only
                // this response's goods.
                recommendGoodsInfoList.addAll(datas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // onComplete and onError both stop the spinner, so a refresh ends on either
                // outcome.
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
