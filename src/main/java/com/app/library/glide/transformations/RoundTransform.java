/*
 * Produces rounded-corner images for Glide. transform center-crops the source to outWidth by
 * outHeight, reusing a pooled bitmap when Glide has one. It then paints the crop through a
 * BitmapShader into a second bitmap as a rounded rectangle of radius mRadius.
 */
package com.app.library.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * @ClassName RoundTransform
 * @Description 圆角图片：先按目标大小居中裁剪，再切圆角
 */
public class RoundTransform extends BitmapTransformation {

    private final float mRadius;

    /**
     * @param radiusDp 圆角半径(dp)
     */
    public RoundTransform(Context context, int radiusDp) {
        super(context);
        // Converted to pixels once: 8dp on a screen of density 3 gives 24px.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // centerCrop may draw into the pooled bitmap or make its own; when the pooled one went
        // unused, it goes back to the pool, or is recycled if the pool refuses it.
        if (recycled != null && recycled != cropped && !pool.put(recycled)) {
            recycled.recycle();
        }

        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is exactly the crop's size, so the shader maps the crop one to
        // one.
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius in pixels is part of the key, so different radii or screen densities are
        // cached apart.
        return getClass().getName() + mRadius;
    }
}
