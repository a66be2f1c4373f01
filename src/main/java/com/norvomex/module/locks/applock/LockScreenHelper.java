package com.norvomex.module.locks.applock;

import android.content.Context;

import com.android.client.AndroidSdk;

/**
 * Reports a lock screen event, as LockScreenPopup reports its own.
 */
public class LockScreenHelper {

    /**
     * @param screenLock true for the screen lock, false for the app lock
     * @param shown      true when the lock is shown, false when it is unlocked
     * @param label      passed on as the event label
     */
    public static void show(Context context, boolean screenLock, boolean shown, String label) {
        AndroidSdk.track(screenLock ? "Screen解锁界面" : "App解锁界面",
                shown ? "锁屏展示_1" : "锁屏解锁成功_2", label, 1);
    }
}
