/*
 * Hosts the online pharmacy screen, which has two tabs, drug classification and finding drugs by
 * department, each backed by a fragment in one container. The static entry points put a tab index
 * into the launch intent; initUI reads it, falls back to tab 0 when no tab exists at that index,
 * and selects it. setTabSelected hides every fragment already added, then adds the chosen one on
 * first use or shows it afterwards, so each fragment is created at most once and keeps its state
 * across tab switches. A search icon in the title bar opens the drug-type search screen.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.app.base.BaseActivity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.fragment.DrugClassificationFragment;
import com.selnovio.doctor.fragment.LookingMedicineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PharmacyActivity extends BaseActivity {

    /**
     * The index constants double as TabLayout positions in initUI, so they must follow the order
     * in which the tabs are added; index 2 has no tab.
     */
    static final String SELECT_TYPE = "SELECT_TYPE";
    static final int SELECT_TYPE_DRUG_CLASSIFICATION = 0;
    static final int SELECT_TYPE_LOOKING_MEDICINE = 1;
    static final int SELECT_TYPE_COLLECTION_BUSINESSES = 2;

    TabLayout mTabLayout;

    List<String> mTitles;
    List<Fragment> mFragments;

    DrugClassificationFragment mDrugClassificationFragment;
    LookingMedicineFragment mLookingMedicineFragment;

    public static void runToDrugClassificationActivity(Context from) {
        runActivity(from, SELECT_TYPE_DRUG_CLASSIFICATION);
    }

    public static void runToLookingMedicineActivity(Context from) {
        runActivity(from, SELECT_TYPE_LOOKING_MEDICINE);
    }

    /**
     * Index 2 has no tab, so initUI falls back to the first tab.
     */
    public static void runToCollectionBusinessesActivity(Context from) {
        runActivity(from, SELECT_TYPE_COLLECTION_BUSINESSES);

    }

    /**
     * Opened from the drug box (DrugActivity). This screen keeps no patient or collection state,
     * so it opens on its first tab whatever the arguments are.
     */
    public static void runActivity(Context from, String toUserId, boolean isCollection, boolean fromDrugBox) {
        runActivity(from, SELECT_TYPE_DRUG_CLASSIFICATION);
    }

    /**
     * Carries the tab index to initUI as an int extra under SELECT_TYPE.
     */
    private static void runActivity(Context from, int selectType) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_TYPE, selectType);
        Intent intent = new Intent(from, PharmacyActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
    }

    @Override
    protected void initUI() {
        // 标题栏信息配置
        setTitle("线上药房");

        View rightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_search, null);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugTypeSearchActivity.openActivity(v.getContext());
            }
        });

        mTitleBar.addRightView(rightView);


        // The titles label the tabs and also map a selected tab back to its index by text
        // comparison.
        mTitles = Arrays.asList("药品分类", "科室找药");

        mTabLayout = findView(R.id.tabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles.get(1)));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mTitles.get(0).equals(tab.getText())) {
                    setTabSelected(SELECT_TYPE_DRUG_CLASSIFICATION);
                } else if (mTitles.get(1).equals(tab.getText())) {
                    setTabSelected(SELECT_TYPE_LOOKING_MEDICINE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFragments = new ArrayList<>();

        int selectType = getIntent().getIntExtra(SELECT_TYPE, SELECT_TYPE_DRUG_CLASSIFICATION);
        // For example, SELECT_TYPE_COLLECTION_BUSINESSES (2) finds no third tab and becomes 0.
        if (mTabLayout.getTabAt(selectType) == null) {
            selectType = SELECT_TYPE_DRUG_CLASSIFICATION;
        }
        mTabLayout.getTabAt(selectType).select();
        // select() on the already-selected first tab only fires onTabReselected, so this direct
        // call ensures a fragment is shown. For tab 1 the listener has already added it, and this
        // call just shows it again.
        setTabSelected(selectType);
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Only fragments already added to the transaction are in mFragments, so hiding them all
        // leaves exactly the chosen one visible.
        for (Fragment mFragment : mFragments) {
            transaction.hide(mFragment);
        }
    }

    /**
     * 选择某一个tab之后
     *
     * @param index tab位置 0：药品分类 1：科室找药
     */
    private void setTabSelected(int index) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideFragment(transaction);

        // Fragments are created lazily on first selection and then only shown and hidden, never
        // re-added.
        switch (index) {
            case SELECT_TYPE_DRUG_CLASSIFICATION: {
                if (mDrugClassificationFragment == null) {
                    mDrugClassificationFragment = DrugClassificationFragment.getInstance();
                    transaction.add(R.id.fragmentContainer, mDrugClassificationFragment);
                    mFragments.add(mDrugClassificationFragment);
                } else {
                    transaction.show(mDrugClassificationFragment);
                }
            }
            break;
            case SELECT_TYPE_LOOKING_MEDICINE: {
                if (mLookingMedicineFragment == null) {
                    mLookingMedicineFragment = LookingMedicineFragment.getInstance();
                    transaction.add(R.id.fragmentContainer, mLookingMedicineFragment);
                    mFragments.add(mLookingMedicineFragment);
                } else {
                    transaction.show(mLookingMedicineFragment);
                }
            }
            break;
        }
        // Commits even after the activity's state is saved, without the IllegalStateException a
        // plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pharmacy;
    }
}
