package com.norvomex.module.locks.container;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Full-window overlay added directly to the WindowManager. Its window attributes come from a
 * ContainerBuilder at construction and are not changed later.
 */
public class MyWidgetContainer extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by every instance; setHandler replaces it for all containers at once.
     */
    public static Handler handler = null;
    boolean interceptTouches;
    public Context context;
    WindowManager.LayoutParams layoutParams;
    int screenHeight;
    private WindowManager windowManager;

    public MyWidgetContainer(Context context, ContainerBuilder containerBuilder) {
        super(context);

        this.context = context;
        this.interceptTouches = containerBuilder.interceptTouches;
        int windowType = containerBuilder.windowType;
        int windowFlags = containerBuilder.flags;
        if (!containerBuilder.touchModal)
            windowFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A non-focusable window uses only FLAG_NOT_FOCUSABLE, dropping all other flags
        if (!containerBuilder.focusable) {
            windowFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // The TRANSPARENT pixel format lets areas the children do not draw show what lies beneath
        // the overlay.
        layoutParams = new WindowManager.LayoutParams(containerBuilder.width, containerBuilder.height, windowType, windowFlags, PixelFormat.TRANSPARENT);
        layoutParams.gravity = containerBuilder.gravity;
        layoutParams.screenOrientation = containerBuilder.screenOrientation;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once here, so rotation or display changes after construction are not reflected.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        setOnClickListener(this);


        // IMMERSIVE_STICKY exists only from API 19, so older releases get only
        // SYSTEM_UI_FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setFitsSystemWindows(true);
            this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            setFitsSystemWindows(true);
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds child layout params from width, height and gravity for views added inside this
     * container.
     */
    public FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity, int type, int flags) {
        return new FrameLayout.LayoutParams(width, height, gravity);
    }

    public static void setHandler(Handler handler) {
        MyWidgetContainer.handler = handler;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * addView throws when this view is already attached. The exception is caught and printed, so a
     * repeated call leaves the window unchanged.
     */
    public synchronized void show() {
        try {
            if (windowManager != null) {
                windowManager.addView(this, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeView throws for a view that is not attached. It is caught, so hiding twice only logs.
     */
    public synchronized void hide() {

        try {
            if (windowManager != null) {
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When interceptTouches is true, every gesture is taken from the children and handled by this
     * container.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouches;
    }

    /**
     * Only orientation, width and height can be set. interceptTouches stays false and the window
     * stays focusable and touch-modal, so the flags below pass through unchanged.
     */
    public static class ContainerBuilder {
        boolean interceptTouches = false;
        boolean focusable = true;
        boolean touchModal = true;
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        int gravity = Gravity.NO_GRAVITY;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * API 19 and later use a toast window type; older releases use a system-alert window.
         */
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        /**
         * Before API 19 no flags are set, so the window neither shows over the keyguard nor goes
         * fullscreen.
         */
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN : 0;

        public ContainerBuilder setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public ContainerBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ContainerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MyWidgetContainer build(Context context) {
            return new MyWidgetContainer(context, this);
        }
    }
}
