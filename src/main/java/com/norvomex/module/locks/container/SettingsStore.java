package com.norvomex.module.locks.container;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over a multi-process preferences file. init must run before any other method,
 * because prefs is null until then.
 */
public class SettingsStore {


    private static SharedPreferences prefs;

    public static boolean isBatteryEnabled() {
        return prefs.getBoolean("_b_a_t_t_e_r_y", false);
    }

    public static boolean isScreenLockEnabled() {
        return prefs.getBoolean("_s_c_r_e_e_n_l_o_c_k", false);
    }

    public static void setBatteryEnabled(boolean enabled) {
        prefs.edit().putBoolean("_b_a_t_t_e_r_y", enabled).apply();
    }

    public static void setScreenLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("_s_c_r_e_e_n_l_o_c_k", enabled).apply();
    }

    public static void setScreenLockChEnabled(boolean enabled) {
        prefs.edit().putBoolean("_s_c_r_e_e_n_l_o_c_k_c_h", enabled).apply();
    }

    public static boolean isBattFlagSet() {
        return prefs.getBoolean("_b_a_t_t_", false);
    }

    public static void setBattFlag(boolean flag) {
        prefs.edit().putBoolean("_b_a_t_t_", flag).apply();
    }

    public static boolean isScreenLockChEnabled() {
        return prefs.getBoolean("_s_c_r_e_e_n_l_o_c_k_c_h", false);
    }

    public static boolean isPathHidden() {
        return prefs.getBoolean("hide_path", false);
    }

    public static void setPathHidden(boolean pathHidden) {
        prefs.edit().putBoolean("hide_path", pathHidden).apply();
    }

    public static boolean isRandomEnabled() {
        return prefs.getBoolean("random", false);
    }

    public static void setRandomEnabled(boolean randomEnabled) {
        prefs.edit().putBoolean("random", randomEnabled).apply();
    }

    public static void setVibrateEnabled(boolean vibrate) {
        prefs.edit().putBoolean("vb_i", vibrate).apply();
    }

    public static boolean isVibrateEnabled() {
        // Vibration defaults to on, while every other flag here defaults to off.
        return prefs.getBoolean("vb_i", true);
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences("_p_o_p_u_p_c_f_", Context.MODE_MULTI_PROCESS);
    }

    /**
     * The answer key includes the current quiz index, so each index has its own answer slot.
     * Changing the index changes which answer is read or written.
     */
    public static String getQuizAnswer() {
        return prefs.getString("_cplp_qp_ans_" + getQuizIndex(), "");
    }

    public static void setQuizAnswer(String answer) {
        prefs.edit().putString("_cplp_qp_ans_" + getQuizIndex(), answer).apply();
    }

    public static int getQuizIndex() {
        return prefs.getInt("_cplp_qp_que_", 0);
    }

    public static void setQuizIndex(int index) {
        prefs.edit().putInt("_cplp_qp_que_", index).apply();
    }

    /**
     * Returns an empty string when no theme package is stored.
     */
    public static String getThemePackage() {
        return prefs.getString("_theme_package_", "");
    }
}
