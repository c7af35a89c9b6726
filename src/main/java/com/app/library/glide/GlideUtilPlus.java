/*
 * Static Glide helpers that load a URL, an in-memory Bitmap, a drawable resource id or any model
 * into an ImageView. Most of them decode as a bitmap and cache both source and result on disk. The
 * String-URL overload with placeholders builds on the Context overload, which returns an
 * unfinished request.
 */
package com.app.library.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;

public class GlideUtilPlus {

    /**
     * Returns the request without calling into(), so the caller can add options before choosing a
     * target; the ImageView overload below finishes it with into(imageView).
     */
    public static GenericRequestBuilder display(Context context, String url, int resourceDef,
            int resourceErr) {
        return Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resourceDef)
                .error(resourceErr);
    }

    public static void display(ImageView imageView, Bitmap bitmap, int resourceDef, int resourceErr) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is re-encoded to PNG bytes so that Glide can load it like any other source;
        // PNG is lossless, so the quality argument of 100 has no effect, and the caching strategy
        // stores these bytes and the decoded result on disk.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] arr = stream.toByteArray();
        Glide.with(imageView.getContext())
                .load(arr)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resourceDef)
                .error(resourceErr)
                .into(imageView);
    }



    public static void display(ImageView imageView, String url, int resourceDef, int resourceErr){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        display(imageView.getContext(), url, resourceDef, resourceErr).into(imageView);
    }

    /**
     * Unlike the other overloads, this one does not call asBitmap(), so the model type decides how
     * Glide decodes it, and Glide's default disk caching applies.
     */
    public static <T> void display(Context context, ImageView imageView, T model, int resourceDef, int resourceErr) {
        Glide.with(context)
                .load(model)
                .placeholder(resourceDef)
                .error(resourceErr)
                .into(imageView);
    }

    /**
     * These two overloads set no placeholder or error image, so the view keeps its current content
     * while loading and stays blank on failure.
     */
    public static void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void display(ImageView imageView, int resId) {
        Glide.with(imageView.getContext())
                .load(resId)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

}
