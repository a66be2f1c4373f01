package com.norvomex.module.locks.keyguard;

import static com.norvomex.module.locks.manager.LocksStartTest.freshLocks;
import static com.norvomex.module.locks.manager.LocksStartTest.windowViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.PopupWork;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.cache.PrefsHelper;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.manager.LockWidgetManager.EnableType;
import com.norvomex.module.locks.manager.LockWidgetManager.PasswordMode;
import com.norvomex.module.locks.manager.LockWidgetManager.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
    Application app;
    LockWidgetManager manager;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        manager = freshLocks();
        app = RuntimeEnvironment.getApplication();
        // PopupWork's start, as init asks for it: registers the screen-off and phone receivers
        Robolectric.buildService(PopupWork.class).create().startCommand(0, 1);
        manager.registerEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS, new IWidgetEvent.UnlockListener() {
            @Override
            public void onUnlockSuccess(String account) {
                events.add("unlock " + account);
            }

            public void onUnlock(Activity activity, String className) {
            }

            public void onUnlockFailed(String className) {
            }
        });
        manager.registerEvent(IWidgetEvent.EventType.ON_SETTING_EVENT, new IWidgetEvent.SettingListener() {
            @Override
            public void onSetting() {
                events.add("setting");
            }
        });
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay as laid out on the window manager, its pages attached. */
    private View shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return windowViews(app).get(0);
    }

    @Test
    public void showViewShowsTheClockPageAndTheRightPinUnlocks() {
        manager.setPasswordMode(PasswordMode.KEYPAD).setConfig("acc", "2580");
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        assertEquals(1, windowViews(app).size());
        assertEquals(1, LockScreenPopup.viewPager.getCurrentItem());
        View clock = shown();
        String time = ((android.widget.TextView) clock.findViewById(R.id.ivy_module_popup_bv_time)).getText().toString();
        String date = ((android.widget.TextView) clock.findViewById(R.id.ivy_module_popup_bv_date)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertTrue(date, date.matches("\\S+ [A-Z][a-z]{2} \\d{1,2} "));

        // the settings icon with a password goes to the unlock page and waits for the unlock
        KeyguardController.lockScreen.settingsIcon.performClick();
        assertTrue(events.isEmpty());
        View keypad = shown();
        for (char c : "258".toCharArray()) {
            keypad.findViewWithTag("ivy_module_popup_button" + c).performClick();
        }
        assertEquals(1, windowViews(app).size());
        keypad.findViewWithTag("ivy_module_popup_button0").performClick();
        assertTrue(windowViews(app).isEmpty());
        assertEquals("[setting, unlock acc]", events.toString());
    }

    @Test
    public void theRightPatternUnlocks() {
        manager.setConfig("acc", "0125");
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        shown();
        LocksTestSupport.draw(KeyguardController.lockScreen.patternView, 0, 1, 2, 5);
        assertTrue(windowViews(app).isEmpty());
        assertEquals("[unlock acc]", events.toString());
    }

    @Test
    public void aFastSwipePastTheWidthDismissesTheBatteryPanelOnce() {
        BatteryPopupView panel = new BatteryPopupView(app, R.layout.ivy_module_popup_battery_view, 50, false, true);
        panel.listener = new BatteryPopupView.DismissListener() {
            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        };
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_UP, 300}};
        for (int[] move : moves) {
            panel.getRootGroup().dispatchTouchEvent(MotionEvent.obtain(0, move[1] / 10, move[0], move[1], 100, 0));
        }
        assertEquals("[dismiss]", events.toString());
    }

    @Test
    public void screenOffShowsTheLockOnlyWithTheSwitchOn() {
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(windowViews(app).isEmpty());
        manager.setEnable(EnableType.SCREEN_LOCK_ENABLE, true);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, windowViews(app).size());
        assertNotNull(KeyguardController.lockScreen);
    }

    @Test
    public void withoutPasswordReachingPageZeroDismissesAndSettingsFiresAtOnce() {
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        LockScreenPopup.viewPager.setCurrentItem(0);
        assertTrue(windowViews(app).isEmpty());

        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        KeyguardController.lockScreen.settingsIcon.performClick();
        assertTrue(windowViews(app).isEmpty());
        assertEquals("[setting]", events.toString());
    }

    @Test
    public void aRingingPhoneDismisses() {
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue(windowViews(app).isEmpty());
    }

    @Test
    public void batteryScreenLockShowsTheBatteryPageAndBroadcastsUpdateIt() {
        manager.setEnable(EnableType.BATTERY_SCREEN_LOCK_ENABLE, true);
        manager.showView(ViewType.SCREEN_LOCK_VIEW);
        BatteryPopupView panel = KeyguardController.lockScreen.batteryPanel;
        shown();
        assertEquals(LockScreenPopup.viewPager, panel.getRootGroup().getParent());
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(28, PrefsHelper.getInt("battery", 0));
        assertEquals(R.drawable.ivy_module_popup_shape_yellow,
                shadowOf(panel.speedIcon.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, panel.batteryStatus.getVisibility());
    }

    @Test
    public void clockViewShowsTimeWithASmallerDateLineAndSuffix() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Settings.System.putString(host.getContentResolver(), Settings.System.TIME_12_24, "12");
        MyDigitalClock clock = new MyDigitalClock(host, null);
        host.setContentView(clock);
        String text = clock.getText().toString();
        assertTrue(text, text.matches(
                "\\d{1,2}:\\d\\d [AP]M\n\\d{1,2}/\\d{1,2} (Sun|Mon|Tues|Wednes|Thurs|Fri|Satur)day"));
        int small = (int) (0.4f * clock.getTextSize());
        int suffix = text.indexOf('\n') - 3;
        assertEquals((int) clock.getTextSize(), sizeAt(clock.getText(), suffix - 1));
        assertEquals(small, sizeAt(clock.getText(), suffix));
        assertEquals(small, sizeAt(clock.getText(), text.length() - 1));

        Settings.System.putString(host.getContentResolver(), Settings.System.TIME_12_24, "24");
        MyDigitalClockNew clock24 = new MyDigitalClockNew(host, null);
        host.setContentView(clock24);
        text = clock24.getText().toString();
        assertTrue(text, text.matches("\\d{1,2}:\\d\\d\n.*")
                && sizeAt(clock24.getText(), text.indexOf('\n') - 1) == (int) clock24.getTextSize());
    }

    private static int sizeAt(CharSequence text, int i) {
        AbsoluteSizeSpan[] spans = ((Spanned) text).getSpans(i, i + 1, AbsoluteSizeSpan.class);
        return spans[spans.length - 1].getSize();
    }
}
