/*
 * Loads local files into image views through Glide, with a fixed-size thumbnail path for grid
 * cells and a whole-image path for previews.
 */
package com.app.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * 用Glide加载本地图片
 */
public class GlideImageLoader {

    /**
     * 缩略图：按给定大小加载并居中裁剪
     */
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // override decodes at the cell size, so a large photo is not held at full resolution just
        // to fill a small thumbnail.
        Glide.with(activity)
                .load(new File(path))
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 预览大图：完整显示
     */
    public void displayImagePreview(Activity activity, String path, ImageView imageView) {
        Glide.with(activity)
                .load(new File(path))
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
