/*
 * Runs the first-launch guide: three full-width images in a ViewPager, a page indicator image that
 * changes per page, and a button shown only on the last page. initUI binds the views and requests
 * storage and phone-state runtime permissions. initData builds the adapter and the page listener
 * that switches between the indicator and the button. Tapping the button records guide use through
 * GuideManager, opens LoginActivity and finishes this screen, so Back does not return to the
 * guide.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.manager.GuideManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    ViewPager viewPager;
    ImageView ivGuideNavigationPoint;
    TextView btnExperience;

    GuidePageAdapter adapter;

    @Override
    protected void initUI() {
        // The shared title bar is hidden so the guide images fill the screen.
        mTitleBar.setVisibility(View.GONE);
        viewPager = (ViewPager) findView(R.id.viewPager);
        ivGuideNavigationPoint = (ImageView) findView(R.id.iv_guide_navigation_point);
        btnExperience = (TextView) findView(R.id.btn_experience);
        addClick(R.id.btn_experience);
        // Permissions are requested without result callbacks, so a denial does not stop the guide
        // from running.
        AndPermission.with(this)
                .runtime()
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE", // 读
                        "android.permission.WRITE_EXTERNAL_STORAGE", // 写
                        "android.permission.READ_PHONE_STATE"      // 手机
                )
                .start();
    }

    @Override
    protected void initData() {
        // The order of the drawable ids is the page order.
        adapter = new GuidePageAdapter(this,
                R.mipmap.guide_first_icon,
                R.mipmap.guide_second_icon,
                R.mipmap.guide_three_icon);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages the last index is 2. Position 2 hides the indicator and shows
                // the button. Positions 0 and 1 set indicator images 1 and 2 and hide the button
                // again, which matters when swiping back from the last page.
                if (adapter.getCount() - 1 == position) {
                    ivGuideNavigationPoint.setVisibility(View.GONE);
                    btnExperience.setVisibility(View.VISIBLE);
                } else {

                    if (position == 0) {
                        ivGuideNavigationPoint.setImageResource(R.mipmap.guide_navigation_point_1);
                    } else if (1 == position) {
                        ivGuideNavigationPoint.setImageResource(R.mipmap.guide_navigation_point_2);
                    }

                    ivGuideNavigationPoint.setVisibility(View.VISIBLE);
                    btnExperience.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected boolean isColoringStatusBar() {
        // Returning false opts this screen out of the base class's status bar colouring.
        return false;
    }

    @Override
    protected void onClick(int id, View view) {
        if (id == R.id.btn_experience) {
            // false is passed to saveUseRecord with the activity context; what that flag stores is
            // decided inside GuideManager.
            GuideManager.getInstance().saveUseRecord(mActivity, false);
            openActivity(LoginActivity.class);
            mActivity.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Holds one prebuilt ImageView per page. The views are made once in the constructor and
     * reused, added to and removed from the container as the pager asks.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private List<View> data = new ArrayList<View>();

        public GuidePageAdapter(Context mContext, int... id) {
            initView(mContext, id);
        }

        private void initView(Context context, int[] id) {
            for (int i : id) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(i);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted
                // to the image.
                imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                data.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed, not discarded, so instantiateItem can add the same view
            // again when the page comes back.
            container.removeView(data.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        // 这个方法用来实例化页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(data.get(position));
            return data.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its page.
            return view == object;
        }
    }
}
