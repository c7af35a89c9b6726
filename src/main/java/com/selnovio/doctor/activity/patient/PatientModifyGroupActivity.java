/*
 * Lets the doctor move one patient into another group or mark the patient as ungrouped.
 * Pull-to-refresh loads the doctor's groups, marks the one matching the patient's current group
 * id, and shows a fixed header row for the ungrouped choice above the list. Tapping the header,
 * tapping a group, or creating a new group through the input dialog all end in saveData. saveData
 * updates the patient's group, posts PatientListRefreshEvent and closes the screen.
 */
package com.selnovio.doctor.activity.patient;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.patient.PatientModifyGroupAdapter;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupBean;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupResponseBean;
import com.selnovio.doctor.beans.patient.PatientGroupMyGroupResponseBean;
import com.selnovio.doctor.events.PatientListRefreshEvent;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改组
 */
public class PatientModifyGroupActivity extends BaseActivity {

    private SmartRefreshLayout srl_refresh;
    private RecyclerView rcv;

    private PatientModifyGroupAdapter mAdapter;
    private List<PatientDoctorGroupBean> mList = new ArrayList<>();
    /**
     * Group the patient is in when the screen opens; each loaded group id is compared with it to
     * preselect a row.
     */
    private String mCurrentGroupId;
    /**
     * Patient whose group is changed by saveData.
     */
    private String mUserId;
    /**
     * Stays true unless a loaded group's id equals mCurrentGroupId; while it is true, the header
     * shows as selected.
     */
    private boolean isUngroup = true;

    private TextView mHeaderNameTextView;
    private ImageView mHeaderSelectedImageView;
    private View mHeaderView;
    /**
     * Tracks whether mHeaderView is attached to the adapter, so it is added or removed at most
     * once.
     */
    private boolean isAddedHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_modify_group;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // Both keys are read from the bundle handed to beforeInitUI; a missing group id skips the
        // matching loop, so the header stays selected.
        mCurrentGroupId = savedInstanceState.getString("TO_GROUP_ID");
        mUserId = savedInstanceState.getString("toUserId");
    }

    @Override
    protected void initUI() {
        srl_refresh = findView(R.id.srl_refresh);
        rcv = findView(R.id.rcv);

        addClick(R.id.btn_right_extra1);

        initHeaderView();
    }
    @Override
    protected void initData() {
        setTitle("修改分组");
        setupRecyclerView();
        setupRefreshView();
        // Fires the refresh listener, so the first group load takes the same path as a
        // pull-to-refresh.
        srl_refresh.autoRefresh();
    }

    @Override
    protected void onClick(int id, View view) {
        // Ignores rapid repeated taps, so only one add-group dialog opens.
        if (isFastDoubleClick())
            return;

        if (id == R.id.btn_right_extra1) {
            addGroup();
        }
    }

    private void initHeaderView() {
        // The header reuses the group item layout with its own fixed label, so it looks like one
        // more list row.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.item_patient_modify_group, null);
        mHeaderNameTextView = mHeaderView.findViewById(R.id.tv_name);
        mHeaderNameTextView.setText("未分组");
        mHeaderSelectedImageView = mHeaderView.findViewById(R.id.iv_select);
        mHeaderView.setOnClickListener(view -> {
            if (isFastDoubleClick())
                return;
            // Passes a null group id to saveData for the ungrouped choice.
            saveData(null);
        });
    }

    private void setupRefreshView() {
        // Only pull-to-refresh is enabled; the list is cleared and reloaded whole each time.
        srl_refresh.setEnableLoadMore(false);
        srl_refresh.setOnRefreshListener(refreshLayout -> {
            mList.clear();
            requestData();
        });
    }

    private void setupRecyclerView() {
        mAdapter = new PatientModifyGroupAdapter(mList);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The loading dialog opens here, and saveData closes it on success or error.
            showLoadingDialog("");
            saveData(((PatientDoctorGroupBean) adapter.getItem(position)).getDoctorGroupId());
        });
    }

    private void requestData() {
        PatientNetInstance.INSTANCE.getPatientDoctorMyGroup()
                .subscribe(new TagObserver<PatientGroupMyGroupResponseBean>(mClassName) {
                    @Override
                    public void onNext(PatientGroupMyGroupResponseBean bean) {
                        srl_refresh.finishRefresh(true);
                        mList.clear();
                        // Groups are copied in only when the result is non-empty per
                        // StringUtil.isEmpty. Each group is then marked selected exactly when its
                        // id equals mCurrentGroupId. With current id g2 and groups g1 and g2, only
                        // g2 is selected and isUngroup turns false.
                        if (!StringUtil.isEmpty(bean.getResult())) {
                            mList.addAll(bean.getResult());
                            if (!StringUtil.isEmpty(mCurrentGroupId)) {
                                for (PatientDoctorGroupBean doctorGroupBean : mList) {
                                    if (mCurrentGroupId.equals(doctorGroupBean.getDoctorGroupId())) {
                                        doctorGroupBean.setHasSelected(true);
                                        isUngroup = false;
                                    } else {
                                        doctorGroupBean.setHasSelected(false);
                                    }
                                }
                            }
                        }

                        // The header's check mark follows isUngroup.
                        if (isUngroup) {
                            mHeaderSelectedImageView.setVisibility(View.VISIBLE);
                        } else {
                            mHeaderSelectedImageView.setVisibility(View.GONE);
                        }

                        // addHeader does nothing after the first success, so repeated refreshes
                        // keep a single header.
                        addHeader();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        srl_refresh.finishRefresh(false);
                        // On failure the header is taken off, and the list has no ungrouped row
                        // until a refresh succeeds.
                        removeHeader();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void addHeader() {
        if (isAddedHeader) {
            return;
        }

        isAddedHeader = true;
        mAdapter.addHeaderView(mHeaderView);
    }

    private void removeHeader() {
        if (!isAddedHeader) {
            return;
        }

        isAddedHeader = false;
        mAdapter.removeHeaderView(mHeaderView);
    }
    private void addGroup() {
        // Opens a single-line input dialog for the new group name; the confirm callback checks the
        // name and creates the group.
        MDialog.getInstance()
                .showSingleInputDialog(mActivity,
                "新增分组",
                null,
                "分组名",
                "确定",
                "取消",
                true,
                10,
                new MDialog.ResultInputSingleListener() {
                    @Override
                    public void onPositive(String editString) {
                        // A blank name is rejected locally and no request is made.
                        if (StringUtil.isEmpty(editString)) {
                            showMessage("分组名不能为空");
                            return;
                        }

                        PatientNetInstance.INSTANCE.addDoctorGroup(editString).subscribe(new TagObserver<PatientDoctorGroupResponseBean>(mClassName) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                showLoadingDialog("");
                            }

                            @Override
                            public void onNext(PatientDoctorGroupResponseBean bean) {
                                // A response without a group object counts as failure; the dialog
                                // opened in onSubscribe is closed here because no save follows.
                                if (bean.getResult() == null) {
                                    mActivity.closeLoadingDialog();
                                    showMessage("添加分组失败，请重试！");
                                    return;
                                }

                                // Other screens are told to refresh for the new group, then the
                                // patient is moved straight into it through saveData.
                                EventBusHelper.getInstance().post(new PatientListRefreshEvent());

                                saveData(bean.getResult().getDoctorGroupId());
                            }

                            @Override
                            public void onComplete() {
                                closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                closeLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false);
    }

    /**
     * Sends mUserId with the chosen group id, which is null for the header row. On success it
     * closes any loading dialog, broadcasts PatientListRefreshEvent and finishes, so each of the
     * three choices on this screen ends here.
     */
    private void saveData(String groupId) {
        PatientNetInstance.INSTANCE.updatePatientGroup(mUserId, groupId)
                .subscribe(new TagObserver<NewResponeBean>(mClassName) {
                    @Override
                    public void onNext(NewResponeBean bean) {
                        closeLoadingDialog();
                        EventBusHelper.getInstance().post(new PatientListRefreshEvent());
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeLoadingDialog();
                    }
                });
    }
}
