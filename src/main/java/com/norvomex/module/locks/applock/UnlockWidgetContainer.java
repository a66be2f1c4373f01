/*
 * Full-screen overlay view added directly to the WindowManager and configured by a Builder. The
 * constructor turns the builder's settings into WindowManager.LayoutParams. show and hide add and
 * remove the view and only log any exception thrown while doing so. Releasing back or home hides
 * the overlay and launches the home screen, and whether touches reach child views is fixed by the
 * builder.
 */
package com.norvomex.module.locks.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 模态容器，用来拦截后退键等操作
 */
public class UnlockWidgetContainer extends FrameLayout implements
        View.OnClickListener {
    /**
     * Static and shared by every instance. It is written only by setHandler.
     */
    public static Handler handler = null;
    public Context context;
    int displayHeight;
    WindowManager.LayoutParams layoutParams;
    /**
     * When true, onInterceptTouchEvent claims every touch for the container, so child views never
     * receive touches.
     */
    boolean interceptTouch;
    private WindowManager windowManager;

    public UnlockWidgetContainer(final Context context, Builder builder) {
        super(context);
        this.context = context;
        this.interceptTouch = builder.interceptTouch;
        int windowType = builder.windowType;
        int flags = builder.windowFlags;
        // Without touch-modal behavior, touches outside the window's bounds go to the windows
        // behind it.
        if(!builder.touchModal){
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if(!builder.focusable){
            // This assignment replaces every flag built so far, so with focusable false the window
            // has FLAG_NOT_FOCUSABLE alone. The Builder has no setter for focusable, so it is
            // always true when the container is built through create.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParams = new WindowManager.LayoutParams(builder.width, builder.height,
                windowType, flags, PixelFormat.TRANSPARENT);
        layoutParams.gravity = builder.gravity;
        layoutParams.screenOrientation = builder.screenOrientation;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        displayHeight = windowManager.getDefaultDisplay().getHeight();
        // Setting a click listener makes the container clickable, so taps on its empty areas are
        // consumed by the empty onClick.
        this.setOnClickListener(this);
        // On API 19 and above, sticky immersive flags hide both the status bar and the navigation
        // bar. Older versions only hide the status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            setFitsSystemWindows(true);
            setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }else{
            setFitsSystemWindows(true);
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Only width, height and gravity are used. type and flags have no effect on the result.
     */
    public FrameLayout.LayoutParams createLayoutParams(int width,
                                                       int height, int gravity, int type, int flags) {
        return new FrameLayout.LayoutParams(width,
                height, gravity
        );
    }

    public static void setHandler(Handler handler) {
        UnlockWidgetContainer.handler = handler;
    }

    /**
     * Both methods synchronize on the instance. Adding a view that is already attached makes
     * WindowManager throw, and that exception is caught and logged, as is a removal that fails.
     */
    public synchronized void show() {
        if (windowManager != null) {
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void hide() {
        if (windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release, back and home remove the overlay and open the home screen; menu does
        // nothing. Every event still goes on to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // The overlay is removed before the home screen is launched, so home appears
                    // without the overlay on top of it.
                    hide();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_FROM_BACKGROUND);
                    context.startActivity(i);
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hide();
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_FROM_BACKGROUND);
                    context.startActivity(i);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                }
                break;
        }
        // The event is always passed to super, so child views still receive key events.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    /**
     * Defaults are a match-parent, focusable, touch-modal window that does not intercept touches,
     * with orientation taken from the activity behind it. Only orientation, width and height have
     * setters, so every other field keeps its default.
     */
    public static class Builder {
        boolean interceptTouch = false;
        boolean focusable = true;
        boolean touchModal = true;
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        int gravity = Gravity.NO_GRAVITY;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        /**
         * The window type is TOAST on KitKat and above and SYSTEM_ALERT on older versions.
         */
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT? WindowManager.LayoutParams.TYPE_TOAST:WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        /**
         * On KitKat and above the window is fullscreen, laid out in screen and inset by the decor,
         * and it shows over the keyguard and dismisses it. Older versions get only
         * FLAG_LAYOUT_NO_LIMITS.
         */
        int windowFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT?(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD):(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        public Builder setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * The constructor copies every value into its own LayoutParams, so changing the builder
         * after create does not affect a container that already exists.
         */
        public UnlockWidgetContainer create(Context context) {
            return new UnlockWidgetContainer(context,
                    this);
        }
    }

}
