/*
 * Shows existing hospitals that resemble a name the user typed, so the user can pick one of them
 * or create the typed name on the server. beforeInitUI reads the user id, area id, typed name and
 * candidate list from the bundle. initUI builds the list and buttons, and initData highlights the
 * name and fills the list. Both paths, picking a row and a successful create, end in
 * saveHospitalName. It writes the hospital id and name into the first stored audit record and
 * closes this screen, AddHospitalActivity and HospitalActivity.
 */
package com.selnovio.doctor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.ActUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.SureAddHospitalAdapter;
import com.selnovio.doctor.beans.HospitalNewResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 确定添加医院
 */
public class SureAddHospitalActivity extends BaseActivity {

    /**
     * Bundle keys read in beforeInitUI; a caller must store the values under these exact strings.
     */
    public static final String USER_ID = "userId";
    public static final String AREA_ID = "AreaId";
    public static final String HOSPITAL_NAME = "HospitalName";
    public static final String HOSPITALS = "HOSPITALS";

    TextView tvDescribe;
    RecyclerView rcv;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    SureAddHospitalAdapter mAdapter;
    HospitalNewResponse mHospital;
    String mHospitalName;
    String mUserId;
    String mAreaId;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);

        // Reads straight from the bundle passed in, so it must be non-null here; initData checks
        // mHospital with StringUtil.isEmpty before using it.
        mUserId = savedInstanceState.getString(USER_ID);
        mAreaId = savedInstanceState.getString(AREA_ID);
        mHospitalName = savedInstanceState.getString(HOSPITAL_NAME);
        mHospital = savedInstanceState.getParcelable(HOSPITALS);

    }

    @Override
    protected void initUI() {
        tvDescribe = (TextView) findView(R.id.tv_describe);
        rcv = (RecyclerView) findView(R.id.rcv);

        // Inflated with no parent so the adapter can host it as its empty view, shown while there
        // are no candidate rows.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无记录");

        mAdapter = new SureAddHospitalAdapter();
        mAdapter.setEmptyView(emptyView);
        mAdapter.openLoadAnimation();//默认为渐显效果
        mAdapter.openLoadAnimation(2);

        // The whole candidate list arrives at once, so a load-more request is closed at once and
        // nothing is fetched.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.loadMoreComplete();
            }
        }, rcv);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped row counts as the user's choice and is saved the same way as a newly
                // created hospital.
                HospitalNewResponse.Item item = (HospitalNewResponse.Item) adapter.getItem(position);
                saveHospitalName(item);
            }
        });

        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mAdapter);
        setOverScrollMode(rcv);

        addClick(R.id.tv_create);
        addClick(R.id.tv_cancel);

    }

    @Override
    protected void initData() {

        setTitle("添加确定");

        String message = "您要添加的“" + mHospitalName + "”有以下类似院名，"
                + "如已存在请直接选择，避免重复添加！";
        // For the name "AB", the text before the opening quote is five characters, so i is 5 and j
        // is 8. Because the span end is exclusive, the coloured span covers the opening quote and
        // "AB" but not the closing quote.
        int i = message.lastIndexOf("“");
        int j = message.lastIndexOf("”");

        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFD94149"));
        spannableString.setSpan(colorSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDescribe.setText(spannableString);

        // With no candidates the list stays empty and shows its empty view; otherwise every row is
        // loaded at once and loadMoreEnd(true) marks the list finished with the footer hidden.
        if (StringUtil.isEmpty(mHospital)) {
            return;
        }
        if (StringUtil.isEmpty(mHospital.rows)) {
            return;
        }
        mAdapter.replaceData(mHospital.rows);
        mAdapter.loadMoreComplete();
        mAdapter.loadMoreEnd(true);

    }

    @Override
    protected void onClick(int resID, View v) {
        switch (resID) {
            case R.id.tv_create:
                createHospital();
                break;
            case R.id.tv_cancel:
                mActivity.finish();
                break;
        }
    }

    /**
     * 创建医院
     */
    private void createHospital() {
        // Sends the user id, area id and typed name as a JSON body; the request is tagged with the
        // class name so it can be matched by that tag.
        showLoadingDialog("请稍后...");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", mUserId);
        paramMap.put("areaId", mAreaId);
        paramMap.put("name", mHospitalName);
        JSONObject jsonObject = new JSONObject(paramMap);

        PostRequest<LzyResponse<HospitalNewResponse.Item>>
                request = OkGo.<LzyResponse<HospitalNewResponse.Item>>post("https://gateway.api.example/ms/api/users/hospital/addAppHospital").tag(this.mClassName);
        request.upJson(jsonObject).execute(new JsonCallback<LzyResponse<HospitalNewResponse.Item>>() {
            @Override
            public void onStart(Request<LzyResponse<HospitalNewResponse.Item>, ? extends Request> request) {
                super.onStart(request);
                // The request message opened here and the loading dialog opened above are both
                // closed in onFinish.
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<HospitalNewResponse.Item>> response) {
                // The created hospital taken from the response result goes through the same
                // save-and-close path as a picked row.
                HospitalNewResponse.Item data = response.body().result;
                saveHospitalName(data);
            }

            @Override
            public void onError(Response<LzyResponse<HospitalNewResponse.Item>> response) {
                super.onError(response);
                // The message shown is whatever ErrRecorder holds once super.onError has run.
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errorMsg);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });

    }

    /**
     * 保存选择的医院名称
     */
    private void saveHospitalName(HospitalNewResponse.Item data) {
        // An empty item skips the database write, but the screens are still closed below.
        if (!StringUtil.isEmpty(data)) {
            // Only one audit record is used: the first one by _id is updated in place, or a new
            // one is made when none exists, and saveOrUpdate writes it back.
            Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
            if (StringUtil.isEmpty(audit)) {
                audit = new Audit();
            }
            audit.hospitalId = data.id;
            audit.hospitalName = data.name;
            DBManager.getInstance().mAuditDao.saveOrUpdate(audit);
        }

        // Closing the two earlier screens as well takes the user out of the whole hospital-picking
        // flow.
        ActUtil.getInstance().finishActivity(AddHospitalActivity.class);
        ActUtil.getInstance().finishActivity(HospitalActivity.class);
        mActivity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sure_add_hospital;
    }

}
