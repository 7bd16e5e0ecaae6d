/*
 * Stand-in for the Google Mobile Ads SDK's AdView (play-services-ads, not served).
 * Written from this app's use (Vehiculo: inflated from XML, setVisibility, loadAd). Ad services are not
 * rebuilt: this is a plain empty view that shows no ad and, unless the layout sizes it, takes no room.
 * The layout attributes ads:adSize and ads:adUnitId are declared in stubs/res/values/attrs.xml.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing: no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
