/*
 * Stand-in for the host's ad and analytics service, which is not rebuilt here. It has only the
 * members this library calls: it serves no ads (hasNativeAd is false, no ad view is given) and
 * logs the tracked events.
 */
package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class AndroidSdk {

    public static void onCreate(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean hasNativeAd(String tag, int type) {
        return false;
    }

    public static View peekNativeAdViewWithLayout(String tag, int type, int layout,
                                                  ClientNativeAd.NativeAdClickListener clickListener) {
        return null;
    }

    public static View peekNativeAdScrollViewWithLayout(String tag, int type, int scrollType, int layout,
                                                        ClientNativeAd.NativeAdClickListener clickListener,
                                                        ClientNativeAd.NativeAdScrollListener scrollListener) {
        return null;
    }

    public static void destroyNativeAdView(String tag, View view) {
    }

    /** The service's remote settings: none here, so every caller falls back to its defaults. */
    public static String getExtraData() {
        return "{}";
    }

    public static void track(String category, String action, String label, int value) {
        Log.i("AndroidSdk", category + " / " + action + " / " + label + " / " + value);
    }
}
