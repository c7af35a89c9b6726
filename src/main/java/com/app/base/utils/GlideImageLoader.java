/*
 * Banner image loader that makes each slot a RoundImageView and fills it through GlideUtilPlus
 * from any path object, with the banner icon as both placeholder and error image.
 */
package com.app.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.app.base.R;
import com.app.base.view.RoundImageView;
import com.app.library.glide.GlideUtilPlus;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtilPlus.display(context,imageView,path,R.drawable.home_banner_icon,R.drawable.home_banner_icon);
    }
    @Override
    public ImageView createImageView(Context context) {
        return new RoundImageView(context);
    }
}
