/*
 * Shows one prescribing task so a doctor can add usage instructions to each drug, then submit the
 * task or reject it. A pull-to-refresh load fetches the task detail and turns it into adapter
 * rows: one patient header, one diagnosis body and one footer per drug. When that request
 * finishes, a second request fetches the buyer's health answers into the header. Usage is edited
 * on a separate screen that saves into a local prescription store. An event then copies that entry
 * into the footer at mTempPosition and clears the store. Submit checks the rows, sends them as
 * JSON and marks them as done.
 */
package com.selnovio.doctor.activity.development;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.app.http.utils.Convert;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.type.IEvent;
import com.app.im.notify.type.UINotifyEmitter;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.dialog.MProgressWheel;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.adapter.PrescribeAdapter;
import com.selnovio.doctor.activity.development.bean.BuyerInfoBean;
import com.selnovio.doctor.activity.development.bean.DevelopmentBean;
import com.selnovio.doctor.activity.development.enums.PrescribeStatus;
import com.selnovio.doctor.activity.development.manager.PrescribeManager;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Describe 开具处方笺-主页界面
 */
public class PrescribeActivity extends BaseActivity {

    RecyclerView recyclerView;             //声明 RecycleViews
    PrescribeAdapter mAdapter;              //声明 自定义的适配器
    TextView titleView;                            // 标题栏右侧的"拒绝"按钮
    ShapeButton tvStatus;                          // 底部的提交/状态按钮
    LinearLayout commNoData;                       // 无数据时显示的布局
    SmartRefreshLayout mRefreshLayout;       // 声明智能刷新布局
    MProgressWheel mProgressWheel;               // 声明MProgressWheel（加载动画）

    /**
     * Appended to the detail, buyer-info and refuse request paths, and sent as "taskId" in the
     * submit body.
     */
    String mTaskId;                 // 任务Id
    /**
     * Read from the "fromPageIM" extra; it picks which of two endpoints is used for the detail,
     * refuse and submit requests.
     */
    boolean mIsDefault;             // 是否来自IM页面，决定请求的接口
    /**
     * Together with TEMP_ORDER_TYPE, this is the key for the local scratch rows. The edit screen
     * gets both as toUserId and orderType, so what it saves lands where getLocalDrugList and
     * deleteLocalDrugList look.
     */
    final String TEMP_USER_NAME = "TEMP_USER_NAME";         // 临时用户名
    final int TEMP_ORDER_TYPE = 2020;                       // 临时订单类型
    /**
     * Adapter position of the footer row last sent to the edit screen. refreshLocalData writes the
     * returned usage back to this row, so only the most recent edit target is remembered.
     */
    int mTempPosition;                            // 临时位置

    /**
     * The bundle keys written here must match the ones beforeInitUI reads back.
     */
    public static void openActivity(Context context, String taskId, boolean fromPageIM) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putBoolean("fromPageIM", fromPageIM);

        Intent intent = new Intent(context, PrescribeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * @Describe 前期UI初始化
     */

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {

        // Same "taskId" and "fromPageIM" keys that openActivity puts into the launch bundle.
        mTaskId = savedInstanceState.getString("taskId");
        mIsDefault = savedInstanceState.getBoolean("fromPageIM");
    }

    /**
     * @Describe  开具处方笺-标题栏布局初始化
     */

    private void addTitleView() {
        // fillDetailsData calls this on every reload that reports an untreated task, so this guard
        // stops a second reject button from being added. Once added, the view is never removed
        // here, only relabelled or hidden.
        if (titleView != null) {  // 已添加过则不再重复添加
            return;
        }
        titleView = (TextView) LayoutInflater.from(this).inflate(R.layout.comm_title_menu, null);
        titleView.setText("拒绝");
        titleView.setTextColor(Color.parseColor("#FF999999"));
        // The reject request runs only from the dialog's positive button, never straight from this
        // tap.
        titleView.setOnClickListener(new View.OnClickListener() {         // 点击"拒绝"弹出确认框
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        mTitleBar.addRightView(titleView);
    }

    /**
     * @Describe 主页初始化
     */

    @Override
    protected void initUI() {
        setTitle("开具处方笺");

        // 无数据时的提示布局
        commNoData = findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.mipmap.common_search_no_data);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无开方任务");
        // Hidden at first; the detail request's onFinish shows it when the adapter has no rows.
        // fillDetailsData always adds at least a header and a body row, so a load that reaches it
        // never shows this view.
        commNoData.setVisibility(View.GONE);


        //基础数据的获取（自定义的加载MProgressWheel）
        mProgressWheel = findView(R.id.MProgressWheel);

        // 智能刷新布局的初始化
        mRefreshLayout = findViewById(R.id.refreshLayout);

        // 关闭上拉加载
        mRefreshLayout.setEnableLoadMore(false);

        // 下拉刷新时重新请求数据
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.rcv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter = new PrescribeAdapter();
        // Both callbacks record the tapped position before opening the edit screen, so the event
        // that comes back later can find the row.
        mAdapter.setCallBack(new PrescribeAdapter.CallBack() {
            @Override
            public void onSetUsage(PrescribeAdapter.Data data, int position) { //设置用法用量的响应界面
                mTempPosition = position;
                //设置数据
                EditRecipeViewData editData = new EditRecipeViewData();
                editData.goodsId = data.footer.productId;
                editData.goodsUrl = data.footer.iv_url;
                editData.goodsName = data.footer.tv_name;
                // tv_num must hold a plain decimal integer, such as "2", because Integer.parseInt
                // throws on anything else.
                editData.quantity = Integer.parseInt(data.footer.tv_num);

                EditRecipeActivity.openActivity(mActivity, setDefVal(editData));

            }

            // Used when a row already has usage: the edit data is rebuilt from the stored usage
            // JSON so the screen opens prefilled. Quantity is not copied from the row here.
            @Override
            public void onModifyUsage(PrescribeAdapter.Data data, int position) { //修改用法用量的响应界面
                mTempPosition = position;
                //设置数据

                EditRecipeViewData editData = DrugConverter.fromEditRecipeViewData(data.footer.tv_usage);

                editData.goodsId = data.footer.productId;
                editData.goodsUrl = data.footer.iv_url;
                editData.goodsName = data.footer.tv_name;

                EditRecipeActivity.openActivity(mActivity, setDefVal(editData));
            }

            // 编辑页面的默认值：无价格、不限库存、不可修改数量，结果存入临时处方
            private EditRecipeViewData setDefVal(EditRecipeViewData data) {
                data.goodsPrice = "0";
                data.isNoGoodsPrice = true;

                data.goodsStock = 1;
                data.isLimitStock = false;

                data.isNoEdtQuantity = true;
                // These two values put the saved drug under the scratch key that refreshLocalData
                // reads back.
                data.toUserId = TEMP_USER_NAME;
                data.orderType = TEMP_ORDER_TYPE;

                return data;
            }
        });

        recyclerView.setAdapter(mAdapter); // 将mAdapter设置 RecycleView
        

        // 提交/状态按钮
        tvStatus = findView(R.id.tv_status);

        // 提交按钮的点击事件
        addClick(R.id.tv_status);

        // Triggers the refresh listener, so the first load goes through refreshData like any later
        // pull.
        mRefreshLayout.autoRefresh();

    }


    /**
     * @Describe 当发生了药品状态变化后回调，更新UI数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        //更新UI数据
        refreshLocalData();
    }

    /**
     * @Describe 显示数据加载中~
     */
    public void showProgress() {
        // The spinning check keeps repeated calls from restarting the wheel. In this file it is
        // started only when a rejection is confirmed.
        if (!mProgressWheel.isSpinning()) {
            mProgressWheel.spin();
            mProgressWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Describe 关闭数据加载中~
     */
    public void closeProgress() {
        // Called when the buyer-info request finishes or the refuse request fails, so the wheel
        // from a rejection stays up until the reload it triggers is complete.
        if (mProgressWheel.isSpinning()) {
            mProgressWheel.stopSpinning();
            mProgressWheel.setVisibility(View.GONE);
        }
    }


    /**
     * @Describe 获取本地处方
     */
    private List<Drug> getLocalDrugList() {
        // A null result from the store becomes an empty list, so callers can loop without a null
        // check.
        List<Drug> list = PrescriptionManager.getInstance().queryByOrderType(TEMP_USER_NAME, TEMP_ORDER_TYPE); //从数据库查询

        if (list == null) {
            list = new ArrayList<>();
        }
        return list;

    }

    /**
     * 删除本地处方
     */
    protected void deleteLocalDrugList() {
        // Clears every scratch row for the temporary key, not only the drug that was just edited.
        PrescriptionManager.getInstance().deleteByOrderType(TEMP_USER_NAME, TEMP_ORDER_TYPE);
    }

    /**
     * @Describe 刷新本地UI数据
     */
    private void refreshLocalData() {
        // An empty adapter has no row to update, for example while a reload is clearing it.
        if (mAdapter.getItemCount() == 0) {   // 列表为空时不处理
            return;
        }
        // The position may be stale after a reload, so the row and its footer are null-checked
        // before use.
        PrescribeAdapter.Data adpterData = mAdapter.getItem(mTempPosition);
        if (adpterData != null) {
            if (adpterData.footer != null) {
                String goodsId = adpterData.footer.productId;

                List<Drug> drugList = getLocalDrugList();
                // Every scratch entry with the row's goodsId is applied; if several match, the
                // last one wins. tv_instructions gets the readable text that
                // checkPrescribeTaskData requires, and tv_usage gets the JSON that onModifyUsage
                // and the submit body use.
                for (Drug drug : drugList) {
                    if (drug.goodsId.equals(goodsId)) {

                        adpterData.footer.tv_instructions = DrugConverter.toTextString(drug);     //用法用量
                        adpterData.footer.tv_usage = DrugConverter.toJsonString(drug);
                    }
                }

                // The row is redrawn even when no entry matched. The store is cleared afterwards
                // so a later event cannot apply the same entry to another row.
                mAdapter.notifyItemChanged(mTempPosition);   //通知适配器更新
                deleteLocalDrugList(); //清除本地处方
            }
        }
    }

    /**
     * 刷新数据
     */

    private void refreshData() {
        // Rows are cleared before the request so old task data is not shown while it loads. The
        // buyer-info request runs only when this detail request finishes.
        mAdapter.setNewData(null);
        requestDetailsData();
    }

    /**
     * @Describe 点击事件统一处理
     */
    @Override
    protected void onClick(int viewId, View view) {
        // A null or empty message from the check means every row passed; only then is the map
        // built and sent as JSON.
        if (viewId == R.id.tv_status) {

            // Any failure shows its message and sends nothing.
            String errorStr = checkPrescribeTaskData();
            if (TextUtils.isEmpty(errorStr)) {
                Map<String, Object> dataParams = createPrescribeTaskData();
                submitPrescribeTask(Convert.toJson(dataParams));
            } else {
                showMessage(errorStr);
            }
        }

    }
    /**
     * @Describe 拒绝任务的确认对话框
     */
    private void showDialog() {
        // The progress wheel starts before the refuse request. Cancelling does nothing and leaves
        // the task as it was.
        MDialog.getInstance().showDialog(mActivity, "确认拒绝？", "拒绝后，用户订单将被取消", "确定", "取消", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                showProgress();
                requestCancelTask();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }


    /**
     * An empty message falls back to a fixed notice. Confirming finishes the activity, so the
     * doctor cannot keep working on a task the server rejected.
     */
    private void showGoBackDialog(String message) {  //任务失效提示，确认后关闭页面
        if (TextUtils.isEmpty(message)) message = "抱歉！任务已失效，任务超时或被其他医生处理了！";

        MDialog.getInstance().showNoTitleDialog(mActivity, message, "知道了", null, new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }

    private void requestDetailsData() {

        String url;
        // Both branches pass the task id to the manager separately rather than adding it to the
        // path here.
        if (mIsDefault) {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/getRxTaskDefDetail/";   //开方任务
        } else {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/getRxTaskDetail/";   //开方任务
        }

        PrescribeManager manager = new PrescribeManager();
        manager.request(mClassName, url, mTaskId, new PrescribeManager.CallBack() { //开方任务
            @Override
            public void onStart() {
                showRequestMessage();
            }

            @Override
            public void onSuccess(PrescribeManager manager, DevelopmentBean.Row data) {
                fillDetailsData(data);  //填充列表数据
            }


            @Override
            public void onError(PrescribeManager manager, String message) {
                showMessage(message);
            }

            @Override
            public void onFinish() {
                closeRequestMessage();
                // Run in onFinish, so the buyer-info request starts whether the detail request
                // succeeded or failed. Chaining it here means the header row usually exists before
                // fillBuyerInfoData looks for it.
                requestBuyerInfoData();
                commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * @Describe 填充处方任务详情
     */

    private void fillDetailsData(DevelopmentBean.Row data) {
        //防止Data -> null
        if (data == null) {
            // A null payload becomes an empty Row, so the header and body rows are still built,
            // using its default field values.
            data = new DevelopmentBean.Row();
        }


        //自定义适配器的数据项目(集合版本)
        List<PrescribeAdapter.Data> list = new ArrayList<>();
        PrescribeAdapter.Data info;
        // 头部：患者基础信息
        info = new PrescribeAdapter.Data();
        info.rowType = PrescribeAdapter.RowType.HEADER.ordinal();
        info.header = new PrescribeAdapter.Data.Header();
        info.header.tv_name = data.buyerName;
        // Adding "" turns any sex value into text. Only "0" gives the female label; any other
        // value, including a null boxed value that becomes "null", gives male.
        info.header.tv_sex = "0".equals(data.buyerSex + "") ? "女" : "男"; //0女 其他男
        info.header.tv_age = data.buyerAges + "";
        // These six header fields start empty and are filled by fillBuyerInfoData once the
        // buyer-info request returns.
        info.header.tv_medical_history = "";
        info.header.tv_drug_allergy = "";
        info.header.tv_contact_allergy = "";
        info.header.tv_family_history = "";
        info.header.tv_smoking = "";
        info.header.tv_drinking = "";
        list.add(info);


        //诊断信息
        PrescribeStatus statusEnum = PrescribeStatus.getStatusEnum(data.status);

        info = new PrescribeAdapter.Data();
        info.rowType = PrescribeAdapter.RowType.BODY.ordinal();
        info.body = new PrescribeAdapter.Data.Body();
        info.body.edt_input_info = data.diagnosis;
        info.body.status = statusEnum;
        list.add(info);



        //处方药品列表
        List<DevelopmentBean.Row.DrugInfo> mDrugListDrugInfo = data.drugInfoList;    //声明药品数据
        // With no drugs, the list holds only the header and body rows.
        if (mDrugListDrugInfo != null && !mDrugListDrugInfo.isEmpty()) {

            for (DevelopmentBean.Row.DrugInfo drug : mDrugListDrugInfo) {

                info = new PrescribeAdapter.Data();
                info.rowType = PrescribeAdapter.RowType.FOOTER.ordinal();
                info.footer = new PrescribeAdapter.Data.Footer();
                info.footer.productId = drug.productId;
                info.footer.tv_name = drug.goodsTitle;
                info.footer.iv_url = drug.goodsTitleImg;
                // Kept as a string; onSetUsage parses it and the submit body sends it back
                // unchanged.
                info.footer.tv_num = drug.number;
                info.footer.tv_instructions = StringUtil.convertToString(drug.instructions);
                info.footer.tv_usage = StringUtil.convertToString(drug.useUetail);
                info.footer.status = statusEnum;
                list.add(info);
            }
        }
        mAdapter.setNewData(list);


        //根据状态设置按钮的文字和颜色
        int bgColor = Color.parseColor("#FFCCCCCC");    //默认灰色
        int textColor = Color.parseColor("#FF7E7E7E");
        tvStatus.setEnabled(false);
        switch (statusEnum) {

            case UNTREATED://待处理
                bgColor = Color.parseColor("#FF3E92F4");//按钮背景颜色
                textColor = Color.parseColor("#FF0A71ED");//字体颜色
                tvStatus.setEnabled(true);
                tvStatus.setText("提交");
                addTitleView();
                break;
            case SUCCESS:
                bgColor = Color.parseColor("#FF00CC00");
                textColor = Color.parseColor("#FF057405");
                tvStatus.setText(statusEnum.getStr());
                break;
            case PRESCRIBED:
            case REFUSED:
            case TIMEOUT:
                tvStatus.setText(statusEnum.getStr());
                break;
            default:
                break;
        }
        // An INVALID task hides the button entirely, while every other status shows it, even when
        // disabled.
        if (statusEnum == PrescribeStatus.INVALID) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
        }

        tvStatus.resetNormalColor(bgColor, textColor);

    }

    /**
     * 请求问诊信息数据
     */
    private void requestBuyerInfoData() {

        // The task id is the last path segment.
        String url = "https://gateway.api.example/ms/api/wpm/app/goods/getBuyerInfo/" + mTaskId;   //患者信息（过往病史，药物过敏，遗传病史，食物过敏，吸烟，饮酒）

        OkGo.<LzyResponse<BuyerInfoBean>>get(url)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<BuyerInfoBean>>() {

                    //请求开始时显示进度条message
                    @Override
                    public void onStart(Request<LzyResponse<BuyerInfoBean>, ? extends Request> request) {
                        super.onStart(request);

                        showRequestMessage();
                    }

                    //请求成功时
                    @Override
                    public void onSuccess(Response<LzyResponse<BuyerInfoBean>> response) {

                        // A null result skips the header update, but onFinish still closes the
                        // loaders.
                        if (response.body().result == null) {
                            return;
                        }
                        fillBuyerInfoData(response.body().result);

                    }

                    //请求错误时+网络错误时
                    @Override
                    public void onError(Response<LzyResponse<BuyerInfoBean>> response) {
                        super.onError(response);

                        // On error the refresh is first marked as failed; onFinish then runs as
                        // well.
                        mRefreshLayout.finishRefresh(false);
                        showMessage(response.getException().getMessage());
                    }

                    //请求结束+错误结束后
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This is the last step of each load chain: it ends the pull-to-refresh
                        // indicator and any progress wheel left running by a confirmed rejection.
                        closeRequestMessage();
                        mRefreshLayout.finishRefresh();
                        closeProgress();
                    }
                });
    }

    /**
     * 显示问诊信息数据
     */
    private void fillBuyerInfoData(BuyerInfoBean data) {

        // A null or empty health list leaves the header fields as the empty strings set by
        // fillDetailsData.
        if (data.healths == null) {
            return;
        }
        if (data.healths.isEmpty()) {
            return;
        }


        String tv_medical_history = "";
        String tv_drug_allergy = "";
        String tv_contact_allergy = "";
        String tv_family_history = "";
        String tv_smoking = "";
        String tv_drinking = "";
        //问诊信息
        for (BuyerInfoBean.HealthsBean item : data.healths) {
            // For the four history categories, isStatus 1 means the answer applies. The text is
            // content, plus "," and otherContent when both are non-empty; for example, content "A"
            // and otherContent "B" give "A,B". Any other isStatus leaves the field empty. A
            // repeated category overwrites the earlier one.
            if ("过往病史".equals(item.baseName)) {
                if (item.isStatus == 1) {
                    tv_medical_history = StringUtil.convertToString(item.content);
                    if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.otherContent)) {
                        tv_medical_history += ",";
                    }
                    if (!TextUtils.isEmpty(item.otherContent)) {
                        tv_medical_history += StringUtil.convertToString(item.otherContent);
                    }
                }
            } else if ("药物过敏史".equals(item.baseName)) {
                if (item.isStatus == 1) {
                    tv_drug_allergy = StringUtil.convertToString(item.content);
                    if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.otherContent)) {
                        tv_drug_allergy += ",";
                    }
                    if (!TextUtils.isEmpty(item.otherContent)) {
                        tv_drug_allergy += StringUtil.convertToString(item.otherContent);
                    }
                }
            } else if ("食物/接触过敏史".equals(item.baseName)) {
                if (item.isStatus == 1) {
                    tv_contact_allergy = StringUtil.convertToString(item.content);
                    if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.otherContent)) {
                        tv_contact_allergy += ",";
                    }
                    if (!TextUtils.isEmpty(item.otherContent)) {
                        tv_contact_allergy += StringUtil.convertToString(item.otherContent);
                    }
                }
            } else if ("家族遗传病史".equals(item.baseName)) {
                if (item.isStatus == 1) {
                    tv_family_history = StringUtil.convertToString(item.content);
                    if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.otherContent)) {
                        tv_family_history += ",";
                    }
                    if (!TextUtils.isEmpty(item.otherContent)) {
                        tv_family_history += StringUtil.convertToString(item.otherContent);
                    }
                }
            } else if ("吸烟".equals(item.baseName)) {
                // Smoking and drinking become a yes or no label from isStatus alone, without
                // looking at content.
                if (item.isStatus == 1) {
                    tv_smoking = "有";
                } else {
                    tv_smoking = "无";
                }
            } else if ("饮酒".equals(item.baseName)) {
                if (item.isStatus == 1) {
                    tv_drinking = "有";
                } else {
                    tv_drinking = "无";
                }
            }
        }


        // The header is updated only if the adapter still starts with a header row. After a failed
        // or cleared detail load, the computed values are dropped.
        if (mAdapter.getData().isEmpty()) {
            return;
        }
        if (mAdapter.getData().get(0).rowType != PrescribeAdapter.RowType.HEADER.ordinal()) {
            return;
        }
        PrescribeAdapter.Data info = mAdapter.getData().get(0);
        // An empty field is shown as the "none" label, and every ASCII comma, including any inside
        // the answer text, becomes a full-width comma; "A,B" is shown as "A，B".
        info.header.tv_medical_history = (TextUtils.isEmpty(tv_medical_history) ? "无" : tv_medical_history).replace(",", "，");
        info.header.tv_drug_allergy = (TextUtils.isEmpty(tv_drug_allergy) ? "无" : tv_drug_allergy).replace(",", "，");
        info.header.tv_contact_allergy = (TextUtils.isEmpty(tv_contact_allergy) ? "无" : tv_contact_allergy).replace(",", "，");
        info.header.tv_family_history = (TextUtils.isEmpty(tv_family_history) ? "无" : tv_family_history).replace(",", "，");
        info.header.tv_smoking = (TextUtils.isEmpty(tv_smoking) ? "无" : tv_smoking).replace(",", "，");
        info.header.tv_drinking = (TextUtils.isEmpty(tv_drinking) ? "无" : tv_drinking).replace(",", "，");

        // Only the header row is redrawn.
        mAdapter.notifyItemChanged(0);

    }

    /**
     * 请求拒绝任务
     */

    private void requestCancelTask() {

        String url;
        // Same flag-based endpoint choice as the detail request, with the task id added to the
        // path.
        if (mIsDefault) {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/refuseDefRxTask/" + mTaskId;
        } else {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/rxTaskRefuse/" + mTaskId;
        }
        OkGo.<LzyResponse<Boolean>>get(url)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {

                    //请求开始时显示进度条
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);

                        showRequestMessage();
                    }

                    //请求成功时
                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {

                        // A null result leaves the title and rows unchanged.
                        if (response.body().result == null) {
                            return;
                        }

                        // titleView exists only if an untreated load added it.
                        if (titleView != null) {
                            titleView.setText("已拒绝");

                            titleView.setEnabled(false);
                        }

                        //通知刷新开方任务列表
                        UINotifyEmitter.refreshPrescribing();

                        //重新加载任务详情
                        refreshData();

                    }

                    //请求错误时+网络错误时
                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);

                        // A failed refusal triggers no reload, so the wheel is stopped here rather
                        // than in the buyer-info onFinish.
                        closeProgress();
                        showMessage(response.getException().getMessage());
                    }

                    //请求结束+错误结束后
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeRequestMessage();
                    }
                });
    }

    /**
     * 提交开方任务
     */
    private void submitPrescribeTask(String json) {

        String url;
        // Again, the flag picks the endpoint; the task id travels inside the JSON body.
        if (mIsDefault) {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/submitDefRxTask";
        } else {
            url = "https://gateway.api.example/ms/api/wpm/app/rxTask/submitConstRxTask";
        }
        OkGo.<LzyResponse<Boolean>>post(url)
                .tag(mClassName)
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {

                    //请求开始时显示进度条message
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);

                        showRequestMessage();
                    }

                    //请求成功时
                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {

                        // A null result leaves every row and the button unchanged.
                        if (response.body().result == null) {
                            return;
                        }

                        // The body row and every footer are marked SUCCESS locally instead of
                        // being reloaded; the header has no status and is skipped.
                        List<PrescribeAdapter.Data> drugList = mAdapter.getData();

                        //状态改变
                        for (PrescribeAdapter.Data info : drugList) {
                            if (info.rowType == PrescribeAdapter.RowType.BODY.ordinal()) {
                                info.body.status = PrescribeStatus.SUCCESS;
                            } else if (info.rowType == PrescribeAdapter.RowType.FOOTER.ordinal()) {
                                info.footer.status = PrescribeStatus.SUCCESS;
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        // These are the same colours fillDetailsData uses for the SUCCESS case, so
                        // the result matches what a reload would show.
                        int bgColor = Color.parseColor("#FF00CC00");
                        int textColor = Color.parseColor("#FF057405");
                        tvStatus.resetNormalColor(bgColor, textColor);
                        tvStatus.setText(PrescribeStatus.SUCCESS.getStr());
                        tvStatus.setEnabled(false);
                        // After a load, the submit button is enabled only in the UNTREATED case,
                        // and that case also adds titleView.
                        titleView.setVisibility(View.GONE);

                        showMessage("开方成功");

                    }

                    //请求错误时+网络错误时
                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);


                        //HTTP 200 但业务失败时，提示任务已失效并返回
                        okhttp3.Response rawResponse = response.getRawResponse();
                        // A 200 reply that still ends in onError is treated as the task no longer
                        // being available, so the page-closing dialog is shown. Other failures
                        // only show a message.
                        if (null != rawResponse && rawResponse.code() == 200) {
                            showGoBackDialog(response.getException().getMessage());
                        } else {
                            showMessage(response.getException().getMessage());
                        }
                    }

                    //请求结束+错误结束后
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeRequestMessage();
                        // The list screen is told to refresh whether the submit succeeded or
                        // failed.
                        mRefreshLayout.finishRefresh();

                        //答复完毕后，需要刷新
                        UINotifyEmitter.refreshPrescribing();
                    }
                });

    }


    /**
     * 检测开方任务的数据
     */
    private String checkPrescribeTaskData() {

        // Index 0, the header, is skipped. Index 1 must be a body row with a non-empty diagnosis,
        // and every footer needs instructions. errorStr is overwritten, so the last failing row's
        // message is returned. For example, an empty diagnosis plus a drug without usage returns
        // the usage message; null means all rows passed.
        List<PrescribeAdapter.Data> drugList = mAdapter.getData();
        int listSize = drugList.size();
        LinkedList<PrescribeAdapter.Data> foots = new LinkedList<>();
        String errorStr = null;
        for (int i = 0; i < listSize; i++) {
            if (i == 0) {
                continue;
            }
            PrescribeAdapter.Data info = drugList.get(i);
            if (i == 1 && info.rowType == PrescribeAdapter.RowType.BODY.ordinal()) {
                if (TextUtils.isEmpty(info.body.edt_input_info)) {
                    errorStr = "患者线下确诊疾病 不能为空";
                }
            } else {
                if (info.rowType == PrescribeAdapter.RowType.FOOTER.ordinal()) {//处方药品集合
                    if (TextUtils.isEmpty(info.footer.tv_instructions)) {
                        errorStr = "请完善处方药的用法用量";
                    }
                }
            }

        }
        return errorStr;
    }

    /**
     * 生成提交开方任务的数据
     */
    private Map<String, Object> createPrescribeTaskData() {

        // Walks the rows the same way as the check. The diagnosis key is added only if row 1 is a
        // body row. The drug keys reuse the detail response's field names, so the result looks
        // like {"diagnosis":…, "drugInfoList":[{"productId":…, …}], "taskId":…}, with keys in the
        // order they were added.
        List<PrescribeAdapter.Data> drugList = mAdapter.getData();
        int listSize = drugList.size();
        Map<String, Object> maps = new LinkedHashMap<>();
        List<Map<String, Object>> drugs = new LinkedList<>();
        for (int i = 0; i < listSize; i++) {
            if (i == 0) {
                continue;
            }
            PrescribeAdapter.Data info = drugList.get(i);

            if (i == 1 && info.rowType == PrescribeAdapter.RowType.BODY.ordinal()) {
                maps.put("diagnosis", info.body.edt_input_info);
            } else {
                if (info.rowType == PrescribeAdapter.RowType.FOOTER.ordinal()) {//处方药品集合
                    Map<String, Object> drugMap = new LinkedHashMap<>();
                    drugMap.put("productId", info.footer.productId);
                    drugMap.put("goodsTitle", info.footer.tv_name);
                    drugMap.put("goodsTitleImg", info.footer.iv_url);
                    drugMap.put("number", info.footer.tv_num);
                    drugMap.put("instructions", info.footer.tv_instructions);
                    drugMap.put("useUetail", info.footer.tv_usage);
                    drugs.add(drugMap);
                }
            }
        }
        maps.put("drugInfoList", drugs);
        maps.put("taskId", mTaskId);

        return maps;

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The scratch store is cleared whenever this screen stops, which includes when the edit
        // screen covers it. That happens before the doctor can save anything there, so only
        // leftover entries are removed.
        deleteLocalDrugList(); //删除本地处方
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescribe;
    }

    /**
     * @Describe 是否需要事件总线, 此项不指定,使用注解无效
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }


}
