package com.norvomex.module.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.norvomex.module.locks.R;

/**
 * 风车旋转动画
 */
public class WindMillAnimView extends FrameLayout {

    private View container;
    private ObjectAnimator spinAnimator;

    public WindMillAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.ivy_module_loading_windmill, null);
        addView(container);
    }

    /**
     * Spins the blades a full turn a second, endlessly.
     */
    public void startAnimations() {
        spinAnimator = ObjectAnimator.ofFloat(container.findViewById(R.id.ivy_module_loading_windmill_blades), "rotation", 0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.start();
    }

    /**
     * Cancels the spin, then detaches the content, as BoxAnimView does.
     */
    public void stopAnimations() {
        if (spinAnimator != null) spinAnimator.cancel();
        removeView(container);
        container = null;
    }
}
