/*
 * Shows the doctor's patient groups in a pull-to-refresh list and lets the user add, rename or
 * delete a group through dialogs. initData sets up the adapter and refresh listener, then calls
 * autoRefresh; that listener clears mList and calls requestData, which refills mList from the
 * server. mList is the single list shared by the adapter and every network callback, so each
 * change to it is followed by a matching adapter notify call. After a successful delete, add or
 * rename, an event is posted through EventBusHelper so other screens can reload their patients or
 * groups.
 */
package com.selnovio.doctor.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.patient.PatientManageGroupAdapter;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupBean;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupResponseBean;
import com.selnovio.doctor.beans.patient.PatientGroupMyGroupResponseBean;
import com.selnovio.doctor.events.PatientGroupRefreshEvent;
import com.selnovio.doctor.events.PatientListRefreshEvent;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理分组
 */

public class PatientManageGroupActivity extends BaseActivity {
    /**
     * The adapter is built over this same instance, so every callback changes it in place and
     * never reassigns it; a new list would leave the adapter showing stale data.
     */
    private List<PatientDoctorGroupBean> mList = new ArrayList<>();
    private PatientManageGroupAdapter mAdapter;
    private SmartRefreshLayout srl_refresh;
    private RecyclerView rcv;
    private LinearLayout ll_add;

    /**
     * Starts the screen with no extras, because the screen loads all of its data itself on open.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PatientManageGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_manage_group;
    }

    @Override
    protected void initUI() {
        ll_add = findView(R.id.ll_add);

        srl_refresh = findView(R.id.srl_refresh);
        rcv = findView(R.id.rcv);
        addClick(R.id.ll_add);
    }

    @Override
    protected void initData() {
        setTitle("管理分组");
        // The adapter must exist before autoRefresh runs, because the refresh listener calls
        // mAdapter.notifyDataSetChanged; setupRecyclerView therefore has to come first.
        setupRecyclerView();
        setupRefreshView();
        srl_refresh.autoRefresh();
    }

    @Override
    protected void onClick(int viewID, View view) {
        // Ignores a rapid second tap so one double tap cannot open two add dialogs.
        if (isFastDoubleClick()) {
            return;
        }
        switch (viewID) {
            case R.id.ll_add:
                addGroup();
                break;
        }
    }

    private void setupRefreshView() {
        // 下拉刷新
        srl_refresh.setOnRefreshListener(refreshlayout -> {
            // Empties the visible list while the reload is in progress; onNext clears the list
            // again before filling it, so the two clears do not conflict.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            requestData();
        });

    }

    private void setupRecyclerView() {
        mAdapter = new PatientManageGroupAdapter(mList);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    // The position from the click is passed on and captured by the dialog
                    // callbacks, which use it after the server replies to change that same row
                    // locally.
                    PatientDoctorGroupBean item = (PatientDoctorGroupBean) adapter.getItem(position);
                    if (view.getId() == R.id.iv_delete) {
                        //删除分组
                        delGroup(item, position);
                    } else if (view.getId() == R.id.iv_edit) {
                        editGroup(item, position);
                    }
                }
        );
    }

    private void requestData() {
        PatientNetInstance.INSTANCE.getPatientDoctorMyGroup().subscribe(new TagObserver<PatientGroupMyGroupResponseBean>(mClassName) {


            @Override
            public void onNext(PatientGroupMyGroupResponseBean data) {
                // Ends the refresh spinner as successful and shows the add button, whose
                // visibility onError later reads to tell whether any load has succeeded.
                srl_refresh.finishRefresh(true);
                ll_add.setVisibility(View.VISIBLE);

                mList.clear();
                // When the result is reported empty, nothing is added, so the list stays cleared
                // and shows no groups.
                if (!StringUtil.isEmpty(data.getResult()))
                    mList.addAll(data.getResult());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Marks the refresh as failed so the header leaves its loading state.
                srl_refresh.finishRefresh(false);

                // ll_add stays GONE until the first successful load, so a failed initial load
                // closes the screen, while a failed later refresh keeps the screen open.
                if (ll_add.getVisibility() == View.GONE) {
                    finish();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 删除分组
     */
    private void delGroup(PatientDoctorGroupBean item, int position) {

        // Asks for confirmation first; only onPositive sends the delete request, and the message
        // says the group's patients move to the ungrouped set.
        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示", "您确定要删除该分组么？删除后原分组患者将自动转移到【未分组】中", "是", "否", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                PatientNetInstance.INSTANCE.delDoctorGroup(item.getDoctorGroupId()).subscribe(new TagObserver<NewResponeBean>(mClassName) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading dialog opens on subscribe and is closed in onNext,
                        // onComplete and onError, so every way the request can end hides it.
                        showLoadingDialog("");
                    }

                    @Override
                    public void onNext(NewResponeBean data) {
                        closeLoadingDialog();

                        // Removes just the captured row and animates its removal instead of
                        // fetching the whole list again.
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);

                        // Posts a patient-list refresh rather than a group refresh, because
                        // deleting a group moves its patients and so changes the patient list.
                        EventBusHelper.getInstance().post(new PatientListRefreshEvent());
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
     * 编辑分组名称
     */
    private void editGroup(PatientDoctorGroupBean bean, int position) {
        MDialog.getInstance().showSingleInputDialog(mActivity, "修改分组名", null, "分组名", "确定", "取消", true, 10,
                new MDialog.ResultInputSingleListener() {
                    @Override
                    public void onPositive(String groupName) {
                        // Rejects an empty name locally so no request is sent; the dialog callback
                        // then returns without calling the server.
                        if (StringUtil.isEmpty(groupName)) {
                            showMessage("分组名不能为空");
                            return;
                        }

                        PatientNetInstance.INSTANCE.updateDoctorGroup(bean.getDoctorGroupId(), groupName).subscribe(new TagObserver<NewResponeBean>(mClassName) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mActivity.showLoadingDialog("");
                            }

                            @Override
                            public void onNext(NewResponeBean data) {
                                mActivity.closeLoadingDialog();

                                // Updates the name on the local bean at the stored position so
                                // only that row redraws, with no reload from the server.
                                mList.get(position).setGroupName(groupName);
                                mAdapter.notifyItemChanged(position);

                                // Tells other screens that the group names have changed.
                                EventBusHelper.getInstance().post(new PatientGroupRefreshEvent());

                            }

                            @Override
                            public void onComplete() {
                                mActivity.closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mActivity.closeLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {
                    }
                }, false);
    }

    private void addGroup() {
        //添加分组
        MDialog.getInstance().showSingleInputDialog(mActivity, "新增分组", null, "分组名", "确定", "取消", true, 10, new MDialog.ResultInputSingleListener() {
            @Override
            public void onPositive(String groupName) {
                // Same local check as rename: an empty name shows a message and no request is
                // made.
                if (StringUtil.isEmpty(groupName)) {
                    showMessage("分组名不能为空");
                    return;
                }

                PatientNetInstance.INSTANCE.addDoctorGroup(groupName).subscribe(new TagObserver<PatientDoctorGroupResponseBean>(mClassName) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showLoadingDialog("");
                    }

                    @Override
                    public void onNext(PatientDoctorGroupResponseBean data) {
                        mActivity.closeLoadingDialog();
                        // The event is posted before the null check, so other screens refresh even
                        // when the server returns no group.
                        EventBusHelper.getInstance().post(new PatientGroupRefreshEvent());

                        // A null result means no group object came back to show, so the user is
                        // asked to retry and the list stays unchanged.
                        if (data.getResult() == null) {
                            showMessage("添加分组失败，请重试！");
                            return;
                        }
                        // The new group is appended at the end of the list, and a full notify
                        // redraws every row.
                        mList.add(data.getResult());
                        mAdapter.notifyDataSetChanged();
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
}
