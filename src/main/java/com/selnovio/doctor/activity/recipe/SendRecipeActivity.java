/*
 * Shows a courier prescription draft for one patient, kept as local Drug rows that
 * PrescriptionManager stores under the patient id and order type. The first refresh rebuilds those
 * rows from the goods in the passed item, merged with fresh stock data, and later refreshes only
 * reread the rows. Sending checks the doctor's certificate, that the list is not empty and, when a
 * prescription drug is present, the disease field. It then rechecks stock, creates the recipe
 * through RecipeManager, posts it as an IM news message, closes the related screens and clears the
 * rows. Saving posts the rows as a named prescription group instead, and destroying the screen
 * also clears the rows.
 */
package com.selnovio.doctor.activity.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.PrescriptionManager;
import com.app.im.manager.SendMsgTask;
import com.app.im.notify.type.IEvent;
import com.app.im.notify.type.UINotifyEmitter;
import com.app.library.utils.ActUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.CourierActivity;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.selnovio.doctor.activity.recipe.adapter.SelectRecipeAdapter;
import com.selnovio.doctor.activity.recipe.adapter.SendRecipeAdapter;
import com.selnovio.doctor.activity.recipe.manager.RecipeManager;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.utils.CourierSearchControlUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 处方页面(快递)
 */
public class SendRecipeActivity extends BaseActivity {

    /**
     * Its refresh listener runs either the first load from the passed item or a plain reread of
     * the local rows.
     */
    SmartRefreshLayout mRefreshLayout;

    /**
     * Holds the selected prescription passed in. Its goodsInfoList seeds the local rows and its
     * disease fills the input. When it is null, nothing is seeded and the disease is never filled.
     */
    private SelectRecipeAdapter.Item mItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_recipe;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Bundle key for the serialized item; openActivity and beforeInitUI must use the same key, as
     * they also must for the "toUserId" and "KEY_ORDER_TYPE_COURIER" literals.
     */
    static String KEY_DATA = "KEY_DATA";
    static final String IS_COMMON_DRUG = "IS_COMMON_DRUG";

    /**
     * Packs the patient id, order type, entry flag and item into extras that beforeInitUI reads
     * back under the same keys.
     */
    public static void openActivity(Context context, String toUserId, int orderType, boolean isCommonDrug, SelectRecipeAdapter.Item item) {
        Intent intent = new Intent(context, SendRecipeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        bundle.putSerializable(KEY_DATA, item);
        bundle.putBoolean(IS_COMMON_DRUG, isCommonDrug);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        // initUI reads isCommonDrug and the load uses mItem, mToUserId and mOrderType, so these
        // fields must be filled before the UI is built.
        mItem = (SelectRecipeAdapter.Item) bundle.getSerializable(KEY_DATA);
        mToUserId = bundle.getString("toUserId");
        mOrderType = bundle.getInt("KEY_ORDER_TYPE_COURIER");
        isCommonDrug = bundle.getBoolean(IS_COMMON_DRUG);
    }

    @Override
    protected void initUI() {
        //头布局控制
        mTitleBar.setVisibility(View.GONE);
        // Set to true while this screen is open and reset to false in onDestroy.
        CourierSearchControlUtil.INSTANCE.setNeedFinish(true);
        TextView tv_custom_title = findView(R.id.tv_custom_title);
        tv_custom_title.setText("确认处方(快递邮寄)");

        ll_top_container = findView(R.id.ll_top_container);
        edtInputInfo = findView(R.id.edt_input_info);
        v_top_container_divide = findView(R.id.v_top_container_divide);
        v_divide_view = findView(R.id.v_divide_view);
        sb_add_drug = findView(R.id.sb_add_drug);
        // The add button is made visible only when the screen was opened from the common
        // prescription list; otherwise it keeps its layout visibility.
        if (isCommonDrug) {//添加处方（常用处方）
            sb_add_drug.setVisibility(View.VISIBLE);
        }

        edtInputInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end of the text on each tap.
                edtInputInfo.setSelection(edtInputInfo.getText().length());
            }
        });

        commNoData = findView(R.id.comm_no_data);
        ImageView iv_no_data = findView(R.id.iv_no_data);
        iv_no_data.setImageResource(R.drawable.img_no_drug_status);
        TextView tv_no_data = findView(R.id.tv_no_data);
        tv_no_data.setText("暂无处方数据");
        commNoData.setVisibility(View.GONE);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The whole draft is one page, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Until a first load succeeds, a pull rebuilds the rows from mItem. After that it
                // only rereads the rows, so deletions and edits made here are not overwritten by
                // the original item.
                if (mIsLoaded) {
                    refreshData();
                } else {
                    requestData();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SendRecipeAdapter();
        mAdapter.setCallBack(new SendRecipeAdapter.CallBack() {
            @Override
            public void onItemClick(Drug item, int position) {
                GoodsDetailsActivity.openActivity(mActivity, item.goodsId);
            }

            @Override
            public void onModifyClick(Drug item, int position) {
                // Keeps a copy of the rows as they were before the edit screen opens.
                mBeforeDrugList = getLocalDrugList();
                editModifyRecipeData(item);
            }

            @Override
            public void onDeleteClick(Drug item, int position) {
                // Removes the row by its row id, signals that the courier drug list changed, then
                // redraws the list and totals.
                PrescriptionManager.getInstance().deleteById(item.id);
                UINotifyEmitter.refreshCourierDrugEvent();
                refreshData();
            }

        });
        recyclerView.setAdapter(mAdapter);

        layBottomBox = findView(com.app.im.R.id.lay_bottom_box);
        tvTotalNum = findView(R.id.tv_total_num);
        tvTotalPrice = findView(R.id.tv_total_price);
        addClick(R.id.lay_back);
        addClick(R.id.tv_save_drug);
        addClick(R.id.tv_send_drug);
        addClick(R.id.sb_add_drug);
        // Starts the first refresh through the listener above; mIsLoaded is still false, so this
        // goes to requestData.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.tv_save_drug: {
                //保存到常用处方
                showMaterialDialog();
            }
            break;
            case R.id.tv_send_drug: {
                //发送处方给患者
                sendDrug();
            }
            break;
            case R.id.sb_add_drug: {//添加处方
                // Opens the courier drug screen for the same patient and order type so more goods
                // can be added; changes come back through onEvent.
                CourierActivity.openActivity(mActivity,mToUserId,mOrderType,true,true,true);
                break;
            }
        }
    }

    /**
     * Any courier drug change posted elsewhere, such as after an edit, reloads the page and totals
     * from the local rows on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final IEvent.CourierDrugEvent event) {
        refreshData();
    }

    RecyclerView recyclerView;
    SendRecipeAdapter mAdapter;

    LinearLayout layBottomBox;
    AppCompatTextView tvTotalNum;
    AppCompatTextView tvTotalPrice;

    /**
     * Becomes true only after a successful requestData; a failed load leaves it false, so the next
     * pull retries the full load.
     */
    boolean mIsLoaded;

    LinearLayout ll_top_container;
    EditText edtInputInfo; // 输入内容
    View  v_top_container_divide, v_divide_view;
    LinearLayout commNoData;
    ShapeButton sb_add_drug; // 添加处方按钮
    /**
     * Recomputed by refreshBottomData, and sendDrug relies on it to decide whether a disease is
     * required.
     */
    boolean isRx = false; // 有处方药
    boolean mIsKeep;

    String mToUserId;
    int mOrderType;

    /**
     * Snapshot of the rows taken before an edit screen is opened.
     */
    List<Drug> mBeforeDrugList;//保存编辑药品之前的数据

    private boolean isCommonDrug = false;//是否从常用处方列表进入的

    /**
     * Collects the goods ids from mItem, or an empty list when there is no item, and asks for
     * their stock. The result map, keyed by goods id, goes to setLocalDrugList. On error the
     * refresh ends as failed and mIsLoaded stays false.
     */
    protected void requestData() {
        List<String> drugIds = new LinkedList<>();
        if (mItem != null && !StringUtil.isEmpty(mItem.goodsInfoList)) {
            for (SelectRecipeAdapter.Item.GoodsInfo x : mItem.goodsInfoList) {
                drugIds.add(x.id);
            }
        }
        DrugStockManager manager = new DrugStockManager();
        manager.requestData(mClassName, null, drugIds, new DrugStockManager.StockCallBack() {
            @Override
            public void onSuccess(Object param, Map<String, DrugStockManager.ResultData> list) {
                setLocalDrugList(list);
                mIsLoaded = true;
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(String error) {
                showMessage(error);
                mRefreshLayout.finishRefresh(false);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Redraws the list first and then the patient-level totals and disease area, both from the
     * local rows.
     */
    private void refreshData() {
        refreshPageData();
        //更新购物车金额
        refreshBottomData();
    }

    private void editModifyRecipeData(Drug drug) {
        EditRecipeViewData data = DrugConverter.toEditRecipeViewData(drug);
        EditRecipeActivity.openActivity(mActivity, data);
    }

    /**
     * Shows the empty placeholder and hides the bottom bar when there are no rows, and does the
     * reverse otherwise.
     */
    private void refreshPageData() {
        List<Drug> localList = getLocalDrugList();
        mAdapter.setNewData(localList);
        mAdapter.setEnableLoadMore(false);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        mRefreshLayout.finishRefresh();
    }

    /**
     * With no patient id it returns at once, leaving isRx, the disease area and the totals as they
     * were.
     */
    protected void refreshBottomData() {
        if (TextUtils.isEmpty(mToUserId)) {
            return;
        }

        // Reset first, so removing the last prescription drug clears the flag.
        this.isRx = false;
        //处方单是否有处方药
        if(!StringUtil.isEmpty(getLocalDrugList())){
            for (Drug drug:getLocalDrugList()){
                if(drug.isRx==1){
                    this.isRx = true;
                    break;
                }
            }
        }

        // With a prescription drug, the disease input is shown and filled from mItem.disease when
        // present. Without one, the input is hidden and cleared so no stale disease is sent later.
        if (isRx) {// 有处方药
            ll_top_container.setVisibility(View.VISIBLE);
            if (mItem != null && !TextUtils.isEmpty(mItem.disease)) {
                edtInputInfo.setText(mItem.disease);
            }
            v_divide_view.setVisibility(View.GONE);
            v_top_container_divide.setVisibility(View.VISIBLE);
        } else { // 无处方药
            ll_top_container.setVisibility(View.GONE);
            v_divide_view.setVisibility(View.VISIBLE);
            v_top_container_divide.setVisibility(View.GONE);
            edtInputInfo.setText("");
        }

        // Example: totalNum 3 and totalPrice 45.5 show "已添加：3件" and "商品总额：45.5元"; a total of 0
        // shows "暂无清单" and hides the price.
        int totalNum = PrescriptionManager.getInstance().getTotalNum(mToUserId, mOrderType);
        double totalPrice = PrescriptionManager.getInstance().getTotalPrice(mToUserId, mOrderType);
        if (totalNum > 0) {
            String desc = "已添加：" + totalNum + "件";
            tvTotalNum.setText(desc);
            tvTotalPrice.setText("商品总额：" + totalPrice + "元");
            tvTotalPrice.setVisibility(View.VISIBLE);
        } else {
            tvTotalNum.setText("暂无清单");
            tvTotalPrice.setText("");
            tvTotalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every row for this patient and order type, then saves one Drug for each goods item
     * that has an entry in the stock map. Items missing from the map are dropped. The list, empty
     * view and totals are then redrawn.
     */
    protected void setLocalDrugList(Map<String, DrugStockManager.ResultData> list) {
        deleteLocalDrugList();
        if (mItem != null && !StringUtil.isEmpty(mItem.goodsInfoList)) {
            for (SelectRecipeAdapter.Item.GoodsInfo x : mItem.goodsInfoList) {
                DrugStockManager.ResultData data = list.get(x.id);
                if (data == null) {
                    continue;
                }
                // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                // which ends the loop with only the earlier items saved.
                int mGoodsState = Integer.parseInt(data.goodsState);
                int mGoodsStock = Integer.parseInt(data.goodsStock);
                int mQuantity = Integer.parseInt(x.num);

                EditRecipeViewData viewData;
                // A stored usage string is parsed back into the usage fields, and the goods and
                // stock fields below then overwrite the parsed values.
                if (!TextUtils.isEmpty(x.usage)) {
                    viewData = DrugConverter.fromEditRecipeViewData(x.usage);
                } else {
                    viewData = new EditRecipeViewData();
                }
                viewData.goodsId = x.id;
                viewData.goodsUrl = x.url;
                viewData.goodsName = x.name;
                viewData.goodsPrice = x.price;
                viewData.goodsStock = mGoodsStock;
                viewData.goodsState = mGoodsState;
                viewData.quantity = mQuantity;
                viewData.toUserId = mToUserId;
                viewData.orderType = mOrderType;
                viewData.isRx = x.isRx;//是否是处方药
                Drug drug = DrugConverter.toDrug(viewData);
                PrescriptionManager.getInstance().saveOrUpdate(drug);
            }
        }

        mAdapter.setNewData(getLocalDrugList());
        mAdapter.setEnableLoadMore(false);
        commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        layBottomBox.setVisibility(mAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
        refreshBottomData();
    }

    /**
     * 从本页面SendRecipeActivity中DB查购物处方单药品列表
     */
    protected List<Drug> getLocalDrugList() {
        // Never returns null, so callers can iterate or check emptiness directly.
        List<Drug> list = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns goods ids, not row ids, because the stock lookup and the result map are keyed by
     * goods id.
     */
    private List<String> getLocalDrugIds() {
        if (TextUtils.isEmpty(mToUserId)) {
            new ArrayList<String>();
        }
        List<Drug> list = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        if (list == null) {
            list = new ArrayList<>();
        }
        List<String> ids = new ArrayList<>();
        for (Drug x : list) {
            ids.add(x.goodsId);
        }
        return ids;
    }

    protected void deleteLocalDrugList() {
        PrescriptionManager.getInstance().deleteByOrderType(mToUserId, mOrderType);
    }

    /**
     * Checks run in a fixed order: certificate, non-empty list, then the disease when isRx is set.
     * Only then is stock fetched again, so the send uses current stock and shelf state.
     */
    private void sendDrug() {
        if (!CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
            return;
        }
        if (mAdapter.getData().isEmpty()) {
            showMessage("没有添加东西");
            return;
        }
        if (isRx) {
            if (TextUtils.isEmpty(edtInputInfo.getText())) {
                showMessage("请填写确诊疾病");
                edtInputInfo.setFocusable(true);
                edtInputInfo.setFocusableInTouchMode(true);
                edtInputInfo.requestFocus();//请求焦点
                return;
            }
        }
        List<String> drugIds = getLocalDrugIds();
        showLoadingDialog("");
        DrugStockManager manager = new DrugStockManager();
        manager.requestData(mClassName, null, drugIds, new DrugStockManager.StockCallBack() {
            @Override
            public void onSuccess(Object param, Map<String, DrugStockManager.ResultData> list) {
                closeLoadingDialog();
                checkGoodsState(param, list);
            }

            @Override
            public void onError(String error) {
                closeLoadingDialog();
                showMessage(error);
            }

            @Override
            public void onFinish() {
                closeLoadingDialog();
            }
        });
    }

    private void sendDrugToIM(String recipeId) {
        // Takes the first audit row by ascending _id; its memberId is sent as the doctor id.
        Audit memberInfo = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        String orderId = memberInfo.memberId; //医生 ID
        // Only the first character of the doctor's name is sent; an empty name sends "".
        String doctorFamilyName = TextUtils.isEmpty(memberInfo.name) ? "" : memberInfo.name.substring(0, 1);
        Map<String, Object> inquiryContent = new HashMap<>();
        inquiryContent.put("title", "医生回复提醒");
        // The patient id is sent as both toUserId and patientId, with version 1 and recipeType
        // "2". The description is built from the rows still stored locally.
        inquiryContent.put("description", DrugConverter.toIMTextString(getLocalDrugList()));

        inquiryContent.put("recipeId", recipeId);
        inquiryContent.put("version", 1);
        inquiryContent.put("toUserId", mToUserId);
        inquiryContent.put("recipeType", "2");
        inquiryContent.put("patientId", mToUserId);
        inquiryContent.put("doctorId", orderId);
        inquiryContent.put("docName", doctorFamilyName);

        JSONObject recipeJsonObject = new JSONObject(inquiryContent);
        String recipeJsonString = recipeJsonObject.toString();

        //下面是发送消息
        //患者和医生的sessionId
        String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, mToUserId);
        // The message uses the session key of an inquiry between the logged-in member and the
        // patient if one exists, and an empty key otherwise.
        InquiryStatusModel openSessionModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(sessionId);
        if (openSessionModel != null) {
            SendMsgTask.getInstance().sendNewsMessage(openSessionModel.sessionKey, 0, mToUserId, recipeJsonString);
        } else {
            SendMsgTask.getInstance().sendNewsMessage("", 0, mToUserId, recipeJsonString);
        }

        // Closes the selection, courier and search screens, then deletes the draft rows before
        // finishing, so the sent draft is not shown again.
        ActUtil.getInstance().finishActivity(SelectRecipeActivity.class);
        ActUtil.getInstance().finishActivity(CourierActivity.class);
        ActUtil.getInstance().finishActivity(DrugTypeSearchActivity.class);
        deleteLocalDrugList();
        finish();
    }

    /**
     * Copies the fresh state and stock onto each local drug and counts the drugs whose quantity
     * exceeds their stock. Any state other than 1 marks the list as having goods off shelf. The
     * off-shelf dialog takes priority over the stock dialog, and the recipe is requested only when
     * neither applies. Example: quantities 5 and 2, stocks 3 and 10, both in state 1, give qtyAll
     * 1.
     */
    private void checkGoodsState(Object param, Map<String, DrugStockManager.ResultData> list) {
        // 如果有下架的药品则弹框提示
        boolean isShelves = false;
        // 如果库存不足
        int qtyAll = 0;
        List<Drug> drugs = getLocalDrugList();
        for (Drug x : drugs) {
            DrugStockManager.ResultData data = list.get(x.goodsId);
            if (data == null) {
                continue;
            }
            x.state = Integer.parseInt(data.goodsState);
            x.stock = Integer.parseInt(data.goodsStock);
            if (x.quantity > x.stock) {
                qtyAll++;
            }
            if (1 != x.state) {
                isShelves = true;
            }
        }
        // The updated state and stock are shown in the adapter but are not saved back to the local
        // rows.
        mAdapter.setNewData(drugs);
        mAdapter.setEnableLoadMore(false);

        if (isShelves) {
            showStateDialog();
        } else if (qtyAll != 0) {
            showNotStockDialog(qtyAll);
        } else {
            // Read even when the input is hidden; without a prescription drug, refreshBottomData
            // has already cleared it to "".
            String disease = edtInputInfo.getText().toString();
            RecipeManager.request(mClassName, drugs, mToUserId, disease, new RecipeManager.CallBack() {
                @Override
                public void onStart() {
                    showMessage("请稍后...");
                }

                @Override
                public void onSuccess(String result) {
                    // The string returned by the recipe request is used as the recipe id in the IM
                    // message.
                    sendDrugToIM(result);
                }

                @Override
                public void onError(String error) {
                    mActivity.showMessage(error);
                }

                @Override
                public void onFinish() {
                    closeLoadingDialog();
                }
            });
        }
    }

    private void showStateDialog() {
        // Both buttons do nothing; the dialog only tells the doctor to remove sold-out or delisted
        // goods before sending.
        MDialog.getInstance().showRemindDialog(SendRecipeActivity.this, "提示", "请先删除已售罄或已下架的商品", "我知道了", new MDialog.ResultBack() {

            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        }, true);
    }

    private void showNotStockDialog(int qtyAll) {
        // Example: qtyAll 2 reads "您有2款商品库存不足，请修改数量后再次发送".
        String descContent = "您有" + qtyAll + "款商品库存不足，请修改数量后再次发送";
        MDialog.getInstance().showRemindDialog(SendRecipeActivity.this, "提示", descContent, "我知道了", new MDialog.ResultBack() {

            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        }, true);
    }

    /**
     * 常用处方组合dialog
     */
    private void showMaterialDialog() {
        // The disease is prefilled only when the input is visible, which means the list has a
        // prescription drug; otherwise null is passed.
        String disease = null;
        if (edtInputInfo.getVisibility() == View.VISIBLE) {
            disease = edtInputInfo.getText().toString();
        }
        MDialog.getInstance().showAddDrugDialog(
                mActivity,
                true, // 是否显示处方组合
                false, // 是否显示用户名字
                null, // 处方组合名字
                disease, // 疾病
                "确定",
                "取消", new MDialog.ResultInputListener() {

                    @Override
                    public void onPositive(String editName, String userName, boolean checkResult) {
                        // Both the group name and the disease must be non-empty before anything is
                        // uploaded; on failure a message is shown and the dialog input is ignored.
                        if (TextUtils.isEmpty(editName)) {
                            showMessage("组合名称不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(userName)) {
                            showMessage("疾病名称不能为空");
                            return;
                        }
                        joinPrescription(editName, userName, checkResult);
                    }

                    @Override
                    public void onNegative() {
                    }

                }, false
        );
    }

    /**
     * 添加处方组合
     * @param isPush 是否推送
     */
    private void joinPrescription(String groupName, String userName, boolean isPush) {
        // Each local row becomes one detail with its goods id, quantity, a readable usage text and
        // the usage as JSON. isPush is sent as 2 when true and 1 when false.
        List<Drug> list = getLocalDrugList();
        List<Map<String, Object>> uploadList = new ArrayList<>();
        for (Drug x : list) {
            Map<String, Object> param = new HashMap<>();
            param.put("productId", x.goodsId);
            param.put("number", x.quantity);
            param.put("instructions", DrugConverter.toTextString(x));
            param.put("useUetail", DrugConverter.toJsonString(x));
            uploadList.add(param);
        }
        Map<String, Object> itemData = new HashMap<>();
        itemData.put("groupName", groupName);
        itemData.put("details", uploadList);
        itemData.put("disease", userName);
        itemData.put("isPush", isPush ? 2 : 1);
        JSONObject jsonItemData = new JSONObject(itemData);

        String url = "https://gateway.example/ms/api/wpm/app/rxGroup/addNewRx";
        PostRequest<LzyResponse<Boolean>> request = OkGo.<LzyResponse<Boolean>>post(url)
                .tag(this.mClassName);

        request.upJson(jsonItemData).execute(new JsonCallback<LzyResponse<Boolean>>() {
            @Override
            public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Boolean>> response) {
                Boolean result = response.body().result;
                // On a true result it signals that the common prescription list should refresh and
                // that screens should close; a false result shows a failure message.
                if (result) {
                    UINotifyEmitter.refreshCommUsedPrescription();
                    UINotifyEmitter.finishActivity();
                } else {
                    mActivity.showMessage("添加失败!");
                }
            }

            @Override
            public void onError(Response<LzyResponse<Boolean>> response) {
                super.onError(response);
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
    protected void onDestroy() {
        // Resets the flag set in initUI, then removes the draft rows for this patient and order
        // type unless mIsKeep is true.
        CourierSearchControlUtil.INSTANCE.setNeedFinish(false);
        super.onDestroy();
        if (mIsKeep) {
            return;
        }
        deleteLocalDrugList();
    }
}
