/*
 * Shows one prescribing task as a list of rows: a patient header, a diagnosis body and one row per
 * prescribed drug, with a status bar beneath them. A refresh clears the list and fetches the task
 * detail by mTaskId. When that request finishes, whether it succeeded or not, a second request
 * fetches the buyer's health records and writes them into the header row already held by the
 * adapter. The header's health fields stay blank until that second response arrives. The refresh
 * indicator is closed only when the second request finishes.
 */
package com.selnovio.doctor.activity.development;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.adapter.MyPrescribingDetailsAdapter;
import com.selnovio.doctor.activity.development.bean.BuyerInfoBean;
import com.selnovio.doctor.activity.development.bean.DevelopmentBean;
import com.selnovio.doctor.activity.development.enums.PrescribeStatus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyPrescribingDetailsActivity extends BaseActivity {

    LinearLayout commNoData;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerView;
    MyPrescribingDetailsAdapter mAdapter;
    TextView tvStatus;
    TextView tvTime;
    LinearLayout layStatus;

    /**
     * Task id that openActivity puts in the bundle under the key "taskId". It is appended to the
     * paths of both requests.
     */
    String mTaskId;

    public static void openActivity(Context context, String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        Intent intent = new Intent(context, MyPrescribingDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        mTaskId = savedInstanceState.getString("taskId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_prescribing_details; //开具处方笺
    }

    @Override
    protected void initUI() {
        setTitle("开具处方笺");

        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ImageView imageView = (ImageView) findView(R.id.iv_no_data);
        imageView.setImageResource(R.mipmap.common_search_no_data);
        TextView textView = (TextView) findView(R.id.tv_no_data);
        textView.setText("暂无开方任务");
        commNoData.setVisibility(View.GONE);

        tvStatus = (TextView) findView(R.id.tv_status);
        tvTime = (TextView) findView(R.id.tv_time);
        layStatus = (LinearLayout) findView(R.id.lay_status);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The detail is a single response, so only pull-to-refresh is used, and load-more is also
        // turned off on the adapter below.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new MyPrescribingDetailsAdapter();
        mAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(mAdapter);
        // Fires the refresh listener, which starts the detail request and, once that finishes, the
        // buyer request.
        mRefreshLayout.autoRefresh();
    }

    private void refreshData() {
        // Clearing first means that a failed detail request leaves the list empty. The empty view
        // is then shown, and fillBuyerInfoData finds no header to update.
        mAdapter.setNewData(null);
        requestDetailsData();
    }

    private void requestDetailsData() {
        GetRequest<LzyResponse<DevelopmentBean.Row>> request =
                OkGo.<LzyResponse<DevelopmentBean.Row>>get("https://gateway.app.example/ms/api/wpm/app/rxTask/getMyRxTaskDetail/" + mTaskId)
                        .tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<DevelopmentBean.Row>>() {
            @Override
            public void onStart(Request<LzyResponse<DevelopmentBean.Row>, ? extends Request> request) {
                super.onStart(request);
                showRequestMessage();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<DevelopmentBean.Row>> response) {
                // The refresh indicator is not closed here. It stays open until the buyer request
                // started from onFinish completes.
                fillDetailsData(response.body().result);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<DevelopmentBean.Row>> response) {
                super.onError(response);
                // Marked as failed now. onFinish still starts the buyer request, whose own
                // onFinish closes the indicator again.
                mRefreshLayout.finishRefresh(false);
                showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The buyer request is started from onFinish rather than onSuccess, so it runs
                // after fillDetailsData has placed the header row. It also runs when the detail
                // request has failed.
                closeRequestMessage();
                // 再采购者健康数据接口
                requestBuyerInfoData();
                commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void fillDetailsData(DevelopmentBean.Row data) {
        // A null result still yields a header and a body row built from an empty Row, so the
        // screen shows placeholders rather than the empty view.
        if (data == null) {
            data = new DevelopmentBean.Row();
        }
        List<MyPrescribingDetailsAdapter.Data> listData = new ArrayList<>();
        //常规
        MyPrescribingDetailsAdapter.Data headerData = new MyPrescribingDetailsAdapter.Data();
        // Rows are told apart by the ordinal of RowType. fillBuyerInfoData relies on this header
        // being the row at index 0.
        headerData.rowType = MyPrescribingDetailsAdapter.RowType.HEADER.ordinal();
        headerData.header = new MyPrescribingDetailsAdapter.Data.Header();
        headerData.header.tv_name = data.buyerName;
        headerData.header.tv_sex = ("0".equals(data.buyerSex + "") ? "女" : "男");
        headerData.header.tv_age = data.buyerAges + "";
        // 待请求数据
        headerData.header.tv_medical_history = "";
        headerData.header.tv_drug_allergy = "";
        headerData.header.tv_contact_allergy = "";
        headerData.header.tv_family_history = "";
        headerData.header.tv_smoking = "";
        headerData.header.tv_drinking = "";
        // The header goes in first, with its health fields blank. fillBuyerInfoData later
        // overwrites them in place on this same object.
        listData.add(headerData);
        //病症描述
        PrescribeStatus status = PrescribeStatus.getStatusEnum(data.status) == PrescribeStatus.REFUSED ?
                PrescribeStatus.REFUSED : PrescribeStatus.SUCCESS;
        // The task state is collapsed into two values: REFUSED stays REFUSED, and any other value
        // is shown as SUCCESS. The body and every drug row carry this same status.
        MyPrescribingDetailsAdapter.Data bodyData = new MyPrescribingDetailsAdapter.Data();
        bodyData.rowType = MyPrescribingDetailsAdapter.RowType.BODY.ordinal();
        bodyData.body = new MyPrescribingDetailsAdapter.Data.Body();
        bodyData.body.edt_input_info = data.diagnosis;
        bodyData.body.status = status;
        listData.add(bodyData);
        //尾部
        List<DevelopmentBean.Row.DrugInfo> drugInfoList = data.drugInfoList;
        // Without drug info, only the header and body rows are shown.
        if (drugInfoList != null && !drugInfoList.isEmpty()) {
            for (DevelopmentBean.Row.DrugInfo info : drugInfoList) {
                MyPrescribingDetailsAdapter.Data footerData = new MyPrescribingDetailsAdapter.Data();
                footerData.rowType = MyPrescribingDetailsAdapter.RowType.FOOTER.ordinal();
                footerData.footer = new MyPrescribingDetailsAdapter.Data.Footer();
                footerData.footer.productId = info.productId;
                footerData.footer.tv_name = info.goodsTitle;
                footerData.footer.iv_url = info.goodsTitleImg;
                footerData.footer.tv_num = info.number;
                // Instructions and usage pass through StringUtil.convertToString, while name,
                // image, id and count are copied as they are.
                footerData.footer.tv_instructions = StringUtil.convertToString(info.instructions);
                footerData.footer.tv_usage = StringUtil.convertToString(info.useUetail);
                footerData.footer.status = status;
                listData.add(footerData);
            }
        }
        // Replaces the whole list, so repeated refreshes never double the rows.
        mAdapter.setNewData(listData);

        //底部状态栏
        int bgId = 0;
        String text = "";
        // Refused tasks get the dark gray bar and all others the cyan one. In both cases the text
        // comes from the status's own string.
        if (status == PrescribeStatus.REFUSED) {
            bgId = R.drawable.shape_rectangle_dark_gray;
            text = status.getStr();
        } else {
            bgId = R.drawable.shape_rectangle_cyan;
            text = status.getStr();
        }
        tvStatus.setText(text);
        // The time shown beside the status is the task's successTime.
        tvTime.setText(StringUtil.convertToString(data.successTime));
        layStatus.setBackgroundResource(bgId);

    }

    // 再采购者健康数据接口
    private void requestBuyerInfoData() {
        // Fetches the health records for the same task id. Its onFinish is where the refresh
        // indicator is finally closed, on both the success and the error path of the detail
        // request.
        GetRequest<LzyResponse<BuyerInfoBean>> request =
                OkGo.<LzyResponse<BuyerInfoBean>>get("https://gateway.app.example/ms/api/wpm/app/goods/getBuyerInfo/" + mTaskId)
                        .tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<BuyerInfoBean>>() {
            @Override
            public void onStart(Request<LzyResponse<BuyerInfoBean>, ? extends Request> request) {
                super.onStart(request);
                showRequestMessage();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<BuyerInfoBean>> response) {
                // A missing result returns early and leaves the header's health fields as the
                // empty strings set in fillDetailsData, not 无.
                if (response.body().result == null) {
                    return;
                }
                fillBuyerInfoData(response.body().result);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<BuyerInfoBean>> response) {
                super.onError(response);
                mRefreshLayout.finishRefresh(false);
                showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeRequestMessage();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    private void fillBuyerInfoData(BuyerInfoBean data) {
        // With no health entries, the header keeps the empty strings from fillDetailsData rather
        // than showing 无.
        if (data.healths == null) {
            return;
        }
        if (data.healths.isEmpty()) {
            return;
        }
        String medicalHistory = "";
        String drugAllergy = "";
        String contactAllergy = "";
        String familyHistory = "";
        String smoking = "";
        String drinking = "";
        // Each entry is matched to a field by its baseName, and a name that matches none is
        // ignored. For the four history categories, only entries with isStatus 1 are used: content
        // and otherContent are joined with a comma when both are present. Example: content "A" and
        // otherContent "B" give "A,B"; otherContent alone gives "B". If a name repeats, a later
        // entry with isStatus 1 overwrites an earlier value.
        for (BuyerInfoBean.HealthsBean health : data.healths) {
            if ("过往病史".equals(health.baseName)) {
                if (health.isStatus == 1) {
                    medicalHistory = StringUtil.convertToString(health.content);
                    if (!TextUtils.isEmpty(health.content) && !TextUtils.isEmpty(health.otherContent)) {
                        medicalHistory += ",";
                    }
                    if (!TextUtils.isEmpty(health.otherContent)) {
                        medicalHistory += StringUtil.convertToString(health.otherContent);
                    }
                }
            } else if ("药物过敏史".equals(health.baseName)) {
                if (health.isStatus == 1) {
                    drugAllergy = StringUtil.convertToString(health.content);
                    if (!TextUtils.isEmpty(health.content) && !TextUtils.isEmpty(health.otherContent)) {
                        drugAllergy += ",";
                    }
                    if (!TextUtils.isEmpty(health.otherContent)) {
                        drugAllergy += StringUtil.convertToString(health.otherContent);
                    }
                }
            } else if ("食物/接触过敏史".equals(health.baseName)) {
                if (health.isStatus == 1) {
                    contactAllergy = StringUtil.convertToString(health.content);
                    if (!TextUtils.isEmpty(health.content) && !TextUtils.isEmpty(health.otherContent)) {
                        contactAllergy += ",";
                    }
                    if (!TextUtils.isEmpty(health.otherContent)) {
                        contactAllergy += StringUtil.convertToString(health.otherContent);
                    }
                }
            } else if ("家族遗传病史".equals(health.baseName)) {
                if (health.isStatus == 1) {
                    familyHistory = StringUtil.convertToString(health.content);
                    if (!TextUtils.isEmpty(health.content) && !TextUtils.isEmpty(health.otherContent)) {
                        familyHistory += ",";
                    }
                    if (!TextUtils.isEmpty(health.otherContent)) {
                        familyHistory += StringUtil.convertToString(health.otherContent);
                    }
                }
            } else if ("吸烟".equals(health.baseName)) {
                // Smoking and drinking are yes/no fields: isStatus 1 gives 有 and any other value
                // gives 无. When the name repeats, the last matching entry wins.
                if (health.isStatus == 1) {
                    smoking = "有";
                } else {
                    smoking = "无";
                }
            } else if ("饮酒".equals(health.baseName)) {
                if (health.isStatus == 1) {
                    drinking = "有";
                } else {
                    drinking = "无";
                }
            }
        }

        // The health response can arrive while the list is empty, for example after a failed
        // detail request. So the header is only updated when row 0 exists and is a header row.
        if (mAdapter.getData().isEmpty()) {
            return;
        }
        if (mAdapter.getData().get(0).rowType != MyPrescribingDetailsAdapter.RowType.HEADER.ordinal()) {
            return;
        }
        MyPrescribingDetailsAdapter.Data headerData = mAdapter.getData().get(0);
        // Empty fields become 无, and every ASCII comma becomes a full-width one. This covers both
        // the joiner added above and any comma in the server text, so "A,B" shows as "A，B".
        headerData.header.tv_medical_history = (TextUtils.isEmpty(medicalHistory) ? "无" : medicalHistory).replace(",", "，");
        headerData.header.tv_drug_allergy = (TextUtils.isEmpty(drugAllergy) ? "无" : drugAllergy).replace(",", "，");
        headerData.header.tv_contact_allergy = (TextUtils.isEmpty(contactAllergy) ? "无" : contactAllergy).replace(",", "，");
        headerData.header.tv_family_history = (TextUtils.isEmpty(familyHistory) ? "无" : familyHistory).replace(",", "，");
        headerData.header.tv_smoking = (TextUtils.isEmpty(smoking) ? "无" : smoking).replace(",", "，");
        headerData.header.tv_drinking = (TextUtils.isEmpty(drinking) ? "无" : drinking).replace(",", "，");
        // The header object was changed in place, so only position 0 needs to be redrawn.
        mAdapter.notifyItemChanged(0);
    }

}
