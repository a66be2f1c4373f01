package com.norvomex.module.locks.applock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.manager.LockWidgetManager.PasswordMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupPatternTest {

    LockWidgetManager manager;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        manager = LocksTestSupport.freshManager();
        manager.registerEvent(IWidgetEvent.EventType.SET_LOCK_SUCCESS, new IWidgetEvent.SetLockListener() {
            public void onSetLockStart(Activity activity) {
                events.add("start");
            }

            public void onSetLockEnd(Activity activity) {
                events.add("end");
            }
        });
    }

    SetupPattern open() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SetupPattern.class, intent).setup().get();
    }

    static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText(keys, "" + c, View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.ivy_module_popup_tip)).getText().toString();
    }

    @Test
    public void keypadPinTypedTwiceIsStored() {
        manager.startSetupKeypad(RuntimeEnvironment.getApplication(), "admin");
        SetupPattern a = open();
        type(a, "1234");
        a.findViewById(R.id.ivy_module_popup_ok).performClick();
        assertEquals(a.getString(R.string.ivy_module_popup_confirm_passwd_tip), tip(a));
        type(a, "1234");

        assertEquals(PasswordMode.KEYPAD, manager.getPasswordMode());
        assertEquals("1234", manager.getConfig("admin"));
        assertEquals("[end]", events.toString());
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void patternDrawnTwiceIsStored() {
        // startSetup opens the setup of the current mode, the pattern by default
        manager.startSetup(RuntimeEnvironment.getApplication(), "admin");
        SetupPattern a = open();
        LocksTestSupport.draw(a.patternView, 0, 1, 2, 5);
        assertEquals(a.getString(R.string.ivy_module_popup_draw_graphical_passwd_again), tip(a));
        LocksTestSupport.draw(a.patternView, 0, 1, 2, 5);

        assertEquals(PasswordMode.PATTERN, manager.getPasswordMode());
        assertEquals("0125", manager.getConfig("admin"));
        assertEquals("[end]", events.toString());
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void keypadResetAndCancelStartTheFirstEntryAgain() {
        manager.startSetupKeypad(RuntimeEnvironment.getApplication(), "admin");
        SetupPattern a = open();
        TextView ok = (TextView) a.findViewById(R.id.ivy_module_popup_ok);
        // "reset" in the confirm step: the next PIN is a first entry, not checked yet
        type(a, "12");
        ok.performClick();
        type(a, "55");
        ok.performClick();
        type(a, "55");
        assertEquals("", manager.getConfig("admin"));
        // cancel in the confirm step: "next" again, and the PIN still needs its confirmation
        ok.performClick();
        a.findViewById(R.id.ivy_module_popup_passwd_cancel).performClick();
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(a.getString(R.string.ivy_module_popup_next), ok.getText().toString());
        type(a, "55");
        assertEquals("", manager.getConfig("admin"));
        ok.performClick();
        type(a, "55");
        assertEquals("55", manager.getConfig("admin"));

        // a row of dots made in code takes digits as well
        PasswdDot dots = new PasswdDot(a);
        dots.setNumber('1');
        assertTrue(!dots.isEmpty());
        dots.resetWithCallback();
        assertTrue(dots.isEmpty());
    }

    @Test
    public void setupErrorsStoreNothing() {
        manager.startSetupPattern(RuntimeEnvironment.getApplication(), "admin");
        SetupPattern a = open();
        LocksTestSupport.draw(a.patternView, 0, 1);
        assertEquals(a.getString(R.string.ivy_module_popup_pattern_too_small), tip(a));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(a.getString(R.string.ivy_module_popup_draw_graphical_passwd_again), tip(a));
        assertTrue(!a.confirmingPattern);

        LocksTestSupport.draw(a.patternView, 0, 1, 2);
        LocksTestSupport.draw(a.patternView, 2, 1, 0);
        assertEquals(a.getString(R.string.ivy_module_popup_passwd_not_match), tip(a));
        assertEquals("", manager.getConfig("admin"));

        // keypad: "next" on an empty entry (back from the confirm step by cancel) only toasts
        manager.startSetupKeypad(RuntimeEnvironment.getApplication(), "admin");
        SetupPattern k = open();
        type(k, "5");
        k.findViewById(R.id.ivy_module_popup_ok).performClick();
        k.findViewById(R.id.ivy_module_popup_passwd_cancel).performClick();
        k.findViewById(R.id.ivy_module_popup_ok).performClick();
        assertEquals(k.getString(R.string.ivy_module_popup_passwd_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", manager.getConfig("admin"));
        assertTrue(events.isEmpty());
    }
}
