/*
 * Shows the goods of one recommendation record together with its diagnosis, item count and price
 * total, fetched over HTTP with OkGo. initUI sets up the views and adapter and starts an automatic
 * refresh. refreshData resets the adapter, and requestData fetches the record by mRecipeId. On
 * success, parserData turns each Recipe.Item into an adapter ViewData, sums the totals, and shows
 * either the list with its header and bottom bar or the in-layout empty view. A failed request
 * ends the refresh as unsuccessful and shows the exception text instead.
 */
package com.selnovio.doctor.activity.recipe;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.library.utils.DecimalUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.adapter.LookRecipeAdapter;
import com.selnovio.doctor.activity.recipe.bean.Recipe;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

/**
 * @description:查看推荐记录（快递邮寄）
 */
public class LookCourierRecipeActivity extends BaseActivity {

    LinearLayout commNoData;
    LinearLayout layBottomBox;
    AppCompatTextView tvTotalNum;
    AppCompatTextView tvTotalPrice;
    AppCompatImageView ivType;
    RelativeLayout layDisease;
    AppCompatTextView tvDisease;
    View vDriver;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LookRecipeAdapter mAdapter;

    String mRecipeId;

    @Override
    protected void beforeInitUI(Bundle extras) {
        super.beforeInitUI(extras);
        // extras is dereferenced directly, so the activity must be launched with a bundle carrying
        // recipeId; the id becomes part of the request path.
        mRecipeId = extras.getString("recipeId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_courier_recipe;
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_custom_title)).setText("推荐记录(快递邮寄)");
        // The empty view here belongs to the layout rather than the adapter. It starts hidden and
        // is switched by hand in parserData.
        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无处方数据");
        commNoData.setVisibility(View.GONE);

        ivType = (AppCompatImageView) findView(R.id.iv_type);
        layDisease = (RelativeLayout) findView(R.id.lay_disease);
        tvDisease = (AppCompatTextView) findView(R.id.tv_disease);
        vDriver = findView(R.id.v_driver);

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
        mAdapter = new LookRecipeAdapter();
        mAdapter.setCallBack(new LookRecipeAdapter.CallBack() {
            @Override
            public void onItemClick(LookRecipeAdapter.ViewData data, int position) {
                // goodsId holds the item's productId, copied in parserData.
                GoodsDetailsActivity.openActivity(mActivity, data.goodsId);
            }
        });
        recyclerView.setAdapter(mAdapter);
        layBottomBox = (LinearLayout) findView(R.id.lay_bottom_box);
        tvTotalNum = (AppCompatTextView) findView(R.id.tv_total_num);
        tvTotalPrice = (AppCompatTextView) findView(R.id.tv_total_price);

        addClick(R.id.lay_back);

        // Placed after every view and the adapter are assigned, because the refresh listener leads
        // to refreshData and then parserData, which use them.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.lay_back) {
            this.finish();
        }
    }


    private void refreshData() {
        // The adapter is reset with null before each request so the previous record's rows do not
        // linger.
        mAdapter.setNewData(null);
        requestData();

    }

    private void requestData() {
        // The record id is the last path segment of the GET URL, and the request is tagged with
        // mClassName.
        GetRequest<LzyResponse<Recipe>> request = OkGo.<LzyResponse<Recipe>>get("https://api.example/ms/api/wpm/app/recomRx/getRecomRxInfo/"
                + mRecipeId)
                .tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<Recipe>>() {

            @Override
            public void onStart(Request<LzyResponse<Recipe>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Recipe>> response) {
                // A successful response goes straight to parserData; a missing result arrives as
                // null and is handled there.
                parserData(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<Recipe>> response) {
                super.onError(response);
                // false marks this refresh as failed. parserData is not reached, so the list stays
                // as refreshData left it.
                refreshLayout.finishRefresh(false);
                showMessage(response.getException().toString());

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void parserData(Recipe bean) {
        // A null record or a null item list is replaced with empty objects, so the same path runs
        // and ends in the empty-state layout.
        if (bean == null) {
            bean = new Recipe();
        }
        if (bean.detailsVOS == null) {
            bean.detailsVOS = new LinkedList<>();
        }

        // A null diagnosis becomes an empty string before display.
        tvDisease.setText(bean.diagnosis == null ? "" : bean.diagnosis);

        List<LookRecipeAdapter.ViewData> datas = new LinkedList<>();
        double totalPrice = 0;
        int totalNum = 0;
        for (Recipe.Item result : bean.detailsVOS) {
            totalNum += result.number;
            // Each item's price times its number is added through DecimalUtil; items 12.5 × 2 and
            // 3.0 × 1 give totalNum 3 and a price sum of 28.
            totalPrice = DecimalUtil.add(totalPrice, DecimalUtil.mul(result.price, result.number));

            LookRecipeAdapter.ViewData viewData = new LookRecipeAdapter.ViewData();
            viewData.goodsId = result.productId;
            viewData.goodsUrl = result.goodsTitleImg;
            viewData.goodsName = result.goodsName;
            viewData.goodsPrice = String.valueOf(result.price);
            // ViewData holds display strings, so price and number pass through String.valueOf, and
            // the instructions become the usage text.
            viewData.goodsNum = String.valueOf(result.number);
            viewData.goodsUsage = result.instructions;

            datas.add(viewData);
        }

        mAdapter.setNewData(datas);
        tvTotalNum.setText(totalNum + "件");
        // The double is concatenated as it is, with no fixed number of decimals, unlike the "%.2f"
        // format of the other two record screens.
        tvTotalPrice.setText(totalPrice + "元");
        // All five visibilities follow the same test. With no items, only the empty view shows;
        // otherwise the type icon, diagnosis row, divider and bottom bar show and the empty view
        // hides.
        ivType.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        layDisease.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        vDriver.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setEnableLoadMore(false);
        // The refresh is finished here only on the success path; errors finish it in onError.
        refreshLayout.finishRefresh();
    }
}
