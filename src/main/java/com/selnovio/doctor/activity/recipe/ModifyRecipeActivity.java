/*
 * Lets the user edit, save or delete one saved prescription group that arrives as a serializable
 * item. The local prescription store is keyed by a fixed user id and order type. initData clears
 * that bucket and fills it from the item's goods, and the list always shows what the bucket holds,
 * reloading on pull-to-refresh and on each CourierDrugEvent. Saving posts the bucket's drugs with
 * the group name, disease and push flag to the server, or deletes the group when the bucket is
 * empty. The bucket is cleared again in onDestroy, so its drugs live only as long as this screen.
 */
package com.selnovio.doctor.activity.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.CourierActivity;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.selnovio.doctor.activity.recipe.adapter.ModifyRecipeAdapter;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.adapter.CommRecipeAdapter;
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

/*
 *修改处方
 * */
public class ModifyRecipeActivity extends BaseActivity {
    /**
     * Together with mOrderType this keys every query, delete and courier call on the local store,
     * so all of them act on the same bucket of drugs.
     */
    String mToUserId;
    int mOrderType;
    /**
     * Set only by a CourierDrugEvent; once true, the back key asks whether to save instead of
     * closing straight away.
     */
    boolean mIsModify;

    ModifyRecipeAdapter mAdapter;
    /**
     * Its rxId names the server group for both update and delete; groupName and disease are
     * overwritten only after the save dialog's input passes validation.
     */
    CommRecipeAdapter.Item mItem;

    AppCompatImageView ivType;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout commNoData;

    /**
     * Bundle key shared by openActivity, which writes the item, and beforeInitUI, which reads it
     * back.
     */
    static String KEY_DATA = "KEY_DATA";

    public static void openActivity(Context context, CommRecipeAdapter.Item item) {
        Intent intent = new Intent(context, ModifyRecipeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        // initUI and initData read fields of mItem directly, so the item must be present under
        // KEY_DATA, as openActivity puts it there.
        mItem = (CommRecipeAdapter.Item) bundle.getSerializable(KEY_DATA);
        mToUserId = "PRESCRIPTION";
        mOrderType = 1001;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_recipe;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Another screen has changed the bucket, so reload the list and remember that there are
     * changes to offer for saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        mIsModify = true;
        requestData();
    }

    @Override
    protected void initUI() {
        // The title-bar icon starts the delete flow rather than saving.
        AppCompatImageView ivIssueRecipe = (AppCompatImageView) LayoutInflater.from(this).inflate(R.layout.title_menu_img, null);
        ivIssueRecipe.setImageResource(R.drawable.icon_clean);
        ivIssueRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteRemindDialog();
            }
        });
        mTitleBar.addRightView(ivIssueRecipe);

        mTitleBar.setCenterTitle(mItem.groupName);
        mTitleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));

        ivType = (AppCompatImageView) findView(R.id.iv_type);

        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无处方数据");
        // Kept hidden until requestData knows whether the bucket is empty.
        commNoData.setVisibility(View.GONE);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The list is one local query with no paging, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new ModifyRecipeAdapter();
        mAdapter.setCallBack(new ModifyRecipeAdapter.CallBack() {
            @Override
            public void onModifyClick(Drug drug, int type) {
                editModifyRecipeData(drug);
            }

            @Override
            public void onItemClick(Drug drug, int type) {
                GoodsDetailsActivity.openActivity(mActivity, drug.goodsId);
            }
        });
        recyclerView.setAdapter(mAdapter);

        addClick(R.id.lay_add);
        addClick(R.id.popup_tv_item3);
    }

    @Override
    protected void initData() {
        // Clearing first keeps drugs left under the same key from joining this item's drugs.
        deleteLocalDrugList();

        for (CommRecipeAdapter.Item.GoodsInfo goodsInfo : mItem.goodsInfoList) {
            EditRecipeViewData data = DrugConverter.fromEditRecipeViewData(goodsInfo.usage);
            data.goodsId = goodsInfo.id;
            data.goodsUrl = goodsInfo.url;
            data.goodsName = goodsInfo.name;
            data.goodsPrice = goodsInfo.price;
            // Empty stock or quantity strings become 0; any other non-numeric text makes parseInt
            // throw NumberFormatException.
            data.goodsStock = Integer.parseInt(TextUtils.isEmpty(goodsInfo.stock) ? "0" : goodsInfo.stock);
            data.quantity = Integer.parseInt(TextUtils.isEmpty(goodsInfo.num) ? "0" : goodsInfo.num);
            data.toUserId = mToUserId;
            data.orderType = mOrderType;
            Drug drug = DrugConverter.toDrug(data);
            PrescriptionManager.getInstance().saveOrUpdate(drug);
        }
        // autoRefresh fires the refresh listener, which runs requestData and shows the drugs just
        // saved.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_add:
                goToCourierActivity();
                break;
            case R.id.popup_tv_item3://另存为
                saveByDialog();
                break;
        }
    }

    /**
     * Reached from the menu item or from the save prompt on back. The flag argument is true when
     * mItem.isPush is 2, the same value requestModifyPrescription sends when isSend is true.
     */
    private void saveByDialog() {
        String groupName = null;
        String disease = null;
        if (mItem != null) {
            groupName = mItem.groupName;
            disease = mItem.disease;
        }

        MDialog.getInstance().showAddDrugDialog(mActivity, true, mItem.isPush == 2, groupName, disease, "确定", "取消", new MDialog.ResultInputListener() {
            @Override
            public void onPositive(String groupName, String disease, boolean isSend) {
                // Both fields are required. mItem is changed only after both checks pass, so a
                // rejected input leaves the item as it was.
                if (TextUtils.isEmpty(groupName)) {
                    showMessage("组合名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(disease)) {
                    showMessage("疾病名称不能为空");
                    return;
                }

                mItem.groupName = groupName;
                mItem.disease = disease;
                saveModifyRecipeData(isSend);
            }

            @Override
            public void onNegative() {

            }
        }, false);
    }

    private void editModifyRecipeData(Drug drug) {
        EditRecipeViewData viewData = DrugConverter.toEditRecipeViewData(drug);
        EditRecipeActivity.openActivity(mActivity, viewData);
    }

    private void goToCourierActivity() {
        // Passes the same user id and order type, so drugs picked there land in this screen's
        // bucket.
        CourierActivity.openActivity(mActivity, mToUserId, mOrderType, true, true, true);
    }

    private void saveModifyRecipeData(boolean isSend) {
        requestModifyPrescription(isSend);
    }

    /**
     * Reads the local store, not the network. The type icon and the empty placeholder are toggled
     * in opposite ways from the same emptiness check.
     */
    private void requestData() {
        mAdapter.setNewData(getLocalDrugList());
        mRefreshLayout.finishRefresh();
        ivType.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<Drug> getLocalDrugList() {
        List<Drug> list = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        // A null query result becomes an empty list, so setNewData and the emptiness checks get a
        // list in every case.
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void deleteLocalDrugList() {
        PrescriptionManager.getInstance().deleteByOrderType(mToUserId, mOrderType);
    }

    /**
     * Shown on back when there are changes: yes goes to the save dialog, no finishes without
     * saving.
     */
    private void showModifyRemindDialog() {
        MDialog.getInstance().showNoTitleDialog(mActivity, "当前常用药处方有变更，是否保存？", "是", "否", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                saveByDialog();
            }

            @Override
            public void onNegative() {
                finish();
            }
        }, true);
    }

    /**
     * Choosing "no" backs out as the back key does, so changes still get the save prompt.
     */
    private void showDeleteRemindDialog() {
        MDialog.getInstance().showNoTitleDialog(mActivity, "是否删除当前常用药处方？", "是", "否", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                requestDeletePrescription();
            }

            @Override
            public void onNegative() {
                onBackPressed();
            }
        }, true);
    }

    /**
     * The group id goes in the URL path. A false result only shows a message; a true result tells
     * the group list to refresh and closes this screen.
     */
    private void requestDeletePrescription() {
        OkGo.<LzyResponse<Boolean>>get("https://gateway.recipe.example/ms/api/wpm/app/rxGroup/delRx/" + mItem.rxId)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog("正在删除...");
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        if (!response.body().result) {
                            showMessage("删除失败");
                        } else {
                            UINotifyEmitter.refreshCommUsedPrescription();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        showMessage("删除失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so the loading dialog shown in
                        // onStart is closed either way.
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * An empty bucket means nothing is left in the group, so saving becomes a delete of the whole
     * group.
     */
    private void requestModifyPrescription(boolean isSend) {
        List<Drug> list = getLocalDrugList();
        if (null == list || list.isEmpty()) {
            requestDeletePrescription();
            return;
        }

        // Each drug becomes one detail map: product id, quantity, readable instructions text and
        // usage JSON, both built by DrugConverter.
        List<Map<String, Object>> drugList = new ArrayList<>();
        for (Drug drug : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("productId", drug.goodsId);
            map.put("number", drug.quantity);
            map.put("instructions", DrugConverter.toTextString(drug));
            map.put("useUetail", DrugConverter.toJsonString(drug));
            drugList.add(map);
        }

        Map<String, Object> params = new HashMap<>();

        params.put("rxId", mItem.rxId);

        params.put("groupName", mItem.groupName);
        params.put("details", drugList);

        // Disease is sent only when it is non-empty; groupName and details are always sent.
        if (!StringUtil.isEmpty(mItem.disease)) {
            params.put("disease", mItem.disease);
        }

        // isPush is 2 when the user chose to send and 1 otherwise.
        params.put("isPush", isSend ? 2 : 1);

        JSONObject jsonObject = new JSONObject(params);
        PostRequest<LzyResponse<Boolean>> request = OkGo.<LzyResponse<Boolean>>post("https://gateway.recipe.example/ms/api/wpm/app/rxGroup/updateNewRxGroup")
                .tag(mClassName)
                .upJson(jsonObject);

        request.execute(new JsonCallback<LzyResponse<Boolean>>() {

            @Override
            public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                super.onStart(request);
                showLoadingDialog("正在上传...");
            }


            @Override
            public void onSuccess(Response<LzyResponse<Boolean>> response) {
                // Here the loading dialog is closed in onSuccess and onError, because this
                // request's onFinish does not close it.
                closeLoadingDialog();
                if (response.body().result) {
                    UINotifyEmitter.refreshCommUsedPrescription();
                    // Also emits a finishActivity notification before closing this screen.
                    UINotifyEmitter.finishActivity();
                    finish();
                } else {
                    mActivity.showMessage("修改失败!");
                }
            }

            @Override
            public void onError(Response<LzyResponse<Boolean>> response) {
                super.onError(response);

                closeLoadingDialog();
                // Shows the message of the exception carried by the failed response.
                mActivity.showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without changes the back key works as usual; with changes the save prompt comes first.
        if (mIsModify) {
            showModifyRemindDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the bucket here means the next screen using this key starts without these
        // drugs.
        closeLoadingDialog();
        deleteLocalDrugList();
        super.onDestroy();
    }
}
