/*
 * Unbound service that sets up the SDK once when created and, on each start request, initialises
 * and then enables the keyguard controller.
 */
package com.norvomex.module.locks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.client.AndroidSdk;
import com.norvomex.module.locks.keyguard.KeyguardController;

public class PopupWork extends Service {

 

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        AndroidSdk.onCreate(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both calls run again on every start command, init before enable.
        KeyguardController.init(this);
        KeyguardController.enable(this);
        return super.onStartCommand(intent, flags, startId);
    }
}
