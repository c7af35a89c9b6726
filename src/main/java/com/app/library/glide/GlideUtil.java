/*
 * Lazily creates one shared GlideDisPlayer and hands it out as a Displayer, so callers load images
 * through the interface without naming the Glide-based class.
 */
package com.app.library.glide;

import com.app.library.glide.display.Displayer;
import com.app.library.glide.display.GlideDisPlayer;

public class GlideUtil {
    private Displayer displayer;

    public Displayer getImageDisplayer() {
        return displayer;
    }

    private GlideUtil() {
        this.displayer = new GlideDisPlayer();
    }

    public static GlideUtil getInstance(){
        return CommonUtilsHolder.instance;
    }

    private static final class CommonUtilsHolder{
        private static GlideUtil instance = new GlideUtil();
    }
}
