/*
 * Implements Displayer on top of Glide: each method checks the target view, then builds one load
 * request and sends it into an ImageView. Small photos load with a half-size thumbnail, big photos
 * in full ARGB color, round photos through the round transformations, and blurred images through
 * BlurTransformation. downloadBitmap hands the decoded bitmap to a DownloadListener instead of a
 * view. clearCache empties Glide's memory and disk caches.
 */
package com.app.library.glide.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.library.R;
import com.app.library.glide.listener.DownloadListener;
import com.app.library.glide.transformations.BlurTransformation;
import com.app.library.glide.transformations.RoundTransform;
import com.app.library.glide.transformations.RoundTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideDisPlayer implements Displayer{

    @Override
    public void displaySmallPhoto(Context context, ImageView imageView, Object model) {
        // Fails fast with IllegalArgumentException before any Glide call; each view-based method
        // below repeats this check.
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(model)
                .asBitmap()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.def_img)
                .error(R.mipmap.def_err)
                .into(imageView);
    }

    @Override
    public void displayBigPhoto(Context context, ImageView imageView, Object model) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(model)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.def_img)
                .error(R.mipmap.def_err)
                .into(imageView);
    }

    @Override
    public void displayRoundPhoto(Context context, ImageView imageView, Object model) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(model)
                .centerCrop()
                .transform(new RoundTransformation(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_def_header)
                .error(R.drawable.ic_def_header)
                .into(imageView);
    }

    @Override
    public void displayRoundPhoto(Context context, ImageView imageView, Object model, int round) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(model)
                .centerCrop()
                .transform(new RoundTransform(context, round))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_def_header)
                .error(R.drawable.ic_def_header)
                .into(imageView);
    }

    @Override
    public void displayRoundPhoto(Context context, ImageView imageView, Object model, int resourceDef, int resourceErr) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(model)
                .centerCrop()
                .transform(new RoundTransformation(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resourceDef)
                .error(resourceErr)
                .into(imageView);
    }


    @Override
    public void display(Context context, ImageView imageView, String url, int width, int height) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(width,height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.def_img)
                .error(R.mipmap.def_err)
                .into(imageView);
    }

    @Override
    public void display(Context context, ImageView imageView, String url, int resourceDef) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(url)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resourceDef)
                .error(resourceDef)
                .into(imageView);
    }

    @Override
    public void display(Context context, ImageView imageView, String url, int width, int height, int resourceDef, int resourceErr) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resourceDef)
                .error(resourceErr)
                .into(imageView);

    }

    @Override
    public void displayBlurImage(Context context, ImageView imageView, String url, int ratio, int radius) {
        if (imageView == null){
            throw new IllegalArgumentException("argument error");
        }

        // Sets no placeholder, error image or disk strategy, so Glide's defaults apply; ratio and
        // radius go unchanged to BlurTransformation.
        Glide.with(context)
                .load(url)
                .bitmapTransform(new BlurTransformation(context, ratio, radius))
                .into(imageView);
    }

    @Override
    public void downloadBitmap(Context context, String url, final DownloadListener listener) {
        // Loads into a SimpleTarget built without a size, which in Glide 3 means the original
        // image size; the placeholder and error drawables go to that target, which does not show
        // them. Only success is forwarded, because onLoadFailed is not overridden, so the listener
        // hears nothing when the load fails.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.mipmap.def_img)
                .error(R.mipmap.def_err)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // With a null listener the load still runs and its bitmap is simply
                        // dropped.
                        if (listener != null){
                            listener.onDownload(resource);
                        }
                    }
                });
    }

    /**
     * clearMemory() must run on the main thread and clearDiskCache() must not, so the first is
     * posted to the main thread and the second runs on a new thread; callable from either.
     */
    public static void clearCache(final Context context) {
        // Both steps start asynchronously, so clearCache returns before either cache is empty and
        // gives the caller no completion signal.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
