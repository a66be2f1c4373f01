package com.norvomex.module.locks.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Static helper over a single preferences file. The first non-null context cached here serves all
 * later calls.
 */
public final class SharedPrefs {
	private static int	writeCount	= 0;
	private static SharedPreferences prefs = null;

	private static SharedPreferences getPrefs(Context context) {
		// With a null context and nothing cached yet this returns null, and callers then skip the
		// write.
		if (prefs == null && context != null) {
			prefs = context.getSharedPreferences("_DB_", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	// Commits on force or every tenth write; applies asynchronously otherwise
	private static void commitEditor(SharedPreferences.Editor edit, boolean force) {
		if (edit != null) {
			if (force) {
				edit.commit();
				writeCount = 0;
			} else if (writeCount++ >= 9) {
				edit.commit();
				writeCount = 0;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				edit.apply();
			} else {
				edit.commit();
				writeCount = 0;
			}
		}
	}

	/**
	 * Only String, Integer, Boolean, Long and Float values are stored. Any other type, including
	 * null, commits an empty edit.
	 */
	public static <T> void put(Context context, String key, T data) {
		try {
			SharedPreferences prefs = getPrefs(context);
			if (prefs != null) {
				SharedPreferences.Editor edit = prefs.edit();
				if (data instanceof String) {
					edit.putString(key, (String) data);
				} else if (data instanceof Integer) {
					edit.putInt(key, (Integer) data);
				} else if (data instanceof Boolean) {
					edit.putBoolean(key, (Boolean) data);
				} else if (data instanceof Long) {
					edit.putLong(key, (Long) data);
				} else if (data instanceof Float) {
					edit.putFloat(key, (Float) data);
				}
				commitEditor(edit, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true whenever the preferences were available, whether or not the key existed.
	 */
	public static boolean remove(Context context, String key) {
		boolean result = false;
		try {
			SharedPreferences prefs = getPrefs(context);
			if (prefs != null) {
				SharedPreferences.Editor edit = prefs.edit();
				edit.remove(key);
				commitEditor(edit, false);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * For an absent key, stores data with a synchronous commit and returns it. Without
	 * preferences, returns data unchanged.
	 */
	public static int getOrPutInt(Context context, String key, int data) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs == null) {
		} else {
			if (prefs.contains(key)) {
				data = prefs.getInt(key, data);
			} else {
				prefs.edit().putInt(key, data).commit();
			}
		}
		return data;
	}
	
	/**
	 * Same rule as getOrPutInt, applied to strings.
	 */
	public static String getOrPutString(Context context, String key, String data) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs == null) {
		} else {
			if (prefs.contains(key)) {
				data = prefs.getString(key, data);
			} else {
				prefs.edit().putString(key, data).commit();
			}
		}
		return data;
	}
}
