/*
 * Builds the medicine cabinet screen: a title bar with a search entry on the left and an add menu
 * on the right, above a ViewPager of two tabs linked to a TabLayout. The search entry and both
 * menu choices first call CabinetManager.checkDoctorCertificateInfo and proceed only when it
 * returns true. The prescription menu choice sets CourierSearchControlUtil's need-finish flag
 * before opening CourierActivity. onResume clears that flag again every time this screen resumes.
 */
package com.selnovio.doctor.fragment.medicinecabinet;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.base.CommonFragmentAdapter;
import com.app.base.LazyFragment;
import com.app.library.widget.titlebar.TitleBar;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.CourierActivity;
import com.selnovio.doctor.activity.pharmacy.PharmacyMainActivity;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.utils.CourierSearchControlUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 药箱
 */

public class MedicineCabinetFragment extends LazyFragment {

    TitleBar titleBar;
    ViewPager mViewPager;
    TabLayout tabLayout;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_medicine_cabinet;
    }

    @Override
    protected void initUI() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        titleBar.setCenterTitle(R.string.tab_cabinet);
        titleBar.addLeftView(getTitleBarLeftView());
        titleBar.addRightView(getTitleBarRightView());

        mViewPager = (ViewPager) findView(R.id.view_pager);
        mViewPager.setAdapter(getFragmentAdapter());

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        // Tab titles come from the adapter's title list, so tab order follows the fragment order
        // in getFragmentAdapter.
        tabLayout.setupWithViewPager(mViewPager);
    }

    private View getTitleBarLeftView() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.query_left_view, null);
        v.setOnClickListener(view -> {
            boolean isCheck = CabinetManager.getInstance().checkDoctorCertificateInfo(requireActivity());
            if (isCheck){
                DrugTypeSearchActivity.openActivity(requireContext());
            }
        });
        return v;
    }

    private View getTitleBarRightView() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_text, null);
        ((TextView)v.findViewById(R.id.tv)).setText("添加常用药");
        v.setOnClickListener(view -> showMenu(view));
        return v;
    }

    /**
     * Two pages in fixed order, with each title at the same index as its fragment. The child
     * fragment manager keeps the pages owned by this fragment.
     */
    private CommonFragmentAdapter getFragmentAdapter() {
        List<Fragment> fragmentList = new LinkedList<>();

        fragmentList.add(new CommUsedMedicinesFragment());
        fragmentList.add(CommUsedPrescriptionFragment.getInstance(""));

        List<String> titleList = new LinkedList<>();
        titleList.add("常用药");
        titleList.add("常用处方");

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), fragmentList, titleList);

        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs on every resume, a true value set from the prescription menu lasts
        // only until the user returns here.
        CourierSearchControlUtil.INSTANCE.setNeedFinish(false);
    }

    private void showMenu(View view) {
        PopupMenu mPopupMenu = new PopupMenu(requireContext(), view);
        MenuInflater mMenuInflater = mPopupMenu.getMenuInflater();
        mMenuInflater.inflate(R.menu.popup_com_drug_menu, mPopupMenu.getMenu());
        // The click listener is attached only when the menu is a MenuBuilder; otherwise the menu
        // shows but its items do nothing.
        if (mPopupMenu.getMenu() instanceof MenuBuilder) {
            mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.item_durg) {
                        boolean isCheck = CabinetManager.getInstance().checkDoctorCertificateInfo(getActivity());
                        if (isCheck)
                            PharmacyMainActivity.open(view.getContext());

                    } else if (item.getItemId() == R.id.item_durg_team) {
                        boolean isCheck = CabinetManager.getInstance().checkDoctorCertificateInfo(getActivity());
                        if (isCheck) {
                            CourierSearchControlUtil.INSTANCE.setNeedFinish(true);
                            CourierActivity.openActivity(mActivity, "PRESCRIPTION",
                                1001, true, false, true);
                        }
                    }
                    // Returns true for every item, including ids not handled above, so each click
                    // counts as consumed.
                    return true;
                }
            });
        }

        mPopupMenu.show();
    }



}
