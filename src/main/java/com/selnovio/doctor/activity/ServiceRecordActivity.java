/*
 * A five-tab service record screen. initData builds matching title and fragment lists, hands them
 * to CommonFragmentAdapter on a NoScrollViewPager and binds the TabLayout to that pager. The
 * public enableTabLayout and disEnableTabLayout methods let callers lock or unlock tab switching.
 * Each one toggles pager swiping, the tab views' clickability and the indicator color together.
 * onDestroy cancels HTTP requests tied to this activity.
 */
package com.selnovio.doctor.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.base.CommonFragmentAdapter;
import com.app.mylibrary.manage.RxHttpManager;
import com.selnovio.doctor.R;
import com.selnovio.doctor.fragment.ServiceRecordCollectionFragment;
import com.selnovio.doctor.fragment.ServiceRecordInquiryFragment;
import com.selnovio.doctor.fragment.ServiceRecordOtherFragment;
import com.selnovio.doctor.fragment.ServiceRecordSelfFragment;
import com.selnovio.doctor.fragment.ServiceRecordWeixinFragment;
import com.selnovio.doctor.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceRecordActivity extends BaseActivity {

    TabLayout tabLayout;
    NoScrollViewPager viewPager;

    List<Fragment> fragmentList;
    List<String> titleList;

    /**
     * The TabLayout's first child is treated as the strip of tab views. If it is not a
     * LinearLayout, clickability is left unchanged, but swiping and the indicator color still
     * change.
     */
    public void enableTabLayout() {
        viewPager.setScroll(true);
        if (tabLayout.getChildAt(0) instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                if (child != null) {
                    child.setClickable(true);
                }
            }
        }
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_main));
    }

    /**
     * Mirror of enableTabLayout: it turns swiping and tab clicks off and shows the divider color,
     * so locking is visible to the user.
     */
    public void disEnableTabLayout() {
        viewPager.setScroll(false);
        if (tabLayout.getChildAt(0) instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                if (child != null) {
                    child.setClickable(false);
                }
            }
        }
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_driver));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_record;
    }

    @Override
    protected void initUI() {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        // Swiping is on by default until disEnableTabLayout is called.
        viewPager.setScroll(true);
    }

    @Override
    protected void initData() {
        setTitle("服务记录");

        // Titles map to fragments by index, so this order must match the add order below; for
        // example index 1 is the inquiry fragment.
        titleList = Arrays.asList("商城", "问诊", "售货机", "代收", "第三方店铺");
        fragmentList = new ArrayList<>();
        fragmentList.add(ServiceRecordWeixinFragment.newInstance());

        fragmentList.add(ServiceRecordInquiryFragment.newInstance());

        fragmentList.add(ServiceRecordSelfFragment.newInstance());
        fragmentList.add(ServiceRecordCollectionFragment.newInstance());
        fragmentList.add(ServiceRecordOtherFragment.newInstance());


        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        // A limit of 5 with five pages keeps every fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests registered under this activity so their callbacks do not run after it
        // is gone.
        RxHttpManager.get().cancel(this);
    }
}
