/*
 * Works out the display width and height for an image from its pixel size. The longer side is
 * clamped between a third and two fifths of the screen width. The shorter side keeps the original
 * ratio but is never less than half of the longer side.
 */
package com.app.im.utils;

import com.app.library.utils.ActUtil;
import com.app.library.utils.ScreenUtil;

public class ImageUtil {

    /**
     * Both limits are computed once, when the class loads, so ActUtil must already hold the
     * Application by then.
     */
    private static final int MAX_IMAGE_SIZE = ScreenUtil.getScreenWidth(ActUtil.getInstance().getApplication()) / 5 * 2;
    private static final int MIN_IMAGE_SIZE = ScreenUtil.getScreenWidth(ActUtil.getInstance().getApplication()) / 3;

    private static final double IMAGE_ASPECT_RATIO = 0.5;

    /**
     * Example on a 1080 px wide screen (max 432, min 360): 2000x500 gives a scale of 0.25, raised
     * to 0.5, so the result is 432x216. Square images take the else branch.
     */
    public static int[] calculateImageWH(int width, int height) {

        if (height < width) {
            // 比例按原始宽高计算
            double scale = (double) height * 1.0d / (double) (width);
            if (width > MAX_IMAGE_SIZE) {
                width = MAX_IMAGE_SIZE;
            } else if (width < MIN_IMAGE_SIZE) {
                width = MIN_IMAGE_SIZE;
            }
            if (scale < IMAGE_ASPECT_RATIO) {
                scale = IMAGE_ASPECT_RATIO;
            }
            height = (int) ((double) width * scale);
        } else {
            double scale;
            scale = (double) width * 1.0d / (double) height;
            if (height > MAX_IMAGE_SIZE) {
                height = MAX_IMAGE_SIZE;
            } else if (height < MIN_IMAGE_SIZE) {
                height = MIN_IMAGE_SIZE;
            }
            if (scale < IMAGE_ASPECT_RATIO) {
                scale = IMAGE_ASPECT_RATIO;
            }
            width = (int) ((double) height * scale);
        }
        return new int[]{width, height};
    }
}
