/*
 * Shows a medicine screen in which a radio group chooses which of four child detail fragments is
 * visible in one shared container. initViews gets the activity-scoped MainModel, finds each child
 * by tag in the child fragment manager or creates a new MedicineDetailFragment with a numeric
 * code, and wires the radio group to hideShowFragment. A LiveData flag in the model shows or hides
 * the rb_other button. The rb_comm button is checked last, after the listener is set, so that the
 * first child is added and shown.
 */
package com.selnovio.doctor.fragment.medicine;

import android.arch.lifecycle.ViewModelProviders;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.base.BaseLazyFragment;
import com.app.im.utils.PrefsRecipeUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.main.MainModel;

public class MedicineFragment extends BaseLazyFragment {
    private RadioGroup mRadioGroup;
    private TabLayout mTabLayout;
    private AppCompatRadioButton mRbOther;
    private AppCompatRadioButton mRbComm;

    private Fragment mFragmentComm;
    private Fragment mFragmentOther;
    private Fragment mFragmentMachine;
    private Fragment mFragmentHospitalout;

    private MainModel mMainModel;

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_medicine;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initViews(View view) {

        // Scoping to the activity returns the same MainModel instance that the activity and its
        // other fragments get.
        mMainModel = ViewModelProviders.of(requireActivity()).get(MainModel.class);

        mTabLayout = view.findViewById(R.id.tab_layout);
        mRadioGroup = view.findViewById(R.id.rd_group);
        mRbOther = view.findViewById(R.id.rb_other);
        mRbComm = view.findViewById(R.id.rb_comm);

        // These tags must match the ones passed to hideShowFragment, so that a child restored by
        // the fragment manager is found and reused instead of being added a second time.
        mFragmentComm = findOrCreateFragment("FragmentComm", 1);
        mFragmentMachine = findOrCreateFragment("FragmentMachine", 3);
        mFragmentHospitalout = findOrCreateFragment("FragmentHospitalout", 4);
        mFragmentOther = findOrCreateFragment("FragmentOther", 2);

        // Each case passes the tag and field for the same tab, and hideShowFragment uses that tag
        // for its lookup.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_comm:
                    hideShowFragment("FragmentComm", mFragmentComm);
                    break;
                case R.id.rb_machine:
                    hideShowFragment("FragmentMachine", mFragmentMachine);
                    break;
                case R.id.rb_hospitalout:
                    hideShowFragment("FragmentHospitalout", mFragmentHospitalout);
                    break;
                case R.id.rb_other:
                    hideShowFragment("FragmentOther", mFragmentOther);
                    break;
            }
        });

        // Because the owner is this fragment, the button only tracks the flag while the fragment's
        // lifecycle is active.
        mMainModel.getIsOpenAgentLiveData().observe(this, isOpen -> {
            if (isOpen) {
                mRbOther.setVisibility(View.VISIBLE);
            } else {
                mRbOther.setVisibility(View.GONE);
            }
        });

        // This fires the listener only if the button was not already checked.
        mRbComm.setChecked(true);
    }

    @Override
    protected void initData() {

    }

    /**
     * A newly created fragment is not attached here; it is added only when its tab is first
     * selected.
     */
    private Fragment findOrCreateFragment(String tag, int code) {
        Fragment existing = getChildFragmentManager().findFragmentByTag(tag);
        return existing != null ? existing : MedicineDetailFragment.newInstance(code);
    }

    /**
     * All four children are hidden first, then the target is shown in the same transaction. On its
     * first selection it is added under its tag, so later lookups by findFragmentByTag take the
     * show-only branch.
     */
    private void hideShowFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .hide(mFragmentComm).hide(mFragmentMachine).hide(mFragmentHospitalout).hide(mFragmentOther);
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            transaction.add(R.id.fl_content, fragment, tag).show(fragment).commit();
        } else {
            transaction.show(fragment).commit();
        }
    }

    private void setTabView() {
        mTabLayout.removeAllTabs();
        mTabLayout.removeAllViews();
        mTabLayout.addTab(mTabLayout.newTab().setText("快递邮寄"));
        mTabLayout.addTab(mTabLayout.newTab().setText("售货机"));
        mTabLayout.addTab(mTabLayout.newTab().setText("药房自取"));
        // The fourth tab is added only when the stored preference flag is set.
        if (PrefsRecipeUtils.getHaveOther(getContext())) {
            mTabLayout.addTab(mTabLayout.newTab().setText("代收"));
        }
    }

    static class ViewHolder {
        public TextView tvTabName;

        public ViewHolder(View view) {
            tvTabName = view.findViewById(R.id.tv_tab);
        }
    }

}
