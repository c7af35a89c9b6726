/*
 * Stand-in for FlexibleAdapter 5.0.x's eu.davidea.flexibleadapter.utils.DrawableUtils (the
 * support-library version is not served by any registry); only the members this app calls.
 */
package eu.davidea.flexibleadapter.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * Row backgrounds that show a touch: a ripple from Lollipop on, a pressed colour before.
 */
public class DrawableUtils {

    /**
     * The theme's colorControlHighlight, or the usual 12% black when the theme has none.
     */
    public static int getColorControlHighlight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlHighlight});
        int color = a.getColor(0, 0x1F000000);
        a.recycle();
        return color;
    }

    public static ColorDrawable getColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    /**
     * The drawable with a ripple of rippleColor over it (before Lollipop the drawable as it is).
     */
    public static Drawable getRippleDrawable(Drawable drawable, int rippleColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, new ColorDrawable(Color.WHITE));
        }
        return drawable;
    }

    /**
     * normalColor, turning pressedColor while pressed or activated, with a ripple of rippleColor
     * from Lollipop on.
     */
    public static Drawable getSelectableBackgroundCompat(int normalColor, int pressedColor, int rippleColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        return getRippleDrawable(states, rippleColor);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // This always calls setBackground, which needs API 16; FlexibleAdapter's version uses
        // setBackgroundDrawable on older releases.
        view.setBackground(drawable);
    }
}
