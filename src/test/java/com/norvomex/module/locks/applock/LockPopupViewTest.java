package com.norvomex.module.locks.applock;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.manager.LockWidgetManager.PasswordMode;
import com.norvomex.module.locks.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockPopupViewTest {

    LockWidgetManager manager;
    ShadowWindowManagerImpl wm;
    final List<String> unlocked = new ArrayList<>();
    int intrusions;

    @Before
    public void setUp() throws Exception {
        manager = LocksTestSupport.freshManager();
        wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        manager.registerEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS, new IWidgetEvent.UnlockListener() {
            public void onUnlock(Activity activity, String className) {
            }

            public void onUnlockSuccess(String account) {
                unlocked.add(account);
            }

            public void onUnlockFailed(String className) {
            }
        });
        manager.registerEvent(IWidgetEvent.EventType.ON_INTRUDER_EVENT, new IWidgetEvent.IntruderListener() {
            public void onIntruder() {
                intrusions++;
            }
        });
    }

    View show(PasswordMode mode, String... accountPasswords) {
        manager.setPasswordMode(mode);
        for (int i = 0; i < accountPasswords.length; i += 2) {
            manager.setConfig(accountPasswords[i], accountPasswords[i + 1]);
        }
        manager.showView(LockWidgetManager.ViewType.UNLOCK_VIEW);
        View overlay = wm.getViews().get(wm.getViews().size() - 1);
        assertTrue(overlay instanceof UnlockWidgetContainer);
        return overlay;
    }

    /** Presses the keys whose labels read the given digits. */
    static void type(View overlay, String digits) {
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < 10; i++) {
                Button key = (Button) overlay.findViewWithTag("ivy_module_popup_button" + i);
                if (key.getText().charAt(0) == c) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rightPinOfAnyAccountDismisses() {
        View first = show(PasswordMode.KEYPAD, "admin", "1234", "guest", "56");
        // a second call replaces the overlay that is still shown
        View overlay = show(PasswordMode.KEYPAD);
        assertFalse(wm.getViews().contains(first));
        type(overlay, "123");
        assertTrue(wm.getViews().contains(overlay));
        type(overlay, "4");
        assertFalse(wm.getViews().contains(overlay));
        assertEquals("[admin]", unlocked.toString());

        overlay = show(PasswordMode.KEYPAD);
        type(overlay, "56");
        assertFalse(wm.getViews().contains(overlay));
        assertEquals("[admin, guest]", unlocked.toString());
        assertEquals(0, intrusions);
    }

    @Test
    public void rightPatternDismissesAfterWrongOnes() {
        View overlay = show(PasswordMode.PATTERN, "admin", "0125");
        LockPatternView pattern = (LockPatternView) overlay.findViewWithTag("ivy_module_popup_lpv_lock");
        LocksTestSupport.draw(pattern, 0, 1, 2);
        idle(500);
        LocksTestSupport.draw(pattern, 5, 2, 1, 0);
        idle(500);
        assertTrue(wm.getViews().contains(overlay));
        assertEquals(1, intrusions);
        assertTrue(unlocked.isEmpty());

        LocksTestSupport.draw(pattern, 0, 1, 2, 5);
        assertFalse(wm.getViews().contains(overlay));
        assertEquals("[admin]", unlocked.toString());
    }

    @Test
    public void wrongPinKeepsLockAndTellsIntruderOnce() {
        View overlay = show(PasswordMode.KEYPAD, "admin", "1234");
        type(overlay, "9876543210");
        assertTrue(wm.getViews().contains(overlay));
        assertEquals(1, intrusions);
        assertTrue(unlocked.isEmpty());
    }

    @Test
    public void everyFifthWrongPatternLocksOutLonger() {
        View overlay = show(PasswordMode.PATTERN, "admin", "0125");
        LockPatternView pattern = (LockPatternView) overlay.findViewWithTag("ivy_module_popup_lpv_lock");
        TextView countdown = (TextView) overlay.findViewById(R.id.ivy_module_popup_count_down);
        for (int round = 1; round <= 2; round++) {
            for (int i = 0; i < 5; i++) {
                assertEquals(View.GONE, countdown.getVisibility());
                LocksTestSupport.draw(pattern, 3, 4, 5);
                idle(0);
            }
            assertTrue(countdown.getText().toString().matches("\\(\\d\\)|\\(\\d\\d\\)"));
            assertEquals(View.VISIBLE, overlay.findViewById(R.id.ivy_module_popup_wrong_inf).getVisibility());
            // the lockout lasts 5 s, then 10 s
            idle(5000 * round - 500);
            assertEquals(View.VISIBLE, countdown.getVisibility());
            idle(1000);
            assertEquals(View.GONE, countdown.getVisibility());
        }
        assertEquals(1, intrusions);
    }

    @Test
    public void randomKeypadShufflesLabels() {
        SettingsStore.setRandomEnabled(true);
        View overlay = show(PasswordMode.KEYPAD, "admin", "1234");
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            labels.add(((Button) overlay.findViewWithTag("ivy_module_popup_button" + i)).getText().toString());
        }
        List<String> sorted = new ArrayList<>(labels);
        java.util.Collections.sort(sorted);
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), sorted);

        type(overlay, "1234");
        assertEquals("[admin]", unlocked.toString());
    }
}
