/*
 * Shows radio buttons for up to four medicine supply types and swaps child MedicinesTypeFragment
 * instances in one container as the checked button changes. Each button is shown only when its
 * stored preference flag is true, and it is labelled with the stored name or a fixed default.
 * initUI selects the first visible button, and onCheckedChanged sends later changes to the same
 * setTabSelected. setTabSelected hides every fragment recorded in mFragments, then adds the chosen
 * one the first time it is selected or shows it otherwise. Each child is therefore created at most
 * once for each instance of this fragment.
 */
package com.selnovio.doctor.fragment.medicinecabinet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import com.app.base.LazyFragment;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class CommUsedMedicinesFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener {
    AppCompatRadioButton rb_courier;
    AppCompatRadioButton rb_machine;
    AppCompatRadioButton rb_invite;
    AppCompatRadioButton rb_collecting;

    @Override
    protected void initUI() {
        // The listener handles later user checks. The first selection is made by calling
        // setTabSelected directly rather than by checking a button.
        RadioGroup radioGroup = findView(R.id.rd_group);
        radioGroup.setOnCheckedChangeListener(this);
        rb_courier = findView(R.id.rb_courier);
        rb_machine = findView(R.id.rb_machine);
        rb_invite = findView(R.id.rb_invite);
        rb_collecting = findView(R.id.rb_collecting);
        // Ids are added in the fixed order courier, machine, invite, collecting, and the first one
        // is selected. For example, if only the machine and collecting flags are true, the list is
        // [rb_machine, rb_collecting] and the machine fragment is shown.
        List<Integer> rbIds = new ArrayList<>();
        if (PrefsRecipeUtils.getHaveComm(requireContext())) {
            rb_courier.setVisibility(View.VISIBLE);
            String courierName = PrefsRecipeUtils.getHaveCommName(requireContext());
            // If the stored name is empty, the default label is used.
            rb_courier.setText(StringUtil.isEmpty(courierName) ? "快递邮寄" : courierName);
            rbIds.add(R.id.rb_courier);
        } else {
            rb_courier.setVisibility(View.GONE);
        }
        if (PrefsRecipeUtils.getHaveMachine(requireContext())) {
            rb_machine.setVisibility(View.VISIBLE);
            String machineName = PrefsRecipeUtils.getHaveMachineName(requireContext());
            rb_machine.setText(StringUtil.isEmpty(machineName) ? "售货机" : machineName);
            rbIds.add(R.id.rb_machine);
        } else {
            rb_machine.setVisibility(View.GONE);
        }
        if (PrefsRecipeUtils.getHaveHospitalout(requireContext())) {
            rb_invite.setVisibility(View.VISIBLE);
            String hospitaloutName = PrefsRecipeUtils.getHaveHospitaloutName(requireContext());
            rb_invite.setText(StringUtil.isEmpty(hospitaloutName) ? "院外药房" : hospitaloutName);
            rbIds.add(R.id.rb_invite);
        } else {
            rb_invite.setVisibility(View.GONE);
        }
        if (PrefsRecipeUtils.getHaveOther(requireContext())) {
            rb_collecting.setVisibility(View.VISIBLE);
            String otherName = PrefsRecipeUtils.getHaveOtherName(requireContext());
            rb_collecting.setText(StringUtil.isEmpty(otherName) ? "我的代收" : otherName);
            rbIds.add(R.id.rb_collecting);
        } else {
            rb_collecting.setVisibility(View.GONE);
        }

        // Show the first enabled tab, if any
        if (!rbIds.isEmpty()) {
            // When all four flags are false, no fragment is added and the container stays empty.
            setTabSelected(rbIds.get(0));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        setTabSelected(checkedId);
    }

    /**
     * Each field stays null until its tab is first selected, and it then holds the added fragment
     * for reuse.
     */
    MedicinesTypeFragment mCourierFragment, mMachineFragment, mInviteFragment, mCollectingFragment;
    /**
     * Records every child added so far, so that hideFragment can hide all of them.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();

    private void setTabSelected(int checkedId) {
        // Uses the child fragment manager, so these fragments are saved, restored and removed
        // together with this fragment inside its container.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hiding happens before the show or add in the same transaction. The selected fragment is
        // hidden too, but it ends up visible because show comes after hide.
        hideFragment(ft);
        // An id that matches no case only hides the existing children, which leaves the container
        // blank.
        switch (checkedId) {
            case R.id.rb_courier:
                if (mCourierFragment == null) {
                    // The number given to getInstance differs for each tab: 1, 3, 4 and 2 for the
                    // four cases.
                    mCourierFragment = MedicinesTypeFragment.getInstance(1);
                    ft.add(R.id.lay_medicines_type_container, mCourierFragment);
                    mFragments.add(mCourierFragment);
                } else {
                    ft.show(mCourierFragment);
                }
                break;
            case R.id.rb_machine:
                if (mMachineFragment == null) {
                    mMachineFragment = MedicinesTypeFragment.getInstance(3);
                    ft.add(R.id.lay_medicines_type_container, mMachineFragment);
                    mFragments.add(mMachineFragment);
                } else {
                    ft.show(mMachineFragment);
                }
                break;
            case R.id.rb_invite:
                if (mInviteFragment == null) {
                    mInviteFragment = MedicinesTypeFragment.getInstance(4);
                    ft.add(R.id.lay_medicines_type_container, mInviteFragment);
                    mFragments.add(mInviteFragment);
                } else {
                    ft.show(mInviteFragment);
                }
                break;
            case R.id.rb_collecting:
                if (mCollectingFragment == null) {
                    mCollectingFragment = MedicinesTypeFragment.getInstance(2);
                    ft.add(R.id.lay_medicines_type_container, mCollectingFragment);
                    mFragments.add(mCollectingFragment);
                } else {
                    ft.show(mCollectingFragment);
                }
                break;
        }

        // This allows the commit to go ahead even after the fragment's state has been saved, at
        // the cost that this change may be lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Only fragments already added through setTabSelected are in the list, so the first call hides
     * nothing.
     */
    private void hideFragment(FragmentTransaction ft) {
        for (Fragment fragment : mFragments) {
            ft.hide(fragment);
        }
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_comm_used_medicines;
    }
}
