/*
 * Shows the courier prescription (快递邮寄) for one patient and order type, and submits it as a named
 * prescription group. The drug rows come from PrescriptionManager. A pull-to-refresh, the
 * automatic refresh at startup, or an IEvent.CourierDrugEvent reloads the list, the empty-state
 * views and the bottom totals. The save button opens a dialog asking for a group name and a
 * disease. Once both are filled in, every local drug is posted as JSON; a true result deletes
 * those local rows, sends two UINotifyEmitter notifications and closes the screen.
 */
package com.selnovio.doctor.activity.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.type.IEvent;
import com.app.im.notify.type.UINotifyEmitter;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.selnovio.doctor.activity.recipe.adapter.SubmitRecipeAdapter;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SubmitRecipeActivity extends BaseActivity {

    AppCompatImageView ivType;
    LinearLayout commNoData;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    LinearLayout layBottomBox;
    AppCompatTextView tvTotalNum;
    AppCompatTextView tvTotalPrice;

    SubmitRecipeAdapter mAdapter;
    /**
     * mToUserId and mOrderType together select which stored drugs are shown, totalled, submitted
     * and deleted.
     */
    String mToUserId;
    int mOrderType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_recipe;
    }

    /**
     * The two extras use the keys that beforeInitUI reads back.
     */
    public static void openActivity(Context context, String toUserId, int orderType) {
        Intent intent = new Intent(context, SubmitRecipeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // savedInstanceState is read with the same keys openActivity puts in its bundle.
        mToUserId = savedInstanceState.getString("toUserId");
        mOrderType = savedInstanceState.getInt("KEY_ORDER_TYPE_COURIER");
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        TextView tvTitle = findView(R.id.tv_custom_title);
        tvTitle.setText("确认处方(快递邮寄)");

        ivType = findView(R.id.iv_type);
        commNoData = findView(R.id.comm_no_data);
        ImageView ivNoData = findView(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.img_no_drug_status);
        TextView tvNoData = findView(R.id.tv_no_data);
        tvNoData.setText("暂无处方数据");
        commNoData.setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SubmitRecipeActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SubmitRecipeAdapter();
        mAdapter.setCallBack(new SubmitRecipeAdapter.CallBack() {
            @Override
            public void onItemClick(Drug drug, int position) {
                // Tapping a row opens the goods details for that drug, passing the same patient
                // and order type.
                GoodsDetailsActivity.openActivityWithDrug(mActivity,
                        drug.goodsId, false, mToUserId, mOrderType);
            }

            @Override
            public void onItemModify(Drug drug, int position) {
                // Editing a row converts the drug to EditRecipeViewData and hands it to
                // EditRecipeActivity.
                EditRecipeViewData viewData = DrugConverter.toEditRecipeViewData(drug);
                EditRecipeActivity.openActivity(mActivity, viewData);
            }
        });
        recyclerView.setAdapter(mAdapter);

        layBottomBox = findView(com.app.im.R.id.lay_bottom_box);
        tvTotalNum = findView(R.id.tv_total_num);
        tvTotalPrice = findView(R.id.tv_total_price);

        addClick(R.id.lay_back);
        addClick(R.id.tv_save_drug);

        // autoRefresh starts the refresh animation and triggers the listener above, so the first
        // load goes through refreshData.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int i, View view) {
        switch (i) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tv_save_drug:
                showMaterialDialog();
                break;
        }
    }

    /**
     * Runs on the main thread because refreshData updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        //快递邮寄跳转
        refreshData();
    }

    private void refreshData() {
        //加载本地db数据，刷新UI
        refreshPageData();
        refreshBottomData();
    }

    /**
     * A null query result becomes an empty list, so callers can iterate and check isEmpty without
     * a null check.
     */
    private List<Drug> getLocalDrugList() {
        List<Drug> drugList = PrescriptionManager
                .getInstance()
                .queryByOrderType(mToUserId, mOrderType);
        if (drugList == null) {
            return new ArrayList<>();
        }
        return drugList;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    private void refreshPageData() {
        mAdapter.setNewData(getLocalDrugList());
        // The type icon, the no-data view and the bottom bar all depend on the same emptiness
        // check, so exactly one of no-data or the bottom bar is shown.
        ivType.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setEnableLoadMore(false);
        // Ends the pull-to-refresh indicator once the local data is in place, because the load is
        // synchronous.
        refreshLayout.finishRefresh();
    }

    private void refreshBottomData() {
        // With no patient id the method returns early, leaving the bottom texts as they were.
        if (TextUtils.isEmpty(mToUserId)) {
            return;
        }
        //底部提示
        int totalNum = PrescriptionManager
                .getInstance()
                .getTotalNum(mToUserId, mOrderType);
        double totalPrice = PrescriptionManager
                .getInstance()
                .getTotalPrice(mToUserId, mOrderType);

        // For example, a total of 3 items worth 45.5 shows "已添加：3件" and "商品总额：45.5元". A total of 0
        // shows "暂无清单" and hides the price.
        if (totalNum > 0) {
            String tips = "已添加：" + totalNum + "件";
            tvTotalNum.setText(tips);
            tvTotalPrice.setText("商品总额：" + totalPrice + "元");
            tvTotalPrice.setVisibility(View.VISIBLE);
        } else {
            tvTotalNum.setText("暂无清单");
            tvTotalPrice.setText("");
            tvTotalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * 添加处方提示框
     */
    private void showMaterialDialog() {
        // The dialog gathers the group name, the disease and a patient-use flag, and passes them
        // to onPositive.
        MDialog.getInstance().showAddDrugDialog(mActivity, true,
                false, null, null, "确定", "取消",
                new MDialog.ResultInputListener() {
                    @Override
                    public void onPositive(String groupName, String disease, boolean isPatientUse) {
                        //check
                        if (TextUtils.isEmpty(groupName)) {
                            showMessage("组合名称不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(disease)) {
                            showMessage("疾病名称不能为空");
                            return;
                        }
                        joinPrescription(groupName, disease, isPatientUse);
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false
        );
    }

    /**
     * 1.点击加入处方
     * 2.组合名称 + 疾病名称 + 是否作为常用处方
     */
    private void joinPrescription(String groupName, String disease, boolean isPatientUse) {
        // Each local drug becomes one detail entry holding its product id, quantity, instruction
        // text and usage JSON. An empty local list posts an empty details array.
        List<Drug> drugArrayList = getLocalDrugList();
        List<Map<String, Object>> details = new ArrayList<>();
        for (Drug drug : drugArrayList) {
            Map<String, Object> param = new HashMap<>();
            param.put("productId", drug.goodsId);
            param.put("number", drug.quantity);
            param.put("instructions", DrugConverter.toTextString(drug));
            param.put("useUetail", DrugConverter.toJsonString(drug));
            details.add(param);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("groupName", groupName);
        map.put("details", details);
        map.put("disease", disease);
        // isPush is 2 when the patient-use option is chosen and 1 otherwise.
        map.put("isPush", isPatientUse ? 2 : 1);

        // JSONObject wraps the nested list and maps, so details is sent as a JSON array of
        // objects.
        JSONObject jsonObject = new JSONObject(map);
        // The tag lets requests started by this screen be identified by mClassName.
        PostRequest<LzyResponse<Boolean>> postRequest = OkGo.<LzyResponse<Boolean>>post("https://gateway.example/ms/api/wpm/app/rxGroup/addNewRx")
                .tag(mClassName);

        postRequest.upJson(jsonObject).execute(new JsonCallback<LzyResponse<Boolean>>() {
            @Override
            public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Boolean>> response) {
                // Local rows are deleted only when the server returns true. A false result keeps
                // them so the doctor can retry.
                if (response.body().result.booleanValue()) {
                    PrescriptionManager
                            .getInstance()
                            .deleteByOrderType(mToUserId, mOrderType);
                    // The local rows are cleared first, then the common-prescription refresh and
                    // finish notifications are sent, and then this screen closes.
                    UINotifyEmitter.refreshCommUsedPrescription();
                    UINotifyEmitter.finishActivity();
                    finish();
                } else {
                    mActivity.showMessage("添加失败!");
                }
            }

            @Override
            public void onError(Response<LzyResponse<Boolean>> response) {
                super.onError(response);
                // Shows the exception message from the failed request in place of a fixed text.
                mActivity.showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
