/*
 * Shows one vending-machine recipe record: it fetches the recipe by id and number, turns each
 * goods entry into a Drug, and fills a list with the drug rows, their totals and a badge for the
 * order type. initUI binds the views and starts an automatic refresh. That refresh clears the
 * adapter and runs requestData, whose success callback hands the server result to parserData.
 * parserData converts each entry either from JSON or through parseOldRecipeData, sets the title
 * and badge from orderType, and fills the adapter, the totals and the empty state. Every path
 * through parserData ends by stopping the refresh spinner, and so does the error callback.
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
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.LogUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.adapter.LookRecipeAdapter;
import com.selnovio.doctor.activity.recipe.bean.OldRecipe;
import com.selnovio.doctor.manager.CabinetManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 查看售货机开药记录
 */
public class LookMachineRecipeActivity extends BaseActivity {

    /**
     * The views are bound in initUI. commNoData, ivNoData and tvNoData together make the
     * empty-state block, which parserData shows, hides or gives new text.
     */
    LinearLayout commNoData;
    ImageView ivNoData;
    TextView tvNoData;
    RecyclerView recyclerView;
    /**
     * Holds the total count and price, and is shown only when the adapter has rows.
     */
    LinearLayout layBottomBox;
    SmartRefreshLayout refreshLayout;
    TextView tvCustomTitle;
    AppCompatTextView tvTotalNum;
    AppCompatTextView tvTotalPrice;
    AppCompatImageView ivType; // 标识类型

    // data
    String mRecipeId;
    /**
     * Set in beforeInitUI and sent with mRecipeId as the JSON body of every request.
     */
    String mRecipeNo;
    LookRecipeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_machine_recipe;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Both keys come from the bundle given to beforeInitUI, so the record to show is fixed
        // before initUI starts the first load.
        mRecipeId = savedInstanceState.getString("recipeId");
        mRecipeNo = savedInstanceState.getString("recipeNo");
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);

        tvCustomTitle = findView(R.id.tv_custom_title);
        tvCustomTitle.setText("推荐记录");

        commNoData = findView(R.id.comm_no_data);
        ivNoData = findView(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.img_no_drug_status);
        tvNoData = findView(R.id.tv_no_data);
        tvNoData.setText("暂无处方数据");
        // The empty state stays hidden until a response decides whether there is anything to show.
        commNoData.setVisibility(View.GONE);

        ivType = findView(R.id.iv_type);

        refreshLayout = findViewById(R.id.refreshLayout);
        // The whole record comes back from one request, so only pull-to-refresh is kept.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mAdapter = new LookRecipeAdapter();
        recyclerView.setAdapter(mAdapter);

        // This id comes from the R class of the im module, not from this app's resources.
        layBottomBox = findView(com.app.im.R.id.lay_bottom_box);
        tvTotalNum = findView(R.id.tv_total_num);
        tvTotalPrice = findView(R.id.tv_total_price);

        // Only the back button is registered, and onClick closes the screen for it. The
        // autoRefresh call after this line fires onRefresh, which gives the first load.
        addClick(R.id.lay_back);

        // load data
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_back:
                finish();
                break;
        }
    }

    private void refreshData() {
        // Clearing first means a refresh never shows old rows while the new request is running.
        mAdapter.setNewData(null);
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("recipeId", mRecipeId);
        params.put("recipeNo", mRecipeNo);
        // The body comes out as an object with the recipeId and recipeNo keys. A null id or number
        // goes in as given.
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<LzyResponse<OldRecipe>>post("https://api.clinic.example/api/services/app/recipe/GetById")
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<OldRecipe>>() {
                    @Override
                    public void onStart(Request<LzyResponse<OldRecipe>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<OldRecipe>> response) {
                        // The result may be null. parserData swaps in an empty OldRecipe in that
                        // case.
                        parserData(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<OldRecipe>> response) {
                        super.onError(response);
                        // On error parserData is not called, so the list stays as refreshData
                        // cleared it. Only the message and the end of the spinner follow.
                        mActivity.showMessage(response.getException().getMessage());
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void parserData(OldRecipe mOldRecipe) {
        // parser old recipe
        if (mOldRecipe == null) {
            mOldRecipe = new OldRecipe();
        }
        if (mOldRecipe.busGoodsList == null) {
            mOldRecipe.busGoodsList = new LinkedList<>();
        }
        // 处方过期
        if (mOldRecipe.orderType == 0) {
            mAdapter.setNewData(null);
            ivType.setVisibility(View.GONE);
            commNoData.setVisibility(View.VISIBLE);
            layBottomBox.setVisibility(View.GONE);
            mAdapter.setEnableLoadMore(false);
            refreshLayout.finishRefresh();
            ivNoData.setVisibility(View.GONE);
            tvNoData.setText("抱歉，数据已过期");
            return;
        }
        List<Drug> list = new ArrayList<>();
        // The loop overwrites this on every goods entry, so the badge below follows the last entry
        // that was processed.
        boolean isOwn = false;
        for (OldRecipe.BusGoodsListBean busGoodsListBean : mOldRecipe.busGoodsList) {
            if (busGoodsListBean.goodsList == null) {
                busGoodsListBean.goodsList = new LinkedList<>();
            }
            for (OldRecipe.BusGoodsListBean.GoodsListBean goodsListBean : busGoodsListBean.goodsList) {
                Drug drug;
                try {
                    isOwn = goodsListBean.isOwn;
                    // compatible with Json data
                    drug = Convert.fromJson(goodsListBean.use, Drug.class);
                    drug.price = goodsListBean.discount;
                    list.add(drug);
                } catch (Exception e) {
                    // If the fallback also throws, for example from Integer.parseInt on a bad
                    // field, the entry is logged and left out of the list.
                    try {
                        isOwn = goodsListBean.isOwn;
                        drug = parseOldRecipeData(goodsListBean);
                        drug.price = goodsListBean.discount;
                        list.add(drug);
                    } catch (Exception e1) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }
        boolean isShow = true; // show ivType ?
        // Orders of type 1, 2 or 3 each set a title suffix and pick the own or the non-own badge.
        // Any other value keeps the default title and leaves ivType as it was.
        switch (mOldRecipe.orderType) {
            case 1:
                tvCustomTitle.setText("推荐记录（医生代收）");
                if (isOwn) {
                    ivType.setImageResource(R.drawable.icon_zhiying);
                } else {
                    // This is the only place where isShow becomes false.
                    isShow = false;
                    ivType.setVisibility(View.GONE);
                }
                break;
            case 2:
                tvCustomTitle.setText("推荐记录（售货机自取）");
                if (isOwn) {
                    ivType.setImageResource(R.drawable.icon_zyshj);
                } else {
                    ivType.setImageResource(R.drawable.icon_shj);
                }
                break;
            case 3:
                tvCustomTitle.setText("推荐记录（到店自取）");
                if (isOwn) {
                    ivType.setImageResource(R.drawable.icon_zyyw);
                } else {
                    ivType.setImageResource(R.drawable.icon_yw);
                }
                break;
        }
        int totalNum = 0;
        double totalPrice = 0;
        List<LookRecipeAdapter.ViewData> viewDataList = new LinkedList<>();
        for (Drug drug : list) {
            totalNum += drug.quantity;
            // DecimalUtil does the arithmetic. For example, 12.5 × 2 plus 3.0 × 1 gives totalNum 3
            // and a totalPrice of 28.0, which shows as "28.0元".
            double price = DecimalUtil.mul(drug.price, drug.quantity);
            totalPrice = DecimalUtil.add(totalPrice, price);

            LookRecipeAdapter.ViewData viewData = new LookRecipeAdapter.ViewData();
            viewData.goodsId = drug.goodsId;
            viewData.goodsUrl = drug.url;
            viewData.goodsName = drug.name;
            viewData.goodsPrice = String.valueOf(drug.price);
            viewData.goodsNum = String.valueOf(drug.quantity);
            // The usage line shown under each drug is built by CabinetManager from the dose and
            // schedule fields of the Drug.
            viewData.goodsUsage = CabinetManager.getInstance().parsePrescription(drug);
            viewDataList.add(viewData);
        }
        mAdapter.setNewData(viewDataList);
        tvTotalNum.setText(totalNum + "件");
        tvTotalPrice.setText(totalPrice + "元");
        // The badge is hidden only when isShow is false and the list is empty as well. In every
        // other case it is made visible.
        ivType.setVisibility(!isShow && mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);

        // The empty state and the bottom totals are mutually exclusive, and the adapter's data
        // decides which one shows.
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setEnableLoadMore(false);
        refreshLayout.finishRefresh();
    }

    /**
     * Splits the use string on commas and tells two layouts apart by their field count, 18 or 19.
     * For any other count the Drug comes back with only its default values, without even the id or
     * name. Field 0 is never read in either layout.
     */
    private Drug parseOldRecipeData(OldRecipe.BusGoodsListBean.GoodsListBean goodsListBean) {
        Drug drug = new Drug();
        String[] useFields = goodsListBean.use.split(",");
        if (useFields.length == 18) {
            drug.goodsId = goodsListBean.goodsID;
            drug.url = goodsListBean.imgurl;
            drug.name = goodsListBean.goodsName;
            drug.quantity = goodsListBean.num;
            drug.dateNumber = Integer.parseInt(useFields[1]);
            drug.timeNumber = Integer.parseInt(useFields[2]);
            drug.dateAndTime = useFields[3];
            // In the 18-field layout the unit index is taken from the unit text. Text that matches
            // none of the four cases leaves dateAndTimeIndex at its default.
            if ("日".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 0;
            } else if ("小时".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 1;
            } else if ("星期".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 2;
            } else if ("发作时使用".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 3;
            }
            drug.dose = useFields[6];
            drug.doseNum = useFields[7];
            drug.doseIndex = Integer.parseInt(useFields[8]);
            drug.doseMoreIsShow = Boolean.parseBoolean(useFields[9]);
            drug.method = useFields[10];
            drug.methodIndex = Integer.parseInt(useFields[11]);
            drug.methodMoreIsShow = Boolean.parseBoolean(useFields[12]);
            drug.pathway = useFields[13];
            drug.pathwayIndex = Integer.parseInt(useFields[14]);
            drug.pathwayMoreIsShow = Boolean.parseBoolean(useFields[15]);
            drug.remark = useFields[16];
        } else if (useFields.length == 19) {
            drug.goodsId = goodsListBean.goodsID;
            drug.url = goodsListBean.imgurl;
            drug.name = goodsListBean.goodsName;
            drug.quantity = goodsListBean.num;
            drug.pathway = useFields[1];
            drug.pathwayIndex = Integer.parseInt(useFields[2]);
            drug.pathwayMoreIsShow = Boolean.parseBoolean(useFields[3]);
            drug.method = useFields[4];
            drug.methodIndex = Integer.parseInt(useFields[5]);
            drug.methodMoreIsShow = Boolean.parseBoolean(useFields[6]);
            drug.dateNumber = Integer.parseInt(useFields[7]);
            drug.timeNumber = Integer.parseInt(useFields[8]);
            drug.dateAndTime = useFields[9];
            drug.secDateAndTime = useFields[10];
            drug.dateAndTimeIndex = Integer.parseInt(useFields[11]);
            drug.doseNum = useFields[12];
            drug.dose = useFields[13];
            drug.secDose = useFields[14];
            drug.doseIndex = Integer.parseInt(useFields[15]);
            drug.doseMoreIsShow = Boolean.parseBoolean(useFields[16]);
            drug.remark = useFields[17];
        }
        return drug;
    }
}
