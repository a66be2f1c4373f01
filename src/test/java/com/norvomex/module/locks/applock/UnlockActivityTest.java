package com.norvomex.module.locks.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.norvomex.module.locks.LocksTestSupport;
import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.manager.IWidgetEvent;
import com.norvomex.module.locks.manager.LockWidgetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    Application app;
    final List<String> unlocked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LockWidgetManager manager = LocksTestSupport.freshManager();
        manager.setPasswordMode(LockWidgetManager.PasswordMode.KEYPAD);
        manager.setConfig("admin", "1234");
        manager.registerEvent(IWidgetEvent.EventType.UN_LOCK_SUCCESS, new IWidgetEvent.UnlockListener() {
            public void onUnlock(Activity activity, String className) {
            }

            public void onUnlockSuccess(String account) {
                unlocked.add(account);
            }

            public void onUnlockFailed(String className) {
            }
        });
    }

    @Test
    public void rightPinClosesActivityAndBackGoesHome() {
        LockWidgetManager.getInstance().showView(LockWidgetManager.ViewType.UNLOCK_VIEW_ACTIVITY);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UnlockActivity a = Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.ivy_module_popup_fragment_container) instanceof KeypadFragment);

        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());

        View root = a.findViewById(R.id.ivy_module_popup_fragment_container);
        for (char c : "1234".toCharArray()) {
            root.findViewWithTag("ivy_module_popup_button" + c).performClick();
        }
        assertTrue(a.isFinishing());
        assertEquals("admin", unlocked.get(0));
    }

    @Test
    public void forgotPasswordFromOverlayDismissesAndOpensSettings() {
        SettingsStore.setQuizIndex(1);
        SettingsStore.setQuizAnswer("rex");
        LockWidgetManager.getInstance().showView(LockWidgetManager.ViewType.UNLOCK_VIEW);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View overlay = wm.getViews().get(wm.getViews().size() - 1);
        overlay.findViewWithTag("ivy_module_popup_overflow_id").performClick();
        overlay.findViewWithTag("ivy_module_popup_tv_forgot").performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, dialog.getWindow().getAttributes().type);
        ((EditText) shadowOf(dialog).getView()).setText("rex");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(wm.getViews().contains(overlay));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(unlocked.isEmpty());
    }
}
