/*
 * A self-contained goods-review list. Each constructor inflates a RecyclerView layout into this
 * FrameLayout and sets up an adapter with an empty view and load-more off. initData must be called
 * with the hosting activity before getGoodsAppraise, because the request is skipped while
 * mBaseActivity is null. The activity also supplies the request tag and shows errors. Each
 * successful response replaces the whole list. After destroy clears the activity reference,
 * further requests are skipped and errors are not shown.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.AppraiseAdapter;
import com.selnovio.doctor.beans.Appraise;
import com.selnovio.doctor.beans.Area;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 商品评价列表（orderComment/GetGoodsComments），没有评价时显示空视图
 */
public class AppraiseLayout extends FrameLayout {

    AppraiseAdapter mAdapter;

    View mView;
    RecyclerView recyclerView;
    BaseActivity mBaseActivity;

    public AppraiseLayout(Context context) {
        super(context);
        initView(context);
    }

    public AppraiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppraiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this layout as root the inflater attaches the children and returns this
        // FrameLayout, so findViewById searches the inflated children.
        mView = LayoutInflater.from(context).inflate(R.layout.comm_rcv_layout_2, AppraiseLayout.this);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rcv);

        // Inflated without a parent; the adapter shows it when the data list is empty.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.comm_no_data, null);
        TextView tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无评价");

        mAdapter = new AppraiseAdapter();
        mAdapter.setEmptyView(emptyView);
        // Load-more is off, so each getGoodsAppraise call replaces the data rather than appending
        // it.
        mAdapter.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 评价行不可点击，监听只为与其它布局的写法一致
     */
    public void initData(BaseActivity baseActivity, ItemClickListener itemClickListener) {
        mBaseActivity = baseActivity;
    }

    /**
     * 获取商品评价，pageNo从1开始
     */
    public void getGoodsAppraise(String goodsId, int pageNo, int pageSize) {
        if (mBaseActivity == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        // Page number to offset: pageNo 3 with pageSize 10 gives skipCount 20, and pageNo 1 gives
        // 0.
        map.put("skipCount", (pageNo - 1) * pageSize);
        map.put("maxResultCount", pageSize);
        OkGo.<LzyResponse<Appraise>>post("https://api.clinicapp.example/api/services/app/orderComment/GetGoodsComments")
                .tag(mBaseActivity.getClass().getSimpleName())
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<LzyResponse<Appraise>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Appraise>> response) {
                        // A null result or item list becomes an empty list, which brings up the
                        // "no reviews" empty view.
                        Appraise appraise = response.body().result;
                        mAdapter.replaceData(appraise == null || appraise.items == null
                                ? new ArrayList<Appraise.Item>() : appraise.items);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Appraise>> response) {
                        super.onError(response);
                        // destroy() may have cleared the activity before the error arrived; then
                        // nothing is shown.
                        if (mBaseActivity != null) {
                            mBaseActivity.showMessage(ErrRecorder.getInstance().getErrorMsg());
                        }
                    }
                });
    }

    public void destroy() {
        mBaseActivity = null;
    }

    /**
     * Callback type taken by initData; it carries an Area.
     */
    public interface ItemClickListener {
        void OnItemClickListener(Area area);
    }
}
