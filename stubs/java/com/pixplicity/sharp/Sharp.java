package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Stand-in for Sharp (com.pixplicity.sharp, not served by any registry); only the members this app
 * calls. The SVG is parsed and drawn by AndroidSVG (com.caverock:androidsvg).
 */
public class Sharp {
    private final Resources mResources;
    private final int mResId;

    private Sharp(Resources resources, int resId) {
        mResources = resources;
        mResId = resId;
    }

    /** An SVG kept as a raw resource. */
    public static Sharp loadResource(Resources resources, int resId) {
        return new Sharp(resources, resId);
    }

    /** Shows the SVG as the image of an ImageView, or as the background of another view. */
    public void into(View view) {
        SVG svg;
        try {
            svg = SVG.getFromResource(mResources, mResId);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("not an SVG: raw resource " + mResId, e);
        }
        Drawable drawable = new PictureDrawable(svg.renderToPicture());
        // a Picture is drawn only by a software layer
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
