/*
 * Draws a watermark over a copy of an image.
 */
package com.app.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片工具类
 */
public class PhotoUtil {

    private PhotoUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 把水印图拉伸铺满原图后合成一张新图，原图和水印图都不改动
     *
     * @param src       原图
     * @param watermark 水印图
     */
    public static Bitmap mergeThumbnailBitmap(Bitmap src, Bitmap watermark) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Copies the source pixels into a new ARGB_8888 bitmap, so the caller's bitmaps stay
        // unchanged.
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null source rectangle takes the whole watermark and scales it to the source size; for
        // example, a 100×100 watermark on an 800×600 image is stretched to 800×600. The filter
        // flag smooths that scaling.
        canvas.drawBitmap(watermark, null, new Rect(0, 0, width, height), paint);
        return result;
    }
}
