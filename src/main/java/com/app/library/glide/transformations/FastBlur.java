/*
 * Applies a stack blur to a bitmap's RGB channels in two passes while keeping each pixel's alpha.
 * The horizontal pass slides a window of 2*radius+1 pixels with triangular weights along each row
 * and writes into separate red, green and blue arrays. The vertical pass slides the same window
 * down each column of those arrays and packs the results back into the pixel array. A circular
 * stack of window entries plus running in and out sums updates the weighted sum in constant time
 * per step.
 */
package com.app.library.glide.transformations;

import android.graphics.Bitmap;

/**
 * @ClassName FastBlur
 * @Description 快速高斯模糊
 */
@SuppressWarnings({"All"})
public class FastBlur {
    /**
     * @param sentBitmap    需要被模糊的图片
     * @param radius        模糊半径。它越大模糊的程度就大
     * @param canReuseInBitmap 是否在选定的图片上模糊
     * @return 模糊滤镜图像
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // With canReuseInBitmap the input is blurred in place; otherwise a mutable copy is made
        // and the caller's bitmap is left unchanged.
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        // A radius below 1 returns null rather than the bitmap, so callers must handle a null
        // result.
        if (radius < 1) {
            return (null);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixelsArray = new int[width * height];
        int pixelsLength = pixelsArray.length;
        bitmap.getPixels(pixelsArray, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int divSum = radius + radius + 1;
        int red[] = new int[pixelsLength];
        int green[] = new int[pixelsLength];
        int blue[] = new int[pixelsLength];
        int pixel;
        int x, y, i;
        int p, yp, yi;
        int clampedIndices[] = new int[Math.max(width, height)];
        int sum_r, sum_g, sum_b;
        int sum_in_r, sum_in_g, sum_in_b;
        int sum_out_r, sum_out_g, sum_out_b;
        // The triangular weights total ((divSum+1)/2)^2 = (radius+1)^2; for radius 2 the weights
        // are 1,2,3,2,1, which sum to 9.
        int divRadiusSum = (divSum + 1) >> 1;
        divRadiusSum *= divRadiusSum;
        // 预先计算的除法查找表
        int dvLength = 256 * divRadiusSum;
        // dv maps every possible weighted sum (at most 255 times the weight total) to its average,
        // so each pixel needs a lookup instead of a division; for radius 2, dvLength is 2304.
        int dv[] = new int[dvLength];
        for (i = 0; i < dvLength; i++) {
            dv[i] = (i / divRadiusSum);
        }
        int stack[][] = new int[divSum][3];
        int r1 = radius + 1;
        yp = yi = 0;
        // 水平方向模糊
        for (y = 0; y < height; y++) {
            sum_r = sum_g = sum_b = 0;
            sum_in_r = sum_in_g = sum_in_b = 0;
            sum_out_r = sum_out_g = sum_out_b = 0;
            // Prime the window for column 0: the indices are clamped into 0..maxX, so positions
            // left of the edge repeat column 0, and each entry gets weight r1-|i| (radius+1 at the
            // centre, 1 at the ends).
            for (i = -radius; i <= radius; i++) {
                pixel = pixelsArray[yi + Math.min(maxX, Math.max(i, 0))];
                int stackEntry[] = stack[i + radius];
                stackEntry[0] = (pixel & 0xFF0000) >> 16;
                stackEntry[1] = (pixel & 0x00FF00) >> 8;
                stackEntry[2] = (pixel & 0x0000FF);
                int rad_r1 = r1 - Math.abs(i);
                sum_r += stackEntry[0] * rad_r1;
                sum_g += stackEntry[1] * rad_r1;
                sum_b += stackEntry[2] * rad_r1;
                // sum_in holds the entries right of the centre, which gain weight as the window
                // slides; sum_out holds the centre and the entries left of it, which lose weight.
                if (i > 0) {
                    sum_in_r += stackEntry[0];
                    sum_in_g += stackEntry[1];
                    sum_in_b += stackEntry[2];
                } else {
                    sum_out_r += stackEntry[0];
                    sum_out_g += stackEntry[1];
                    sum_out_b += stackEntry[2];
                }
            }
            int stackPointer = radius;
            for (x = 0; x < width; x++) {
                // Output the current average, then shift the triangle by one pixel: subtract
                // sum_out, and add sum_in once the incoming pixel has joined it.
                red[yi] = dv[sum_r];
                green[yi] = dv[sum_g];
                blue[yi] = dv[sum_b];
                sum_r -= sum_out_r;
                sum_g -= sum_out_g;
                sum_b -= sum_out_b;
                // This slot holds the leftmost window entry, which drops out and is reused for the
                // incoming pixel.
                int stackEntry[] = stack[(stackPointer - radius + divSum) % divSum];
                sum_out_r -= stackEntry[0];
                sum_out_g -= stackEntry[1];
                sum_out_b -= stackEntry[2];
                if (y == 0) {
                    // Right-edge clamps depend only on x, so they are computed on row 0 and
                    // reused; for width 10 and radius 2, x=8 gives min(11,9)=9.
                    clampedIndices[x] = Math.min(x + radius + 1, maxX);
                }
                pixel = pixelsArray[yp + clampedIndices[x]];
                stackEntry[0] = (pixel & 0xFF0000) >> 16;
                stackEntry[1] = (pixel & 0x00FF00) >> 8;
                stackEntry[2] = (pixel & 0x0000FF);
                sum_in_r += stackEntry[0];
                sum_in_g += stackEntry[1];
                sum_in_b += stackEntry[2];
                sum_r += sum_in_r;
                sum_g += sum_in_g;
                sum_b += sum_in_b;
                // The new centre moves from the in half to the out half.
                stackPointer = (stackPointer + 1) % divSum;
                stackEntry = stack[stackPointer % divSum];
                sum_out_r += stackEntry[0];
                sum_out_g += stackEntry[1];
                sum_out_b += stackEntry[2];
                sum_in_r -= stackEntry[0];
                sum_in_g -= stackEntry[1];
                sum_in_b -= stackEntry[2];
                yi++;
            }
            yp += width;
        }
        // 垂直方向模糊
        for (x = 0; x < width; x++) {
            sum_r = sum_g = sum_b = 0;
            sum_in_r = sum_in_g = sum_in_b = 0;
            sum_out_r = sum_out_g = sum_out_b = 0;
            // Start radius rows above the top; max(0, yp) below clamps those rows to row 0.
            yp = -radius * width;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                int stackEntry[] = stack[i + radius];
                stackEntry[0] = red[yi];
                stackEntry[1] = green[yi];
                stackEntry[2] = blue[yi];
                int rad_p_r1 = r1 - Math.abs(i);
                sum_r += red[yi] * rad_p_r1;
                sum_g += green[yi] * rad_p_r1;
                sum_b += blue[yi] * rad_p_r1;
                if (i > 0) {
                    sum_in_r += stackEntry[0];
                    sum_in_g += stackEntry[1];
                    sum_in_b += stackEntry[2];
                } else {
                    sum_out_r += stackEntry[0];
                    sum_out_g += stackEntry[1];
                    sum_out_b += stackEntry[2];
                }
                // yp stops advancing once i reaches maxY, so rows past the bottom clamp to
                // the last row.
                if (i < maxY) {
                    yp += width;
                }
            }
            yi = x;
            int stackPointer = radius;
            for (y = 0; y < height; y++) {
                // Keep the original alpha byte and pack the averaged red, green and blue into bits
                // 16–23, 8–15 and 0–7.
                pixelsArray[yi] = (0xFF000000 & pixelsArray[yi] | (dv[sum_r] << 16) | (dv[sum_g] << 8) | dv[sum_b]);
                sum_r -= sum_out_r;
                sum_g -= sum_out_g;
                sum_b -= sum_out_b;
                int stackEntry[] = stack[(stackPointer - radius + divSum) % divSum];
                sum_out_r -= stackEntry[0];
                sum_out_g -= stackEntry[1];
                sum_out_b -= stackEntry[2];
                if (x == 0) {
                    // Like the horizontal pass, but this stores row offsets, overwriting the
                    // column clamps that are no longer needed.
                    clampedIndices[y] = Math.min(y + r1, maxY) * width;
                }
                p = x + clampedIndices[y];
                stackEntry[0] = red[p];
                stackEntry[1] = green[p];
                stackEntry[2] = blue[p];
                sum_in_r += stackEntry[0];
                sum_in_g += stackEntry[1];
                sum_in_b += stackEntry[2];
                sum_r += sum_in_r;
                sum_g += sum_in_g;
                sum_b += sum_in_b;
                stackPointer = (stackPointer + 1) % divSum;
                stackEntry = stack[stackPointer];
                sum_out_r += stackEntry[0];
                sum_out_g += stackEntry[1];
                sum_out_b += stackEntry[2];
                sum_in_r -= stackEntry[0];
                sum_in_g -= stackEntry[1];
                sum_in_b -= stackEntry[2];
                yi += width;
            }
        }
        // Writes the result into bitmap, which is the caller's own bitmap when canReuseInBitmap
        // was true.
        bitmap.setPixels(pixelsArray, 0, width, 0, 0, width, height);
        return (bitmap);
    }
}
