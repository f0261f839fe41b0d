package com.jalvivio.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Property animators for views. Not to be confused with android.view.animation.AnimationUtils.
 */
public class AnimationUtils {

    private static final long ROTATE_DURATION = 300;

    /**
     * Rotates the view from one angle to another, in degrees. The caller starts it.
     */
    public static ObjectAnimator createRotateAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ROTATION, from, to);
        animator.setDuration(ROTATE_DURATION);
        return animator;
    }
}
