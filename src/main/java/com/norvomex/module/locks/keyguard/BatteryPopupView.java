/*
 * Builds a swipe-dismissable battery popup from an inflated layout: it shows the clock and date, a
 * battery icon animated from 0 to the starting percent, charging-stage indicators, and an optional
 * native ad. Horizontal drags go through a GestureDetector that moves and fades the animated
 * panel. The shared scrollOffset then decides, on release or fling, whether to dismiss or spring
 * back. updateBattery is the entry point for later charge changes. dismiss destroys the ad view
 * and hands closing to the DismissListener held in listener.
 */
package com.norvomex.module.locks.keyguard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.battery.BatteryLevelDrawable;
import com.norvomex.module.locks.battery.BatteryStatus;
import com.norvomex.module.locks.container.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BatteryPopupView {
    /**
     * Called from dismiss(), which is reached from a far enough release, a fast rightward fling or
     * an ad click, so it may fire more than once per popup.
     */
    public interface DismissListener {
        public void onDismiss();
    }

    View rootView;
    private ViewGroup rootGroup;
    ImageView batteryIcon;
    ViewGroup batteryStatus;
    ImageView continueIcon;
    ImageView speedIcon;
    FrameLayout batteryBackground;
    ImageView trickleIcon;
    TextView timeText;
    TextView dateText;
    DismissListener listener;
    TextView viewText;
    ImageView settingIcon;
    private View nativeAdView;
    LinearLayout adView;
    LinearLayout adParent;
    private GestureDetector gestureDetector;
    private final Context context;
    private BatteryLevelDrawable batteryDrawable;
    /**
     * Horizontal distance of the current drag in pixels, positive to the right. onScroll writes it
     * and onFling and the release branch read it.
     */
    float scrollOffset;
    /**
     * Plug state at construction; when true, unplugging later shows the no-plug tip instead of
     * hiding the battery views.
     */
    boolean keepPlugTip;
    TextView noPlugTip;

    ViewGroup animateView;

    /**
     * Looks up every child by id. animateView and adView are null-checked before use, so a layout
     * may leave those two out.
     */
    public void bindViews(View view) {
        noPlugTip = (TextView) view.findViewById(R.id.ivy_module_popup_bv_no_plug_tip);
        batteryIcon = (ImageView) view.findViewById(R.id.ivy_module_popup_bv_battery);
        batteryStatus = (ViewGroup) view.findViewById(R.id.ivy_module_popup_bv_battery_status);
        continueIcon = (ImageView) view.findViewById(R.id.ivy_module_popup_bv_continue);
        speedIcon = (ImageView) view.findViewById(R.id.ivy_module_popup_bv_speed);

        batteryBackground = (FrameLayout) view.findViewById(R.id.ivy_module_popup_battery_bac);

        trickleIcon = (ImageView) view.findViewById(R.id.ivy_module_popup_bv_trickle);
        dateText = (TextView) view.findViewById(R.id.ivy_module_popup_bv_date);
        timeText = (TextView) view.findViewById(R.id.ivy_module_popup_bv_time);
        viewText = (TextView) view.findViewById(R.id.ivy_module_popup_tv_view);
        settingIcon = (ImageView) view.findViewById(R.id.ivy_module_popup_iv_setting);
        adView = (LinearLayout) view.findViewById(R.id.ivy_module_popup_bv_ad_view);
        adParent = (LinearLayout) view.findViewById(R.id.ivy_module_popup_bv_ad_par);
        animateView = (ViewGroup) view.findViewById(R.id.ivy_module_popup_bv_animate_view);
    }

    public LinearLayout getAdParent() {
        return adParent;
    }

    public ImageView getSettingIcon() {
        return settingIcon;
    }

    /**
     * The layout is inflated without a parent, so the root's layout_ attributes are not applied
     * until a caller attaches rootView somewhere.
     */
    public BatteryPopupView(Context con, int layoutId, int percent, boolean isPlugged, boolean showLockScreen) {
        this.context = con;
        keepPlugTip = isPlugged;
        LayoutInflater layoutInflater = LayoutInflater.from(con);
        this.rootView = layoutInflater.inflate(layoutId, null);
        bindViews(this.rootView);
        rootGroup = (ViewGroup) this.rootView;
        BatteryLevelDrawable batteryLevelDrawable = new BatteryLevelDrawable(con);
        batteryIcon.setImageDrawable(batteryLevelDrawable);
        this.batteryDrawable = batteryLevelDrawable;

        Display display = ((WindowManager) con.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Dismiss threshold is two thirds of the display width; on a 1080 px wide display a drag
        // must pass 720 px.
        final int width = (int) (display.getWidth() / 1.5f);

        // gestureDetector is read when a touch arrives rather than here, so assigning it further
        // down the constructor is enough.
        rootGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("actiono", "----" + event.getAction());
                // Every event is fed to the detector first, so onScroll has updated scrollOffset
                // before the release check below reads it.
                gestureDetector.onTouchEvent(event);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollOffset > width) {
                        dismiss();
                    } else {
                        // Short drags spring back: alpha is restored at once and the translation
                        // animates to 0 over 500 ms.
                        if (animateView != null) {
                            animateView.setAlpha(1f);
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animateView, "translationX", 0);
                            objectAnimator.setDuration(500);
                            objectAnimator.start();
                        }
                    }
                }
                // Returning true claims ACTION_DOWN, which the view needs to keep receiving the
                // rest of the gesture.
                return true;
            }
        });

        updateTime();

        gestureDetector = new GestureDetector(con, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("motion", "---f" + e1.getX() + "," + velocityX);
                // Only rightward flings faster than 1000 px/s dismiss; leftward velocity is
                // negative and never does. A fling dragged past the width is left to the release
                // check, so it dismisses once.
                if (velocityX > 1000 && scrollOffset <= width) {
                    dismiss();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d("motion", "---s" + e1.getX());
                // Offset is measured from the gesture's first down event, not from the previous
                // scroll step, so it is the total drag.
                scrollOffset = e2.getX() - e1.getX();

                if (animateView != null) {
                    animateView.setTranslationX(scrollOffset);
                    // Fades linearly with a 0.2 floor at the threshold; with width 720 and offset
                    // 360, alpha = 1 − 0.5 + 0.2 = 0.7.
                    float alpha = 1f - scrollOffset / width;
                    alpha += 0.2f;
                    animateView.setAlpha(alpha);
                }
                return true;
            }
        });
        // light up battery
        batteryIcon.post(new Runnable() {
            @Override
            public void run() {
                // ObjectAnimator drives BatteryLevelDrawable through its setPercent setter,
                // filling the icon from 0 to the starting percent over one second.
                ObjectAnimator animator = ObjectAnimator.ofInt(batteryDrawable, "percent", 0, percent);
                animator.setDuration(1000);
                animator.start();
                if (AndroidSdk.hasNativeAd("screenlock", 2)) {
                    // Destroys any previously peeked ad view before replacing the reference.
                    if (nativeAdView != null) {
                        AndroidSdk.destroyNativeAdView("screenlock", nativeAdView);
                    }
                    nativeAdView = AndroidSdk.peekNativeAdViewWithLayout("screenlock", 2, R.layout.ivy_module_popup_native_ad_lockscreen, new ClientNativeAd.NativeAdClickListener() {
                        @Override
                        public void onNativeAdClicked(ClientNativeAd clientNativeAd) {
                            dismiss();
                            Log.d("aaa", "----risv1onNativeAdClicked1");
                        }
                    });
                    if (nativeAdView != null && adView != null) {
                        adParent.setVisibility(View.VISIBLE);
                        // The ad container gets the listener that consumes nothing, so touches on
                        // it fall through to normal view handling.
                        adParent.setOnTouchListener(blockTouchListener);
                        adView.addView(nativeAdView);
                        Log.d("aaa", "----risv11");
                    } else {
                        // INVISIBLE rather than GONE keeps the ad area's space in the layout
                        // whether or not an ad loads.
                        adParent.setVisibility(View.INVISIBLE);
                        Log.d("aaa","----risv21" + (nativeAdView == null));
                    }
                } else {
                    adParent.setVisibility(View.INVISIBLE);
                    Log.d("aaa","----risv31");
                }
            }
        });
    }

    /**
     * Never consumes an event; setting it replaces whatever listener a view had before.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Swaps the root's swipe handler for the no-op listener; passing false leaves the current
     * listener in place.
     */
    public void setTouchBlocked(boolean blocked) {
        if (blocked) {
            getRootGroup().setOnTouchListener(blockTouchListener);
        }
    }

    /**
     * Reads the clock once so both labels describe the same instant: 24-hour "HH:mm" and short
     * weekday plus day/month, e.g. "Tue 5/3" in an English locale.
     */
    public void updateTime() {
        long timestamp = System.currentTimeMillis();
        Date curtime = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "HH:mm", Locale.getDefault());
        String timestr = formatter.format(curtime);
        timeText.setText(timestr);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "E d/M", Locale.getDefault());
        timestr = dateFormatter.format(curtime);
        dateText.setText(timestr);
    }

    public View getRootGroup() {
        return rootGroup;
    }

    /**
     * A null status is ignored. Otherwise the charging or unplugged views are updated and the
     * drawable is set without animation.
     */
    public void updateBattery(BatteryStatus batteryStatus) {

        if (batteryStatus != null) {
            int percent = batteryStatus.getPercent();
            if (batteryStatus.isCharging()) {
                batteryIcon.setVisibility(View.VISIBLE);
                if (this.batteryStatus.getVisibility() != View.VISIBLE) {
                    this.batteryStatus.setVisibility(View.VISIBLE);
                }
                if (noPlugTip.getVisibility() == View.VISIBLE) {
                    noPlugTip.setVisibility(View.INVISIBLE);
                }
                // Charging colour tiers: at 20 or below only speedIcon is lit red. From 21 to 99
                // speed and continue are yellow. Above 99 all three are green, e.g. 50 gives two
                // yellow icons.
                if (percent > 20 && percent <= 99) {
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_yellow);
                    continueIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_yellow);
                    trickleIcon.setBackgroundDrawable(null);
                } else if (percent <= 20) {
                    trickleIcon.setBackgroundDrawable(null);
                    continueIcon.setBackgroundDrawable(null);
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_red);
                } else {
                    speedIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                    continueIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                    trickleIcon.setBackgroundResource(R.drawable.ivy_module_popup_shape_green);
                }
            } else {
                // The same 20/99 tiers pick the no-plug tip's background colour.
                if (percent > 20 && percent <= 99) {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg_yellow);
                } else if (percent <= 20) {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg_red);
                } else {
                    noPlugTip.setBackgroundResource(R.drawable.ivy_module_popup_bv_text_bg);
                }
                // Acts only when the charging group is still showing, so the layout switch happens
                // once per unplug and later unplugged updates just recolour the tip.
                if (this.batteryStatus.getVisibility() == View.VISIBLE) {
                    // With the setting on and the popup created while unplugged, everything
                    // battery-related is hidden. Otherwise the no-plug tip replaces the charging
                    // group.
                    if (SettingsStore.isScreenLockChEnabled() && !keepPlugTip) {
                        this.batteryStatus.setVisibility(View.GONE);
                        noPlugTip.setVisibility(View.GONE);
                        batteryIcon.setVisibility(View.INVISIBLE);
                    } else {
                        this.batteryStatus.setVisibility(View.GONE);
                        noPlugTip.setVisibility(View.VISIBLE);
                    }
                }
            }
            batteryDrawable.setPercent(percent);
        }
    }

    /**
     * Releases the ad view and notifies the listener; removing rootView from the screen is left to
     * the listener.
     */
    public void dismiss() {
        if (nativeAdView != null) {
            AndroidSdk.destroyNativeAdView("screenlock", nativeAdView);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
