package com.norvomex.module.locks;

import android.view.MotionEvent;

import com.norvomex.module.locks.account.Account;
import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.manager.LockWidgetManager;
import com.norvomex.module.locks.view.LockPatternView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The locks keep their state in statics (the manager, the account cache, the preferences), which
 * outlive a Robolectric test: each test starts from a fresh manager on its own application.
 */
public class LocksTestSupport {

    public static LockWidgetManager freshManager() throws Exception {
        set(LockWidgetManager.class, "instance", null);
        set(SharedPrefs.class, "prefs", null);
        ((Map<?, ?>) get(LockWidgetManager.class, "listeners")).clear();
        ((Map<?, ?>) get(Account.class, "cache")).clear();
        return LockWidgetManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Drags a finger through the centres of the given cells (row * 3 + column) and lifts it. */
    public static void draw(LockPatternView view, int... cells) {
        if (view.getWidth() == 0) view.layout(0, 0, 300, 300);
        for (int i = 0; i < cells.length; i++) {
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) touch(view, MotionEvent.ACTION_UP, x, y);
        }
    }

    private static void touch(LockPatternView view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
