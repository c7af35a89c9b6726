/*
 * Shows the doctor's patient contacts in a refreshable list, with an invite action in the title
 * bar. initUI binds the views and creates a PatientListPresenter on this fragment, and initData
 * asks it to load contacts. The presenter then calls back through setNewPatientDatas,
 * addPatientData, updateView(String) and notifyDataSetChanged. Each data change toggles between
 * the list and the no-data panel, and onDestroyView unbinds the presenter.
 */
package com.selnovio.doctor.fragment.patienlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.base.utils.RvHelper;
import com.app.library.widget.refresh.ClassicalHeader;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.sortList.widget.SliderBarLayout;
import com.app.library.widget.titlebar.TitleBar;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.PatientListAdapter;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.Observer;

import java.util.List;

public class PatientListFragment extends BaseFragment implements PatientListContract.View {


    private TitleBar mTitleBar;
    private RefreshLayout mRefreshPatient;
    private TextView mTvMsg;
    private ClassicalHeader mHeader;
    private RecyclerView mRecycler;
    private SliderBarLayout mSidebar;
    private PatientListAdapter mPatientListAdapter;
    private LinearLayout mCommNoData;
    private ImageView mIvNoData;
    private TextView mTvNoData;
    private TextView mTitleRightView;

    private PatientListContract.Presenter mPresenter;

    @Override
    protected void initUI() {
        mTitleBar = mViewFinder.findView(R.id.title_bar);
        mRefreshPatient = mViewFinder.findView(R.id.refresh_patient);
        mTvMsg = mViewFinder.findView(R.id.tv);
        mHeader = mViewFinder.findView(R.id.header);
        mRecycler = mViewFinder.findView(com.app.base.R.id.recycler);
        mSidebar = mViewFinder.findView(R.id.sidebar);
        mCommNoData = mViewFinder.findView(R.id.comm_no_data);
        mIvNoData = mViewFinder.findView(R.id.iv_no_data);
        mTvNoData = mViewFinder.findView(R.id.tv_no_data);

        mTitleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        mTitleBar.setCenterTitle(R.string.tab_patient);
        // Inflates the title button with no parent, because TitleBar.addRightView attaches it.
        mTitleRightView = (TextView)LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        mTitleBar.addRightView(mTitleRightView);
        mTitleRightView.setText(R.string.invite_patient);
        mTvNoData.setText(R.string.tip_no_invite_patient);

        mTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入邀请界面
                NimUIKitImpl.getContactEventListener().onItemClick(getActivity(), "18");
            }
        });

        mPatientListAdapter = new PatientListAdapter();
        RvHelper.setLinearLayoutManager(mRecycler, mPatientListAdapter);

        // Created here, so initData can use mPresenter only after initUI has run.
        mPresenter = new PatientListPresenter(this);

    }

    @Override
    protected void initData() {
        super.initData();
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
            }
        });

        // Starts the contact load. The results arrive later through the PatientListContract.View
        // methods.
        mPresenter.initFriends();

    }

    @Override
    public void setNewPatientDatas(List<AbsContactItem> datas) {
        mPatientListAdapter.setNewData(datas);
        // Runs after every data change, so the empty-state panel matches the adapter contents.
        updateView();
    }

    @Override
    public void addPatientData(AbsContactItem data) {
        mPatientListAdapter.addData(data);
        updateView();
    }

    private void updateView() {
        // A null or empty adapter list hides the RecyclerView and shows the no-data panel. Any
        // item shows the list instead.
        if (mPatientListAdapter.getData() == null || mPatientListAdapter.getData().isEmpty()) {
            mCommNoData.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.GONE);
        } else {
            mCommNoData.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateView(final String msg) {
        // Posts to the UI thread, so the presenter may call this from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMsg.setText(msg);
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Only redraws existing adapter data and does not re-check the empty state.
        mPatientListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the views are destroyed, so the presenter stops driving this fragment's
        // released views.
        mPresenter.unBind();
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_patient_list;
    }
}
