/*
 * Image-loading operations that GlideUtil hands out, implemented by GlideDisPlayer. Variants
 * differ in size, rounded corners, blur, and placeholder and error resources. downloadBitmap
 * delivers a decoded Bitmap to a listener instead of an ImageView.
 */
package com.app.library.glide.display;

import android.content.Context;
import android.widget.ImageView;

import com.app.library.glide.listener.DownloadListener;

public interface Displayer {
    void displaySmallPhoto(Context context, ImageView imageView, Object model);
    void displayBigPhoto(Context context,ImageView imageView,Object model);
    void displayRoundPhoto(Context context, ImageView imageView, Object model);
    void displayRoundPhoto(Context context, ImageView imageView, Object model, int round);
    void displayRoundPhoto(Context context, ImageView imageView, Object model, int resourceDef, int resourceErr);
    void display(Context context, ImageView imageView, String url, int width, int height);
    void display(Context context, ImageView imageView, String url, int resourceDef);
    void display(Context context, ImageView imageView, String url, int width, int height, int resourceDef, int resourceErr);
    void displayBlurImage(Context context, ImageView imageView, String url, int ratio, int radius);
    /**
     * The listener receives the decoded Bitmap once loading succeeds.
     */
    void downloadBitmap(Context context, String url, DownloadListener listener);
}
