package com.norvomex.module.cropview.util;

import android.content.Context;

public class StatusBarUtil {

	/**
	 * 获取状态栏高度，没有状态栏时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
