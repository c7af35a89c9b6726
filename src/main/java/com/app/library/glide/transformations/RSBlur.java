/*
 * Blurs a bitmap with RenderScript's built-in Gaussian blur and writes the result back into that
 * same bitmap. The bitmap is wrapped in an input Allocation, the intrinsic blurs it into an output
 * Allocation of the same type, and the output is copied over the original. Each call creates its
 * own RenderScript context and destroys it before returning.
 */
package com.app.library.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * @ClassName RSBlur
 * @Description 高斯模糊：创建一个正态（高斯）模糊Bitmap，速度更快。
 */
public class RSBlur {
    /**
     * @param context      上下文
     * @param originBitmap 原始Bitmap，经程序处理，该Bitmap作为替换而不是新的
     * @param radius       半径
     * @return 返回模糊处理后的原始Bitmap
     * @throws RSRuntimeException
     */
    public static Bitmap blur(Context context, Bitmap originBitmap, int radius)
            throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            //初始化Allocations
            Allocation input = Allocation.createFromBitmap(rs, originBitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The output has the same element type and dimensions as the input, which lets copyTo
            // write it straight back into originBitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());
            //创建Intrinsic Script
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //设置模糊半径，范围0f<radius<=25f
            script.setInput(input);
            // Radii outside the range noted above make setRadius throw before any pixels are
            // changed.
            script.setRadius(radius);
            //start
            script.forEach(output);
            //copy the output to the blurred bitmap
            output.copyTo(originBitmap);
        } finally {
            // Destroying the context in finally releases it even when creating an Allocation or
            // running the blur throws.
            if (rs != null) {
                rs.destroy();
            }
        }
        return originBitmap;
    }
}
