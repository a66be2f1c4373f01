/*
 * Static wrapper over the private preferences file "_DB_", opened lazily from the application
 * context given to init. While no context has been given, every method does nothing or returns its
 * default. put writes one typed value and applies it asynchronously, except that every tenth call
 * commits synchronously; commitAll commits at once and restarts that count. getInt and getBoolean
 * store the default when the key is absent.
 */
package com.norvomex.module.locks.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsHelper {

    private static SharedPreferences prefs = null;
    private static Context appContext = null;
    private static int commitCount = 0;

    private static SharedPreferences getPrefs() {
        if (prefs == null && appContext != null) {
            prefs = appContext.getSharedPreferences("_DB_", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Only the application context is kept, so a short-lived caller context is not held in a
     * static field.
     */
    public static void init(Context context) {
        if (context != null) {
            PrefsHelper.appContext = context.getApplicationContext();
        }
    }

    public static void commitAll() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null)
            applyEditor(prefs.edit(), true);
    }

    /**
     * commitCount is tested before the increment: calls seeing 0 through 8 apply, the tenth sees
     * 9, commits and resets to 0. Before Gingerbread every call commits.
     */
    private static void applyEditor(SharedPreferences.Editor editor, boolean all) {
        if (editor == null) {
            return;
        }
        if (all) {
            editor.commit();
            commitCount = 0;
        } else {
            if (commitCount++ < 9) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                    commitCount = 0;
                }
            } else {
                editor.commit();
                commitCount = 0;
            }
        }
    }

    /**
     * Types other than these five leave the editor empty, yet applyEditor still runs and counts
     * the call; exceptions are printed and swallowed.
     */
    public static <T> void put(String name, T value) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (value instanceof String) {
                    editor.putString(name, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(name, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(name, (Boolean) value);
                } else if (value instanceof Long) {
                    editor.putLong(name, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(name, (Float) value);
                }
                applyEditor(editor, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(String name, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // An absent key gets the default committed synchronously, so later reads and contains
            // checks find it.
            if (prefs.contains(name)) {
                return prefs.getInt(name, defaultValue);
            } else {
                prefs.edit().putInt(name, defaultValue).commit();
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            if (prefs.contains(name)) {
                return prefs.getBoolean(name, defaultValue);
            } else {
                prefs.edit().putBoolean(name, defaultValue).commit();
            }
        }
        return defaultValue;
    }
}
