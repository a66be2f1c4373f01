/*
 * Starts StartAnimActivity with the animation type, background color and display time as extras,
 * and relays its finish to a single static listener.
 */
package com.norvomex.module.loading;

import android.content.Context;
import android.content.Intent;

public class LoadingMaster {

    public interface LoadingListener {
        void onFinished(boolean finished);
    }

    public enum AnimType {
        BOX, WIND_MILL
    }

    private static LoadingListener listener;

    public static void start(Context context, AnimType type, int bgColor, int dismissDelay, LoadingListener loadingListener) {
        // A null argument keeps the previously stored listener instead of clearing it.
        if (loadingListener != null) listener = loadingListener;
        Intent intent = new Intent();
        intent.setClass(context, StartAnimActivity.class);
        // NEW_TASK lets the activity start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("animType", type.toString());
        intent.putExtra("bgColor", bgColor);
        intent.putExtra("delay", dismissDelay);
        context.startActivity(intent);
    }

    public static void notifyFinished(boolean finished) {
        if (listener != null) listener.onFinished(finished);
    }

}
