/*
 * Introduction screen shown before the doctor drug agent list. It takes a target user id and a
 * collection flag from the starting bundle and forwards both when the user continues.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.manager.SPManager;
import com.app.library.widget.titlebar.TitleBar;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.agent.drug.DoctorDrugAgentListActivity;

//新功能
public class NewFeaturesActivity extends BaseActivity {
    private String mToUserId;
    boolean mIsCollection;
    TitleBar titleBar;
    TextView titleLeftView;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newfeatures;
    }

    @Override
    protected void initUI() {
        setTitle("新功能介绍");
        hiddenNavigationIcon();
        titleBar = findView(R.id.title_bar);
        // The title bar's left slot gets an inflated text view labelled cancel in place of the
        // hidden navigation icon; tapping it only closes the screen and records nothing.
        titleLeftView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_left_view, null);
        titleBar.addLeftView(titleLeftView);
        titleLeftView.setText("取消");
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        addClick(R.id.tv_continue);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.tv_continue:
                DoctorDrugAgentListActivity.open(v.getContext(), mToUserId, mIsCollection);
                // Marks the introduction as already used in SPManager before closing, so only the
                // continue path records it.
                SPManager.getInstance().recordAlreadyUsed(mActivity);
                mActivity.finish();
                break;
        }
    }
}
