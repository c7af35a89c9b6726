/*
 * Stand-in for FlexibleAdapter 5.0.x's eu.davidea.flexibleadapter.helpers.AnimatorHelper (the
 * support-library version is not served by any registry); only the members this app calls.
 */
package eu.davidea.flexibleadapter.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Adds the animators a row runs when it scrolls into view; each ends with the view in its normal
 * place, size and opacity.
 */
public class AnimatorHelper {

    /**
     * The view comes down from half the list's height above its place.
     */
    public static void slideInFromTopAnimator(List<Animator> animators, View view, RecyclerView recyclerView) {
        animators.add(ObjectAnimator.ofFloat(view, "translationY", -(recyclerView.getMeasuredHeight() >> 1), 0));
    }

    /**
     * The view fades in from alphaFrom to fully opaque.
     */
    public static void alphaAnimator(List<Animator> animators, View view, float alphaFrom) {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alphaFrom, 1f));
    }

    /**
     * The view grows from scaleFrom to its full size.
     */
    public static void scaleAnimator(List<Animator> animators, View view, float scaleFrom) {
        animators.add(ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1f));
        animators.add(ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1f));
    }
}
