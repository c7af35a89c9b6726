/*
 * Lets the user pick a department from a two-level list: main departments on the left, the chosen
 * one's child departments on the right. getDepartment loads the tree through OkGo, first from a
 * one-hour cache and then from the network. Each result goes through fillMenuData, which
 * preselects the first main department and shows its children. Tapping a child either returns its
 * id and name to the caller, or stores them in the first Audit record and closes, depending on the
 * operation flag read in beforeInitUI.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.DepartmentAdapter;
import com.selnovio.doctor.adapter.DepartmentMenuAdapter;
import com.selnovio.doctor.beans.Department;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;

public class DepartmentActivity extends BaseActivity {

    /**
     * Bundle keys: id and name carry the chosen child back to the caller, and operation is the
     * incoming flag that selects that return mode.
     */
    public static String DEPARTMENT_ID = "id";
    public static String DEPARTMENT_NAME = "name";
    public static String DEPARTMENT_OPERATION = "operation";
    DepartmentMenuAdapter mDepartmentMenuAdapter;
    DepartmentAdapter mDepartmentAdapter;
    ListView listView;
    RecyclerView recyclerView;

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    //true科室给患者赋值
    boolean isFromPatientInfoActivity;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // A missing flag defaults to false, which means the chosen department is written to the
        // Audit record rather than returned.
        isFromPatientInfoActivity = savedInstanceState.getBoolean(DEPARTMENT_OPERATION, false);
    }

    @Override
    protected void initUI() {
        setTitle("选择科室");
        listView = (ListView) findView(R.id.lv);
        mDepartmentMenuAdapter = new DepartmentMenuAdapter(mActivity);
        // Tapping a main department swaps the right list for its children. A department whose
        // children are null leaves the current list in place (see fillRightData).
        mDepartmentMenuAdapter.setMenuItemClickListener(new DepartmentMenuAdapter.MenuItemClickListener() {
            @Override
            public void onItemClickListener(Department item) {
                fillRightData(item.children);
            }
        });
        listView.setAdapter(mDepartmentMenuAdapter);
        setOverScrollMode(listView);

        recyclerView = (RecyclerView) findView(R.id.rcv);

        //加载空布局缺省页
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无科室信息");
        mDepartmentAdapter = new DepartmentAdapter();
        // The empty view, with its 暂无科室信息 text, stands in for the right list whenever that list is
        // empty.
        mDepartmentAdapter.setEmptyView(emptyView);
        mDepartmentAdapter.openLoadAnimation();
        mDepartmentAdapter.openLoadAnimation(2);
        // The listener is empty because the whole list arrives at once; fillRightData ends loading
        // right after each fill.
        mDepartmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //无分页加载
            }
        }, recyclerView);
        mDepartmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击科室
                Department department = (Department) adapter.getItem(position);
                // An item StringUtil treats as empty shows a busy message instead of reading its
                // id and name.
                if (StringUtil.isEmpty(department)) {
                    showMessage("服务器繁忙，请稍后再试");
                    return;
                }
                // Return mode: id and name go back through finishResult to the screen that started
                // this one.
                if (isFromPatientInfoActivity) {
                    //给患者指定科室
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(DEPARTMENT_ID, department.id);
                    bundle.putString(DEPARTMENT_NAME, department.name);
                    intent.putExtras(bundle);
                    finishResult(intent);
                } else {
                    //给工作室设置科室
                    Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
                    if (StringUtil.isEmpty(audit)) {
                        audit = new Audit();
                    }
                    audit.departmentId = department.id;
                    audit.departmentName = department.name;
                    DBManager.getInstance().mAuditDao.saveOrUpdate(audit);
                    mActivity.finish();
                }
            }
        });
        recyclerView.setAdapter(mDepartmentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        setOverScrollMode(recyclerView);
    }

    @Override
    protected void initData() {
        getDepartment();
    }

    private void getDepartment() {
        // The loading dialog appears only when nothing is cached under this class name. On a cache
        // hit the cached list is shown while the request runs.
        if (StringUtil.isEmpty(CacheManager.getInstance().get(mClassName))) {
            showLoadingDialog("请稍后...");
        }
        // Cache key and tag are the class name; cacheTime is 1000 * 60 * 60 ms, that is 3,600,000
        // ms or one hour.
        PostRequest request = OkGo.post("https://gateway.medapp.example/ms/api/users/department/getAllDepartment")
                .tag(mClassName)
                .cacheKey(mClassName)
                .cacheTime(1000L * 60 * 60)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<LzyResponse<List<Department>>>() {
            @Override
            public void onStart(Request<LzyResponse<List<Department>>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            // Cache and network results both go through fillMenuData, so the menu can be filled
            // twice, and the second fill resets the selection to the first main department.
            @Override
            public void onSuccess(Response<LzyResponse<List<Department>>> response) {
                if (response.body().result == null) {
                    return;
                }
                fillMenuData(response.body().result);
            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<List<Department>>> response) {
                super.onCacheSuccess(response);
                if (response.body().result == null) {
                    return;
                }
                fillMenuData(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<List<Department>>> response) {
                super.onError(response);
                String msg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(msg);
            }

            // Runs after the request ends, closing both the request message opened in onStart and
            // the loading dialog opened above.
            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    private void fillMenuData(List<Department> list) {
        if (StringUtil.isEmpty(list)) {
            return;
        }
        //默认第一个主科室
        Department department = list.get(0);
        // Records the first main department as mOldItem on the menu adapter, matching the children
        // shown on the right at the end of this method.
        mDepartmentMenuAdapter.mOldItem = department;
        // Sets the same normal and pressed text colours and background drawables on every main
        // department before the adapter receives the list.
        for (int i = 0, size = list.size(); i < size; i++) {
            Department item = list.get(i);
            item.norTxtColor = Color.parseColor("#FF101010");
            item.norBgColor = R.drawable.layer_menu_normal_bg;
            item.preTxtColor = Color.parseColor("#FF59A1F1");
            item.preBgColor = R.drawable.layer_menu_pressed_bg;
        }
        mDepartmentMenuAdapter.replaceAll(list);
        //默认第一个主科室，默认展示子科室
        fillRightData(department.children);
    }

    private void fillRightData(List<Department> list) {
        // Null children keep whatever list is shown; an empty list is still applied and brings up
        // the empty view.
        if (list == null) {
            return;
        }
        mDepartmentAdapter.replaceData(list);
        // No paging: loading is completed and then ended at once, so load-more never asks for
        // another page.
        mDepartmentAdapter.loadMoreComplete();
        mDepartmentAdapter.loadMoreEnd(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department;
    }
}
