/*
 * Base for preview screens: reads the image list and starting index from the intent, fills a
 * ViewPager and hands image taps to the subclass. Its adapter creates a new ImageView per page,
 * loads it through the shared loader when one is set, and removes it again when the page is
 * destroyed. The status bar color is set at creation. Subclasses rely on the fields set in
 * onCreate, so they call super.onCreate before touching them.
 */
package com.app.imagepicker.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.imagepicker.ImagePicker;
import com.app.imagepicker.R;
import com.app.imagepicker.model.ImageItem;

import java.util.ArrayList;

/**
 * 图片预览的父类：传入 extra_image_items 与 selected_image_position，左右滑动查看，单击图片交给子类
 */
public abstract class ImagePreviewBaseActivity extends AppCompatActivity {

    protected ArrayList<ImageItem> mImageItems;//预览的图片
    protected int mCurrentPosition = 0;//当前显示的位置
    protected TextView mTitleCount;//显示"第几张/共几张"
    protected View topBar;
    protected ViewPager mViewPager;
    protected StatusBarTint tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Without this extra the list is null and the pager simply shows no pages.
        mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        tintManager = new StatusBarTint(getWindow());
        tintManager.setStatusBarTintResource(R.color.ip_color_primary_dark);
        topBar = findViewById(R.id.top_bar);
        mTitleCount = findViewById(R.id.tv_des);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ImagePageAdapter());
        // Jumps to the chosen page without a scroll animation; the index defaults to 0 when the
        // extra is absent.
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    /**
     * 单击图片
     */
    public abstract void onImageSingleTap();

    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageItems == null ? 0 : mImageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, the object instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built per page instead of reusing views; destroyItem takes it out of
            // the container again.
            ImageView imageView = new ImageView(ImagePreviewBaseActivity.this);
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().displayImagePreview(ImagePreviewBaseActivity.this, mImageItems.get(position).path, imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageSingleTap();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 状态栏颜色，0 为透明
     */
    protected static class StatusBarTint {
        private final Window window;

        StatusBarTint(Window window) {
            this.window = window;
        }

        public void setStatusBarTintResource(int colorRes) {
            // Below Lollipop the call does nothing; resource id 0 is never looked up, since it is
            // not a valid resource id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(colorRes == 0 ? 0 : ContextCompat.getColor(window.getContext(), colorRes));
            }
        }
    }
}
