package com.norvomex.module.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Sways a view's rotation to one side and back, repeating until the caller sets another count.
 */
public class WobbleAnimators {

    public static ObjectAnimator leftSway(View view) {
        return sway(view, -8f);
    }

    public static ObjectAnimator rightSway(View view) {
        return sway(view, 8f);
    }

    private static ObjectAnimator sway(View view, float angle) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, angle, 0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
