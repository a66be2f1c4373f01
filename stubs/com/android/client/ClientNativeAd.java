/*
 * Stand-in for the ad service's native ad (see AndroidSdk): only the two listener types that this
 * library hands to it.
 */
package com.android.client;

public class ClientNativeAd {

    public interface NativeAdClickListener {
        void onNativeAdClicked(ClientNativeAd ad);
    }

    public interface NativeAdScrollListener {
        void onNativeAdScrolled(float maxOffset);
    }
}
