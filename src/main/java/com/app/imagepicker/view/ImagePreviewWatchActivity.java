/*
 * Preview screen built on the base preview activity. It shows a "current of total" counter in the
 * top bar and updates it on each page swipe. When the navigation bar appears, it pads the top
 * bar's right edge by that bar's height. Back, from the button or the system key, returns the
 * image list with result code 1005 and closes the screen. A single tap on an image toggles the top
 * bar with the top_out/top_in animations and switches the status bar tint between transparent and
 * the primary dark color.
 */
package com.app.imagepicker.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.app.imagepicker.R;
import com.app.imagepicker.utils.NavigationBarChangeListener;

public class ImagePreviewWatchActivity extends ImagePreviewBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);
        // The position is zero-based, so one is added for display; position 0 of 5 images reads as
        // 1 of 5.
        mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected( int position ) {
                mCurrentPosition = position;
                mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));
            }
        });
        NavigationBarChangeListener.with(this, 2)
                .setListener(new NavigationBarChangeListener.OnSoftInputStateChangeListener() {
                    @Override
                    public void onNavigationBarShow( int orientation, int height ) {
                        // Only the right padding changes, and it is set to the reported bar
                        // height; the orientation argument is not used.
                        topBar.setPadding(0,0,0+height,0);
                    }

                    @Override
                    public void onNavigationBarHide( int orientation ) {
                        topBar.setPadding(0,0,0,0);
                    }
                });
    }

    @Override
    public void onClick( View v ) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The possibly changed list goes back to the caller under the key extra_image_items,
        // together with result code 1005.
        intent.putExtra("extra_image_items", mImageItems);
        setResult(1005, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onImageSingleTap() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            topBar.setVisibility(View.GONE);
            tintManager.setStatusBarTintResource(0);//设置状态栏透明
        } else {
            topBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            topBar.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark);//设置上方状态栏颜色
        }
    }
}
