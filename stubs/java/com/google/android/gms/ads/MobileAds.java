/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads, not served by Maven Central).
 * Written from this app's one call (MainActivity: MobileAds.initialize(context, listener)).
 * Ad services are not rebuilt: there is nothing to start, so the listener is told at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
