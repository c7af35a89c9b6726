/*
 * Two-tab drug screen for frequently used drugs (常用药) and reserve drugs (备用药). It reads a target
 * user id and a collection flag, then passes both to each tab's DrugBoxTabFragment, to the bottom
 * box layout and to the activities it opens. A ViewPager holds the fragments and the TabLayout
 * takes its tabs from them. A tab listener maps the selected tab back to a type code, and each
 * fragment's callback refreshes its own list. The bottom box is registered in initData and
 * unregistered in onDestroy.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.adapter.viewpager.ViewPagerAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.fragment.DrugBoxTabFragment;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.widget.DrugBottomBoxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class DrugActivity extends BaseActivity{

    /**
     * The type codes are passed to DrugBoxTabFragment.getInstance. The title strings serve as tab
     * labels and as the keys the tab listener matches on.
     */
    static final int TYPE_OFTEN = 1;
    static final String TYPE_OFTEN_STR = "常用药";
    /**备用药*/
    static final int TYPE_OTHERS = 2;
    static final String TYPE_OTHERS_STR = "备用药";

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleItemView;
    View titleItemV;

    /**
     * 收藏进入
     * */
    boolean mIsCollection;

    /**
     * {@link #TYPE_OFTEN}//常用药
     * {@link #TYPE_OTHERS}//备用药
     * 默认常用药
     * */
    int mType = TYPE_OFTEN;

    /**
     * 传进来要操作的user id
     * */
    String mToUserId;

    /**
     * These are kept as fields so the refresh callbacks can reach each fragment's refreshLayout.
     */
    DrugBoxTabFragment mOftenFragment;
    DrugBoxTabFragment mOthersFragment;

    List<String> titleList;
    List<Fragment> fragmentList;
    ViewPagerAdapter viewPagerAdapter;

    DrugBottomBoxLayout mDrugBottomBoxLayout;


    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Reads the same "toUserId" and "isCollection" keys that the search click later puts into
        // QueryActivity's bundle. A missing key leaves null and false respectively.
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug;
    }

    @Override
    protected void initUI() {
        tabLayout = (TabLayout)findView(R.id.tabLayout);
        viewPager = (ViewPager)findView(R.id.viewPager);
        mDrugBottomBoxLayout = (DrugBottomBoxLayout)findView(R.id.DrugBottomBoxLayout);
        titleItemView = (TextView)findView(R.id.title_item_view);
        titleItemV = findView(R.id.title_item_v);

        addClick(R.id.lay_back);
        addClick(R.id.lay_search_container);
        addClick(R.id.tv_search);
        addClick(R.id.title_item_view);
    }

    @Override
    protected void initData() {
        mTitleBar.setVisibility(View.GONE);

        // In collection mode the title item that leads to PharmacyActivity is hidden, and
        // titleItemV is shown in its place.
        if(mIsCollection){
            //收藏药物，不显示 选择 常用药
            titleItemView.setVisibility(View.GONE);
            titleItemV.setVisibility(View.VISIBLE);
        }

        // The title order must match fragmentList: index 0 is 常用药 with mOftenFragment, and index 1
        // is 备用药 with mOthersFragment.
        titleList = Arrays.asList(new String[]{TYPE_OFTEN_STR,TYPE_OTHERS_STR});
        fragmentList = new ArrayList<>();
        // Both fragments get the same user id and collection flag and differ only by type code.
        mOftenFragment = DrugBoxTabFragment.getInstance(TYPE_OFTEN,mToUserId,mIsCollection);
        mOthersFragment = DrugBoxTabFragment.getInstance(TYPE_OTHERS,mToUserId,mIsCollection);
        fragmentList.add(mOftenFragment);
        fragmentList.add(mOthersFragment);

        // The adapter uses the activity's support fragment manager and the titles set just below,
        // and setupWithViewPager builds the tabs from those titles.
        viewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager(),fragmentList);
        viewPagerAdapter.setTitleData(titleList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Because the tabs are built from the adapter titles, their texts are exactly
        // TYPE_OFTEN_STR and TYPE_OTHERS_STR, which the listener below compares.
        tabLayout.setupWithViewPager(viewPager);

        // tab 切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab text back to a type code. Text matching neither string leaves mType
                // unchanged.
                if(TYPE_OFTEN_STR.equals(tab.getText())){
                    mType = TYPE_OFTEN;
                }else if(TYPE_OTHERS_STR.equals(tab.getText())){
                    mType = TYPE_OTHERS;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 回调时刷新数据
        mOftenFragment.setCallBack(new DrugBoxTabFragment.CallBack() {
            @Override
            public void callBack(int hosId) {
                // The hosId argument is ignored; any callback from a fragment just restarts that
                // same fragment's refresh.
                mOftenFragment.refreshLayout.startRefresh();
            }
        });
        mOthersFragment.setCallBack(new DrugBoxTabFragment.CallBack() {
            @Override
            public void callBack(int hosId) {
                mOthersFragment.refreshLayout.startRefresh();
            }
        });

        // init supplies the activity, user id and collection flag before register. The matching
        // unRegister is in onDestroy.
        mDrugBottomBoxLayout.init(mActivity,mToUserId,mIsCollection);
        mDrugBottomBoxLayout.register();

    }

    @Override
    protected void onClick(int resId, View v) {
        switch (resId) {
            case R.id.lay_back:
                mActivity.finish();
                break;
            case R.id.title_item_view:
                // PharmacyActivity opens only when the certificate check returns true. Otherwise
                // the click does nothing here.
                if (CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
                    PharmacyActivity.runActivity(mActivity, mToUserId, mIsCollection,true);
                }
                break;
            case R.id.lay_search_container:
            // Both the search container and the search text open QueryActivity with the same two
            // extras this activity received.
            case R.id.tv_search:
                Bundle bundle = new Bundle();
                bundle.putString("toUserId", mToUserId);
                bundle.putBoolean("isCollection", mIsCollection);
                openActivity(QueryActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register() in initData, so the bottom box stops receiving whatever it
        // registered for once the activity is gone.
        mDrugBottomBoxLayout.unRegister();
    }
}
