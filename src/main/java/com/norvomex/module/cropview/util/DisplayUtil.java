/*
 * Reads the default display's size in pixels from a WindowManager. Each call fills a new
 * DisplayMetrics kept in a shared static field and returns one of its dimensions.
 */
package com.norvomex.module.cropview.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

	private static DisplayMetrics metrics;
	
	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(WindowManager windowManager) {
		if (metrics != null) {
			metrics = null;
		}
		metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(WindowManager windowManager) {
		if (metrics != null) {
			metrics = null;
		}
		metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
