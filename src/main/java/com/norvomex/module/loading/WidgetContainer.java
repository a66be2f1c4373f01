/*
 * Frame that forwards clicks and back or menu key releases to a WidgetListener. When touchEnabled
 * is set, it also lets the user drag its window around by updating its WindowManager layout
 * params. In that mode touches are intercepted from children, a move of more than 20 px
 * repositions the window, and a release without a drag counts as a click.
 */
package com.norvomex.module.loading;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WidgetContainer extends FrameLayout implements View.OnClickListener {
    public interface WidgetListener {
        public void onClick();

        public boolean onBackPressed();

        public boolean onMenuPressed();
    }

    private WidgetListener widgetListener;

    @Override
    public void onClick(View v) {
        if (widgetListener != null) widgetListener.onClick();
    }

    public void setWidgetListener(WidgetListener widgetListener) {
        this.widgetListener = widgetListener;
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only key releases are offered to the listener. A true return consumes the event;
                // otherwise normal dispatch continues.
                if (event.getAction() == KeyEvent.ACTION_UP && widgetListener != null) {
                    if (widgetListener.onBackPressed()) return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_UP && widgetListener != null) {
                    if (widgetListener.onMenuPressed()) return true;
                }
                break;

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * screenHeight and layoutParams must be set before touchEnabled dragging can work; the
     * windowManager comes from the context.
     */
    int screenHeight;
    boolean touchEnabled;
    private boolean dragged;
    WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private float downRawX;
    private float downRawY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging on, every touch is taken from the children and handled by onTouchEvent.
        return touchEnabled;

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (touchEnabled) {
            int action = event.getAction();
            boolean consumed = true;
            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragged = false;
                return consumed;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float distX = event.getRawX() - downRawX;
                float distY = event.getRawY() - downRawY;
                // The anchor is reset after each jump, so the 20 px threshold is measured from the
                // last position, not from the down point.
                if (Math.abs(distX) > 20 || Math.abs(distY) > 20) {
                    dragged = true;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // The window is centered on the finger. rawX 300 and a 100 px wide view give x
                    // = 250; with screenHeight 1920, rawY 1000 and a 100 px tall view, y = 1920 -
                    // 1000 - 50 = 870.
                    layoutParams.x = (int) downRawX - getWidth() / 2;
                    layoutParams.y = screenHeight - (int) downRawY - getHeight() / 2;
                    windowManager.updateViewLayout(this, layoutParams);
                }

            } else if (action == MotionEvent.ACTION_UP) {
                // A release with no drag is reported as a click and consumed. A release after a
                // drag falls through to the default handling.
                if (!dragged && widgetListener != null) {
                    widgetListener.onClick();
                    return consumed;
                }
            }

            return super.onTouchEvent(event);

        } else {
            return super.onTouchEvent(event);
        }

    }

    protected WidgetContainer(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
