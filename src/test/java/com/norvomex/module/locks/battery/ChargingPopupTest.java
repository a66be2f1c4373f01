package com.norvomex.module.locks.battery;

import static com.norvomex.module.locks.manager.LocksStartTest.freshLocks;
import static com.norvomex.module.locks.manager.LocksStartTest.windowViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.manager.LockWidgetManager.EnableType;
import com.norvomex.module.locks.manager.LockWidgetManager.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingPopupTest {
    Application app;
    LockWidgetManager manager;

    @Before
    public void setUp() throws Exception {
        manager = freshLocks();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
    }

    static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the start the code asked Android for, as Android would. */
    private BatteryService runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        BatteryService service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void showViewShowsThePopupAndASwipeToPageZeroClosesIt() {
        manager.showView(ViewType.BATTERY_VIEW);
        runStartedService();
        assertEquals(1, windowViews(app).size());
        assertEquals(1, BatteryPopupView.pager.getCurrentItem());
        assertTrue(BatteryService.popup.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
        // the gauge filled to the starting level
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, ((BatteryLevelDrawable) BatteryService.popup.batteryImage.getDrawable()).level);

        // unplugged: the no-plug tip
        broadcast(battery(30, 0));
        assertEquals(View.VISIBLE, BatteryService.popup.noPlugTip.getVisibility());
        assertEquals(View.GONE, BatteryService.popup.batteryStatus.getVisibility());

        BatteryPopupView.pager.setCurrentItem(0);
        assertTrue(windowViews(app).isEmpty());
        assertNull(BatteryService.popup);
    }

    @Test
    public void powerConnectedShowsThePopupWithTheSwitchOnAndScreenOnClosesIt() {
        manager.setEnable(EnableType.BATTERY_ENABLE, true);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent started = shadowOf(app).peekNextStartedService();
        assertTrue(started.getBooleanExtra("_c_", false));
        runStartedService();
        assertEquals(1, windowViews(app).size());

        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(windowViews(app).isEmpty());
    }

    @Test
    public void noPopupWithTheSwitchOffOrWhileTheScreenLockIsUp() {
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());

        manager.setEnable(EnableType.BATTERY_ENABLE, true);
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static int resOf(View view) {
        Drawable background = view.getBackground();
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void bandsColourTheStageIconsAndTheTip() {
        BatteryPopupView popup = new BatteryPopupView(app, R.layout.ivy_module_popup_battery_view, 50);
        int red = R.drawable.ivy_module_popup_shape_red, yellow = R.drawable.ivy_module_popup_shape_yellow,
                green = R.drawable.ivy_module_popup_shape_green;
        int[][] charging = {{20, red, 0, 0}, {21, yellow, yellow, 0}, {99, yellow, yellow, 0}, {100, green, green, green}};
        for (int[] band : charging) {
            popup.updateStatus(new BatteryStatus(app, battery(band[0], BatteryManager.BATTERY_PLUGGED_AC)));
            assertEquals(band[1], resOf(popup.speedIcon));
            assertEquals(band[2], resOf(popup.continueButton));
            assertEquals(band[3], resOf(popup.trickleIcon));
        }
        int[][] unplugged = {{20, R.drawable.ivy_module_popup_bv_text_bg_red}, {21, R.drawable.ivy_module_popup_bv_text_bg_yellow},
                {99, R.drawable.ivy_module_popup_bv_text_bg_yellow}, {100, R.drawable.ivy_module_popup_bv_text_bg}};
        for (int[] band : unplugged) {
            popup.updateStatus(new BatteryStatus(app, battery(band[0], 0)));
            assertEquals(band[1], resOf(popup.noPlugTip));
        }
    }

    /** A timer that started at the level the given seconds ago (the wall clock is not the test's). */
    static ChangeTimer startedAgo(int level, int seconds) {
        ChangeTimer timer = new ChangeTimer();
        timer.reset(level);
        ReflectionHelpers.setField(timer, "timestamp", (int) (System.currentTimeMillis() / 1000) - seconds);
        return timer;
    }

    @Test
    public void batteryStatusPercentAndEstimates() {
        Intent noScale = battery(45, 0).putExtra(BatteryManager.EXTRA_SCALE, -1);
        assertEquals(45, new BatteryStatus(app, noScale).getPercent());
        assertEquals(90, new BatteryStatus(app, battery(45, 0).putExtra(BatteryManager.EXTRA_SCALE, 50)).getPercent());

        // unplugged: 15 minutes a percent, averaged with each measured one-step drop
        BatteryStatus status = new BatteryStatus(app, battery(40, 0));
        assertTrue(!status.isCharging());
        assertEquals(900 * 40, status.getRemainingEstimate());
        status.dischargeTimer = startedAgo(40, 300);
        status.update(battery(39, 0));
        status.adjustEstimates();
        assertEquals(600 * 39, status.getRemainingEstimate());

        // charging: a step far longer than twice the estimate is ignored
        status = new BatteryStatus(app, battery(60, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(status.isCharging());
        int perPercent = status.getRemainingEstimate() / 40;
        status.chargeTimer = startedAgo(60, perPercent * 3);
        status.update(battery(61, BatteryManager.BATTERY_PLUGGED_AC));
        status.adjustEstimates();
        assertEquals(perPercent * 39, status.getRemainingEstimate());
    }

    @Test
    public void changeTimerIgnoresJumpsOfMoreThanOneStep() {
        ChangeTimer timer = startedAgo(50, 30);
        assertEquals(0, timer.measure(52));
        assertEquals(0, timer.measure(50));
        int seconds = timer.measure(49);
        assertTrue(String.valueOf(seconds), seconds == 30 || seconds == 31);
        assertTrue(timer.measure(50) <= 1);
    }
}
