/*
 * Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener (play-services-ads, not served).
 * The type of the lambda MainActivity passes to MobileAds.initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
