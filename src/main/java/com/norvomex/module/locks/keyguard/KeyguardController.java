package com.norvomex.module.locks.keyguard;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvomex.module.locks.cache.CacheManager;
import com.norvomex.module.locks.cache.PrefsHelper;
import com.norvomex.module.locks.container.MyWidgetContainer;
import com.norvomex.module.locks.container.SettingsStore;

/**
 * Static controller. container and lockScreen are always created together and cleared together.
 */
public class KeyguardController {

	static MyWidgetContainer container;
	static LockScreenPopup lockScreen;

	private static KeyguardManager.KeyguardLock keyguardLock;
	
	/**
	 * Each screen-off shows the lock screen when the screen-lock setting is on. Exceptions are
	 * only printed.
	 */
	private static BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.d("aaa", "suoping________--");

				showLockScreenIfNeeded(context);
				abortBroadcast();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private static BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) ||
					intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			}
			else if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
				
				// An incoming call dismisses the lock screen
				switch(tm.getCallState()) {
					case TelephonyManager.CALL_STATE_RINGING: {
						lockCallback.onDismissed();
						break;
					}
					case TelephonyManager.CALL_STATE_IDLE: {
						break;
					}
				}
			} else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))  {
				ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null) {
				}
			}
			else{
				
			}

		}

	};
	
	private static BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (lockScreen != null) {
				lockScreen.updateClock();
			}
		}
	};
	
	private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the charge as a whole percentage, e.g. level 57 of scale 200 gives 28. A
			// missing scale counts as 100.
			PrefsHelper.put("battery", intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100));
			PrefsHelper.commitAll();
			
			if (lockScreen != null) {
				lockScreen.updateBattery(intent);
			}
		}
	};
	
	/**
	 * Both receivers are unregistered through container.context, which is the context showLock
	 * registered them with, since the container was built from it. Clearing both fields makes the
	 * next showLock build a fresh overlay.
	 */
	private static DismissListener lockCallback = new DismissListener() {
		@Override
		public void onDismissed() {
			if (container != null) {
				container.hide();
				if (lockScreen != null) {
					lockScreen.release();
					container.context.unregisterReceiver(timeTickReceiver);
					container.context.unregisterReceiver(batteryReceiver);
				}
				container = null;
				lockScreen = null;
			}
		}
	};

	/**
	 * Must run before enable, which uses the keyguardLock created here.
	 */
	public static void init(Context context) {
		// The application context keeps the static receivers from holding an activity.
		context = context.getApplicationContext();
		CacheManager.getInstance().init(context);
		PrefsHelper.init(context);

		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		
		// Relies on PrefsHelper being initialized above. A stored enabled flag re-enables on every
		// init.
		if (isEnabled()) {
			enable(context);
		}
	}
	
	public static boolean isEnabled() {
		return PrefsHelper.getBoolean("_KEYGUARD_ENABLE_", false);
	}

	public static void enable(Context context) {
		context = context.getApplicationContext();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		intentFilter.setPriority(999);
		// Unregistering first keeps repeated enable calls from registering screenOffReceiver
		// twice. The exception for a receiver not yet registered is printed and ignored.
		try {
			context.unregisterReceiver(screenOffReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.registerReceiver(screenOffReceiver, intentFilter);
		
		// The system keyguard is turned off so this module's overlay takes its place.
		keyguardLock.disableKeyguard();
		
		// Persisted so that init re-enables after a restart.
		PrefsHelper.put("_KEYGUARD_ENABLE_", true);
		PrefsHelper.commitAll();

		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction(Intent.ACTION_USER_PRESENT);
		phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneStateFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		context.registerReceiver(phoneStateReceiver, phoneStateFilter);	
	}

	private static void showLockScreenIfNeeded(Context context) {
		if (SettingsStore.isScreenLockEnabled()) {
			showLock(context);
		}
	}
	
	/**
	 * Only the first call builds the overlay and registers the time-tick receiver. Later calls
	 * re-show it and refresh the clock.
	 */
	public static void showLock(Context context) {
		if (container == null) {
			container = new MyWidgetContainer.ContainerBuilder()
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
					.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
					.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					.build(context);
			
			lockScreen = new LockScreenPopup(context);
			
			lockScreen.setUnlockListener(lockCallback);
			View lockScreenView = lockScreen.getRoot();
			container.addView(lockScreenView, container.createLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT,
					Gravity.CENTER,
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
			container.show();
			
			context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		} else {
			// show() on an already attached container fails inside and the failure is caught
			// there.
			container.show();
			lockScreen.updateClock();
		}
		context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
}
