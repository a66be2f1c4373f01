/*
 * Runs in the background. It keeps a BatteryStatus current from ACTION_BATTERY_CHANGED broadcasts
 * and, on "_c_" or "_s_" starts, builds a full-screen overlay container that holds a
 * BatteryPopupView. The popup is built once, and later starts refresh its clock or its charging
 * state. The container and popup are static, so the static dismissPopup, which BatteryReceiver
 * calls on screen events, can close them. refresh, called when the user swipes to page 0, closes
 * them from the instance side.
 */
package com.norvomex.module.locks.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.client.AndroidSdk;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.MyWidgetContainer;

import java.util.HashMap;

public class BatteryService extends Service implements BatteryPopupView.Refreshable {
    /**
     * Null until the first ACTION_BATTERY_CHANGED broadcast arrives; onStartCommand and
     * updateStatus both accept that.
     */
    BatteryStatus status;
    HashMap<String, Boolean> flags = new HashMap<>();
    /**
     * Set from battery broadcasts and from the "_c_" extra, whichever came last.
     */
    boolean charging;
    /**
     * Non-null exactly while a popup is open; both closing paths set it back to null.
     */
    static MyWidgetContainer container;

    static BatteryPopupView popup;
    BroadcastReceiver batteryChangedReceiver, batteryReceiver;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends the plug state to BatteryService.
     */
    public static void sendCharging(Context context, boolean isConnect) {
        Intent intent = new Intent(context, BatteryService.class);
        intent.putExtra("_c_", isConnect);
        // startService delivers the extra to onStartCommand and starts the service first if it is
        // not running.
        context.startService(intent);
    }

    /**
     * Asks BatteryService to show the current power status.
     */
    public static void sendShow(Context context, boolean forceShow) {
        Intent intent = new Intent(context, BatteryService.class);
        intent.putExtra("_s_", forceShow);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidSdk.onCreate(this);
        // BatteryStatus is created on the first battery broadcast.
        batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (status == null) {
                    status = new BatteryStatus(context, intent);
                } else {
                    // Later broadcasts refresh the fields and let the timers refine the
                    // per-percent estimates before the popup reads them.
                    status.update(intent);
                    status.adjustEstimates();
                }
                charging = status.isCharging();
                if (popup != null)
                    popup.updateStatus(status);
                status.getRemainingEstimate();

            }
        };

        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the latest battery state
        // right after registering.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Lets an "action_shuaxin" broadcast (a forced show) and the screen events, which only
        // registered receivers get, reach BatteryReceiver while the service lives.
        IntentFilter filter = new IntentFilter("action_shuaxin");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, as on a sticky restart, skips straight to START_STICKY.
        if (intent != null) {
            // Only "_c_" plug-state starts and "_s_" forced-show starts go on; any other start
            // returns at once.
            if (intent.hasExtra("_c_")) {
                this.charging = intent.getBooleanExtra("_c_", false);
            } else if (intent.hasExtra("_s_")) {

            } else {
                return START_STICKY;
            }
            // Shows the popup on a forced show, or while charging. On a "_s_" start, charging is
            // whatever the last battery broadcast left.
            if (charging || intent.getBooleanExtra("_s_", false)) {
                // The container is built once per popup, while charging or on a forced show. A
                // later such start only refreshes the clock.
                if (container == null) {
                    container = new MyWidgetContainer.ContainerBuilder()
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .build(this);
                    container.show();

                    // With no battery broadcast yet, the start animation counts to 50, and
                    // updateStatus(null) leaves the views as inflated.
                    popup = new BatteryPopupView(this, R.layout.ivy_module_popup_battery_view, status == null ? 50 : status.getPercent());
                    popup.updateStatus(status);
                    popup.setListener(this);
                    View popupView = popup.getView();
                    // TYPE_SYSTEM_ERROR places the popup in a system overlay window above other
                    // app windows, filling the screen.
                    ViewGroup.LayoutParams layoutParams = container.createLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    );
                    container.addView(popupView, layoutParams);
                    // Registered on this service. The minute tick keeps the clock current until
                    // dismissPopup or refresh unregisters it.
                    registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
                } else {
                    popup.updateClock();
                }
            } else {
                // Unplugged without a forced show: an open popup switches to its unplugged look.
                if (popup != null)
                    popup.updateStatus(status);
            }
        }
        return START_STICKY;
    }

    /**
     * Static so dismissPopup can reach it. ACTION_TIME_TICK fires once a minute and reaches only
     * receivers registered in code.
     */
    static BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (popup != null)
                popup.updateClock();
        }
    };


    /**
     * Called from BatteryReceiver on screen events and does nothing when no popup is shown. Like
     * refresh(), it unregisters tickReceiver, from the service the container was built with.
     */
    public static void dismissPopup() {
        if (container != null) {
            container.hide();
            try {
                container.getContext().unregisterReceiver(tickReceiver);
            } catch (Exception e) {
            }
            if (popup != null)
                popup.removeViews();
            container = null;
            popup = null;
        }
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.hide();
            if (popup != null)
                popup.removeViews();
            container = null;
            popup = null;
        }

        // Unregistering a receiver that is not registered throws, for example after dismissPopup
        // already did it, so the failure is ignored.
        try {
            unregisterReceiver(tickReceiver);
        } catch (Exception | Error e) {

        }
    }



}
