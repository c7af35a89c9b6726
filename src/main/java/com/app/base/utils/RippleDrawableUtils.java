package com.app.base.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.app.base.R;

import eu.davidea.flexibleadapter.utils.DrawableUtils;

/*-------------------
 * Setup Background
 *-------------------*/

public class RippleDrawableUtils {

    /**
     * Helper for {@link #setBackgroundCompat} with specific state values.
     * <h3>Ripple effect notes</h3>
     * <ul>
     * <li>Ripple effect is system wide for all versions ~ Lollipop, except for API 19.</li>
     * <li>Ripple effect is visible only on Lollipop and only with the deprecated API,
     * because the threaded API always return (0xFFFF * 0.25f) for the alpha value.</li>
     * <li>On Pre-Lollipop, ripple effect is visible using this approach but only if the pressed card
     * is in foreground in the viewport.</li>
     * <li>Ripple effect is NOT visible if calling the <b>non</b> deprecated API for non Lollipop devices.</li>
     * </ul>
     *
     * @param view the view to set the background
     */
    public static void setDefaultBackgroundCompat(View view) {
        //Apply this background for created view.
        int normalColor = Color.WHITE;

        // The pressed color comes from a fixed app resource, but the highlight below is read from
        // the theme, so the two can differ per theme. The normal state is always white regardless
        // of theme. Callers needing other colors go through setBackgroundCompat directly.
        int pressedColor = ContextCompat.getColor(view.getContext(),R.color.base_DDDDDD);

        //Retrieve color control highlight from theme
        int highlightColor = DrawableUtils.getColorControlHighlight(view.getContext());

        //Set this Drawable as the background for a View.
        setBackgroundCompat(view, normalColor, pressedColor, highlightColor);
    }

    /**
     * Set a <code>Drawable</code> as the background of a <code>View</code> with
     * important workarounds and also to use Drawable with cardView.
     * <p>For non getting ripple effect inside external AdapterViews (ListView and GridView)
     * see {@link #setDefaultBackgroundCompat(View)}</p>
     *
     * @param view the view to set the background
     * @param normalColor the color for the normal state
     * @param pressedColor the color for the pressed state
     * @param pressedHighlightColor the color for the pressed hovered state (ColorControlHighlight)
     */
    public static void setBackgroundCompat(View view, int normalColor, int pressedColor, int pressedHighlightColor) {
        //Get a reference to the Drawable
        Drawable drawable = DrawableUtils.getSelectableBackgroundCompat(normalColor, pressedColor, pressedHighlightColor);
        //Finally apply this Drawable to the view
        DrawableUtils.setBackgroundCompat(view, drawable);
    }

}
