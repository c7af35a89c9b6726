/*
 * Static helpers that animate a view through its ViewPropertyAnimator. Each helper first cancels
 * any running animation on the view. Each clears or replaces the listener, because the view's
 * animator is shared and would otherwise keep a listener left by an earlier call. The hide helpers
 * set GONE and restore translation or alpha when the animation ends, so the view is in its normal
 * state the next time it is shown.
 */
package com.app.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 常用的View动画
 */
public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * 旋转到指定角度
     */
    public static void animateRotation(View view, int duration, int toDegrees) {
        // Rotation is absolute: calling this again with 180 on a view already at 180 does not turn
        // it.
        view.animate().cancel();
        view.animate().rotation(toDegrees).setDuration(duration).setListener(null).start();
    }

    /**
     * 透明度从from变到to
     */
    public static void animateViewAlpha(View view, float from, float to, int duration) {
        view.animate().cancel();
        // The start value is set directly, so the fade always begins at from, whatever the current
        // alpha.
        view.setAlpha(from);
        view.animate().alpha(to).setDuration(duration).setListener(null).start();
    }

    /**
     * 从上方（向上偏移height）滑入并显示
     */
    public static void animateTopIn(final View view, long duration, int height) {
        view.animate().cancel();
        // A height of 200 puts the view 200 pixels above its place and slides it down to 0.
        view.setTranslationY(-height);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).setDuration(duration).setListener(null).start();
    }

    /**
     * 向上滑出height后隐藏
     */
    public static void animateHideHeight(final View view, long duration, int height) {
        view.animate().cancel();
        view.animate().translationY(-height).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is removed so that later animations on this view do not hide it
                // again.
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        }).start();
    }

    /**
     * 淡入显示或淡出隐藏，delay后开始
     */
    public static void animateView(final View view, final boolean show, int duration, int delay) {
        view.animate().cancel();
        if (show) {
            // Alpha is set to 0 before the view becomes visible, so it does not appear fully
            // opaque for a moment.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration).setStartDelay(delay).setListener(null).start();
        } else {
            view.animate().alpha(0f).setDuration(duration).setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.animate().setListener(null);
                    view.setVisibility(View.GONE);
                    // Opacity is restored after hiding, so showing the view later without this
                    // helper does not leave it transparent.
                    view.setAlpha(1f);
                }
            }).start();
        }
    }
}
