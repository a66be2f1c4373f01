/*
 * Holds one shared instance that keeps the application context and routes calls to setup
 * activities, account and settings stores, and the popup, keyguard and battery displays. init must
 * run first, because getPasswordMode, setPasswordMode and showView read the context field, which
 * stays null until then. The password mode is kept in shared preferences, and switching it clears
 * all accounts. Listeners live in a static map keyed by event type. The UNLOCK_VIEW overlay is
 * kept as one container and view at a time, and closeListener tears them down.
 */
package com.norvomex.module.locks.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvomex.module.locks.PopupWork;
import com.norvomex.module.locks.account.Account;
import com.norvomex.module.locks.applock.LockPopupView;
import com.norvomex.module.locks.applock.SetupPattern;
import com.norvomex.module.locks.applock.UnlockActivity;
import com.norvomex.module.locks.applock.UnlockWidgetContainer;
import com.norvomex.module.locks.battery.BatteryService;
import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.container.SettingsStore;
import com.norvomex.module.locks.keyguard.DismissListener;
import com.norvomex.module.locks.keyguard.KeyguardController;
import com.norvomex.module.locks.manager.IWidgetEvent.EventType;

import java.util.HashMap;

/**
 * This manager is the locks view manager. It includes custom use API.
 */
public final class LockWidgetManager {

	/**
	 * Holds one listener per event type, so a second registration for the same type replaces the
	 * first.
	 */
	private static final HashMap<EventType, Object> listeners = new HashMap<>();

	private static volatile LockWidgetManager instance = null;

	private PasswordMode passwordMode =  PasswordMode.PATTERN;
	private Context context;
	UnlockWidgetContainer container;
	LockPopupView lockView;

	private LockWidgetManager() {
	}

	public Context getContext() {
		return context;
	}

	/**
	 * SettingsStore setup and both service starts run on every call, but the context is stored and
	 * accounts loaded only once; a later call with another context keeps the first one.
	 */
	public LockWidgetManager init(Context context) {

		SettingsStore.init(context);
		context.startService(new Intent(context, PopupWork.class));
		context.startService(new Intent(context, BatteryService.class));

		if (context == null) throw new Error("LockWidgetManager.init() method context is null!!");

		if (this.context == null) {
			// Keeping the application context rather than the given one keeps the shared instance
			// from holding on to an activity.
			this.context = context.getApplicationContext();
			Account.loadAll(true);
		}
		return this;
	}

	/**
	 * Start setup lock password .<br>
	 * For custom the set up UI, you can use the method of {@code #getPasswordMode()}.
	 * 
	 * @param context
	 * @param accountName
	 */
	public LockWidgetManager startSetup(Context context, String accountName) {
		
		// The "set" byte is 0 for KEYPAD and 1 for PATTERN, matching PasswordMode.getMode.
		// FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when the context is not an
		// activity.
		context.startActivity(
				new Intent(context, SetupPattern.class).putExtra("accountName", accountName)
						.putExtra("set", getPasswordMode() == PasswordMode.KEYPAD ? (byte) 0 : (byte) 1)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
		return this;
	}

	/**
	 * Start setup keypad .<br>
	 * 
	 * @param context
	 * @param accountName
	 */
	public LockWidgetManager startSetupKeypad(Context context, String accountName) {
		// Always sends 0, whatever mode is stored.
		context.startActivity(
				new Intent(context, SetupPattern.class).putExtra("accountName", accountName)
						.putExtra("set", (byte) 0)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return this;
	}

	/**
	 * Start setup pattern lock.
	 * 
	 * @param context
	 * @param accountName
	 */
	public LockWidgetManager startSetupPattern(Context context, String accountName) {
		// Always sends 1, whatever mode is stored.
		context.startActivity(
				new Intent(context, SetupPattern.class).putExtra("accountName", accountName)
						.putExtra("set", (byte) 1)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return this;
	}

	/**
	 * Get the theme package name of application.
	 * 
	 * @return the theme package name
	 */
	public String getAccountName() {

		return SettingsStore.getThemePackage();
	}

	/**
	 * Custom set the password for the given account.
	 * 
	 * @param accountName
	 * @param password
	 */
	public LockWidgetManager setConfig(String accountName, String password) {
		Account.forAccount(accountName).setPassword(password);
		return this;
	}

	public String getConfig(String accountName) {
		return Account.forAccount(accountName).getPassword();
	}

	public PasswordMode getPasswordMode() {
		// Falls back to PATTERN's value 1 when nothing is stored, and parseMode turns any value
		// other than 0 into PATTERN.
		return PasswordMode.parseMode(SharedPrefs.getOrPutInt(context, "_PASSWORD_MODE_", PasswordMode.PATTERN.getMode()));
	}

	public LockWidgetManager setPasswordMode(PasswordMode mode) {

		// Writes and clears accounts only on a real change. For example, with 1 stored,
		// setPasswordMode(KEYPAD) writes 0 and clears every account, while
		// setPasswordMode(PATTERN) leaves the stored passwords alone.
		if (mode != getPasswordMode()) {
			SharedPrefs.put(context, "_PASSWORD_MODE_", mode.getMode());
			Account.clearAll();
		}
		return this;
	}

	public LockWidgetManager showView(ViewType type) {

		switch (type) {
		case UNLOCK_VIEW: {
				// Each call dismisses any earlier container, then builds a new container and view.
				// closeListener hides the container, releases the view and clears both fields on
				// dismiss.
				closeListener.onDismissed();
				// Full-screen container locked to portrait, built on the stored application
				// context.
				container = new UnlockWidgetContainer.Builder().setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).create(context);
				lockView = new LockPopupView(context);
				lockView.setCallback(closeListener);
				// TYPE_SYSTEM_ERROR with FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN makes the lock
				// view a full-screen system window drawn over other apps.
				container.addView(lockView.getContainer(), container.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
				container.show();
			break;
		}
		case UNLOCK_VIEW_ACTIVITY: {
				context.startActivity(
						new Intent(context, UnlockActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		}
		case SCREEN_LOCK_VIEW: {
			// Hands the keyguard display to KeyguardController with the stored context.
			KeyguardController.showLock(context);
			break;
		}

		case BATTERY_VIEW: {
			// 发送充电消息
			BatteryService.sendCharging(context, true);
			break;
		}
		default:
			break;
		}
		return this;
	}

	/**
	 * Turns the named switch on or off: the screen lock, the battery page on the screen lock, or
	 * the charging popup.
	 */
	public LockWidgetManager setEnable(EnableType type, boolean enable) {
		switch (type) {
		case SCREEN_LOCK_ENABLE:
			SettingsStore.setScreenLockEnabled(enable);
			break;
		case BATTERY_SCREEN_LOCK_ENABLE:
			SettingsStore.setScreenLockChEnabled(enable);
			break;
		case BATTERY_ENABLE:
			SettingsStore.setBatteryEnabled(enable);
			break;
		}
		return this;
	}

	public LockWidgetManager registerEvent(EventType type, Object listener) {
		// A null listener, or one that does not implement the interface tied to the type, is
		// dropped without notice. For example, an UnlockListener is stored under UN_LOCK_SUCCESS
		// but ignored under SET_LOCK_SUCCESS.
		if (listener != null && type.getType().isInstance(listener)) {
			listeners.put(type, listener);
		}
		return this;
	}

	/**
	 * Returns null when nothing is registered for the type; callers cast the result to
	 * type.getType().
	 */
	public Object getEvent(EventType type) {
		return listeners.get(type);
	}

	/**
	 * Creates the instance on first call, and every later call returns that same object.
	 */
	public static synchronized LockWidgetManager getInstance() {
		if (instance == null) {
			synchronized (LockWidgetManager.class) {
				if (instance == null) {
					instance = new LockWidgetManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Shared by showView and the lock view's callback. It does nothing when no container is shown,
	 * so calling it again after a dismiss has no effect.
	 */
	private DismissListener closeListener = new DismissListener() {

		@Override
		public void onDismissed() {
			if(container != null){
				container.hide();
				if(lockView != null){
					lockView.release();
				}
				
				container = null;
				lockView = null;
			}
		}
	};

	public static enum EnableType {
		SCREEN_LOCK_ENABLE("SCREEN_LOCK_ENABLE", 0),
		
		BATTERY_SCREEN_LOCK_ENABLE("BATTERY_SCREEN_LOCK_ENABLE", 1),
		
		BATTERY_ENABLE("BATTERY_ENABLE", 2),
		;

		private final String name;

		private final int type;

		private EnableType(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}

	public static enum PasswordMode {
		KEYPAD(0),
		PATTERN(1),;

		private final int mode;

		private PasswordMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}

		/**
		 * Maps 0 to KEYPAD and every other value to PATTERN, so 1, -1 and 7 all give PATTERN.
		 */
		public static PasswordMode parseMode(int value) {
			PasswordMode mode;
			switch (value) {
			case 0:
				mode = KEYPAD;
				break;
			case 1:
			default:
				mode = PATTERN;
				break;
			}
			return mode;
		}
	}

	public static enum ViewType {
		UNLOCK_VIEW("UNLOCK_VIEW", 0),

		UNLOCK_VIEW_ACTIVITY("UNLOCK_VIEW_ACTIVITY", 1),

		SCREEN_LOCK_VIEW("SCREEN_LOCK_VIEW", 2),

		BATTERY_VIEW("BATTERY_VIEW", 3),;

		private final String name;

		private final int type;

		private ViewType(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}
}
