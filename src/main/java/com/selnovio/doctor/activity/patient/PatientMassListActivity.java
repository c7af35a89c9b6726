/*
 * Lets the user tick patients from server-supplied doctor groups and, after local checks and a
 * server permission check, opens the mass-message screen with the chosen patients. requestData
 * loads the groups into mDataList. fillData and setupDataWithSearchResult turn them into header
 * and detail items in mList, collect every patient in mAllDataList and the ticked ones in
 * mSelectedList. Selection is stored on the patient beans (hasSelected), and search results are
 * taken from mAllDataList, so both lists see the same flags. Each selection change sends the count
 * through countSubject, which updates the counter and the select-all icon, and an EventBus event
 * closes the screen once sending finishes.
 */
package com.selnovio.doctor.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.SearchEditView;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.utils.TagObserver;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.patient.PatientMassListAdapter;
import com.selnovio.doctor.adapter.patient.PatientMassListSearchAdapter;
import com.selnovio.doctor.beans.patient.PatientCanSendBatchMessageResponseBean;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupBean;
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageBean;
import com.selnovio.doctor.beans.patient.PatientMassGroupDetailMultiItemBean;
import com.selnovio.doctor.beans.patient.PatientMassGroupHeaderMultiItemBean;
import com.selnovio.doctor.beans.patient.PatientMassListResponseBean;
import com.selnovio.doctor.events.PatientMassMessageSendFinishEvent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientMassListActivity extends BaseActivity {
    private RecyclerView rcv;
    private PatientMassListAdapter mAdapter;
    /**
     * Flat item list the grouped adapter was built on; it is cleared and refilled from mDataList
     * rather than reassigned, so the adapter keeps seeing it.
     */
    private List<MultiItemEntity> mList = new ArrayList<>();
    /**
     * Patients currently ticked, passed to the message screen and checked against MAX_NUMBER
     * before sending.
     */
    private ArrayList<PatientGetGroupPatientPageBean> mSelectedList = new ArrayList<>();
    /**
     * Read by fillData to decide whether every patient starts ticked; the count subscriber also
     * sets it when the count reaches the number of loaded patients.
     */
    private boolean isSelectedAll;
    private PublishSubject<Integer> countSubject;
    private Disposable countDisposable;
    private ImageView iv_select_all;
    private TextView tv_count;
    /**
     * Every patient across all groups in group order; the search filter and the select-all
     * threshold both read it.
     */
    private List<PatientGetGroupPatientPageBean> mAllDataList = new ArrayList<>();
    /**
     * Raw groups from the server, kept so the item lists can be rebuilt after each select-all or
     * search change.
     */
    private List<PatientMassListResponseBean.ResultBean> mDataList = new ArrayList<>();
    private SearchEditView sev_search;
    private LinearLayout ll_select_search_all;
    private ImageView iv_select_search_all;
    private RecyclerView rcv_search;
    private List<PatientGetGroupPatientPageBean> mSearchList = new ArrayList<>();
    private PatientMassListSearchAdapter mSearchAdapter;
    /**
     * True while the search results panel is visible; while it is set, the next-step button only
     * closes the panel.
     */
    private boolean isSearchMode;
    private boolean isSearchSelectedAll;
    private Disposable searchDisposable;
    /**
     * Upper limit on recipients, enforced before the permission request is made.
     */
    private static final int MAX_NUMBER = 100;

    public static void open(Context context) {
        context.startActivity(new Intent(context, PatientMassListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_mass_list;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initUI() {
        rcv = (RecyclerView) findView(R.id.rcv);

        sev_search = (SearchEditView) findView(R.id.sev_search);
        iv_select_all = (ImageView) findView(R.id.iv_select_all);

        tv_count = (TextView) findView(R.id.tv_count);
        ll_select_search_all = (LinearLayout) findView(R.id.ll_select_search_all);
        iv_select_search_all = (ImageView) findView(R.id.iv_select_search_all);
        rcv_search = (RecyclerView) findView(R.id.rcv_search);
        addClick(R.id.ll_select_all);
        addClick(R.id.ll_next_step);
        addClick(R.id.ll_select_search_all);
    }

    @Override
    protected void initData() {
        setTitle("群发消息");
        mAdapter = new PatientMassListAdapter(mList);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mAdapter);
        // Header rows are ignored; tapping a patient row flips its flag, found by memberId in
        // mList, and adds it to or removes it from mSelectedList to match.
        mAdapter.setOnItemClickListener((a, view, position) -> {
            if (a.getItem(position) instanceof PatientMassGroupDetailMultiItemBean) {
                PatientMassGroupDetailMultiItemBean patientMassGroupDetailBeanMultiItemBean = (PatientMassGroupDetailMultiItemBean) a.getItem(position);
                for (MultiItemEntity entity : mList) {
                    if (entity instanceof PatientMassGroupDetailMultiItemBean) {
                        PatientGetGroupPatientPageBean bean = ((PatientMassGroupDetailMultiItemBean) entity).detailBean;
                        if (bean.getMemberId().equals(patientMassGroupDetailBeanMultiItemBean.detailBean.getMemberId())) {
                            bean.setHasSelected(!patientMassGroupDetailBeanMultiItemBean.detailBean.isHasSelected());
                            if (bean.isHasSelected()) {
                                mSelectedList.add(bean);
                            } else {
                                mSelectedList.remove(bean);
                            }
                            break;
                        }
                    }
                }

                if (mSelectedList.size() < mDataList.size()) {
                    isSelectedAll = false;
                    iv_select_all.setImageResource(R.mipmap.icon_circle_unselected);
                }
                // Emitting the new count updates the counter text and lets the subscriber switch
                // the select-all icon, e.g. 5 of 5 patients ticked shows it selected.
                countSubject.onNext(mSelectedList.size());
                a.notifyItemChanged(position);
            }
        });
        // Created before requestData runs, so fillData and setupDataWithSearchResult can emit into
        // it when data arrives.
        countSubject = PublishSubject.create();
        countDisposable = countSubject.subscribe(integer -> {
            tv_count.setText("" + integer);
            // With nothing loaded, only the counter text changes; otherwise 4 selected out of 5
            // patients clears the select-all state, and 5 or more sets it.
            if (mAllDataList.size() > 0) {
                if (integer >= mAllDataList.size()) {
                    isSelectedAll = true;
                    iv_select_all.setImageResource(R.mipmap.icon_circle_selected);
                } else {
                    isSelectedAll = false;
                    iv_select_all.setImageResource(R.mipmap.icon_circle_unselected);
                }
            }
        });

        requestData();

        setupSearch();
    }

    private void setupSearch() {
        // Shown by the search adapter whenever no patient matches the typed text.
        View empty_view = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        TextView tv_no_data = empty_view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("未查询到相关记录");
        mSearchAdapter = new PatientMassListSearchAdapter(mSearchList);
        mSearchAdapter.setEmptyView(empty_view);
        rcv_search.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_search.setAdapter(mSearchAdapter);
        // Flips the tapped match, then counts ticked matches to set the search select-all icon,
        // e.g. 2 of 3 ticked shows it unselected. setupDataWithSearchResult then copies the flags
        // into the grouped list and selected list.
        mSearchAdapter.setOnItemClickListener((a, view, position) -> {
            PatientGetGroupPatientPageBean patientGetGroupPatientPageBean = (PatientGetGroupPatientPageBean) a.getItem(position);
            int count = 0;
            boolean selected = !patientGetGroupPatientPageBean.isHasSelected();
            for (PatientGetGroupPatientPageBean bean : mSearchList) {
                if (bean.getMemberId().equals(patientGetGroupPatientPageBean.getMemberId())) {
                    bean.setHasSelected(selected);
                }
                if (bean.isHasSelected()) {
                    count++;
                }
            }
            if (count < mSearchList.size()) {
                isSearchSelectedAll = false;
                iv_select_search_all.setImageResource(R.mipmap.icon_circle_unselected);
            } else {
                isSearchSelectedAll = true;
                iv_select_search_all.setImageResource(R.mipmap.icon_circle_selected);
            }
            setupDataWithSearchResult();
            mAdapter.notifyDataSetChanged();
            mAdapter.expandAll();
            a.notifyItemChanged(position);
        });
        // Clicking the box with text still in it reopens the results panel that next-step hid.
        sev_search.setOnClickListener(v -> {
            if (sev_search.getText().toString().length() > 0) {
                ll_select_search_all.setVisibility(View.VISIBLE);
                rcv_search.setVisibility(View.VISIBLE);
                isSearchMode = true;
            }
        });
        // An IME_ACTION_UNSPECIFIED action only hides the keyboard and consumes the event; other
        // actions are left to the default handling.
        sev_search.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                    KeyBoardUtil.hideSoftInput(mActivity);
                    return true;
            }
            return false;
        });
        // skip(1) drops the value textChanges emits on subscribe. debounce runs on the main
        // thread, so the filter and subscribe steps below can touch views directly.
        searchDisposable = RxTextView.textChanges(sev_search).skip(1)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(charSequence -> charSequence.toString())
                .filter(s -> {
                    // Clearing the text leaves search mode and empties the results; non-empty text
                    // enters it. Only non-empty text reaches filterSearchData.
                    if (StringUtil.isEmpty(s)) {
                        if (isSearchMode) {
                            mSearchList.clear();
                            mSearchAdapter.notifyDataSetChanged();
                            rcv_search.setVisibility(View.GONE);
                            ll_select_search_all.setVisibility(View.GONE);
                            isSearchMode = false;
                        }
                    } else {
                        if (!isSearchMode) {
                            rcv_search.setVisibility(View.VISIBLE);
                            ll_select_search_all.setVisibility(View.VISIBLE);
                            isSearchMode = true;
                        }
                    }
                    return !StringUtil.isEmpty(s);
                })
                .map(s -> filterSearchData(s))
                .subscribe(data -> {
                    // The list is refilled in place because the search adapter was built on this
                    // list object.
                    mSearchList.clear();
                    mSearchList.addAll(data);
                    mSearchAdapter.notifyDataSetChanged();
                });
    }

    /**
     * Case-sensitive substring match on either name or patientName. Because && binds tighter than
     * ||, each name is null or empty checked on its own side; e.g. "Li" matches a patient whose
     * patientName is "Li Wei" even if name is empty. Results keep mAllDataList order.
     */
    private List<PatientGetGroupPatientPageBean> filterSearchData(String s) {
        List<PatientGetGroupPatientPageBean> data = new ArrayList<>();
        for (PatientGetGroupPatientPageBean bean : mAllDataList) {
            if (!StringUtil.isEmpty(bean.getName()) && bean.getName().contains(s) || !StringUtil.isEmpty(bean.getPatientName()) && bean.getPatientName().contains(s)) {
                data.add(bean);
            }
        }
        return data;
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed so debounced text or count emissions cannot reach views
        // after the activity is destroyed.
        if (!countDisposable.isDisposed()) {
            countDisposable.dispose();
        }
        if (!searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onClick(int viewId, View view) {
        if (R.id.ll_select_all == viewId) {
            // fillData appends, so all three lists are cleared first; it then stamps every patient
            // with the toggled flag and refills mSelectedList.
            mList.clear();
            mSelectedList.clear();
            mAllDataList.clear();
            isSelectedAll = !isSelectedAll;
            fillData();
            mAdapter.notifyDataSetChanged();
            mAdapter.expandAll();
        } else if (R.id.ll_select_search_all == viewId) {
            // Sets every current match to the toggled state, then rebuilds the grouped list so the
            // flags reach mSelectedList and the counter.
            isSearchSelectedAll = !isSearchSelectedAll;
            for (PatientGetGroupPatientPageBean bean : mSearchList) {
                bean.setHasSelected(isSearchSelectedAll);
            }
            if (isSearchSelectedAll) {
                iv_select_search_all.setImageResource(R.mipmap.icon_circle_selected);
            } else {
                iv_select_search_all.setImageResource(R.mipmap.icon_circle_unselected);
            }
            setupDataWithSearchResult();
            mAdapter.notifyDataSetChanged();
            mAdapter.expandAll();
            mSearchAdapter.notifyDataSetChanged();
        } else if (R.id.ll_next_step == viewId) {
            // Search selections are already merged into mSelectedList, so leaving search mode
            // needs only to hide the panel.
            if (isSearchMode) {
                rcv_search.setVisibility(View.GONE);
                ll_select_search_all.setVisibility(View.GONE);
                isSearchMode = false;
            } else {
                // Checks run in order: nothing selected, over MAX_NUMBER, base certification, then
                // the server-side send quota.
                if (mSelectedList.size() == 0) {
                    showMessage("请选择群发人员");
                    return;
                } else if (mSelectedList.size() > MAX_NUMBER) {
                    MDialog.getInstance().showCardPicDialog(mActivity, false, null, "群发人数已超过最多100人的限制", "确定", null, null, true);
                    return;
                } else {
                    if (CabinetManager.getInstance().checkDoctorBaseCertificateInfo(mActivity)) {
                        // Asks the server whether the logged-in doctor may still send a batch
                        // message; the loading dialog opens on subscribe and is closed on every
                        // outcome.
                        PatientNetInstance.INSTANCE.getCanSendBatchMessage(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<PatientCanSendBatchMessageResponseBean>(mClassName) {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                super.onSubscribe(disposable);
                                showLoadingDialog("");
                            }

                            @Override
                            public void onNext(PatientCanSendBatchMessageResponseBean patientCanSendBatchMessageResponseBean) {
                                closeLoadingDialog();
                                if (patientCanSendBatchMessageResponseBean.isSuccess()) {
                                    if (patientCanSendBatchMessageResponseBean.getModels() == null) {
                                        showMessage("获取发送权限失败，请重试");
                                    } else {
                                        // Sending is allowed only while sendCount is below
                                        // maxSendCount, e.g. 2 of 3 opens the message screen with
                                        // mSelectedList, while 3 of 3 shows the limit message.
                                        if (patientCanSendBatchMessageResponseBean.getModels().getSendCount() < patientCanSendBatchMessageResponseBean.getModels().getMaxSendCount()) {
                                            PatientMassMessageActivity.open(mActivity, mSelectedList);
                                        } else {
                                            showMessage("抱歉，您在24小时内只能使用" + patientCanSendBatchMessageResponseBean.getModels().getMaxSendCount() + "次群发功能！");
                                        }
                                    }
                                } else {
                                    showMessage("获取发送权限失败，请重试");
                                }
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
                    } else {
                        MDialog.getInstance().showCardPicDialog(mActivity, false, "提示", "请您先完成基础认证，才进行该操作", "确定", null, null, true);
                    }
                }
            }
        }
    }

    private void requestData() {
        PatientNetInstance.INSTANCE.getSendPatientList().subscribe(new TagObserver<PatientMassListResponseBean>(mClassName) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Lists are cleared when the request starts so a repeated request does not append
                // to old data.
                mDataList.clear();
                mAllDataList.clear();
                showLoadingDialog("");
            }

            @Override
            public void onNext(PatientMassListResponseBean patientMassListResponseBean) {
                closeLoadingDialog();
                // An empty group list leaves nothing to choose from, so the screen closes after
                // the message.
                if (StringUtil.isEmpty(patientMassListResponseBean.getResult())) {
                    showMessage("未获取到分组信息");
                    finish();
                } else {
                    mDataList.addAll(patientMassListResponseBean.getResult());
                    fillData();
                    mAdapter.notifyDataSetChanged();
                    mAdapter.expandAll();
                }
            }

            @Override
            public void onComplete() {
                closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeLoadingDialog();
                // A failed load also closes the screen, since there is no data to show.
                finish();
            }
        });
    }

    /**
     * Builds one header per group with its patients as sub-items, overwriting each patient's flag
     * with isSelectedAll. The caller must clear mList, mSelectedList and mAllDataList first, since
     * everything here is appended. A group with no patients still gets a header. The count is
     * emitted after each group, so the last emission carries the total.
     */
    private void fillData() {
        for (PatientMassListResponseBean.ResultBean bean : mDataList) {
            PatientDoctorGroupBean doctorGroupBean = new PatientDoctorGroupBean();
            doctorGroupBean.setGroupName(bean.getGroupName());
            doctorGroupBean.setDoctorGroupId(bean.getDoctorGroupId());
            doctorGroupBean.setDoctorId(bean.getDoctorId());
            PatientMassGroupHeaderMultiItemBean patientMassGroupHeaderBean = new PatientMassGroupHeaderMultiItemBean(doctorGroupBean);
            if (!StringUtil.isEmpty(bean.getPatientVOS())) {
                for (PatientGetGroupPatientPageBean detailBean : bean.getPatientVOS()) {
                    if (isSelectedAll) {
                        detailBean.setHasSelected(true);
                        mSelectedList.add(detailBean);
                    } else {
                        detailBean.setHasSelected(false);
                    }
                    mAllDataList.add(detailBean);
                    PatientMassGroupDetailMultiItemBean patientMassGroupDetailBean = new PatientMassGroupDetailMultiItemBean(detailBean);
                    patientMassGroupHeaderBean.addSubItem(patientMassGroupDetailBean);
                }
            }
            mList.add(patientMassGroupHeaderBean);
            countSubject.onNext(mSelectedList.size());
        }
    }

    // Rebuilds the grouped list, taking each patient's selection from the search results
    private void setupDataWithSearchResult() {
        // Patients that are not in mSearchList keep their current flag, so selections made outside
        // the search survive. For each patient the loop copies the flag from the matching search
        // result by memberId, then rebuilds mSelectedList from the flags. The search scan is
        // nested inside the patient loop, so the cost grows with patients times matches.
        mList.clear();
        mAllDataList.clear();
        mSelectedList.clear();
        for (PatientMassListResponseBean.ResultBean bean : mDataList) {
            PatientDoctorGroupBean doctorGroupBean = new PatientDoctorGroupBean();
            doctorGroupBean.setGroupName(bean.getGroupName());
            doctorGroupBean.setDoctorGroupId(bean.getDoctorGroupId());
            doctorGroupBean.setDoctorId(bean.getDoctorId());
            PatientMassGroupHeaderMultiItemBean patientMassGroupHeaderBean = new PatientMassGroupHeaderMultiItemBean(doctorGroupBean);
            if (!StringUtil.isEmpty(bean.getPatientVOS())) {
                for (PatientGetGroupPatientPageBean detailBean : bean.getPatientVOS()) {
                    for (PatientGetGroupPatientPageBean searchResultBean : mSearchList) {
                        if (detailBean.getMemberId().equals(searchResultBean.getMemberId())) {
                            detailBean.setHasSelected(searchResultBean.isHasSelected());
                            break;
                        }
                    }
                    if (detailBean.isHasSelected()) {
                        mSelectedList.add(detailBean);
                    }
                    mAllDataList.add(detailBean);
                    PatientMassGroupDetailMultiItemBean patientMassGroupDetailBean = new PatientMassGroupDetailMultiItemBean(detailBean);
                    patientMassGroupHeaderBean.addSubItem(patientMassGroupDetailBean);
                }
            }
            mList.add(patientMassGroupHeaderBean);
            countSubject.onNext(mSelectedList.size());
        }
    }

    /**
     * Posted once the message has been sent; the MAIN thread mode makes finish run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMassMessageSendFinishEvent(PatientMassMessageSendFinishEvent event) {
        finish();
    }
}
