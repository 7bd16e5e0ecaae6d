/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus (play-services-ads, not served).
 * The app's listener reads nothing from it, so it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
