package com.norvomex.module.locks.manager;

import android.app.Activity;

public final class IWidgetEvent {

	/**
	 * Each event pairs a key with the listener interface its registered object must implement.
	 * registerEvent stores an object only if it is an instance of that interface. Every event here
	 * has idx 1.
	 */
	public static enum EventType {
		ON_INTRUDER_EVENT("on_intruder_start", 1, IntruderListener.class),
		
		ON_SETTING_EVENT("setting_event", 1, SettingListener.class),
		
		UN_LOCK_SUCCESS("un_lock_success", 1, UnlockListener.class),
		
		LOCK_TITLE_EVENT("lock_title_event", 1, LockTitleListener.class),
		
		SET_LOCK_SUCCESS("set_lock_success", 1, SetLockListener.class),
		;

		private final String name;

		private final int idx;

		private final Class<?> type;

		private EventType(String name, int idx, Class<?> type) {
			this.name = name;
			this.idx = idx;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getIdx() {
			return idx;
		}

		public Class<?> getType() {
			return type;
		}
	}

	public static interface IntruderListener {

		/**
		 * Called when the intruder event starts.
		 */
		void onIntruder();
	}

	public static interface SettingListener {

		void onSetting();
	}

	public static interface UnlockListener {
		/**
		 * When you unlocked successfully.
		 * @param activity
		 * @param className
		 */
		void onUnlock(Activity activity, String className);
		
		/**
		 * Successfully unlock 
		 * @param className
		 */
		void onUnlockSuccess(String className);
		
		/**
		 * When unlock failed
		 * @param className
		 */
		void onUnlockFailed(String className);
	}

	/**
	 * This interface has no methods, but an object still has to implement it to be registered for
	 * LOCK_TITLE_EVENT.
	 */
	public static interface LockTitleListener {
	}

	public static interface SetLockListener {
		/**
		 * set lock password start
		 * @param activity
		 */
		void onSetLockStart(Activity activity);
		
		/**
		 * set lock password successfully
		 * @param activity
		 */
		void onSetLockEnd(Activity activity);
		
	}
}
