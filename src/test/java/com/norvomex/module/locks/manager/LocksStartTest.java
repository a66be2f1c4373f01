package com.norvomex.module.locks.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvomex.module.locks.PopupWork;
import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.battery.BatteryService;
import com.norvomex.module.locks.cache.PrefsHelper;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.keyguard.KeyguardController;
import com.norvomex.module.locks.manager.LockWidgetManager.EnableType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocksStartTest {

    /** Also clears the statics of the screen lock and the charging popup; returns the manager. */
    public static LockWidgetManager freshLocks() throws Exception {
        ReflectionHelpers.setStaticField(PrefsHelper.class, "prefs", null);
        for (Class<?> c : new Class<?>[]{KeyguardController.class, BatteryService.class}) {
            ReflectionHelpers.setStaticField(c, "container", null);
        }
        ReflectionHelpers.setStaticField(KeyguardController.class, "lockScreen", null);
        ReflectionHelpers.setStaticField(BatteryService.class, "popup", null);
        return LocksTestSupport.freshManager();
    }

    public static List<View> windowViews(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    Application app;

    @Before
    public void setUp() throws Exception {
        freshLocks();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void initStartsBothServicesAndPopupWorkEnablesTheKeyguard() {
        LockWidgetManager manager = LockWidgetManager.getInstance().init(app);
        assertEquals(app, manager.getContext());
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(PopupWork.class.getName(), first.getComponent().getClassName());
        assertEquals(BatteryService.class.getName(), second.getComponent().getClassName());

        Robolectric.buildService(PopupWork.class, first).create().startCommand(0, 1);
        assertTrue(KeyguardController.isEnabled());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getStaticField(KeyguardController.class, "keyguardLock");
        assertFalse(shadowOf(lock).isEnabled());

        Robolectric.buildService(BatteryService.class, second).create().startCommand(0, 1);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // a start with no extra shows nothing
        assertTrue(windowViews(app).isEmpty());
    }

    @Test
    public void setEnableTurnsEachSwitchOnAndOff() {
        LockWidgetManager manager = LockWidgetManager.getInstance().init(app);
        for (boolean on : new boolean[]{true, false}) {
            assertEquals(manager, manager.setEnable(EnableType.SCREEN_LOCK_ENABLE, on));
            assertEquals(on, SettingsStore.isScreenLockEnabled());
            manager.setEnable(EnableType.BATTERY_SCREEN_LOCK_ENABLE, on);
            assertEquals(on, SettingsStore.isScreenLockChEnabled());
            manager.setEnable(EnableType.BATTERY_ENABLE, on);
            assertEquals(on, SettingsStore.isBatteryEnabled());
        }
        manager.setEnable(EnableType.BATTERY_ENABLE, true);
        assertFalse(SettingsStore.isScreenLockEnabled());
        assertFalse(SettingsStore.isScreenLockChEnabled());
    }
}
