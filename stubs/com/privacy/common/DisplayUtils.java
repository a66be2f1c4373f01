/*
 * Working replacement for the maker's small display helper, with the two members this library
 * calls.
 */
package com.privacy.common;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtils {

    /** The display's real size in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
