/*
 * Blurs images for Glide. transform shrinks the source by mRatio into a pooled or new ARGB_8888
 * bitmap, then blurs that with RSBlur, falling back to FastBlur when RenderScript throws. getId
 * puts the ratio and radius into the cache key.
 */
package com.app.library.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * @ClassName BlurTransformation
 * @Description 模糊图片：先按ratio缩小再做高斯模糊，RenderScript不可用时改用FastBlur
 */
public class BlurTransformation extends BitmapTransformation {

    private final Context mContext;
    private final int mRatio;
    private final int mRadius;

    /**
     * @param ratio  缩小倍数，越大越模糊也越快
     * @param radius 模糊半径(RenderScript限制为0~25)
     */
    public BlurTransformation(Context context, int ratio, int radius) {
        super(context);
        // Only the application context is kept, so the transformation does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mRatio = ratio;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 1000x600 source with ratio 4 gives 250x150; max(1, …) keeps a side from
        // reaching 0 when the image is narrower than the ratio.
        int width = Math.max(1, toTransform.getWidth() / mRatio);
        int height = Math.max(1, toTransform.getHeight() / mRatio);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/ratio makes drawing the full-size source at 0,0 fill the smaller
        // bitmap exactly.
        canvas.scale(1f / mRatio, 1f / mRatio);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            return RSBlur.blur(mContext, bitmap, mRadius);
        } catch (RSRuntimeException e) {
            return FastBlur.blur(bitmap, mRadius, true);
        }
    }

    @Override
    public String getId() {
        // Ratio 4 and radius 10 give the class name followed by 4_10, so differently configured
        // blurs get separate cache entries.
        return getClass().getName() + mRatio + "_" + mRadius;
    }
}
