/*
 * Screen on, screen off and user-present broadcasts close any open popup. "action_shuaxin" asks
 * for a forced show. Every other action counts as a plug change and is skipped while
 * isBattFlagSet() holds. Failures are printed, not rethrown.
 */
package com.norvomex.module.locks.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvomex.module.locks.container.SettingsStore;

/**
 * Routes screen, refresh and plug broadcasts to BatteryService. Nothing happens unless
 * SettingsStore.isBatteryEnabled() holds.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("haha","receive " + intent);
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ||
                Intent.ACTION_USER_PRESENT.equals(intent.getAction()) ||
                Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
            Log.d("haha","now here1");
            try {
                if(SettingsStore.isBatteryEnabled())
                    BatteryService.dismissPopup();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if("action_shuaxin".equals(intent.getAction())){
            try {
                if(SettingsStore.isBatteryEnabled())
                    BatteryService.sendShow(context,true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            try {
                // Only ACTION_POWER_CONNECTED reports true; any other action that reaches this
                // branch, such as a disconnect, reports false.
                if(SettingsStore.isBatteryEnabled() && !SettingsStore.isBattFlagSet())
                    BatteryService.sendCharging(context, Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
