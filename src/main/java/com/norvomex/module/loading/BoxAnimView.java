/*
 * Plays a one-shot box-opening sequence on an inflated layout holding a cover image, a shell image
 * and a hidden light image. Each stage starts the next from its end listener. startScaleAnimation
 * pops both images, startSwayAnimation rocks them, and startSlideAnimation tilts the cover and
 * flings it away; when the fling starts, fadeInLight reveals the light. width and height are
 * captured on every layout and size the fling, and stopAnimations cancels whichever sets exist and
 * removes the layout.
 */
package com.norvomex.module.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvomex.module.locks.R;

/**
 * 礼物包裹开启动画
 */


@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BoxAnimView extends FrameLayout {

    private ImageView coverImage;
    private ImageView shellImage;
    private ImageView lightImage;
    private View container;

    /**
     * Refreshed on each layout and 0 before the first one. At 0 the fling ends at a fixed 100 px
     * downward.
     */
    private int width, height;
    private AnimatorSet scaleAnimator;
    private AnimatorSet swayAnimator, leftSwayAnimator, rightSwayAnimator;
    private AnimatorSet slideAnimator;
    private AnimatorSet moveAnimator;


    /**
     * Set once the light fade has started.
     */
    boolean lightShown = false;

    public BoxAnimView(Context context) {
        super(context);
        initViews(context);
    }

    public BoxAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BoxAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();
    }

    private void initViews(Context context) {
        // The layout is inflated with the application context and no parent, then added as this
        // view's only child. The light stays gone until fadeInLight.
        container = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.ivy_module_loading_box, null);
        addView(container);
        coverImage = (ImageView) container.findViewById(R.id.wc_cover);
        shellImage = (ImageView) container.findViewById(R.id.wc_shell);
        lightImage = (ImageView) container.findViewById(R.id.wc_light);
        lightImage.setVisibility(View.GONE);
    }

    /**
     * Each set stays null until its stage is reached, hence the checks. The layout is removed and
     * container cleared, so the view is left empty.
     */
    public void stopAnimations() {
        if (scaleAnimator != null) scaleAnimator.cancel();
        if (swayAnimator != null) swayAnimator.cancel();
        if (leftSwayAnimator != null) leftSwayAnimator.cancel();
        if (rightSwayAnimator != null) rightSwayAnimator.cancel();
        if (slideAnimator != null) slideAnimator.cancel();
        if (moveAnimator != null) moveAnimator.cancel();
        removeView(container);
        container = null;

    }

    /**
     * Each call replaces the three sway set fields, so stopAnimations cancels only the latest
     * ones.
     */
    public void startSwayAnimation() {
        // Left and right sways are built for both images, each running once for 800 ms.
        final ObjectAnimator leftSwayAnimator1 = WobbleAnimators.leftSway(coverImage);
        final ObjectAnimator rightSwayAnimator1 = WobbleAnimators.rightSway(coverImage);
        final ObjectAnimator leftSwayAnimator2 = WobbleAnimators.leftSway(shellImage);
        final ObjectAnimator rightSwayAnimator2 = WobbleAnimators.rightSway(shellImage);
        leftSwayAnimator1.setRepeatCount(0);
        leftSwayAnimator1.setDuration(800);
        leftSwayAnimator2.setRepeatCount(0);
        leftSwayAnimator2.setDuration(800);
        rightSwayAnimator1.setRepeatCount(0);
        rightSwayAnimator1.setDuration(800);
        rightSwayAnimator2.setRepeatCount(0);
        rightSwayAnimator2.setDuration(800);
        leftSwayAnimator = new AnimatorSet();
        leftSwayAnimator.playTogether(leftSwayAnimator1, leftSwayAnimator2);
        rightSwayAnimator = new AnimatorSet();
        rightSwayAnimator.playTogether(rightSwayAnimator1, rightSwayAnimator2);
        swayAnimator = new AnimatorSet();
        // Both sway sets run together rather than one after the other, after a 500 ms delay. The
        // end of the whole set starts the slide stage.
        swayAnimator.playTogether(leftSwayAnimator, rightSwayAnimator);
        swayAnimator.setStartDelay(500);
        swayAnimator.start();

        swayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSlideAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void startScaleAnimation() {
        // Each image grows from half size past 1.4 and settles at 1. All four animators share the
        // 500 ms duration and easing set on the AnimatorSet.
        final ObjectAnimator scaleUpX1 = ObjectAnimator.ofFloat(coverImage, "scaleX", 0.5f, 1.4f, 1f);
        final ObjectAnimator scaleUpY1 = ObjectAnimator.ofFloat(coverImage, "scaleY", 0.5f, 1.4f, 1f);
        final ObjectAnimator scaleUpX2 = ObjectAnimator.ofFloat(shellImage, "scaleX", 0.5f, 1.4f, 1f);
        final ObjectAnimator scaleUpY2 = ObjectAnimator.ofFloat(shellImage, "scaleY", 0.5f, 1.4f, 1f);
        scaleAnimator = new AnimatorSet();
        scaleAnimator.playTogether(scaleUpX1, scaleUpY1, scaleUpX2, scaleUpY2);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.cancel();
        scaleAnimator.start();
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSwayAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void startSlideAnimation() {
        // The pivot sits at the left edge, vertically centered, so rotations swing the cover about
        // its left side like a hinge.
        coverImage.setPivotX(0.0F);
        coverImage.setPivotY(coverImage.getHeight() / 2);
        // The tilt opens to -6 degrees over 500 ms and eases back over 1000 ms. The two play in
        // sequence after a 1000 ms delay.
        final ObjectAnimator tiltOut = ObjectAnimator.ofFloat(coverImage, "rotation", 0.0f, -6.0f);
        tiltOut.setInterpolator(new AccelerateInterpolator());
        tiltOut.setDuration(500);
        final ObjectAnimator tiltBack = ObjectAnimator.ofFloat(coverImage, "rotation", -6.0f, 0.0f);
        tiltBack.setInterpolator(new DecelerateInterpolator());
        tiltBack.setDuration(1000);
        // Integer arithmetic sets the end offsets. Height 800 gives translationX -400, and width
        // 600 gives translationY -300 + 100 = -200, so the cover flies left and up while spinning
        // a full turn in 300 ms.
        final ObjectAnimator flingX = ObjectAnimator.ofFloat(coverImage, "translationX", 0.0f, height * -1 / 2);
        final ObjectAnimator flingY = ObjectAnimator.ofFloat(coverImage, "translationY", 0.0f, width * -1 / 2 + 100);
        final ObjectAnimator flingSpin = ObjectAnimator.ofFloat(coverImage, "rotation", 0.0f, -360f);
        // moveAnimator is built before the slide starts so that the slide's end listener can
        // launch it.
        moveAnimator = new AnimatorSet();
        moveAnimator.playTogether(flingX, flingY, flingSpin);
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        moveAnimator.setDuration(300);

        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The light fades in as the fling begins, not after it ends.
                fadeInLight();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideAnimator = new AnimatorSet();
        slideAnimator.playSequentially(tiltOut, tiltBack);
        slideAnimator.setStartDelay(1000);
        slideAnimator.start();

        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling first makes a repeat call restart the fling from its beginning.
                moveAnimator.cancel();
                moveAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void fadeInLight() {
        // Alpha goes from 0 to 1 over 2000 ms. The view is made visible right after the animator
        // starts.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(lightImage, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.cancel();
        alphaAnimator.start();
        lightImage.setVisibility(VISIBLE);
        lightShown = true;
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
