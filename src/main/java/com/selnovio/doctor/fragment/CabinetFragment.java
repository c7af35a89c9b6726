/*
 * Hosts two CabinetTabFragment pages, created with types 1 and 3, in a ViewPager driven by a
 * TabLayout, and keeps mType in step with the selected tab. The right title view toggles an edit
 * mode that shows checkboxes on the current page and emits 1007 or 1006 through ChatNotifyEmitter.
 * Switching tabs or receiving event 1005 drops edit mode on both pages. A tip view is shown when
 * offline at start and is then toggled by events 1001 and 1002. initData uses views found in
 * initUI, so initUI must run first.
 */
package com.selnovio.doctor.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.adapter.viewpager.ViewPagerAdapter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.pharmacy.PharmacyMainActivity;
import com.selnovio.doctor.manager.CabinetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class CabinetFragment extends BaseFragment{

    /**
     * Tab titles; onTabSelected compares tab text against the same literals, so editing one
     * without the other leaves mType unchanged on tab switches.
     */
    static final String TYPE_OFTEN_STR = "快递邮寄";
    static final String TYPE_OTHERS_STR = "售货机自取";

    TextView titleRightView;

    TextView tvTip;

    TabLayout tabLayout;

    ViewPager viewPager;

    List<Fragment> fragmentList;
    List<String> titleList;
    ViewPagerAdapter viewPagerAdapter;

    CabinetTabFragment mOftenFragment;
    CabinetTabFragment mOthersFragment;

    /**
     * 1 while the first page is selected and 3 for the second, matching the types passed to
     * getInstance.
     */
    int mType;

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // 1001 hides the tip and 1002 shows it; the visibility checks skip redundant updates.
        switch (eventBusContent.getEventCode()){
            case 1001 :
                if(tvTip.getVisibility() == View.VISIBLE){
                    tvTip.setVisibility(View.GONE);
                }
                break;
            case 1002 :
                if(tvTip.getVisibility() == View.GONE){
                    tvTip.setVisibility(View.VISIBLE);
                }
                break;
            case 1005:
                resetUI();
                break;
            default:break;
        }
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_cabinet;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initUI() {
        titleRightView = (TextView) findView(R.id.title_item_right_view);
        tvTip = (TextView) findView(R.id.tv_tip);

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
    }

    @Override
    protected void initData() {
        if(!NetworkUtil.isConnected(mActivity)){
            if(tvTip.getVisibility() == View.GONE){
                tvTip.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached after the tabs exist, so the first tab's initial selection
        // never reaches it and mType is set here instead.
        mType = 1;

        // Titles and fragments share positions: index 0 pairs with the type 1 page and index 1
        // with the type 3 page.
        titleList = Arrays.asList(TYPE_OFTEN_STR,TYPE_OTHERS_STR);
        fragmentList = new ArrayList<>();
        mOftenFragment = CabinetTabFragment.getInstance(1);
        mOthersFragment = CabinetTabFragment.getInstance(3);

        fragmentList.add(mOftenFragment);
        fragmentList.add(mOthersFragment);

        viewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager(),fragmentList);
        viewPagerAdapter.setTitleData(titleList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: choosing the second tab gives that tab's title text, so mType becomes
                // 3; resetUI still runs even if the text matched neither literal.
                if ("快递邮寄".equals(tab.getText())){
                    mType = 1;
                }else if ("售货机自取".equals(tab.getText())){
                    mType = 3;
                }

                resetUI();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each callback ignores loadType and simply restarts refresh on its own page.
        mOftenFragment.setCallBack(new CabinetTabFragment.CallBack() {

            @Override
            public void callBack(int loadType) {
                mOftenFragment.startRefresh();
            }
        });

        mOthersFragment.setCallBack(new CabinetTabFragment.CallBack() {

            @Override
            public void callBack(int loadType) {
                mOthersFragment.startRefresh();
            }
        });

        addClick(R.id.title_item_left_view);
        addClick(R.id.lay_search_container);
        addClick(R.id.tv_search);
        addClick(R.id.title_item_right_view);
    }

    @Override
    protected void onClick(int id, View view) {
        switch (id){
            // Runs the certificate check only; its result is not used here.
            case R.id.lay_search_container :
            case R.id.tv_search :
                CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity);
                break;
            case R.id.title_item_left_view :
                // Opens the pharmacy screen only when the check passes.
                if(CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)){
                    PharmacyMainActivity.open(getActivity());
                }
                break;
            case R.id.title_item_right_view :
                // The label itself is the edit state: with the edit label shown, pressing enters
                // edit mode on the page chosen by mType (any value other than 1 means the second
                // page) and emits 1007; otherwise it leaves edit mode and emits 1006.
                if("编辑".equals(titleRightView.getText().toString())){
                    titleRightView.setText("取消");
                    if(mType == 1){
                        mOftenFragment.showCheckBox(true);
                    }else {
                        mOthersFragment.showCheckBox(true);
                    }
                    ChatNotifyEmitter.controlBottomBar(1007);
                }else {
                    titleRightView.setText("编辑");
                    if(mType == 1){
                        mOftenFragment.showCheckBox(false);
                    }else {
                        mOthersFragment.showCheckBox(false);
                    }
                    ChatNotifyEmitter.controlBottomBar(1006);
                }
                break;
            default:break;
        }
    }

    /**
     * Leaves edit mode on both pages, touching only those showing checkboxes, restores the edit
     * label and emits 1006 unconditionally.
     */
    private void resetUI(){
        titleRightView.setText("编辑");
        if(mOftenFragment.getIsShowCheckBox()){
            mOftenFragment.showCheckBox(false);
        }

        if(mOthersFragment.getIsShowCheckBox()){
            mOthersFragment.showCheckBox(false);
        }

        ChatNotifyEmitter.controlBottomBar(1006);
    }

}
